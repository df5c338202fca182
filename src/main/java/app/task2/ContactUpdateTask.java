/*
 * Sends a person's contact details through one of two ApiClient.updateActionTaken overloads and
 * reports success from the SimpleResult. Whether an id has been set decides which overload is
 * used. With an id, name, email and mobile go along with it. Without one, address, zone and ward
 * are sent in place of the id.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.network.result.SimpleResult;

public class ContactUpdateTask extends ApiTask {
    private String id;
    private String name;
    private String email;
    private String mobile;
    private String address;
    private String zone;
    private String ward;

    private SimpleResult result;

    public ContactUpdateTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // Example: setId("7") sends name, email, mobile and "7", and any address, zone or ward set
        // is ignored. Leaving the id null sends name, email, mobile, address, zone and ward.
        if (this.id != null) {
            result = new ApiClient().updateActionTaken(this.name, this.email, this.mobile, this.id);
        } else {
            result = new ApiClient().updateActionTaken(this.name, this.email, this.mobile, this.address, this.zone, this.ward);
        }
        // A null result from either call counts as failure.
        return result != null && result.isSuccess();
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }
}
