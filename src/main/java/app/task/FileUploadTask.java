/*
 * Uploads a report to the server, optionally with one attached file. Each setter fills in one
 * report field, and doInBackground turns the file path into a File and sends everything in one
 * call. The result is kept so getResult can return it.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import java.io.File;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class FileUploadTask extends ApiTask {

    private SimpleResult result;
    private String filePath;
    private String name;
    private String status;
    private String phone;
    private String email;
    private String address;
    private String district;
    private String category;
    private String origin;
    private String locationName;
    private String note;
    private String title;
    private String details;
    private String reportId;
    private String priority;

    /**
     * This name argument is only the progress message given to the superclass. The report's name
     * field comes only from setName.
     */
    public FileUploadTask(Context context, String name, ResultListener listener) {
        super(context, name, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            File file = null;
            // With no file path set, a null File is passed, so the report is sent without an
            // attachment.
            if (filePath != null) {
                file = new File(filePath);
            }
            // The order must match uploadReport: id, title, details, file, location, address,
            // district, category, contact name, phone, email, note, status, priority, origin.
            result = new ApiClient().uploadReport(reportId, title, details, file, locationName, address, district, category, name, phone, email, note, status, priority, origin);
            // FALSE when the response is null or reports failure.
            return result != null && result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setReportId(String id) {
        this.reportId = id;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
