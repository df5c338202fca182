/*
 * Submits a new complaint in the background. Callers fill the package-private fields through the
 * setters and execute the task; doInBackground then passes all of them to
 * ApiClient.createComplaint in one call. Execute arguments are ignored. The response is kept in
 * simpleResult for getSimpleResult, success is reported as the Boolean result, and every field
 * still unset is sent as null.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;

import java.io.File;

public class CreateComplaintTask extends ApiTask {

    /**
     * These fields have no access modifier, so classes in app.task2 can also set them directly,
     * bypassing the setters.
     */
    String ownerId;
    String departmentCode;
    String districtCode;
    String zoneCode;
    String wardCode;

    String citizenName;
    String citizenPhone;
    String citizenEmail;

    String streetName;
    String locality;
    String address;
    String landmark;
    String priority;
    String issueTypeCode;
    String complaintCategory;
    String subCategory;

    String severity;
    /**
     * Coordinates are kept as Strings here and sent unparsed, unlike the Double coordinates in
     * CreateCommentTask.
     */
    String latitude;
    String longitude;
    String areaCode;
    String pinCode;
    String sourceChannel;
    String referenceNo;
    String dueDate;
    String statusCode;
    String assigneeId;
    String attachmentPath;
    String remarks;

    /**
     * Stays null until doInBackground gets a response; it also stays null if createComplaint
     * throws.
     */
    private SimpleResult simpleResult;

    public CreateComplaintTask(Context context, ResultListener listener) {
        // The progress message comes from the msg_please_wait string resource.
        super(context, context.getResources().getString(R.string.msg_please_wait), listener);
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCitizenPhone(String citizenPhone) {
        this.citizenPhone = citizenPhone;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setCitizenEmail(String citizenEmail) {
        this.citizenEmail = citizenEmail;
    }

    public void setWardCode(String wardCode) {
        this.wardCode = wardCode;
    }

    public void setCitizenName(String citizenName) {
        this.citizenName = citizenName;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setComplaintCategory(String complaintCategory) {
        this.complaintCategory = complaintCategory;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public void setIssueTypeCode(String issueTypeCode) {
        this.issueTypeCode = issueTypeCode;
    }

    public void setSourceChannel(String sourceChannel) {
        this.sourceChannel = sourceChannel;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Null before the task has run or when the request threw.
     */
    public SimpleResult getSimpleResult() {
        return simpleResult;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            File attachment = null;
            // A File is built only when a path was set, and a null attachment is passed otherwise.
            // Constructing a File does not touch the disk, so a missing file is not detected here.
            if (attachmentPath != null) {
                attachment = new File(attachmentPath);
            }
            // The argument order differs from the field order, so a new field must be placed where
            // createComplaint expects it, not where it is declared.
            simpleResult = new ApiClient().createComplaint(citizenName,citizenPhone,citizenEmail,address,districtCode,
                    zoneCode,wardCode,areaCode,streetName,pinCode,latitude,longitude,priority,departmentCode,sourceChannel, dueDate,
                    referenceNo,statusCode, assigneeId,ownerId,severity,issueTypeCode,locality,landmark,complaintCategory,subCategory,remarks,attachment);

            // A null result throws here and lands in the catch below, so the caller sees
            // only false.
            return simpleResult.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Any failure ends here as false; the listener
        // cannot tell the cause.
        return Boolean.FALSE;
    }
}
