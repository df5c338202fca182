/*
 * Fetches one page of mechanical road sweeper data for a date range, a ward and a vehicle list. On
 * success it writes the total page count and the page just received into the app's shared
 * AppPreferences. It extends FileDownloadTask but overrides doInBackground, so it reuses only the
 * inherited onPreExecute behaviour, not the download or the file writing. A server-reported error
 * is kept in innerError, and onPostExecute hands the Boolean result to the listener.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.mechanical_road_sweeper.MechanicalRoadSweeperResponse;
import com.fendevel.smartcity311.network.result.InnerError;

import app.net.ApiClient;
import app.util.AppPreferences;

import java.util.List;

public class MechanicalRoadSweeperTask extends FileDownloadTask {

    private String startDate;
    private String endDate;
    private String wardCode;
    /**
     * Defaults to 1. The value is both sent to the server and stored as the last received page.
     */
    private int pageNumber = 1;
    private InnerError innerError;
    private MechanicalRoadSweeperResponse sweeperResponse;
    private List<String> vehicleIds;

    public void setWardCode(String wardCode) {
        this.wardCode = wardCode;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setReserved(String url) {
        // Intentionally does nothing.
    }

    public void setVehicleIds(List<String> vehicleIds) {
        this.vehicleIds = vehicleIds;
    }

    public MechanicalRoadSweeperTask(Context context, String title, ResultListener listener) {
        super(context, title, listener);
    }

    @Override
    protected void onPreExecute() {
        // Goes through FileDownloadTask.onPreExecute, which calls runPreExecute().
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            sweeperResponse = new ApiClient().getMechanicalRoadSweepers(startDate,endDate,wardCode,pageNumber,vehicleIds);
            if (sweeperResponse != null && sweeperResponse.getSuccess()) {
                AppPreferences preferences = UMApp.getApp().getPreferences();
                // For example, requesting page 2 of a 5-page result stores pagesCount 5 and
                // lastReceivedPage 2. These writes happen on the background thread and only on
                // success.
                preferences.setPagesCount(sweeperResponse.getTotal_pages());
                preferences.setLastReceivedPage(pageNumber);
                return Boolean.TRUE;
            } else if (sweeperResponse != null && sweeperResponse.getError() != null) {
                // Set only when the server reports failure with an error object; a thrown
                // exception leaves it null.
                innerError = sweeperResponse.getError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Calls the listener directly with the result and the inherited cancelled flag, without
        // calling super.onPostExecute(). With a null listener the result is dropped.
        if (listener != null) {
            listener.onResult(result, cancelled);
        }
    }

    public InnerError getInnerError() {
        return innerError;
    }

    public MechanicalRoadSweeperResponse getSweeperResponse() {
        return sweeperResponse;
    }
}
