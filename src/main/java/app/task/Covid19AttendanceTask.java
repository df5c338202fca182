/*
 * Fetches attendance records from getCovid19Attendance for one user between two dates, all three
 * fixed at construction. doInBackground stores the response through setResult and returns true
 * only when it is non-null and successful. Any exception is printed and yields false, and result
 * keeps its earlier value.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.Covid19AttendanceResponse;

public class Covid19AttendanceTask extends ApiTask {

	private Covid19AttendanceResponse result;
	private String userId;
	private String fromDate;
	private String toDate;

	public Covid19AttendanceTask(Context context, ResultListener listener, String userId, String fromDate, String toDate) {
		super(context, context.getResources().getString(
				R.string.msg_please_wait), listener);
		this.userId = userId;
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			ApiClient apiClient = new ApiClient();

			// fromDate and toDate are passed exactly as the caller supplied them; no format check
			// happens here.
			setResult(apiClient.getCovid19Attendance(userId,fromDate,toDate));
			return (getResult() != null && getResult().isSuccess());

		} catch (StatusException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return Boolean.FALSE;
	}

	public Covid19AttendanceResponse getResult() {
		return result;
	}

	public void setResult(Covid19AttendanceResponse result) {
		this.result = result;
	}

}
