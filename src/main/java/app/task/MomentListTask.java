/*
 * Fetches one page of moments filtered by ids and filter strings. After a successful page, it
 * stores the total page count and the page number in the app preferences. The constructor passes a
 * null listener, so setListener supplies one before the run.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.MomentListResult;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;
import app.util.AppPreferences;

public class MomentListTask extends ApiTask {

    private MomentListResult result;
    private List<String> ids;
    private List<String> filters;
    /**
     * Paging is 1-based, and page 1 is requested by default.
     */
    private int page = 1;
    public MomentListTask(Context context) {
        super(context, context.getResources().getString(R.string.msg_please_wait), null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new ApiClient().getMomentList(ids, filters, page);
            if (result != null && result.isSuccess()) {
                AppPreferences appPreferences = UMApp.getInstance().getPreferences();
                // These preference entries are shared with the feedback and project list tasks, so
                // the most recent successful list load decides them.
                appPreferences.setPagesCount(result.getTotalPages());
                appPreferences.setLastReceivedPage(page);
                return result.isSuccess();
            } else if (result != null && result.getError() != null) {
                // An error response, like a null one, ends with FALSE below.
                result.getError();
            }
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public MomentListResult getResult() {
        return result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setFilters(List<String> filters) {
        this.filters = filters;
    }
}
