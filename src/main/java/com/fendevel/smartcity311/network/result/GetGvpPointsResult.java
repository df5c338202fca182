/*
 * Holds a reply carrying a success flag, an optional InnerError and a list of GvpPoints read from
 * the gvp_points key.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fendevel.smartcity311.model.GvpPoints;

import java.io.Serializable;
import java.util.List;

public class GetGvpPointsResult implements Serializable {
    private InnerError error;
    @SerializedName("gvp_points")
    @Expose
    private List<GvpPoints> gvpPoints;
    private boolean success;

    public InnerError getError() {
        return error;
    }

    public List<GvpPoints> getGvpPoints() {
        return gvpPoints;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setGvpPoints(List<GvpPoints> gvpPoints) {
        this.gvpPoints = gvpPoints;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
