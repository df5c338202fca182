/*
 * Groups two InnerUser values under assigned_by and user_info with an int assigned_at, all matched
 * by Gson through these exact field names.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

public class InnerAssigned implements Serializable {

    /**
     * Serializing this object also writes both InnerUser fields, so it succeeds only if InnerUser
     * is serializable too.
     */
    private InnerUser assigned_by;
    private InnerUser user_info;
    /**
     * Because it is an int, the JSON value must be a whole number within the int range for parsing
     * to succeed, and it stays 0 when the key is absent.
     */
    private int assigned_at;

    public int getAssignedAt() {
        return assigned_at;
    }

    public InnerUser getAssignedBy() {
        return assigned_by;
    }

    public InnerUser getUserInfo() {
        return user_info;
    }

    public void setAssignedAt(int assigned_at) {
        this.assigned_at = assigned_at;
    }

    public void setAssignedBy(InnerUser assigned_by) {
        this.assigned_by = assigned_by;
    }

    public void setUserInfo(InnerUser user_info) {
        this.user_info = user_info;
    }
}
