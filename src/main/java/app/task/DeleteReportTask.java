/*
 * Sends the delete call for a project tracking report and keeps the server's reply, which
 * getResult returns. The constructor passes no listener, so setListener supplies one.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.network.result.SimpleResult;

/*
 * Deletes a project tracking report; the report id is the first execute argument.
 */
public class DeleteReportTask extends ApiTask {

	private SimpleResult result;

	public DeleteReportTask(final Context context) {
		super(context, "", null);
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public SimpleResult getResult() {
		return this.result;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			this.result = new ApiClient().deleteProjectTrackingReport(params[0]);
			return result != null && result.isSuccess();
		} catch (final StatusException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// Either exception is only printed and the task reports false; if the call threw, result
		// is not assigned.
		return false;
	}
}
