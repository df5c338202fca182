package app.task;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

/**
 * Submits the STF verification of a citizen issue (id passed to execute). The screen fills the
 * public fields by position; each is sent under the form field it carries there. setPhotos takes
 * the photo part names, setDocuments the photo file paths, entry n of one matching entry n of the
 * other.
 */
public class VerificationSubmitTask extends ApiTask {

    public String description, subject, location, category, priority, department, zone, street,
            district, ward, contact, email, photoPath, reference, comment, videoPath;
    private List<String> partNames, photoPaths;
    private SimpleResult result;

    public VerificationSubmitTask(Context context, ResultListener listener) {
        super(context, null, listener);
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setPhotos(List<String> partNames) {
        this.partNames = partNames;
    }

    public void setDocuments(List<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new ApiClient().submitStfVerification(params[0], partNames, photoPaths,
                    "stf_verification[action_date]", description,
                    "stf_verification[street_name]", subject,
                    "stf_verification[land_use]", location,
                    "stf_verification[building_use]", category,
                    "stf_verification[designated_officer]", priority,
                    "stf_verification[encroachment_type]", department,
                    "stf_verification[encroachment]", zone,
                    "stf_verification[survey_date]", street,
                    "stf_verification[survey_report]", district,
                    "stf_verification[show_cause_date]", ward,
                    "stf_verification[illegal_construction]", contact,
                    "stf_verification[verification_report]", email,
                    "stf_verification[officer_name]", photoPath,
                    "stf_verification[action_taken]", reference,
                    "stf_verification[police_station_code]", comment,
                    "stf_verification[police_station_name]", videoPath);
            return result != null && result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        }
        return false;
    }
}
