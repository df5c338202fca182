/*
 * Holds the reply to a night round report: a success flag, a message, an error object and a
 * night_inspection_id string, each set and read independently.
 */
package com.fendevel.smartcity311.network.result;

public class NightRoundReportResult {
    private InnerError error;
    private String message;
    /**
     * A String that stays null until set; nothing here checks that it is present when success is
     * true.
     */
    private String night_inspection_id;
    private boolean success;

    public InnerError getError() {
        return error;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNight_inspection_id() {
        return night_inspection_id;
    }

    public void setNight_inspection_id(String night_inspection_id) {
        this.night_inspection_id = night_inspection_id;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
