/*
 * Loads one page of status history for the post given as the first execute argument, using the
 * page number and filter set beforehand. On success, the total page count from the result and the
 * page just requested are written to AppPreferences before the task returns.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.StatusHistoryResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;
import app.util.AppPreferences;

public class StatusHistoryTask extends ApiTask {
    private StatusHistoryResult result;
    /**
     * page starts at 1. If setFilter is never called, null is sent as the filter.
     */
    private int page = 1;
    private String filter;

    public StatusHistoryTask(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_loading_comments), listener);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // This read is outside the try, so calling execute without arguments throws instead of
        // returning false.
        String postId = strings[0];

        try {
            result = new ApiClient().getStatusHistory(postId, page, filter);
            if (!result.isSuccess()) {
                return false;
            }

            AppPreferences pref = UMApp.getInstance().getPreferences();
            // Preferences are written only after a successful response. For example, setPage(3)
            // with a result reporting 5 total pages stores 5 as the page count and 3 as the last
            // received page.
            pref.setPagesCount(result.getTotalPages());
            pref.setLastReceivedPage(page);

            // A null result throws at isSuccess above, so the caller only sees false.
            return result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public StatusHistoryResult getResult() {
        return result;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
