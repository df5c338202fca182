/*
 * Searches compost pit reports by ward, zone, status, date range, a list of types and a page
 * number, and reports success from the SearchCompostPitResult. All of these come from setters, and
 * the page number defaults to 0 if never set.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.network.result.SearchCompostPitResult;

import java.util.List;

public class SearchCompostPitTask extends ApiTask {

    private String ward, zone, fromDate, toDate, status;
    /**
     * The page number is sent as given, with no bounds checked here.
     */
    private int pageNumber;
    /**
     * May be null; it is passed to the client as is.
     */
    private List<String> types;

    private SearchCompostPitResult result;

    public SearchCompostPitTask(Context context, ResultListener listener, String message,
                                boolean cancellable) {
        super(context, "Fetching Reports", listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {

            //send request to the server
            result = new ApiClient().searchCompostPits(ward, zone, status, fromDate, types, toDate, pageNumber);
            // A null result throws at isSuccess and is caught below, which gives false.
            return result.isSuccess();

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return false;
    }

    public SearchCompostPitResult getResult() {
        return result;
    }
    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }
    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
    public void setZone(String zone) {
        this.zone = zone;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setWard(String ward) {
        this.ward = ward;
    }
    public void setTypes(List<String> types) {
        this.types = types;
    }
}
