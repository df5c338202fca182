/*
 * Requests an overview of field reports, filtered by approval, pending state, district, report
 * period, cancellation, sites, types and users, with a sort direction. The setters fill the filter
 * fields before the run, and doInBackground sends them all in a single API call. The constructor
 * passes a null listener, so setListener provides one.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.FieldReportStaticOverviewDetailResult;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class FieldReportOverviewTask extends ApiTask {

    private FieldReportStaticOverviewDetailResult result;
    private List<String> siteIds;
    private String reportPeriod;
    private List<String> typeIds;
    /**
     * The boolean filters start out false, so with no setter calls the request asks for neither
     * approved nor pending nor cancelled reports.
     */
    private boolean cancelled = false;
    private List<String> userIds;
    private boolean sortAscending;
    private String district;
    private boolean approved = false, pending = false;

    public FieldReportOverviewTask(Context context) {
        super(context, context.getResources().getString(R.string.msg_please_wait), null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Pending, report period and cancelled are read through their getters, and the other
            // fields are passed directly. The order must match getFieldReportOverview.
            setResult(new ApiClient().getFieldReportOverview(approved, getPending(),district,getReportPeriod(),getCancelled(),siteIds,typeIds,sortAscending,userIds));

            // TRUE only when a response arrived and reports success.
            return getResult() != null && getResult().isSuccess();

        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public FieldReportStaticOverviewDetailResult getResult() {
        return result;
    }

    public String getReportPeriod() {
        return reportPeriod;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public boolean getPending() {
        return pending;
    }

    public void setDistrict(String id) {
        this.district = id;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setApproved(boolean b) {
        this.approved = b;
    }

    public void setResult(FieldReportStaticOverviewDetailResult result) {
        this.result = result;
    }

    public void setPending(boolean b) {
        this.pending = b;
    }
}
