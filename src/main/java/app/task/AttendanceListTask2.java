/*
 * Fetches the attendance list for one user and date, using the given token, from ApiClient and
 * keeps the response for getResult. Every input comes through the constructor. The task succeeds
 * only when the result is non-null and its isSuccess is true; any exception is printed and
 * reported as failure.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.AttendanceListResult;

public class AttendanceListTask2 extends ApiTask {

	private AttendanceListResult result;
	String userId; 
	String date;
	private String token;

	public AttendanceListTask2(Context context, ResultListener listener,String userId,String date,String token) {
		super(context, context.getResources().getString(
				R.string.msg_please_wait), listener);
		this.userId = userId; 
		this.date = date;
		this.token = token;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			ApiClient apiClient = new ApiClient();

			// The response is stored before it is checked, so getResult still returns it when it
			// reports failure.
			setResult(apiClient.getAttendanceList(userId,date,token));
			return (getResult() != null && getResult().isSuccess());

		} catch (StatusException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}

		return Boolean.FALSE;
	}

	public AttendanceListResult getResult() {
		return result;
	}

	public void setResult(AttendanceListResult result) {
		this.result = result;
	}

}
