/*
 * Submits a citizen report built from many separate string fields through ApiClient.submitReport.
 * A caller constructs the task, calls whichever setters apply and then runs it. No field has a
 * default, so every field left unset is sent as null. The background step stores the SimpleResult
 * for getResult and returns true only when that result exists and reports success.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class ReportSubmitTask extends ApiTask {
    private String title;
    private String category;
    private String description;
    private String address;
    /**
     * Coordinates are held as text and passed on unchanged, so their format is whatever the caller
     * supplies.
     */
    private String latitude;
    private String longitude;
    private String contact;
    private String ward;
    /**
     * photoUrl is sent as a string; this task does not upload or read any file itself.
     */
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
    /**
     * The address parts from street up to state are independent fields, and no consistency between
     * them is checked here.
     */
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
     * Although it is named setRemarksText, this setter fills the plain remarks field.
     */
    public void setRemarksText(String remarks) {
        this.remarks =remarks;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setColony(String colony) {
        this.colony = colony;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setReporterPhone(String reporterPhone) {
        this.reporterPhone = reporterPhone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setReporterName(String reporterName) {
        this.reporterName = reporterName;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // The argument order here must match submitReport's parameter order exactly. Every
            // value is a String, so a swapped pair such as address and ward, or latitude and
            // longitude, still compiles and sends the wrong data.
            result = new ApiClient().submitReport(title, category, description, address, ward, latitude, longitude, photoUrl, contact,
                    department, priority, landmark, zone, status, remarks, reporterName, reporterPhone, email,
                    area, pincode, district, state, village, block, street, colony);

            // A thrown error skips this line, is printed below and becomes false, leaving result
            // as it was (null on a first run).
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
