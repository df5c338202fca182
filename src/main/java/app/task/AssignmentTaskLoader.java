/*
 * Loads one page of assignment tasks from ApiClient using the filters in a TaskParams, saves the
 * page numbers to the app preferences and totals the summary counts. The caller sets params and a
 * listener before execution. doInBackground keeps either the response or the server's error, and
 * onPostExecute or onCancelled then reports to the listener. TaskParams is an inner, non-static
 * class, so it must be created through a loader instance, as in loader.new TaskParams(). The
 * getters read result, error and count once the task has finished.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;
import app.task2.FileDownloadTask;
import app.util.AppPreferences;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.AssignmentTaskResult;
import com.fendevel.smartcity311.network.result.InnerError;

import java.util.ArrayList;
import java.util.List;

public class AssignmentTaskLoader extends FileDownloadTask {

	private AssignmentTaskResult result;
	private TaskParams params;
	private InnerError error;
	/**
	 * Sum of the counts of all summary entries in the last successful response; it is reset only
	 * on success, so after a failure it still holds the previous total.
	 */
	private int count = 0;
	public AssignmentTaskLoader(Context context) {
		// Passes an empty message and a null listener to the superclass; the listener is attached
		// later through setListener or setResultListener.
		super(context, "", null);
	}

	/**
	 * Empty body with no super call, so the superclass's pre-execute step never runs for this
	 * loader.
	 */
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Boolean result) {
		
		// Passes the success flag together with the superclass's cancelled field; with no
		// listener, the outcome is available only through the getters.
		if (listener != null)
			listener.onResult(result, cancelled);
	}

	
	@Override
	protected Boolean doInBackground(String... args) {
		try {

			 // params must be set before execution, because the request is built from it; its page
			 // starts at 1 unless setPage changes it.
			 result = new ApiClient().getAssignmentTasks(params);
			if (result !=null && result.isSuccess()) {

				// On success, the total page count and the page just received are written to the
				// shared AppPreferences from the app instance.
				AppPreferences p = UMApp.getInstance().getPreferences();
				p.setPagesCount(result.getTotalPages());
				p.setLastReceivedPage(result.getPage());
				// Example: summaries with counts 3, 0 and 5 give count 8; a null or empty summary
				// list leaves count at 0.
				count = 0;
				if(result != null &&	result.getSummary() != null && result.getSummary().size() > 0) {
					
					for (int i = 0; i < result.getSummary().size(); i++) {
						count = count+result.getSummary().get(i).getCount();
					}
				}
				return Boolean.TRUE;
			}
			else {
				// The server's error is kept for getError; a later success does not clear it, so
				// it can still hold an earlier failure.
				if(result != null && result.getError() != null) {
					this.error = result.getError();
				}
			}

		} catch (StatusException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return Boolean.FALSE;
	}

	public InnerError getError() {
		return error;
	}

	public AssignmentTaskResult getResult() {
		return result;
	}

	public int getCount() {
		return count;
	}

	public void setListener(ApiTask.ResultListener listener) {
		this.listener = listener;
	}

	public void setParams(TaskParams params) {
		this.params = params;
	}

	public void setResultListener(ApiTask.ResultListener listener) {
		setListener(listener);
	}

	/**
	 * Returns the same field as getCount.
	 */
	public int getTotalCount() {
		return count;
	}

	/**
	 * Holds the filter and paging values handed to the API call; page starts at 1.
	 */
	public class TaskParams {
		public TaskParams(){
			new ArrayList<String>();
			page = 1;
		}
		private boolean active = false;
		private List<String> roles;
		private String tags;
		private List<String> labels;
		private List<String> name;
		private List<String> assignees;
		private List<String> ids;
		private List<String> filters;
		private String category, status;
		private String zone;
		private String keyword;
		private int page;

		/**
		 * Stores into the tags field, which getName reads back.
		 */
		public void setName(String name) {
			this.tags = name;
		}

		 
		public boolean isActive() {
			return active;
		}
		// The flag is not stored.
		public void setActive(boolean active) {
		}

		public List<String> getTags() {
			return roles;
		}

		public List<String> getIds() {
			return ids;
		}

		public void setStatus(String status) {
			this.status = status;
		}
		public void setCategory(String category) {
			this.category = category;
		}

		public String getCategory() {
			return category;
		}

		public String getZone() {
			return zone;
		}
		public void setZone(String zone) {
			this.zone = zone;
		}
		public String getStatus() {
			return status;
		}
		public int getPage() {
			return page;
		}
		public void setPage(int page) {
			this.page = page;
		}
		public List<String> getAssignees() {
			return assignees;
		}
		public List<String> getLabels() {
			return name;
		}
		public List<String> getRoles() {
			return labels;
		}
		 
		/**
		 * Stores into the labels field, which getRoles reads back.
		 */
		public void setRoles(List<String> labels) {
			this.labels = labels;
		}
		/**
		 * Stores into the name field, which getLabels reads back.
		 */
		public void setLabels(List<String> name) {
			this.name = name;
		}
		public void setQuery(String search) {
		}
		public String getName() {
			return tags;
		}

		
		public String getKeyword() {
			return keyword;
		}
		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
		public List<String> getFilters() {
			return filters;
		}
		public void setFilters(List<String> filters) {
			this.filters = filters;
		}

		// The statistics screen's names; each fills the slot the task list fills (dates in
		// status/category, zones in filters, priorities through setRoles).
		private String userId;

		public void setUserId(String userId) {
			this.userId = userId;
		}

		/**
		 * Stored in the same slot as setName, so getName returns it and a later setName overwrites
		 * it.
		 */
		public void setType(String type) {
			setName(type);
		}

		public void setAssignedTo(boolean assignedTo) {
			setActive(assignedTo);
		}

		public void setSortOrder(String sortOrder) {
			setQuery(sortOrder);
		}

		public void setStartDate(String startDate) {
			setStatus(startDate);
		}

		public void setEndDate(String endDate) {
			setCategory(endDate);
		}

		public void setZoneIds(List<String> zoneIds) {
			setFilters(zoneIds);
		}

		public void setPriorities(List<String> priorities) {
			setRoles(priorities);
		}
		
	}


	/**
	 * Runs the superclass's handling first, then tells the listener the task failed and was
	 * cancelled.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (listener != null)
			listener.onResult(false, true);
	}

	

}
