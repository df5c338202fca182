/*
 * Loads trips filtered by user, date range, vehicle, driver and status, and reports whether the
 * TripListResult succeeded. The filters come from setters before the task runs, and the list is
 * read with getResult.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.network.result.TripListResult;

public class TripListTask extends ApiTask {

    private String userId, fromDate, toDate, driverId, vehicleId, status;
    private TripListResult result;

    public TripListTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            // The client takes the vehicle id before the driver id, the reverse of the field
            // declaration; both are Strings, so a swap would still compile.
            result = new ApiClient().getTripList(this.userId, this.fromDate, this.toDate, this.vehicleId, this.driverId, this.status);
            // A null result throws here and is caught below, so it becomes false.
            return result.isSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public TripListResult getResult() {
        return result;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }
}
