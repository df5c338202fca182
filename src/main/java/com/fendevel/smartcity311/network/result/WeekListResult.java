/*
 * Holds a week-list response: a success flag, an error object and the weeks as a String array,
 * each filled by field name. weeks stays null, not empty, when the response omits it.
 */
package com.fendevel.smartcity311.network.result;

public class WeekListResult {
    private InnerError error;
    private boolean success;
    private String[] weeks;

    public InnerError getError() {
        return error;
    }

    public String[] getWeeks() {
        return weeks;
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

    public void setWeeks(String[] weeks) {
        this.weeks = weeks;
    }
}
