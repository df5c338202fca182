/*
 * Returns a list of Office models with a success flag and an error object; the list is null, not
 * empty, until set, so callers must check it before iterating.
 */
package com.fendevel.smartcity311.network.result;

import com.fendevel.smartcity311.model.Office;

import java.util.List;

public class OfficeResult {
    private List<Office> offices;
    private InnerError error;
    private boolean success;

    public List<Office> getOffices() {
        return offices;
    }

    public void setOffices(List<Office> offices) {
        this.offices = offices;
    }

    public InnerError getError() {
        return error;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
