/*
 * Fetches one page of a filtered Cndc list from the API and reports success to a listener. Callers
 * set the page, keyword, zone, department and sort order through the setters before running the
 * task. On success, the total page count and the page just fetched are written to shared
 * preferences. On a server-side failure, the error carried in the reply is kept for getError.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.CndcListResult;
import com.fendevel.smartcity311.network.result.InnerError;

import app.net.ApiClient;
import app.util.AppPreferences;

public class CndcListTask extends FileDownloadTask {

    private CndcListResult result;
    /**
     * Defaults to the first page when setPage is never called.
     */
    private int page = 1;
    private String keyword;
    private String zone;
    private String department;
    private String sortBy;
    private InnerError error;

    public CndcListTask(Context context) {
        super(context, "", null);
    }

    /**
     * Overridden with an empty body, so nothing happens before the request is made.
     */
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Without a listener, the outcome can only be read through getResult and getError; the
        // inherited cancelled flag is passed along with the success value.
        if (listener != null)
            listener.onResult(result, cancelled);
    }

    @Override
    protected Boolean doInBackground(String... args) {

        try {
            ApiClient client = new ApiClient();

            result = client.getCndcList(keyword, zone, page, department, sortBy);
            if (result != null && result.isSuccess()) {
                AppPreferences prefs = UMApp.getInstance().getPreferences();
                // Both paging values are stored only on success, so a failed or thrown request
                // leaves the previous paging state untouched.
                prefs.setPagesCount(result.getTotalPages());
                prefs.setLastReceivedPage(page);

                return true;
            } else {
                // The error stays null when the client throws or returns a null result; only a
                // non-null reply that carries an error fills it.
                if (this.result != null && this.result.getError() != null)
                    error = this.result.getError();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public InnerError getError() {
        return error;
    }

    public CndcListResult getResult() {
        return result;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public void setDepartment(String department) {
        this.department = department;
    }
}
