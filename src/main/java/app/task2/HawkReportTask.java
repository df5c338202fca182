/*
 * Fetches one page of hawk reports that match a zone, ward, department, search text, issue type,
 * date range, category and sort order, all set through setters before execution. After the call it
 * writes the total page count and the received page plus one into the shared AppPreferences, so
 * later requests can continue paging from there. The response is kept for getReportResponse, and
 * the task's Boolean is its success flag; exceptions are printed and give false. The constructor
 * passes no listener, so one is attached afterwards through setListener.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.HawkReportResponse;
import com.fendevel.smartcity311.network.result.InnerError;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;
import app.util.AppPreferences;
import app.util.Logger;

public class HawkReportTask extends ApiTask {

    private String zoneId;
    private String wardId;
    private String departmentId;
    private String sortOrder;
    /**
     * The search text and issue type default to empty strings, while the other filter strings
     * default to null.
     */
    private String searchText = "";
    private String issueType = "";
    private String startDate;
    private String endDate;
    private String category;
    private List<String> statusList;
    private HawkReportResponse reportResponse;
    /**
     * Defaults to 0 unless setPageNumber is called.
     */
    private int pageNumber;
    private InnerError error;

    public HawkReportTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            reportResponse = apiClient.getHawkReports(zoneId, wardId, departmentId, searchText, issueType, startDate, endDate, category, pageNumber, sortOrder);
            // Remember paging state for loading the next page
            AppPreferences preferences = UMApp.getInstance().getPreferences();
            // The paging values are written into shared preferences, so they outlive this task.
            preferences.setPagesCount(reportResponse.getTotal_pages());
            // Example: a response reporting page 2 stores 3 as the last received page.
            preferences.setLastReceivedPage(reportResponse.getPage() + 1);
            Logger.debug("Page:" + reportResponse.getPage());
            // The Boolean is true only when the response is non-null and its success flag is set.
            return reportResponse != null && reportResponse.getSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public InnerError getError() {
        return error;
    }

    public HawkReportResponse getReportResponse() {
        return reportResponse;
    }

    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setStatusList(List<String> statusList) {
        this.statusList = statusList;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
