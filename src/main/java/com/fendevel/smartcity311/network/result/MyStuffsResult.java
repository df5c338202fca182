/*
 * Wraps one stuffs object with a success flag and an error object, with no logic linking them;
 * success reads false and both objects read null until their setters run.
 */
package com.fendevel.smartcity311.network.result;

public class MyStuffsResult {
    private InnerError error;
    private InnerStuff stuffs;
    private boolean success;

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

    public InnerStuff getStuffs() {
        return stuffs;
    }

    public void setStuffs(InnerStuff stuffs) {
        this.stuffs = stuffs;
    }
}
