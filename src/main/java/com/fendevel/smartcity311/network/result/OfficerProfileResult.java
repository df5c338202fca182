/*
 * Wraps one InnerUser with a success flag and an error object; success reads false and both
 * objects read null until their setters run.
 */
package com.fendevel.smartcity311.network.result;

public class OfficerProfileResult {
    private InnerUser user;
    private InnerError error;
    private boolean success;

    public InnerUser getUser() {
        return user;
    }

    public void setUser(InnerUser user) {
        this.user = user;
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
