/*
 * Loads employer details for the id set through setIssueId and keeps the response. The task
 * returns true only for a non-null, successful response. Any exception is printed and gives false.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.EmployerResult;

public class EmployerLoadTask extends ApiTask {

	private EmployerResult result;
	String issueId;

	public EmployerLoadTask(Context context, ResultListener listener) {
		super(context, context.getResources().getString(R.string.msg_load_issue),
				listener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			ApiClient apiClient = new ApiClient();

			// If setIssueId was never called, null is passed to the API call.
			setResult(apiClient.getEmployer(issueId));
			return (getResult() != null && getResult().isSuccess());

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return Boolean.FALSE;
	}

	public EmployerResult getResult() {
		return result;
	}

	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}

	public void setResult(EmployerResult result) {
		this.result = result;
	}

}
