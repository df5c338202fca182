/*
 * Runs one of two statistics calls, chosen by whether a date was set: getUniqueUserTime fills
 * result, read through getResult, and getOverview fills overviewResult, read through
 * getOverviewResult. The caller sets the filters and the listener through the setters before the
 * task runs, since doInBackground reads the fields then. The flags start false except
 * allDesignations, which starts true. Only the getter matching the chosen call holds a new reply.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.OverviewDetailResult;
import com.fendevel.smartcity311.network.result.OverviewResult;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

/**
 * Loads field-report statistics. With a date set it loads the hourly unique users of one day
 * (field or GPS attendance, with the zone, department and designation filters); without one, the
 * per-period overview.
 */
public class OverviewTask extends ApiTask {

    private OverviewResult overviewResult;
    private OverviewDetailResult result;
    private boolean myOverview, uniqueUser, fieldAttendance, gpsAttendance, allDesignations = true;
    private String date, period;
    private List<String> zoneFilter, departmentIds, designationNames;

    public OverviewTask(Context context) {
        super(context, context.getResources().getString(R.string.msg_please_wait), null);
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public OverviewDetailResult getResult() {
        return result;
    }

    public OverviewResult getOverviewResult() {
        return overviewResult;
    }

    public void setMyOverview(boolean myOverview) {
        this.myOverview = myOverview;
    }

    public void setUniqueUser(boolean uniqueUser) {
        this.uniqueUser = uniqueUser;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setFieldAttendance(boolean fieldAttendance) {
        this.fieldAttendance = fieldAttendance;
    }

    public void setGpsAttendance(boolean gpsAttendance) {
        this.gpsAttendance = gpsAttendance;
    }

    public void setAllDesignations(boolean allDesignations) {
        this.allDesignations = allDesignations;
    }

    public void setZoneFilter(List<String> zoneFilter) {
        this.zoneFilter = zoneFilter;
    }

    public void setDepartmentIds(List<String> departmentIds) {
        this.departmentIds = departmentIds;
    }

    public void setDesignationNames(List<String> designationNames) {
        this.designationNames = designationNames;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient client = new ApiClient();
            // date decides the branch: period, the attendance flags and the three filter lists are
            // used only with a date, uniqueUser only without one, and myOverview goes to both
            // calls.
            if (date != null) {
                result = client.getUniqueUserTime(date, period, myOverview, fieldAttendance, gpsAttendance,
                        allDesignations, zoneFilter, departmentIds, designationNames);
                return result != null && result.isSuccess();
            }
            // Without a date, e.g. a fresh task with only setMyOverview(true), this becomes
            // getOverview(true, false).
            overviewResult = client.getOverview(myOverview, uniqueUser);
            return overviewResult != null && overviewResult.isSuccess();
        } catch (StatusException e) {
            // Only StatusException is caught; the task then reports false.
            e.printStackTrace();
        }
        return false;
    }
}
