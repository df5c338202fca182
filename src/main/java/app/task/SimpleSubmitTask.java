/*
 * Sends a title, description and remark to the client's submit call in a background task, and
 * keeps the SimpleResult for getResult.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

public class SimpleSubmitTask extends ApiTask {

	private SimpleResult result;
	/**
	 * These are public fields with no setters, so callers assign them directly before running. Any
	 * field left unassigned is sent as null.
	 */
	public String title;
	public String description;
	public String remark;

	public SimpleSubmitTask(final Context context) {
		super(context, context.getResources().getString(R.string.msg_please_wait), null);
	}

	
	public SimpleResult getResult() {
		return this.result;
	}

	@Override
	protected Boolean doInBackground(String... params) {
			try {
				final ApiClient client = new ApiClient();
				this.result = client.submit(title, description, remark);
				// A null result throws here and ends as false in the catch.
				return this.result.isSuccess();
			} catch (final StatusException e) {
				e.printStackTrace();
			} catch (final Exception e) {
				e.printStackTrace();
			}

			return false;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

}
