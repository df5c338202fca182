/*
 * Holds a reply saying whether the punch-in and punch-out controls should be enabled, plus an
 * attendance record id. Gson fills these three fields from the named JSON keys, on top of whatever
 * SimpleResult carries.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckAttendanceFlagResult extends SimpleResult {

    /**
     * These flags are primitives, so each reads false when its key is missing from the reply.
     */
    @Expose
    @SerializedName("punch_in_btn_enabled")
    boolean punchInBtnEnabled;

    @Expose
    @SerializedName("punch_out_btn_enabled")
    boolean punchOutBtnEnabled;

    @Expose
    @SerializedName("attendance_id")
    String attendanceId;

    /**
     * Each accessor has a snake_case name but returns the camelCase field unchanged.
     */
    public String getAttendance_id() {
        return attendanceId;
    }

    public boolean isPunch_in_btn_enabled() {
        return punchInBtnEnabled;
    }

    public boolean isPunch_out_btn_enabled() {
        return punchOutBtnEnabled;
    }

    public void setAttendance_id(String attendance_id) {
        this.attendanceId = attendance_id;
    }

    public void setPunch_in_btn_enabled(boolean punch_in_btn_enabled) {
        this.punchInBtnEnabled = punch_in_btn_enabled;
    }

    public void setPunch_out_btn_enabled(boolean punch_out_btn_enabled) {
        this.punchOutBtnEnabled = punch_out_btn_enabled;
    }
}
