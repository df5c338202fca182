/*
 * Submits the ParkingInspection given through setInspection in one background API call. It shows a
 * fixed progress message and passes the listener straight to the base task. The outcome is true
 * only for a non-null result whose own flag is success, and the stored result stays readable
 * through getResult.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.model.ParkingInspection;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;

public class ParkingInspectionTask extends ApiTask {

    private ParkingInspection inspection;
    private SimpleResult result;

    public ParkingInspectionTask(Context context, ResultListener listener, boolean show_progress) {
        super(context, "Submitting Parking Inspection Details", listener);
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        try {
            result = new ApiClient().submitParkingInspection(inspection);
            return (result != null) && result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setInspection(ParkingInspection inspection) {
        this.inspection = inspection;
    }
}
