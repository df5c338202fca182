/*
 * Fetches the Vdb inspection detail for the id set with setId and keeps it for getResult. A
 * non-null reply that reports success gives true, and any exception is printed and gives false.
 * The constructor passes no listener, so attach one with setListener.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.model.VdbInspectionDetailResult;

public class VdbInspectionDetailTask extends ApiTask {

    private VdbInspectionDetailResult result;
    private String id;

    public VdbInspectionDetailResult getResult() {
        return result;
    }

    public VdbInspectionDetailTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient cli = new ApiClient();
            result = cli.getVdbInspectionDetail(id);
            return (result != null) && result.isSuccess();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
