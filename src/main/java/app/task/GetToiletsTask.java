/*
 * Fetches toilet listings from ApiClient.getToilets, using query values held in the inner Record
 * class. Record is an inner, non-static class, so a caller creates it through a task instance,
 * fills it, hands it over with setRecord and then runs the task. The background step keeps the
 * whole result, and its error object when there is one, for getResult and getError.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.network.result.GetToiletsResult;
import com.fendevel.smartcity311.network.result.InnerError;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class GetToiletsTask extends ApiTask {

    private GetToiletsResult result;
    private InnerError error;
    /**
     * Kept apart from the inherited ResultListener; setRecord fills this field, not the
     * listener that ApiTask calls back.
     */
    private Record record;

    /**
     * Only the context and listener reach ApiTask. The latitude and deviceLocation arguments are
     * not stored, so query values have to travel in the Record.
     */
    public GetToiletsTask(Context context, ResultListener listener, String latitude, boolean deviceLocation) {
        super(context, "Fetching My M-Challan Reports", listener);
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        try {
            // Pass a Record through setRecord before execute, otherwise null is sent.
            result = new ApiClient().getToilets(record);
            // The error is copied out even when the call succeeded, as long as the result carries
            // one.
            if (result != null && result.getError() != null) {
                error = result.getError();
            }

            // A null result passes the guard above and then throws here. The catch blocks turn
            // that into false, and result is left null.
            return result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public InnerError getError() {
        return error;
    }

    public GetToiletsResult getResult() {
        return result;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    /**
     * All seven values are strings and start as null. Nothing here checks or converts them, so
     * latitude and longitude are passed in whatever text form the caller gives.
     */
    public class Record {
        private String latitude;
        private String longitude;
        private String sort;
        private String toiletType;
        private String agencyId;
        private String scope;
        private String wardId;

        public String getAgencyId() {
            return agencyId;
        }

        public String getToiletType() {
            return toiletType;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getSort() {
            return sort;
        }

        public String getScope() {
            return scope;
        }

        public String getWardId() {
            return wardId;
        }

        public void setAgencyId(String agencyId) {
            this.agencyId = agencyId;
        }

        public void setToiletType(String toiletType) {
            this.toiletType = toiletType;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public void setWardId(String wardId) {
            this.wardId = wardId;
        }
    }
}
