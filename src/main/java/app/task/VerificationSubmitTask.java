/*
 * Sends a citizen issue's STF verification form with its photos in one call and keeps the reply
 * for getResult. The sixteen public fields are passed as pairs of form field name and value, after
 * the issue id and the two photo lists. The constructor passes a null message to ApiTask.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

/**
 * Submits the STF verification of a citizen issue (id passed to execute). The screen fills the
 * public fields, each named for the form field it is sent as. setPartNames takes the photo part
 * names, setPhotoPaths the photo file paths, entry n of one matching entry n of the other.
 */
public class VerificationSubmitTask extends ApiTask {

    /**
     * Each field is read only when doInBackground runs, so the screen must fill them before the
     * task runs; a field left unset is passed as null.
     */
    public String actionDate, streetName, landUse, buildingUse, designatedOfficer, encroachmentType, encroachment,
            surveyDate, surveyReport, showCauseDate, illegalConstruction, verificationReport, officerName, actionTaken,
            policeStationCode, policeStationName;
    /**
     * This class does not compare the two lists' lengths; they go to ApiClient as given.
     */
    private List<String> partNames, photoPaths;
    private SimpleResult result;

    public VerificationSubmitTask(Context context, ResultListener listener) {
        super(context, null, listener);
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setPartNames(List<String> partNames) {
        this.partNames = partNames;
    }

    public void setPhotoPaths(List<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Each name string is directly followed by its field, e.g.
            // "stf_verification[street_name]" then streetName; swapping or dropping one entry
            // shifts every later pair.
            result = new ApiClient().submitStfVerification(params[0], partNames, photoPaths,
                    "stf_verification[action_date]", actionDate,
                    "stf_verification[street_name]", streetName,
                    "stf_verification[land_use]", landUse,
                    "stf_verification[building_use]", buildingUse,
                    "stf_verification[designated_officer]", designatedOfficer,
                    "stf_verification[encroachment_type]", encroachmentType,
                    "stf_verification[encroachment]", encroachment,
                    "stf_verification[survey_date]", surveyDate,
                    "stf_verification[survey_report]", surveyReport,
                    "stf_verification[show_cause_date]", showCauseDate,
                    "stf_verification[illegal_construction]", illegalConstruction,
                    "stf_verification[verification_report]", verificationReport,
                    "stf_verification[officer_name]", officerName,
                    "stf_verification[action_taken]", actionTaken,
                    "stf_verification[police_station_code]", policeStationCode,
                    "stf_verification[police_station_name]", policeStationName);
            return result != null && result.isSuccess();
        } catch (StatusException e) {
            // Only StatusException is caught; the task then reports false.
            e.printStackTrace();
        }
        return false;
    }
}
