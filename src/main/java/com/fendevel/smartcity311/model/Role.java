/*
 * Plain data holder for a role, with its user role name, officer role, zones and total readable
 * through public fields or matching getters.
 */
package com.fendevel.smartcity311.model;

import java.io.Serializable;
import java.util.List;

public class Role implements Serializable {
    public String user_role_name;
    public String officer_role;
    /**
     * Serializing a Role also serializes this list and each Zone in it.
     */
    public List<Zone> zones;
    public int total;

    public String getUserRoleName() {
        return user_role_name;
    }

    public String getOfficerRole() {
        return officer_role;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this Role.
     */
    public List<Zone> getZones() {
        return zones;
    }

    public int getTotal() {
        return total;
    }
}
