/*
 * Loads the list returned by getMyStuffs, which takes no arguments, on a background thread and
 * keeps it for getResult.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import app.net.ApiClient;
import app.net.StatusException;
import com.fendevel.smartcity311.network.result.MyStuffsResult;

public class MyStuffsLoadTask extends ApiTask {

    private MyStuffsResult result;

    public MyStuffsLoadTask(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_load_my_stuffs), listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            result = apiClient.getMyStuffs();
            // True only for a non-null, successful response; exceptions are logged below and give
            // false, with result possibly still null.
            return result != null && result.isSuccess();
        } catch (StatusException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public MyStuffsResult getResult() {
        return result;
    }
}
