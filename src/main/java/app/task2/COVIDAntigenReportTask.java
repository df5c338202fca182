/*
 * Fetches COVID antigen testing reports in a background step, filtered by an optional
 * CovidAntigenFilter, a device Location, a search radius and an include-expired flag. Callers set
 * these through the setters before the task runs. doInBackground passes all four to
 * ApiClient.getCovidAntigenReports in one call, keeps the whole result for getReportResult and
 * copies any server error into the error field for getError. The task's Boolean is the result's
 * success flag, or false when any exception is thrown.
 */
package app.task2;

import android.content.Context;
import android.location.Location;

import com.fendevel.smartcity311.network.result.COVIDAntigenTestingREportResult;
import com.fendevel.smartcity311.network.result.InnerError;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;

public class COVIDAntigenReportTask extends ApiTask {

    private CovidAntigenFilter filter;
    private Location location;
    private boolean includeExpired = false;
    /**
     * Defaults to 750 when setSearchRadius is never called and is passed to the API unchanged,
     * with no range check here.
     */
    private int searchRadius = 750;
    private COVIDAntigenTestingREportResult reportResult;
    private InnerError error;

    /**
     * The progress message is fixed, and the listener is handed to the ApiTask constructor.
     */
    public COVIDAntigenReportTask(Context context, ResultListener listener, String userId, boolean isSdmcUser) {
        super(context, "Fetching Reports", listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            reportResult = apiClient.getCovidAntigenReports(filter, location, includeExpired, searchRadius);
            // The error is copied only when the result carries one, so after a call with no error
            // this field keeps its earlier value, which is null on a fresh task.
            if (reportResult != null && reportResult.getError() != null)
                error = reportResult.getError();
            return reportResult.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; reportResult then keeps its prior value, which is null
        // on a fresh task if the API call itself threw.
        return false;
    }

    public InnerError getError() {
        return error;
    }

    public COVIDAntigenTestingREportResult getReportResult() {
        return reportResult;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setSearchRadius(int searchRadius) {
        this.searchRadius = searchRadius;
    }

    public void setFilter(CovidAntigenFilter filter) {
        this.filter = filter;
    }

    public void setIncludeExpired(boolean includeExpired) {
        this.includeExpired = includeExpired;
    }

    /**
     * A non-static inner class, so an instance has to be created through a task instance, as in
     * task.new CovidAntigenFilter(). It holds plain values with no validation: age defaults to 0,
     * and the strings and the symptoms list default to null until set.
     */
    public class CovidAntigenFilter {
        private String name;
        private String phone;
        private String email;
        private String zipCode;
        private String city;
        private int age;
        private List<String> symptoms;

        public String getCity() {
            return city;
        }

        public String getZipCode() {
            return zipCode;
        }

        public int getAge() {
            return age;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public List<String> getSymptoms() {
            return symptoms;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSymptoms(List<String> symptoms) {
            this.symptoms = symptoms;
        }
    }
}
