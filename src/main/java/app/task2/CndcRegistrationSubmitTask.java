/*
 * Submits one Cndc registration record, of the detail model's nested type, and keeps the server's
 * SimpleResult. Set the record with setRegistration and a listener with setListener before
 * running, since the constructor supplies an empty loading title and no listener.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.network.result.CndcRegistrationDetailResult;
import com.fendevel.smartcity311.network.result.SimpleResult;

public class CndcRegistrationSubmitTask extends ApiTask {

    private CndcRegistrationDetailResult.CncdRegistration registration;

    // Result of the upload.
    private SimpleResult result;

    public SimpleResult getResult() {
        return result;
    }

    public CndcRegistrationSubmitTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient cli = new ApiClient();
            result = cli.submitCndcRegistration(registration);
            // True only when a reply arrives and reports success; on an exception the result field
            // keeps its earlier value, which is null on a fresh task.
            return (result != null) && result.isSuccess();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void setRegistration(CndcRegistrationDetailResult.CncdRegistration registration) {
        this.registration = registration;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
