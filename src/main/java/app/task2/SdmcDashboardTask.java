/*
 * Loads the SDMC dashboard for a date range, filtered by zone and department lists and a channel
 * id, through one ApiClient.getSdmcDashboard call. The result is stored with setResult and read
 * back with getResult. The task reports the result's success flag, or false when the result is
 * null. No exception is caught in this class, so anything the API call throws leaves
 * doInBackground.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SdmcDashboardResult;

import java.util.ArrayList;
import java.util.List;

import app.net.ApiClient;

public final class SdmcDashboardTask extends ApiTask {

    public SdmcDashboardResult result;
    public String startDate;
    public String endDate;
    /**
     * The channel id starts as an empty string, and both lists start empty.
     */
    private String channelId = "";
    private List<String> zones = new ArrayList<>();
    private List<String> departments = new ArrayList<>();

    public SdmcDashboardTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        SdmcDashboardResult result = new ApiClient().getSdmcDashboard(this.getStartDate(), this.getEndDate(), this.zones, this.departments, this.channelId);
        this.setResult(result);
        // A null result yields false instead of causing a NullPointerException on getSuccess.
        return this.getResult() != null ? this.getResult().getSuccess() : false;
    }

    public final String getEndDate() {
        return this.endDate;
    }

    public final SdmcDashboardResult getResult() {
        return this.result;
    }

    public final String getStartDate() {
        return this.startDate;
    }

    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Keeps the caller's list in place of the default empty one.
     */
    public final void setDepartments(List<String> departments) {
        this.departments = departments;
    }

    public final void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public final void setResult(SdmcDashboardResult result) {
        this.result = result;
    }

    public final void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public final void setZones(List<String> zones) {
        this.zones = zones;
    }
}
