/*
 * Wraps a lookup-detail response as a success flag, an InnerError and one InnerLookupDetail
 * payload, each with a plain getter and setter and no other logic.
 */
package com.fendevel.smartcity311.network.result;

public class LookupDetailResult {

    private boolean success;
    private InnerError error;
    private InnerLookupDetail lookups;

    public InnerError getError() {
        return error;
    }

    public InnerLookupDetail getLookups() {
        return lookups;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setLookups(InnerLookupDetail lookups) {
        this.lookups = lookups;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
