/*
 * Posts a comment on an issue in the background, choosing one of several ApiClient calls by
 * issueType and reporting success as a Boolean. Callers set the fields through the setters, then
 * execute with exactly two strings, a url then a path. doInBackground reads the fields once and
 * stores the response in commentResult or, for hawk inspections, in hawkCommentResult. Only the
 * fallback branch sends the long list of field values; the specialised branches send just the url,
 * path, photo list and attachment names, plus issueType for inspections. Afterwards the getters
 * expose whichever result field was filled.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.SendEncroachmentDetails;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.HawkCommentResult;

import app.net.ApiClient;
import app.net.StatusException;

import java.util.List;

public class CreateCommentTask extends ApiTask {

    /**
     * Defaults to false, so comments go out with anonymous false unless setAnonymous(true) is
     * called; only the fallback createComment call passes it.
     */
    private boolean anonymous = false;
    private String issueId;
    private String issueType;
    private String statusCode;
    private String attachmentUrl;
    private String voiceUrl;
    private String commentText;
    private String locationAddress;
    /**
     * severity, level and count are ints, so when never set they reach createComment as 0.
     */
    private int severity;
    private int level;
    private String remarks;
    private String assigneeId;
    private String departmentId;
    private String ownerCode;
    private String reporterName;
    private String reporterPhone;
    private String reporterEmail;
    private String landmark;
    private String contactName;
    /**
     * Boxed Doubles, so an unset coordinate reaches createComment as null rather than 0.
     */
    private Double latitude;
    private Double longitude;
    private SendEncroachmentDetails encroachmentDetails;
    private String workType;
    private String dueDate;
    private String resolutionNote;
    private String category;
    private String subCategory;
    private String userId;
    private String statusText;

    /**
     * At most one of these two is written per run: hawkCommentResult by the hawkInspection branch,
     * commentResult by every other branch; the other stays null.
     */
    private CommentResult commentResult;
    private HawkCommentResult hawkCommentResult;

    private List<String> photoList;
    private List<String> attachmentNames;
    private String priority;
    private String mobileNo;
    private String zoneId;
    private String districtId;
    private String wardId;

    private int count;


    /**
     * The progress title comes from the msg_create_comment string resource; the listener is handed
     * to ApiTask.
     */
    public CreateCommentTask(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_create_comment), listener);
    }
    public void setReporterName(String reporterName) {
        this.reporterName = reporterName;
    }

    public void setReporterPhone(String reporterPhone) {
        this.reporterPhone = reporterPhone;
    }

    public void setStatusText(String statusText) { this.statusText = statusText; }
    public void setOwnerCode(String ownerCode) { this.ownerCode = ownerCode; }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setEncroachmentDetails(SendEncroachmentDetails encroachmentDetails) {
        this.encroachmentDetails = encroachmentDetails;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public void setResolutionNote(String resolutionNote) { this.resolutionNote = resolutionNote; }

    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setLocationAddress(String locationAddress) { this.locationAddress = locationAddress; }
    public void setAttachmentUrl(String attachmentUrl) { this.attachmentUrl = attachmentUrl;}
    public void setVoiceUrl(String voiceUrl) { this.voiceUrl = voiceUrl; }
    public void setCommentText(String commentText) { this.commentText = commentText; }
    public void setSeverity(int severity) { this.severity = severity;}
    public void setLatitude(Double latitude) { this.latitude = latitude; }
    public void setLongitude(Double longitude) { this.longitude = longitude; }
    public void setLandmark(String landmark) {  this.landmark = landmark; }
    public void setUserId(String userId) {  this.userId = userId; }
    public void setSubCategory(String subCategory) { this.subCategory = subCategory; }
    public void setCategory(String category) { this.category = category; }
    public void setCount(int count) { this.count = count; }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    public void setReporterEmail(String reporterEmail) {
        this.reporterEmail = reporterEmail;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    public void setAttachmentNames(List<String> attachmentNames) {
        this.attachmentNames = attachmentNames;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Checked before the try, so a wrong argument count throws out of doInBackground instead
        // of becoming false; callers must pass exactly url then path.
        if (params.length != 2) {
            throw new RuntimeException("use task.execute(issueId)");
        }

        String url = params[0];
        String path = params[1];

        try {
            // Branches are tried in order and the first match wins. A null issueType skips all of
            // them and reaches the general createComment call. The type strings other than
            // project_tracking and hawkInspection come from string resources and are compared
            // ignoring case.
            if (issueType != null && issueType.equalsIgnoreCase("project_tracking")) {
                commentResult = new ApiClient().createProjectTrackingComment(url, path, photoList, attachmentNames);
            } else if (issueType != null && issueType.equalsIgnoreCase(UMApp.getApp().getString(R.string.type_task_assignment))) {
                commentResult = new ApiClient().createTaskAssignmentComment(url, path, photoList, attachmentNames);
            } else if (issueType != null && issueType.equals("hawkInspection")) {
                hawkCommentResult = new ApiClient().createHawkComment(url, path, photoList, attachmentNames);
            } else if (issueType != null && issueType.equalsIgnoreCase(UMApp.getApp().getString(R.string.type_mchallan))) {
                commentResult = new ApiClient().createMChallanComment(url, path, photoList, attachmentNames);
            } else if (issueType != null && issueType.equalsIgnoreCase(UMApp.getApp().getString(R.string.type_toilet_inspection))) {
                commentResult =new ApiClient().createToiletInspectionComment(url, path, photoList, attachmentNames);
            } else if (issueType != null && (issueType.equalsIgnoreCase(UMApp.getApp().getString(R.string.type_dustbin_inspection)) || issueType.equalsIgnoreCase(UMApp.getApp().getString(R.string.gvp_inspection_tag)))) {
                commentResult = new ApiClient().createInspectionComment(url, issueType, path, photoList, attachmentNames);
            } else if (issueType != null && issueType.equalsIgnoreCase(UMApp.getApp().getString(R.string.type_parking_inspection))) {
                commentResult =  new ApiClient().createInspectionComment(url, issueType, path, photoList, attachmentNames);
            } else {
                // Fallback for a null or unmatched issueType. It sends every field, so unset
                // String fields go as null and unset ints as 0.
                commentResult =  new ApiClient().createComment(
                        url, path, anonymous, photoList, attachmentNames, issueType, issueId, severity, level, assigneeId, statusCode, priority, remarks,
                        zoneId, districtId, wardId, mobileNo, count, departmentId, ownerCode, reporterName, reporterPhone, reporterEmail, locationAddress,
                        landmark, latitude, longitude, encroachmentDetails, workType, dueDate, resolutionNote, contactName, commentText,category, subCategory, userId, statusText, attachmentUrl, voiceUrl);
            }
            // Repeats the hawkInspection test so the result read matches the branch that ran.
            if (issueType != null && issueType.equals("hawkInspection")) {
                return hawkCommentResult != null && hawkCommentResult.isSuccess();
            } else {
                // Not null-checked: if the call returned null, the NullPointerException is caught
                // by the generic catch below and the task returns false.
                return commentResult.isSuccess();
            }
        } catch (StatusException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after any caught exception. The cause is only printed, so the listener sees
        // false with no reason.
        return Boolean.FALSE;
    }


    /**
     * Null unless the hawkInspection branch ran and got a result back.
     */
    public HawkCommentResult getHawkCommentResult() {
        return hawkCommentResult;
    }

    /**
     * Filled by every branch except hawkInspection. It may hold an unsuccessful result, or null
     * after an exception.
     */
    public CommentResult getCommentResult() {
        return commentResult;
    }
}
