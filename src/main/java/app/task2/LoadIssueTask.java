/*
 * Sends the url given as the first execute argument to ApiClient.verifyPhone, keeps the
 * LoginResult for getLoginResult, and returns its success flag.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.LoginResult;

import app.net.ApiClient;
import app.net.StatusException;

public class LoadIssueTask extends ApiTask {

    private LoginResult loginResult;

    public LoadIssueTask(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_load_issue), listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Read before the try, so executing with no arguments throws out of doInBackground rather
        // than returning false.
        String url = params[0];

        try {
            loginResult = new ApiClient().verifyPhone(url);
            // A null LoginResult throws here and is caught, giving false.
            return loginResult.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Boolean.FALSE;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }
}
