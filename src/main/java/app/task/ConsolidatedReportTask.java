/*
 * Fetches a consolidated report for one project over a date range. The project id, the start and
 * end dates and the listener are all set after construction. They must be in place before
 * execution, because doInBackground reads the fields as they stand at that moment. The task
 * succeeds only for a non-null response that reports success.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.ConsolidatedReportResult;

public class ConsolidatedReportTask extends ApiTask {

	private ConsolidatedReportResult result;
	private String projectId, startDate,  endDate;

	public ConsolidatedReportTask(Context context) {
		super(context, context.getResources().getString(
				R.string.msg_please_wait), null);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			ApiClient apiClient = new ApiClient();
			// The argument order differs from the field order: startDate, endDate, then projectId.
			setResult( apiClient.getConsolidatedReport(startDate, endDate, projectId));
			return (getResult() != null && getResult().isSuccess());

		} catch (StatusException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			// Any other exception is also printed, and the task falls through to false.
			ex.printStackTrace();
		
		}

		return Boolean.FALSE;
	}

	public ConsolidatedReportResult getResult() {
		return result;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public void setResult(ConsolidatedReportResult result) {
		this.result = result;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

}
