/*
 * Sends one approval decision in the background. The setters fill the request fields, then
 * executing the task passes them to ApiClient.approveBoring. The response stays available through
 * getResult. Any field not set is sent as null. Success needs a non-null result that reports
 * success. A StatusException is logged and yields false, leaving result null on a first run.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

/**
 * Sends an officer's approval decision on a boring registration or boring machine request.
 */
public class ApprovalTask extends ApiTask {

    private SimpleResult result;
    private String issueId, boringType, status, comment;
    private List<String> photos;

    public ApprovalTask(Context context, String loadingMessage, ResultListener listener) {
        super(context, loadingMessage, listener);
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setBoringType(String boringType) {
        this.boringType = boringType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // The boring type goes first here, ahead of the issue id, unlike the setter order;
            // execute arguments are ignored.
            result = new ApiClient().approveBoring(boringType, issueId, status, comment, photos);
            return result != null && result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        }
        return false;
    }
}
