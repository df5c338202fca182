/*
 * Holds a zone-list response: a success flag, an error object and the Zone models under zones, all
 * bound by field name. zones stays null when the response omits that key.
 */
package com.fendevel.smartcity311.network.result;

import com.fendevel.smartcity311.model.Zone;

import java.util.List;

public class ZoneResult {
    private InnerError error;
    private boolean success;
    private List<Zone>zones;

    public InnerError getError() {
        return error;
    }

    public List<Zone> getZones() {
        return zones;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }
}
