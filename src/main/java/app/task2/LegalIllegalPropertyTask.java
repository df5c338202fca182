/*
 * Requests legal or illegal property data from ApiClient for the public propertyId, passing along
 * the PropertyInfo supplied through setInfo, and keeps the reply for getResult. Here success means
 * only that a reply arrived; the reply's own success flag is not checked. Any exception is printed
 * and yields false.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.LegalIllegalPropertyResult;

import java.util.List;

import app.net.ApiClient;

public class LegalIllegalPropertyTask extends ApiTask {

    /**
     * Public and read directly by doInBackground, so it must be assigned before the task runs.
     */
    public String propertyId;
    private InnerError error;
    public LegalIllegalPropertyResult result;
    private PropertyInfo info;

    /**
     * Each setter and getter pair round-trips: setCode(x) followed by getCode() returns x. The
     * values are stored in differently named fields: code goes into label, value into code and
     * label into value. Name and items use their own fields.
     */
    public class PropertyInfo {
        private String value, code, label, name;
        private List<String> items;

        public String getCode() {
            return label;
        }

        public String getValue() {
            return code;
        }

        public String getLabel() {
            return value;
        }

        public String getName() {
            return name;
        }

        public List<String> getItems() {
            return items;
        }

        public void setCode(String code) {
            this.label = code;
        }

        public void setValue(String value) {
            this.code = value;
        }

        public void setLabel(String label) {
            this.value = label;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        public void clearFlag(int issue_id) {
        }
    }

    public LegalIllegalPropertyTask(Context context, ResultListener listener, String msg, boolean isShockable) {
        super(context, msg,  listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            ApiClient client = new ApiClient();
            result = client.getLegalIllegalProperty(info, propertyId);
            // A null reply gives false; any non-null reply counts as success, even one that
            // reports failure.
            if (result == null)
                return false;

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public InnerError getError() {
        return error;
    }

    public void setInfo(PropertyInfo info) {

        this.info = info;
    }

    public LegalIllegalPropertyResult getResult() {
        return result;
    }

}
