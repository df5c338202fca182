/*
 * Collects profile values from the execute arguments and the setters, turns the two photo paths
 * into Files, and sends everything in one submitReport call, keeping the LoginResult for
 * getResult.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.LoginResult;

import java.io.File;
import java.util.List;

public class ReportSubmitTask2 extends ApiTask {
    private LoginResult result;
    private String subject, reporterEmail;
    private List<String> attachmentPaths;
    private List<String> videoPaths;
    private List<String> departmentIds, officeIds;
    private String faceId;

    public ReportSubmitTask2(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_please_wait), listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The order is the one EditProfileActivity passes: first and last name, photo path,
        // password, mobile number, (empty), designation, zone id and name, ward id and name, and the
        // selfie path as the second photo.
        String firstName = params[0];
        String lastName = params[1];
        String photoPath = params[2];
        String password = params[3];
        String phone = params[4];
        String address = null;
        String streetName = null;
        String subjectText = params[6];
        String zoneId = params[7];
        String area = params[8];
        String ward = params[9];
        String loginStatus = null;
        String gender = null;
        String email = null;
        // Index 11 is read before the try, so execute needs at least twelve arguments, or
        // doInBackground throws instead of returning false.
        String panCardNo = params[11];
        // params[6] is used only while the subject field is still null, and the field then keeps
        // it.
        if (subject == null) subject = subjectText;

        try {
            ApiClient apiClient = new ApiClient();

            File photo = null;
            // A null path gives no File; any other value becomes a File without a check that it
            // exists.
            if (photoPath != null)
                photo = new File(photoPath);
            File panCardPhoto = null;
            // The File made from params[11] is passed as panCardPhoto, under the same null rule.
            if (panCardNo != null)
                panCardPhoto = new File(panCardNo);

            // Arguments are matched by position to submitReport's parameters; many neighbours are
            // Strings or Lists, so a swap still compiles but sends values in the wrong places. The
            // lists from the setters go by reference and may be null.
            result = apiClient.submitReport(firstName, lastName, photo, phone, address,
                    streetName, area, ward, loginStatus, gender, email, attachmentPaths, subject, panCardPhoto,reporterEmail,videoPaths,
                    password, zoneId, departmentIds, faceId, officeIds);

            // A null result throws here and is caught, so the task returns false.
            return result.isSuccess();
        } catch (StatusException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }

        return false;
    }

    public LoginResult getResult() {
        return result;
    }

    public void setAttachmentPaths(List<String> attachmentPaths) {
        this.attachmentPaths = attachmentPaths;
    }

    public void setReporterEmail(String reporterEmail) {
        this.reporterEmail = reporterEmail;
    }

    public void setDepartmentIds(List<String> departmentIds) {
        this.departmentIds = departmentIds;
    }

    public void setOfficeIds(List<String> officeIds) {
        this.officeIds = officeIds;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public void setVideoPaths(List<String> videoPaths) {
        this.videoPaths = videoPaths;
    }
}
