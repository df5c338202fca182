/*
 * Fetches handover centers filtered by a center code and a zone id, keeps the response for
 * getHandoverCenterResult, and returns its success flag, or false when the client returns null.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.HandoverCenterResult;

import app.net.ApiClient;

public class HandoverCenterTask extends ApiTask {

    private String centerCode;
    private String zoneId;

    private HandoverCenterResult handoverCenterResult;

    public HandoverCenterTask(Context context, String title, ResultListener listener) {
        super(context, title, listener);
    }

    public void setCenterCode(String centerCode) {
        this.centerCode = centerCode;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // No try block, so client exceptions leave doInBackground uncaught. Unset filters go as
        // null.
        handoverCenterResult = new ApiClient().getHandoverCenters(centerCode,zoneId);
        return handoverCenterResult != null ? handoverCenterResult.isSuccess() : false;
    }

    public HandoverCenterResult getHandoverCenterResult() {
        return handoverCenterResult;
    }
}
