/*
 * Collects a citizen's registration details through setters and sends them, with a photo string
 * and coordinates, in one registerMoment call. The SimpleResult sits in a public field, and the
 * Boolean from the background step mirrors its success flag.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.network.result.SimpleResult;

public class CitizenRegistrationTask extends ApiTask {
    String name, email, mobile, address, ward, zone, photo;
    /**
     * These are primitives, so they are sent as 0.0 when their setters are not called.
     */
    double latitude, longitude;
    public SimpleResult result;

    public CitizenRegistrationTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // There is no try block, so an exception from registerMoment propagates out of the
        // background step.
        result = new ApiClient().registerMoment(name, email, mobile, address, ward, zone, latitude, longitude, photo);
        if(result!=null) return result.isSuccess(); else return false;
    }
    public void setWard(String ward) {
        this.ward = ward;
    }
    public void setZone(String zone) {
        this.zone = zone;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    public void setPhoto(String photo) {
        this.photo = photo;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public void setAddress(String address) {
        this.address = address;
    }
}
