/*
 * Calls the API logout endpoint and reports whether the server answered with success. The logout
 * string resource is handed to the superclass as the task message.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;

public class LogoutTask extends ApiTask {

    private SimpleResult result;

    public LogoutTask(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_logout), listener);
    }

    @Override
    protected Boolean doInBackground(String... args) {

        try {
            ApiClient client = new ApiClient();
            result = client.logout();

            // A null reply throws here and is caught by the generic handler, which gives false.
            return result.isSuccess();

        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
