/*
 * Fetches a Cndc registration detail keyed by two strings. The caller sets fieldOne and fieldTwo
 * before running, and attaches a listener with setListener because the constructor passes none.
 * getResult then exposes the reply.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.CndcRegistrationDetailResult;

public class CndcDetailTask extends ApiTask {

    private CndcRegistrationDetailResult result;
    private String fieldOne;
    private String fieldTwo;

    public CndcDetailTask(Context context) {
        super(context, context.getResources().getString(R.string.msg_please_wait), null);
    }

    @Override
    protected Boolean doInBackground(String... param) {
        try {
            result = new ApiClient().getCndcRegistrationDetail(fieldOne, fieldTwo);
            // Only the presence of a reply is checked here, not a success flag, so a reply that
            // reports failure still yields true.
            return (result != null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public CndcRegistrationDetailResult getResult() {
        return result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setFieldTwo(String fieldTwo) {
        this.fieldTwo = fieldTwo;
    }

    public void setFieldOne(String fieldOne) {
        this.fieldOne = fieldOne;
    }
}
