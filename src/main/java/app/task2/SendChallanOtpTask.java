/*
 * Asks ApiClient to send a challan OTP and keeps the reply for getResult, returning true only when
 * the reply's success flag is true. A null reply throws at the first isSuccess call, and the catch
 * turns that into false. The task has no listener until setListener is called.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SendChallanOTPResult;

import app.net.ApiClient;

public class SendChallanOtpTask extends ApiTask {

    private SendChallanOTPResult result;

    public SendChallanOtpTask(Context context) {
        super(context, "", null);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public SendChallanOTPResult getResult() {
        return result;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            ApiClient client = new ApiClient();
            result = client.sendChallanOtp();
            if(result.isSuccess()){
                return result != null ? result.isSuccess() : false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return false;
    }
}
