/*
 * Wraps a lookup response as a success flag, an InnerLookup payload and an InnerError, exposed
 * through plain getters and setters with no checks.
 */
package com.fendevel.smartcity311.network.result;

public class LookupResult {

    private boolean success;
    private InnerLookup lookup;
    private InnerError error;

    public InnerError getError() {
        return error;
    }

    public void setError(InnerError error) {
        this.error = error;
    }


    public InnerLookup getLookup() {
        return lookup;
    }

    public void setLookup(InnerLookup lookup) {
        this.lookup = lookup;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
