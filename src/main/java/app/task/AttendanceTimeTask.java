/*
 * Requests attendance time data from ApiClient with no inputs and keeps the response. The task
 * returns true only for a non-null, successful response. Any exception is printed and yields
 * false, and result keeps whatever value it held before.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.AttendanceTimeResult;

public class AttendanceTimeTask extends ApiTask {
	private AttendanceTimeResult result;

	public AttendanceTimeTask(Context context, ResultListener listener) {
		super(context,
				context.getResources().getString(R.string.msg_load_issue),
				listener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			ApiClient apiClient = new ApiClient();

			// Storing before the check means a non-null response that failed can still be read
			// through getResult.
			setResult(apiClient.getAttendanceTime());
			return (getResult() != null && getResult().isSuccess());

		} catch (StatusException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return Boolean.FALSE;
	}

	public AttendanceTimeResult getResult() {
		return result;
	}

	public void setResult(AttendanceTimeResult result) {
		this.result = result;
	}
}
