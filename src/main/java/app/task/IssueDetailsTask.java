/*
 * Keeps the IssueDetailsResult from the client for getResult once the background call finishes.
 * The task's outcome is that result's success flag.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.IssueDetailsResult;

/*
 * Loads the details of an issue through the API.
 */
public class IssueDetailsTask extends ApiTask {

	private IssueDetailsResult result;

	public IssueDetailsTask(final Context context, final ResultListener listener) {
		super(context, context.getResources().getString(R.string.msg_load_issue), listener);
	}

	public IssueDetailsResult getResult() {
		return this.result;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Callers must run the task with at least two params: the issue id, then the mode. Both
		// are read outside the try, so a shorter array throws ArrayIndexOutOfBoundsException
		// instead of returning false.
		final String issueId = params[0];
		final String mode = params[1];
		try {

			final ApiClient client = new ApiClient();
			this.result = client.getIssueDetails(issueId, mode);

			return result.isSuccess();
		} catch (final StatusException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	
}
