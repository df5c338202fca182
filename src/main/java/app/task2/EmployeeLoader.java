package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.LocalResult;

import app.net.ApiClient;

/**
 * Loads employee data for a zone code and name set beforehand, then keeps the server's reply for
 * getResult. The constructor passes no listener, so one has to be attached with setListener before
 * the task runs if anyone is to hear the outcome.
 */
public class EmployeeLoader extends FileDownloadTask {
    private LocalResult result;
    private String zoneCode;
    private String zoneName;

    public EmployeeLoader(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... arg0) {
        try {
            ApiClient apiClient = new ApiClient();
            result = apiClient.loadEmployees(zoneCode, zoneName);
            // The outcome is the reply's success flag; an exception, including one caused by a
            // null reply, is printed and gives false.
            return result.isSuccess() && result != null && result.isSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public LocalResult getResult() {
        return result;
    }

    public void setZoneCode(String empCode) {
        this.zoneCode = empCode;
    }

    public void setZoneName(String empName) {
        this.zoneName= empName;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
