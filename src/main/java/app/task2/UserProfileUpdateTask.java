/*
 * Gathers a user's profile details, nineteen strings set one by one through setters, and sends
 * them in a single updateDogSterilizationAmc call. The task reports whether the SimpleResult
 * succeeded. A field whose setter is not called is sent as null. Any exception from the client
 * makes the task return false without logging.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.network.result.SimpleResult;

public class UserProfileUpdateTask extends ApiTask {

    /**
     * Holds the reply only after a call that did not throw; after an exception it keeps its
     * earlier value.
     */
    private SimpleResult result;
    private String name;
    private String email;
    private String mobile;
    private String userId;
    private String dob;
    private String gender;
    private String address;
    private String ward;
    private String zone;
    private String state;
    private String city;
    private String pincode;
    private String country;
    private String occupation;
    private String education;
    private String religion;
    private String maritalStatus;
    private String aadhaar;
    private String photo;

    public UserProfileUpdateTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // The argument order differs from the field order: mobile comes before email, and
            // aadhaar, religion and marital status come right after ward. Any change on either
            // side must keep the positions matched. Every argument is a String, so a swap would
            // still compile.
            result = new ApiClient().updateDogSterilizationAmc(name, mobile, email, userId, address, ward, aadhaar, religion, maritalStatus, zone, gender, dob, city, photo, state, pincode, country, occupation, education);
        } catch (Exception e) {
            return false;
        }
        // A null result counts as failure, the same as an unsuccessful reply.
        return result != null && result.isSuccess();
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public void setAadhaar(String aadhaar) {
        this.aadhaar = aadhaar;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }
}
