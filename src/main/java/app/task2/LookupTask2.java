/*
 * Runs a paged lookup query whose inputs all arrive as four execute arguments, in the order query,
 * page, page size and longitude. The LookupResult is kept for getLookupResult and its success flag
 * is returned, with false after any exception. The constructor passes no listener, so one is
 * attached through setListener.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.LookupResult;

import app.net.ApiClient;

public class LookupTask2 extends ApiTask {

    private LookupResult lookupResult;

    public LookupTask2(Context context) {
        super(context, context.getResources().getString(R.string.msg_please_wait), null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Four arguments are required. They are read before the try, so passing fewer throws
        // ArrayIndexOutOfBoundsException that is not handled here.
        String query = params[0];
        String page = params[1];
        String pageSize = params[2];
        String longitude = params[3];
        try {
            ApiClient apiClient = new ApiClient();
            // The API takes longitude first, so the argument order differs from the order of the
            // params.
            LookupResult result = apiClient.updateLookup(longitude, query, page, pageSize);
            setLookupResult(result);
            return getLookupResult().isSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public LookupResult getLookupResult() {
        return lookupResult;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setLookupResult(LookupResult lookupResult) {
        this.lookupResult = lookupResult;
    }
}
