/*
 * Requests a birth or death certificate record from the server, using parameters set through
 * setParams before the run. Any error object in the response is copied out so getError can report
 * it, even when the call itself succeeded.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.network.result.CertificateBirthDeathResult;
import com.fendevel.smartcity311.network.result.InnerError;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class CertificateTask extends ApiTask {

    private InnerError error;
    /**
     * Passed straight to the API call. It is null unless setParams was called.
     */
    private CertificateParams params;
    private CertificateBirthDeathResult result;

    /**
     * Shows an empty progress message. Only the context and listener are handed to the superclass.
     */
    public CertificateTask(Context context, ResultListener listener, String status, boolean shouldDownload) {
        super(context, "", listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new ApiClient().getBirthDeathCertificate(this.params);
            // The error is copied whenever the response carries one, so it can be read through
            // getError.
            if (result != null && result.getError() != null) {
                error = result.getError();
            }
            // A null response makes this line throw, and the catch below returns FALSE.
            return result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public InnerError getError() {
        return error;
    }

    public CertificateBirthDeathResult getResult() {
        return result;
    }

    public void setParams(CertificateParams params) {
        this.params = params;
    }

    /**
     * A non-static inner class, created through an existing task as task.new CertificateParams().
     * Its year is an int, so it is 0 until setYear is called.
     */
    public class CertificateParams {
        private String name;
        private String certificateNo;
        private String place;
        private String date;
        private int year;

        public String getCertificateNo() {
            return certificateNo;
        }

        public String getDate() {
            return date;
        }

        public int getYear() {
            return year;
        }

        public String getPlace() {
            return place;
        }

        public String getName() {
            return name;
        }

        public void setCertificateNo(String certificateNo) {
            this.certificateNo = certificateNo;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
