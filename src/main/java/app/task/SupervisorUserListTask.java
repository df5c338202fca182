/*
 * Loads the supervisor user list from getSupervisorUsers with no inputs and keeps the response for
 * getResult. The task returns true only for a non-null, successful response. Exceptions are
 * printed and give false.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SupervisoreUserListResult;

public class SupervisorUserListTask extends ApiTask {

	private SupervisoreUserListResult result;

	public SupervisorUserListTask(Context context, ResultListener listener) {
		super(context, context.getResources().getString(
				R.string.msg_please_wait), listener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			ApiClient apiClient = new ApiClient();

			// The response is stored before it is checked, so a failing response can still be
			// inspected through getResult.
			setResult(apiClient.getSupervisorUsers());
			return (getResult() != null && getResult().isSuccess());

		} catch (StatusException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return Boolean.FALSE;
	}

	public SupervisoreUserListResult getResult() {
		return result;
	}

	public void setResult(SupervisoreUserListResult result) {
		this.result = result;
	}

}
