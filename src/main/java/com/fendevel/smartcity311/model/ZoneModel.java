/*
 * Pairs a ward id and name with its zone id and name in one flat object. The fields are public, so
 * they can be used directly or through the accessors. The accessors add no checks and, unlike Ward
 * and Zone, no "00-Other" fallback.
 */
package com.fendevel.smartcity311.model;

public class ZoneModel {
    public String ward_id;
    public String ward_name;
    public String zone_id;
    public String zone_name;

    public String getWard_id() {
        return ward_id;
    }

    public String getWard_name() {
        return ward_name;
    }

    public String getZone_id() {
        return zone_id;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setWard_id(String ward_id) {
        this.ward_id = ward_id;
    }

    public void setWard_name(String ward_name) {
        this.ward_name = ward_name;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }
}
