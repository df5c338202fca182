/*
 * Carries punch-in and punch-out enable flags and a moment registration id from a reply, layered
 * on SimpleResult.
 */
package com.fendevel.smartcity311.network.result;

public class CheckMomentFlagResult extends SimpleResult {

    private boolean punch_in_btn_enabled;
    private boolean punch_out_btn_enabled;
    private String moment_registration_id;

    public String getMoment_registration_id() {
        return moment_registration_id;
    }

    public boolean isPunch_in_btn_enabled() {
        return punch_in_btn_enabled;
    }

    public boolean isPunch_out_btn_enabled() {
        return punch_out_btn_enabled;
    }

    public void setMoment_registration_id(String moment_registration_id) {
        this.moment_registration_id = moment_registration_id;
    }

    public void setPunch_in_btn_enabled(boolean punch_in_btn_enabled) {
        this.punch_in_btn_enabled = punch_in_btn_enabled;
    }

    public void setPunch_out_btn_enabled(boolean punch_out_btn_enabled) {
        this.punch_out_btn_enabled = punch_out_btn_enabled;
    }
}
