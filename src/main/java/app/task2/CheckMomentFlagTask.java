/*
 * Asks ApiClient for the moment flag and stores the reply in the public result field. Success
 * needs a non-null reply whose own flag is true. Exceptions from checkMomentFlag are not caught
 * here.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.CheckMomentFlagResult;

import app.net.ApiClient;

public class CheckMomentFlagTask extends ApiTask {

    public CheckMomentFlagResult result;

    public CheckMomentFlagTask(Context context, String message, ResultListener listener) {

        super(context, message, listener);

    }

    @Override
    protected Boolean doInBackground(String... params) {

        ApiClient client = new ApiClient();

        result = client.checkMomentFlag();

        if (result != null)

            return result.isSuccess();

        return false;

    }

}
