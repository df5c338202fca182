/*
 * Registers a citizen on a background thread from four positional string parameters: username,
 * password, a file path and a reset-password URL. It keeps the server reply for getResult. The
 * progress message comes from the app's please-wait string resource.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.LoginResult;

import java.io.File;

import app.net.ApiClient;
import app.net.StatusException;

public class LoginTask2 extends ApiTask {

    private LoginResult result;

    public LoginTask2(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_please_wait), listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // At least four parameters are required. These reads happen before the try block, so a
        // shorter array throws outside its catches.
        String username = params[0];
        String password = params[1];
        String pushToken = params[2];
        String resetPasswordUrl=params[3];
        try {
            // A null third parameter sends no file.
            File imageFile = null;
            if (pushToken != null) {
                imageFile = new File(pushToken);
            }
            ApiClient client = new ApiClient();
            // the image file is sent along with the credentials
            result = client.registerCitizen(username, password, imageFile,resetPasswordUrl);

            return result.isSuccess();
        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public LoginResult getResult() {
        return result;
    }
}
