package app.task;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

/**
 * Submits a report with many optional string fields, each set one at a time; fields never set are
 * sent as null.
 */
public class ReportSubmitTask extends ApiTask {
    private String title;
    private String category;
    private String description;
    private String address;
    private String latitude;
    private String longitude;
    private String contact;
    private String ward;
    private String photoUrl;
    private SimpleResult result;
    private String priority;
    private String department;
    private String landmark;
    private String zone;
    private String status;
    private String remarks;
    private String reporterName;
    private String reporterPhone;
    private String email;
    private String area;
    private String pincode;
    private String district;
    private String state;
    private String village;
    private String block;
    private String street;
    private String colony;

    /**
     * The message is passed through to ApiTask.
     */
    public ReportSubmitTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Sets the value sent as remarks to the server.
     */
    public void setRemarksText(String s) {
        this.remarks =s;
    }

    public void setDescription(String s) {
        this.description = s;
    }

    public void setBlock(String s) {
        this.block = s;
    }

    public void setStatus(String s) {
        this.status = s;
    }

    public void setColony(String s) {
        this.colony = s;
    }

    public void setWard(String s) {
        this.ward = s;
    }

    public void setTitle(String s) {
        this.title = s;
    }

    public void setLandmark(String s) {
        this.landmark = s;
    }

    public void setLatitude(String s) {
        this.latitude = s;
    }

    public void setLongitude(String s) {
        this.longitude = s;
    }

    public void setPhotoUrl(String s) {
        this.photoUrl = s;
    }

    public void setAddress(String s) {
        this.address = s;
    }

    public void setDepartment(String s) {
        this.department = s;
    }

    public void setArea(String s) {
        this.area = s;
    }

    public void setReporterPhone(String s) {
        this.reporterPhone = s;
    }

    public void setEmail(String s) {
        this.email = s;
    }

    public void setStreet(String s) {
        this.street = s;
    }

    public void setZone(String s) {
        this.zone = s;
    }

    public void setReporterName(String s) {
        this.reporterName = s;
    }

    public void setPriority(String s) {
        this.priority = s;
    }

    public void setContact(String s) {
        this.contact = s;
    }

    public void setVillage(String s) {
        this.village = s;
    }

    public void setPincode(String s) {
        this.pincode = s;
    }

    public void setCategory(String s) {
        this.category = s;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // The order of arguments must match submitReport exactly: contact comes after
            // photoUrl, while status and remarks come before the reporter fields.
            result = new ApiClient().submitReport(title, category, description, address, ward, latitude, longitude, photoUrl, contact,
                    department, priority, landmark, zone, status, remarks, reporterName, reporterPhone, email,
                    area, pincode, district, state, village, block, street, colony);

            // A null result counts as failure instead of throwing.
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
}
