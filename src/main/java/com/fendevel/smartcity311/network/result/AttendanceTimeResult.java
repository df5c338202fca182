/*
 * Carries attendance timings as InnerAttendance entries, together with a success flag and an
 * error. It shares its element type with AttendanceListResult but calls the list timings.
 */
package com.fendevel.smartcity311.network.result;

import java.util.List;

public class AttendanceTimeResult {
    private InnerError error;
    private boolean success;
    /**
     * Defaults to null, not an empty list, until setTimings is called.
     */
    private List<InnerAttendance> timings;

    public InnerError getError() {
        return this.error;
    }

    public List<InnerAttendance> getTimings() {
        return this.timings;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTimings(List<InnerAttendance> timings) {
        this.timings = timings;
    }
}
