/*
 * Fetches one page of boring-machine requests through ApiClient and keeps the parsed reply for
 * getResult. The filter and page number come from the setters and must be set before the task
 * runs, because doInBackground reads the fields directly. The run succeeds only when a reply
 * arrives and its own success flag is true. A StatusException is printed and yields false.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.BoringMachineReqListResult;

import app.net.ApiClient;
import app.net.StatusException;

public class BoringMachineListTask extends ApiTask {
    private String filter;
    private int pageNumber;
    private BoringMachineReqListResult result;

    public BoringMachineListTask(Context context, String message, ResultListener listener) {

        super(context, message, listener);

    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            ApiClient client = new ApiClient ();
            result = client.getBoringMachineRequests (filter, pageNumber);

        } catch (StatusException ex) {
            ex.printStackTrace();
        }

        if (result != null)
            return result.isSuccess ();

        return false;
    }

    public BoringMachineReqListResult getResult() {

        return result;

    }

}
