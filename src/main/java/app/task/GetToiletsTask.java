package app.task;

import android.content.Context;

import com.fendevel.smartcity311.network.result.GetToiletsResult;
import com.fendevel.smartcity311.network.result.InnerError;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

/**
 * Fetches toilet results; the message text is fixed in the constructor, and the latitude and
 * deviceLocation arguments are not stored.
 */
public class GetToiletsTask extends ApiTask {

    private GetToiletsResult result;
    private InnerError error;
    /**
     * Kept apart from the inherited ResultListener; setRecord fills this field, not the
     * listener that ApiTask calls back.
     */
    private Record record;

    public GetToiletsTask(Context context, ResultListener listener, String latitude, boolean deviceLocation) {
        super(context, "Fetching My M-Challan Reports", listener);
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        try {
            // Pass a Record through setRecord before execute, otherwise null is sent.
            result = new ApiClient().getToilets(record);
            if (result != null && result.getError() != null) {
                error = result.getError();
            }

            // When the result is null this throws and the catch returns false, with error left
            // null.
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
     * An inner, non-static class, so creating a Record needs an enclosing GetToiletsTask instance.
     */
    public class Record {
        private String name;
        private String email;
        private String phone;
        private String subject;
        private String reference;
        private String address;
        private String remarks;

        public String getReference() {
            return reference;
        }

        public String getSubject() {
            return subject;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setReference(String reference) {
            this.reference = reference;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }
}
