/*
 * Loads one M-Challan by the id set through setId, not through the execute arguments, and keeps
 * the reply for getResult; setListener supplies the listener the constructor leaves null.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.network.result.MChallanDetailResult;

/**
 * Loads one issued challan by the id given through setId (M-Challan detail screen, opened from a
 * notification).
 */
public class MChallanDetailTask extends ApiTask {

    private MChallanDetailResult result;
    private String id;

    public MChallanDetailTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // If setId was never called, id is null and is passed to getMChallanDetail as null.
            result = new ApiClient().getMChallanDetail(id);
            return (result != null) && result.isSuccess();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public MChallanDetailResult getResult() {
        return result;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
