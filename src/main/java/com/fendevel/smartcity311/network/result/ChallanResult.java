/*
 * Carries the response to a challan request: a success flag, a message, an InnerError, a qr_code
 * string and an InnerMChallan. The fields have no Gson annotations, so any reflective JSON mapping
 * must use the field names exactly as keys. Each accessor stores or returns the reference
 * unchanged.
 */
package com.fendevel.smartcity311.network.result;

public class ChallanResult {

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    private boolean success;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private String message;

    public InnerError getError() {
        return error;
    }
    public void setError(InnerError error) {
        this.error = error;
    }

    private InnerError error;

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    private String qr_code;

    public InnerMChallan getChallan() {
        return challan;
    }

    public void setChallan(InnerMChallan challan) {
        this.challan = challan;
    }

    private InnerMChallan challan;


}
