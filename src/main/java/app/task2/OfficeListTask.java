/*
 * Loads the offices for a districtId and ulbId pair and reports whether the OfficeListResult
 * succeeded. Both ids come from setters, and the list is read with getResult afterwards.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.network.result.OfficeListResult;

public class OfficeListTask extends ApiTask {
    private String districtId, ulbId;
    private OfficeListResult result;

    public OfficeListTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // There is no try block, so an exception from the client propagates.
        result = new ApiClient().getOfficesByDistrict(districtId, ulbId);
        if (result != null) {
            return result.isSuccess();
        }
        return false;
    }

    public OfficeListResult getResult() {
        return result;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setUlbId(String ulbId) {
        this.ulbId = ulbId;
    }
}
