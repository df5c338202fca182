/*
 * Keeps the ProjectTrackingDetailResult from the client for getResult after the background call.
 * The task's outcome is that result's success flag.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.ProjectTrackingDetailResult;

/*
 * Loads the details of a project tracking entry through the API.
 */
public class ProjectTrackingDetailTask extends ApiTask {

	private ProjectTrackingDetailResult result;

	public ProjectTrackingDetailTask(final Context context, final ResultListener listener) {
		super(context, context.getResources().getString(R.string.msg_load_issue), listener);
	}

	public ProjectTrackingDetailResult getResult() {
		return this.result;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Requires two params: the entry id, then the mode. Both are read before the try, so a
		// shorter array throws instead of returning false.
		final String issueId = params[0];
		final String mode = params[1];
		try {

			final ApiClient client = new ApiClient();
			this.result = client.getProjectTrackingDetail(issueId, mode);

			return result.isSuccess();
		} catch (final StatusException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();

		}
		return false;
	}

	
}
