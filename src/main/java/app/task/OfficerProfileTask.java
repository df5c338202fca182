/*
 * Fetches one officer's profile in a background task. The constructor passes no listener, so the
 * caller sets the officer id and a listener through the setters, then runs the task. The
 * OfficerProfileResult is kept for getResult.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.OfficerProfileResult;

public class OfficerProfileTask extends ApiTask {

	private OfficerProfileResult result;
	private String officerId;
	
	public OfficerProfileTask(final Context context) {
		super(context, context.getResources().getString(R.string.msg_please_wait), null);
	}

	
	public OfficerProfileResult getResult() {
		return this.result;
	}

	@Override
	protected Boolean doInBackground(String... params) {
			try {
				final ApiClient client = new ApiClient();
				this.result = client.getOfficerProfile(this.officerId);
				// With no id set, null goes to getOfficerProfile. A null result throws here, and
				// the catch returns false.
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

	public void setOfficerId(String officerId) {
		this.officerId = officerId;
	}

}
