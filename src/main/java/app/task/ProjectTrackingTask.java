/*
 * Fetches one page of project tracking reports in a background task and records paging state in
 * the app preferences. Callers set the page (1 by default), the date range, statuses, types,
 * keyword, project code, sort order and a listener, then run the task. On success it stores the
 * total page count and the page just fetched. onPostExecute hands the outcome to the listener, and
 * getTrackings returns a copy of the received list.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;
import app.task2.FileDownloadTask;
import app.util.AppPreferences;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.InnerProjectTrackingReport;
import com.fendevel.smartcity311.network.result.ProjectTrackingReportsResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProjectTrackingTask extends FileDownloadTask {

	private int page;
	private List<String> statuses;
	private List<String> types;
	private String dateFrom;
	private String dateTo;
	private String sortOrder = "";
	private String keyword;
	private String projectCode;
	
	private ProjectTrackingReportsResult result;
	private InnerError error;
	
	public ProjectTrackingTask(final Context context) {
		// An empty message and no listener go to the superclass; setListener supplies the listener
		// later.
		super(context, "", null);
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		page = 1;
	}

	
	@Override
	protected void onPostExecute(final Boolean result) {
		if (this.listener != null) {
			// cancelled is inherited state and goes to the listener beside the outcome. With no
			// listener set, the outcome is dropped.
			this.listener.onResult(result, cancelled);
		}
	}
	
	/**
	 * Overriding with an empty body and no super call means the superclass's pre-execute step does
	 * not run for this task.
	 */
	@Override
	protected void onPreExecute() {
		
	}	

	@Override
	protected Boolean doInBackground(String... params) {
		try {

			final ApiClient client = new ApiClient();
						
			result = client.getProjectTrackingReports(dateFrom, dateTo, page, sortOrder, statuses, types, keyword, projectCode);
						
			if (result != null && result.isSuccess()) {
				final AppPreferences prefs = UMApp.getInstance().getPreferences();				
				// Paging state is written only on success, so a failed fetch leaves the stored
				// page count and last page from the previous successful one.
				prefs.setPagesCount(result.getTotalPages());
				prefs.setLastReceivedPage(page);
				return true;
			} else if(result != null && result.getError() != null){
				error = result.getError();
			}
		} catch (final StatusException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public InnerError getError() {
		return error;
	}

	public List<InnerProjectTrackingReport> getTrackings() {
		final List<InnerProjectTrackingReport> copy = new ArrayList<InnerProjectTrackingReport>();
		if (result == null) {
			return copy;
		}		
		// Adding to or removing from the returned list does not change the result's own list. With
		// no result yet, the list is empty.
		copy.addAll(result.getProjecttrackings());
		return copy;
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}

	public void setListener(ApiTask.ResultListener listener) {
		this.listener = listener;
	}

	public void setPage(int page) {
		this.page = page;		
	}

	public void setStatuses(List<String> statuses) {
		this.statuses = statuses;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}
	
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}

}
