/*
 * Keeps two static lists shared across the app process, one of user id strings and one of
 * InnerUser objects, and every method clears, replaces or appends to both of them together.
 */
package com.fendevel.smartcity311.model;

import com.fendevel.smartcity311.network.result.InnerUser;

import java.util.ArrayList;

public class SelectedOfficer {

    public static ArrayList<String> userIds = new ArrayList<>();
    public static ArrayList<InnerUser> selectedUsers = new ArrayList<>();


    /**
     * Unlike resetStaticData, this recreates a list that has been set to null, so a later
     * setOneOfficerData call finds a list to add to.
     */
    public static void initStaticData() {
        if (selectedUsers == null) {
            selectedUsers = new ArrayList<>();
        } else {
            selectedUsers.clear();
        }

        if (userIds == null) {
            userIds = new ArrayList<>();
        } else {
            userIds.clear();
        }
    }

    public static void resetStaticData() {
        if (userIds != null) {
            userIds.clear();
        }

        if (selectedUsers != null) {
            selectedUsers.clear();
        }
    }


    /**
     * Replaces both lists by reference only when neither argument is null; otherwise the current
     * contents stay. The caller's lists become the shared ones, so later changes made on either
     * side show on the other.
     */
    public static void setOfficerData(ArrayList<String> ids, ArrayList<InnerUser> officerDetails) {
        if (ids != null && officerDetails != null) {
            userIds = ids;
            selectedUsers = officerDetails;
        }
    }

    /**
     * Appends to both lists, so each new entry sits at the same index in each.
     */
    public static void setOneOfficerData(String userId, InnerUser innerUser) {
        userIds.add(userId);
        selectedUsers.add(innerUser);
    }


}
