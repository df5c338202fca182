/*
 * Loads the comments for one issue from ApiClient. The issue id must be set with setIssueId before
 * execution, because doInBackground reads it then. The response is kept in result, and its
 * isSuccess becomes the task's outcome.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.CommentsListResult;

public class CommentsListTask extends ApiTask {

	private CommentsListResult result;
	private String issueId;

	public CommentsListTask(Context context, ResultListener listener) {
		super(context, context.getResources().getString(
				R.string.msg_loading_comments), listener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			ApiClient apiClient = new ApiClient();

			// result is assigned directly; a null response throws on isSuccess, which is caught
			// and returns false, leaving result null.
			result = apiClient.getComments(getIssueId());
			return result.isSuccess();

		} catch (StatusException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Boolean.FALSE;
	}

	public CommentsListResult getResult() {
		return result;
	}

	public String getIssueId() {
		return issueId;
	}

	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}

}
