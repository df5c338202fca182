package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;

import java.util.ArrayList;

/**
 * Submits a list of items together with region, district, ward and street values in the
 * background, and keeps the server's reply for getResult. Each setter has to be called before the
 * task starts, because the fields are read only when the background step runs.
 */
public class DataSubmitTask extends ApiTask {
    private SimpleResult result;
    private ArrayList<String> items;
    private String region, district, ward, street;

    public DataSubmitTask(Context context, String progressMessage, ResultListener listener) {
        super(context, progressMessage, listener);
    }

    @Override
    protected Boolean doInBackground(String... arg0) {
        ApiClient apiClient = new ApiClient();
        // Argument order is region, district, ward, street, then items, and it must match the
        // client method.
        result = apiClient.submitData(region, district, ward, street, items);
        // A null reply counts as failure; otherwise the reply's own success flag decides.
        if (result != null) {
            return result.isSuccess();
        }
        return false;
    }

    public SimpleResult getResult() {
        return result;
    }

    /**
     * Only the reference is stored, so changes made to the list before the task runs are what gets
     * sent.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }
}
