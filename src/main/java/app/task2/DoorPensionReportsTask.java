/*
 * Fetches door pension reports filtered by a date range, ward, department and a list of report
 * types, storing the response in reportResult. Callers set the filters, execute with no required
 * arguments, then read getReportResult once the Boolean success comes back.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.DoorPensionReportsResult;

import app.net.ApiClient;

import java.util.ArrayList;

public class DoorPensionReportsTask extends ApiTask {

    private String wardCode;
    private String departmentCode;
    private String endDate;
    private String startDate;
    /**
     * Passed to the client as given; an unset list goes as null.
     */
    private ArrayList<String> reportTypes;
    private DoorPensionReportsResult reportResult;

    public DoorPensionReportsTask(Context context, String title, ResultListener listener) {
        super(context, title, listener);
    }

    public void setWardCode(String wardCode) {
        this.wardCode = wardCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setReportTypes(ArrayList<String> reportTypes) {
        this.reportTypes = reportTypes;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Nothing is caught here, so a thrown exception ends the background work
        // with an error instead of returning false; a null result returns false.
        reportResult = new ApiClient().getDoorPensionReports(startDate,endDate,wardCode,departmentCode,reportTypes);
        return reportResult != null && reportResult.isSuccess();
    }

    /**
     * Null if the client returned nothing or threw.
     */
    public DoorPensionReportsResult getReportResult() {
        return reportResult;
    }
}
