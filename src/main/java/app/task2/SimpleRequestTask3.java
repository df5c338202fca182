/*
 * Sends one request built from seven setter-filled strings through ApiClient.sendSimpleRequest and
 * keeps the response for getSimpleResult. Execute arguments are ignored. The Boolean result is the
 * response's success flag, or false when no response comes back.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;

/**
 * Applies for leave: leave type, from and to date, leave document, leave for, user (the officer)
 * and department in one request; unset fields go as null.
 */
public class SimpleRequestTask3 extends ApiTask {

    private String leaveType;
    private String fromDate;
    private String toDate;
    private String leaveDocument;
    private String leaveFor;
    private String userId;
    private String departmentId;

    private SimpleResult simpleResult;


    /**
     * The title and listener come from the caller and go straight to ApiTask.
     */
    public SimpleRequestTask3(Context context, String title, ResultListener listener) {
        super(context, title, listener);
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setLeaveDocument(String leaveDocument) {
        this.leaveDocument = leaveDocument;
    }

    public void setLeaveFor(String leaveFor) {
        this.leaveFor = leaveFor;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // No try block: an exception from the client propagates out of doInBackground, and
        // simpleResult stays null.
        simpleResult = new ApiClient().sendSimpleRequest(leaveType, fromDate, toDate, leaveDocument, leaveFor, userId, departmentId);
        return simpleResult != null ? simpleResult.isSuccess() : Boolean.FALSE;
    }

    /**
     * Null before the task finishes or when the client returned nothing.
     */
    public SimpleResult getSimpleResult() {
        return simpleResult;
    }
}
