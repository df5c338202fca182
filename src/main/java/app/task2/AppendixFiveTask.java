/*
 * Submits one AppendixFiveModel through ApiClient and reports whether the returned SimpleResult
 * says it succeeded. Call setRequest, and setListener if a callback is wanted, before the task
 * runs; getResult then gives the reply.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.model.AppendixFiveModel;
import com.fendevel.smartcity311.network.result.SimpleResult;

public class AppendixFiveTask extends ApiTask {
    private AppendixFiveModel request;
    private SimpleResult result;

    public AppendixFiveTask(Context context) {
        super(context,"",null);
    }


    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new ApiClient().submitAppendixFive(request);
            if (result != null) {
                return result.isSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the reply is null or the client throws any exception.
        return false;
    }

    public SimpleResult getResult() {
        return result;
    }
    public void setRequest (AppendixFiveModel request) {
        this.request = request;
    }
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
