/*
 * Loads one page of boring requests from ApiClient for the filter and page number held in fields,
 * then keeps the reply for getResult. If the setters are not called, pageNumber is sent as 0 and
 * filter as null. A StatusException is printed, and without a reply the task returns false.
 * Otherwise the outcome is the reply's own success flag.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.BoringRequestListResult;

import app.net.ApiClient;
import app.net.StatusException;

public class BoringRequestListTask extends ApiTask {

    private String filter;
    private int pageNumber;
    private BoringRequestListResult result;

    public BoringRequestListTask(Context context, String message, ResultListener listener) {

        super(context, message, listener);
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        try {
            ApiClient client = new ApiClient ();
            result = client.getBoringRequests (filter, pageNumber);

        } catch (StatusException ex) {
            ex.printStackTrace();
        }

        if (result != null)
            return result.isSuccess ();

        return false;
    }

    public BoringRequestListResult getResult() {

        return result;

    }
}
