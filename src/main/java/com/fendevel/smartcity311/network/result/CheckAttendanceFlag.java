/*
 * Adds two punch-button enable flags and an attendance id on top of SimpleResult. The flags are
 * primitive booleans, so a missing key leaves them false and both buttons read as disabled unless
 * the server sends true. The accessor names use snake case, but JSON binding follows the
 * @SerializedName keys.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckAttendanceFlag extends SimpleResult {

    @SerializedName("punch_in_btn_enabled")
    @Expose
    boolean punchInBtnEnabled;

    @SerializedName("punch_out_btn_enabled")
    @Expose
    boolean punchOutBtnEnabled;

    /**
     * The field is package-private, so code in the same package can set it directly and bypass
     * setAttendance_id.
     */
    @SerializedName("attendance_id")
    @Expose
    String attendanceId;

    public String getAttendance_id() {
        return attendanceId;
    }

    public boolean isPunch_in_btn_enabled() {
        return punchInBtnEnabled;
    }

    public boolean isPunch_out_btn_enabled() {
        return punchOutBtnEnabled;
    }

    public void setAttendance_id(String attendanceId) {
        this.attendanceId = attendanceId;
    }

    public void setPunch_in_btn_enabled(boolean punchInBtnEnabled) {
        this.punchInBtnEnabled = punchInBtnEnabled;
    }

    public void setPunch_out_btn_enabled(boolean punchOutBtnEnabled) {
        this.punchOutBtnEnabled = punchOutBtnEnabled;
    }
}
