/*
 * Checks with ApiClient whether an app upgrade applies, sending the location and app version set
 * on the task, and keeps the reply for getResult. The constructor passes an empty message and no
 * listener, so a caller that wants the outcome must call setListener before the task runs. Any
 * exception is printed and gives false.
 */
package app.task2;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.network.result.CheckUpgradeResult;

import app.net.ApiClient;
import app.net.StatusException;

public class CheckUpgradeTask extends ApiTask {

    private LatLng location;
    /**
     * Starts empty rather than null, so checkUpgrade receives an empty version when setAppVersion
     * is never called.
     */
    private String appVersion = "";
    private CheckUpgradeResult result;

    public CheckUpgradeTask(Context context) {
        super(context, "", null);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public LatLng getLocation() {
        return location;
    }

    public CheckUpgradeResult getResult() {
        return result;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            ApiClient client = new ApiClient();
            result = client.checkUpgrade(getLocation(), appVersion);

            return result != null ? result.isSuccess() : false;

        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }
}
