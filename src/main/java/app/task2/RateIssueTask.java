/*
 * Sends a rating for one issue to the server, then copies the returned rating, rating count and
 * the user's own rating onto the Issue object. The issue is saved to the local database when it
 * already has a non-zero id. onPreExecute is overridden to do nothing, and onPostExecute only
 * passes the Boolean outcome and the cancelled flag to the listener, if one was set.
 */
package app.task2;

import android.content.Context;

import app.database.DbHelper;
import app.net.ApiClient;
import app.net.StatusException;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.network.result.InnerIssue;
import com.fendevel.smartcity311.network.result.RateResult;

import java.sql.SQLException;

public class RateIssueTask extends ApiTask {

    private Issue issue = null;
    private Float rating;
    private RateResult rateResult;
    private InnerIssue innerIssue;

    public RateIssueTask(Context context, Issue issue, Float rating) {
        super(context, "", null);
        this.issue = issue;
        this.rating = rating;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null) {
            listener.onResult(result, cancelled);
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            //send request to the server
            setRateResult(new ApiClient().rateIssue(issue.getIssueId(), rating));
            if (getRateResult() == null) {
                return false;
            }
            // A reply without an inner issue counts as failure, and the Issue passed in stays
            // unchanged.
            InnerIssue innerIssue = getRateResult().getIssue();

            if (innerIssue == null) {
                return false;
            }
            this.innerIssue = innerIssue;

            // The Issue given to the constructor is changed in place, so the caller sees the new
            // values even if the database save fails.
            issue.setRating(innerIssue.getRating());
            issue.setRatingCount(innerIssue.getRateCount());
            issue.setMyRating(innerIssue.getMy_rating());

            DbHelper dbHelper = UMApp.getInstance().getDatabaseHelper();

            // A database failure is only logged; the outcome still follows the server's success
            // flag.
            try {
                if (issue.getId() != 0) dbHelper.saveOrUpdate(Issue.class, issue); // only a stored feed row
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return getRateResult().isSuccess();

        } catch (StatusException exception) {
            exception.printStackTrace();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    public InnerIssue getInnerIssue() {
        return innerIssue;
    }

    public RateResult getRateResult() {
        return rateResult;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;

    }

    public void setRateResult(RateResult rateResult) {
        this.rateResult = rateResult;
    }

}
