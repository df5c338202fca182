/*
 * Carries a list of attendance entries with a success flag and an error. It has the same shape as
 * AttendanceTimeResult, but names its list attendances.
 */
package com.fendevel.smartcity311.network.result;

import java.util.List;

public class AttendanceListResult {
    /**
     * Null until setAttendances runs, so iterating an unset instance throws NullPointerException.
     */
    private List<InnerAttendance> attendances;
    private InnerError error;
    private boolean success;

    public List<InnerAttendance> getAttendances() {
        return this.attendances;
    }

    public InnerError getError() {
        return this.error;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setAttendances(List<InnerAttendance> attendances) {
        this.attendances = attendances;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
