/*
 * Requests a dog sterilization list from the server using a bundle of owner and location details.
 * The caller builds a DogSterilizationParams through an existing task instance, fills it with the
 * setters, hands it over with setParams and then runs the task. getResult gives the reply. The
 * constructor passes an empty loading title and the given listener to the base.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.network.result.DogSertililizationListResult;

import java.util.List;

public class DogSterilizationListTask extends ApiTask {

    private DogSterilizationParams params;

    private DogSertililizationListResult result;

    public DogSterilizationListTask(Context context, ResultListener listener, String loadingTitle, boolean
            unused) {
        super(context, "", listener);
    }

    @Override
    protected Boolean doInBackground(String... param) {
        try {
            ApiClient cli = new ApiClient();
            result = cli.getDogSterilizationList(params);
            // If the client returns null, this isSuccess call throws inside the try, and the catch
            // below turns that into false; any other exception ends the same way.
            return result.isSuccess();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public DogSertililizationListResult getResult() {
        return result;
    }

    public void setParams(DogSterilizationParams params) {
        this.params = params;
    }

    /**
     * Carries the request fields for the list call. It is a non-static inner class, so creating
     * one needs an enclosing task, as in task.new DogSterilizationParams(). Until set, count is 0
     * and every other field is null, and the object is sent as it stands.
     */
    public class DogSterilizationParams {
        private String mobile;
        private String address;
        private int count;
        private String wardName;
        private String zoneName;
        private String remarks;
        private String tagId;
        private String ownerName;
        private List<String> codes;

        public DogSterilizationParams() {

        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getWardName() {
            return wardName;
        }

        public void setWardName(String wardName) {
            this.wardName = wardName;
        }

        public String getZoneName() {
            return zoneName;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getTagId() {
            return tagId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public List<String> getCodes() {
            return codes;
        }

        public void setCodes(List<String> codes) {
            this.codes = codes;
        }
    }
}
