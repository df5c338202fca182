/*
 * Sends a request for the id set through setRequestId and keeps the SimpleResult for getResult.
 * The outcome is true only for a non-null reply whose own success flag is true. A StatusException
 * or any other exception is printed and gives false. The constructor sets no listener, so
 * setListener must supply one.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;

public class SimpleRequestTask2 extends ApiTask {

    private SimpleResult result;
    private String requestId;

    public SimpleRequestTask2(Context context) {
        super(context, "", null);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public SimpleResult getResult() {
        return result;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            ApiClient client = new ApiClient();
            result = client.sendRequest(getRequestId());

            return result != null ? result.isSuccess() : false;

        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }
}
