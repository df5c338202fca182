/*
 * Sends a person's name, contact details and remarks through ApiClient.approveCertificate and
 * reports whether the returned SimpleResult succeeded. Each value comes from a setter called
 * before the task runs, and any value left unset is sent as null.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.network.result.SimpleResult;

public class ComplaintUpdateTask extends ApiTask {
    private String name;
    private String address;
    private String phone;
    private String email;
    private String remarks;
    private SimpleResult result;

    public ComplaintUpdateTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // There is no try block here, so an exception from the client leaves the background step
        // instead of producing false.
        result = new ApiClient().approveCertificate(name, phone, email, address, remarks);
        // A null result yields false.
        return result != null && result.isSuccess();
    }

    public SimpleResult getResult() {
        return result;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
