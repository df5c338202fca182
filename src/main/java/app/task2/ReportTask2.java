/*
 * Submits a report to an endpoint chosen by a type string that is set before the run. The second
 * run argument carries the payload in every branch, while the first is used only by the fallback
 * branch. Project, tracking, date and issue ids come from setters. Success needs a non-null reply
 * that reports success.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;

import com.fendevel.smartcity311.network.result.SimpleResult;

public class ReportTask2 extends ApiTask {
    
    private String type;
    private String trackingId;
    private String projectId;
    private String fromDate;
    private String toDate;
    private String issueId;

    private SimpleResult result;

    public ReportTask2(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // For "project_tracking", a non-null, non-empty tracking id selects the call that also
            // sends that id; otherwise only the project id is sent.
            if (type.equals("project_tracking")) {
                if (trackingId != null && !trackingId.equals("")) {
                    result = new ApiClient().submitProjectTrackingWithId(params[1], projectId, trackingId);
                } else {
                    result = new ApiClient().submitProjectTracking(params[1], projectId);
                }
            }
            else if (type.equals("document_report")) {
                result = new ApiClient().submitDocumentReport(fromDate, toDate, params[1], type);
            }
            else if ((type != null) && ((type.equals("citizen_issue") || type.equals("citizen_issue_multiple")))
                    && (issueId != null)) {
                result = new ApiClient().submitAllaRen(issueId, params[1]);
            }
            else if (type.equals("assignment_task")) {
                result = new ApiClient().submitReport(issueId, params[1], type);
            }
            else if (type.equals("stfverification")) {
                result = new ApiClient().submitReport(issueId, params[1], type);
            }
            else {
                // Any other type sends the first run argument in the id position, together with
                // the type string.
                result = new ApiClient().submitReport(params[0], params[1], type);
            }
            return (result != null) && result.isSuccess();
        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setIssueId(String value) {
        this.issueId = value;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
