/*
 * Submits a road inspection through ApiClient.submitRoadChecking, combining values fixed in the
 * constructor, values from optional setters, and three strings passed to execute. The background
 * step needs those execute arguments in this order: contact number, photo path, audio path. The
 * result is kept for getResult, and the Boolean is true only when a result exists and reports
 * success.
 */
package app.task;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.RoadCheckingForm;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class RoadCheckingTask extends ApiTask {
    private LatLng location;
    private String description;
    private String ward, zone, area;
    private int priority, severity;
    private String roadName;
    private String roadType;
    private String roadCondition;
    private String remarks;
    private String imagePath;
    private RoadCheckingForm form;
    private SimpleResult result;
    /**
     * verified stays false unless setVerified(true) is called before the task runs.
     */
    private boolean verified = false;
    /**
     * contactNumber is separate from the contact number given to execute, and both are sent.
     */
    private String contactNumber;

    public RoadCheckingTask(Context context, ResultListener listener, LatLng location, int priority, int severity, String description, RoadCheckingForm form, String ward, String zone, String area) {
        super(context, context.getResources().getString(R.string.msg_please_wait), listener);

        this.location = location;
        this.priority = priority;
        this.severity = severity;
        this.description = description;
        this.form = form;
        this.ward = ward;
        this.zone = zone;
        this.area = area;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // These reads sit outside the try, so calling execute with fewer than three strings throws
        // instead of returning false.
        String contact_no = strings[0];
        String photoPath = strings[1];
        String audioPath = strings[2];

        try {
            // imagePath from setImagePath and photoPath from the execute arguments are passed as
            // two separate values.
            result = new ApiClient().submitRoadChecking(context, roadName, contact_no, photoPath, audioPath, priority, severity, location, description, form, verified, ward, zone, area, roadType, roadCondition, remarks, imagePath, contactNumber);
            return result != null && result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRoadType(String roadType) {
        this.roadType = roadType;
    }

    public void setRoadCondition(String roadCondition) {
        this.roadCondition = roadCondition;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
