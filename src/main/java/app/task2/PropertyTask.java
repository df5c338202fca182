/*
 * Fetches property requests matching a PropertyQuery and a property id, and reports whether the
 * PropertyResult succeeded. PropertyQuery is an inner, non-static class, so it is created from a
 * task instance, e.g. task.new PropertyQuery(). Fill it through its setters, then hand it over
 * with setQuery before the task runs. The result can be read through getResult or through the
 * public result field.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.PropertyResult;

import java.util.List;

public class PropertyTask extends ApiTask {


    private InnerError error;

    public PropertyResult result;
    /**
     * This field is public and set directly by callers. It is passed to the client as the second
     * argument, after the query.
     */
    public String propertyId;
    private PropertyQuery query;

    public PropertyTask(Context context, ResultListener listener, String message, boolean cancellable) {
        super(context, message, listener);

    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            //send request to the server
            result = new ApiClient().getPropertyRequests(query, propertyId);
            // Success means a result object that reports success; an error reply (an expired session) is a failure.
            if(result!=null && result.isSuccess()) return true; else return false;

        } catch (Exception e) {
            // Any client exception ends here, and the task returns false. result keeps whatever it
            // held before the call.
            e.printStackTrace();
        }

        return false;
    }

    public InnerError getError() {
        return error;
    }
    public PropertyResult getResult () {
        return result;
    }
    public void setQuery(PropertyQuery query)
    {
        this.query = query;
    }

    /**
     * Any filter field left unset is still null when the query is passed to the client.
     */
    public class PropertyQuery {
        private String ward;

        private String zone;

        private String ownerName;

        private String holdingNumber;

        private List<String> tags;

        public String getWard() {
            return ward;
        }

        public String getZone() {
            return zone;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public String getHoldingNumber() {
            return holdingNumber;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setWard(String ward) {
            this.ward = ward;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        public void setLimit(int limit) {
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public void setHoldingNumber(String holdingNumber) {
            this.holdingNumber = holdingNumber;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }

}
