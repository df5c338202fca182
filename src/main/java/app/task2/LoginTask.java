/*
 * Verifies a user by username through ApiClient.verifyFace in the background. It keeps the
 * LoginResult for getLoginResult and returns its success flag. Call setUsername before execution,
 * because the username is null until set. Any exception is printed and turns into false.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.LoginResult;

import app.net.ApiClient;
import app.net.StatusException;

public class LoginTask extends ApiTask {

    private String username;
    private LoginResult loginResult;

    public LoginTask(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_please_wait), listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            LoginResult result = apiClient.verifyFace(username);
            loginResult = result;
            return loginResult.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
