/*
 * Fetches the zone list from getZones with the userId field on a background thread. ApiTask's
 * onPostExecute passes the outcome to the listener given through setListener, because the
 * constructor passes none.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;

import com.fendevel.smartcity311.network.result.ZoneResult;

public class ZoneFetchTask extends ApiTask {
    private ZoneResult result;
    private String userId;

    public ZoneFetchTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... string) {
        try {
            ApiClient apiClient = new ApiClient();
            result = apiClient.getZones(userId);
            // True only for a non-null, successful response; exceptions are logged and give false.
            return result != null && result.isSuccess();
        } catch (StatusException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public ZoneResult getResult() {
        return result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
