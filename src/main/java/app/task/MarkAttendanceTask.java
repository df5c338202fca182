/*
 * Marks attendance by sending location, address, notes, the selfie flag, a photo path and optional
 * office details through ApiClient.markAttendance. The constructor fixes the core values. The
 * setters add office code, department, designation, batch and four free-text values, and they must
 * be called before the task runs for those values to be included. The stored result is read back
 * through getResult, and the Boolean is true only when a result exists and reports success.
 */
package app.task;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.MarkAttendanceResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class MarkAttendanceTask extends ApiTask {
    private LatLng location;
    private String address, attendanceNotes, isInOffice, type, attendanceId;
    private String photo;
    private MarkAttendanceResult result;
    private boolean isSelfieVerified;
    private String officeCode;
    private String deptCode;
    private String designation;
    private String batch;
    /**
     * These four start as empty strings rather than null. officeCode, deptCode, designation and
     * batch have no default, so they go as null when unset.
     */
    private String extra = "";
    private String tag = "";
    private String notes = "";
    private String comments = "";

    public MarkAttendanceTask(Context context, ResultListener listener, LatLng location, String address, String attendanceNotes, String photospath, boolean isSelfieVerified, String type, String attendanceId, String isInOffice) {
        super(context, context.getResources().getString(R.string.msg_please_wait), listener);

        this.location = location;
        this.address = address;
        this.attendanceNotes = attendanceNotes;
        this.isInOffice = isInOffice;
        this.isSelfieVerified = isSelfieVerified;
        this.type = type;
        this.attendanceId = attendanceId;
        this.photo = photospath;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // The fifth argument to markAttendance is always sent as null. The photo travels as
            // the path given to the constructor.
            setResult(new ApiClient().markAttendance(location, address, attendanceNotes, isInOffice, null, isSelfieVerified, type, attendanceId, photo, officeCode, deptCode, designation, batch, tag, notes, comments, extra));
            return getResult() != null && getResult().isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public MarkAttendanceResult getResult() {
        return result;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * setResult is public, so a caller can overwrite what the background step stored.
     */
    public void setResult(MarkAttendanceResult result) {
        this.result = result;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }
}
