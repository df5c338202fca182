/*
 * Loads department dashboard data for a date range, type, menu type, zone list and channel id
 * through one ApiClient.getDashboardDepartments call in doInBackground. The result is stored with
 * setResult, so callers read it back with getResult once the task has finished. The task reports
 * the result's success flag, or false when the API returns null. No exception is caught in this
 * class, so anything the API call throws leaves doInBackground.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.model.DashboardDepartmentModel;

import java.util.ArrayList;
import java.util.List;

import app.net.ApiClient;

public final class DashboardTask extends ApiTask {

    public DashboardDepartmentModel result;
    public String startDate;
    public String endDate;
    public String type;
    public String menuType;
    /**
     * Starts as an empty list and is passed to the API as is.
     */
    private List<String> zones = new ArrayList<>();
    /**
     * Starts as an empty string rather than null.
     */
    private String channelId = "";

    public DashboardTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The local variable shadows the result field, so setResult on the next line is what
        // actually stores it.
        DashboardDepartmentModel result = new ApiClient().getDashboardDepartments(this.getStartDate(), this.getEndDate(), this.getType(), this.getMenuType(), this.zones, this.channelId);
        this.setResult(result);
        // A null result counts as failure instead of causing a NullPointerException on getSuccess.
        if (this.getResult() != null) {
            return this.getResult().getSuccess();
        }
        return false;
    }

    public final String getEndDate() {
        return this.endDate;
    }

    public final String getMenuType() {
        return this.menuType;
    }

    public final DashboardDepartmentModel getResult() {
        return this.result;
    }

    public final String getStartDate() {
        return this.startDate;
    }

    public final String getType() {
        return this.type;
    }

    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public final void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public final void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public final void setResult(DashboardDepartmentModel result) {
        this.result = result;
    }

    public final void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
