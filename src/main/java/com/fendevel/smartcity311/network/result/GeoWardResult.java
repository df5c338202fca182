/*
 * Holds a ward and zone lookup result: a success flag, an error, and a data object with ward and
 * zone ids and names. Gson reads fields, not accessors, so with default settings the data keys it
 * fills are wardId, wardName, zoneId and zoneName; the snake_case accessor names play no part in
 * parsing.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

public class GeoWardResult implements Serializable{

    private InnerError error;
    /**
     * Package-private field whose type is the inner class data; the accessors write that type as
     * GeoWardResult.data.
     */
    data data;
    private boolean success;

    public GeoWardResult.data getData() {
        return data;
    }

    public InnerError getError() {
        return error;
    }


    public boolean isSuccess() {
        return success;
    }

    public void setData(GeoWardResult.data data) {
        this.data = data;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Non-static inner class, so building one in code needs an outer result, as in result.new
     * data().
     */
    public class data implements Serializable{

        String wardId,wardName,zoneId,zoneName;

        public String getWard_id() {
            return wardId;
        }

        public String getWard_name() {
            return wardName;
        }

        public String getZone_id() {
            return zoneId;
        }

        public String getZone_name() {
            return zoneName;
        }

        public void setWard_id(String wardId) {
            this.wardId = wardId;
        }

        public void setWard_name(String wardName) {
            this.wardName = wardName;
        }

        public void setZone_id(String zoneId) {
            this.zoneId = zoneId;
        }

        public void setZone_name(String zoneName) {
            this.zoneName = zoneName;
        }
    }
}
