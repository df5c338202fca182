/*
 * Searches road inspection reports through the API in a background task. A RoadFilter given
 * through setFilter before running is sent to the client's road search. The result is kept for
 * getResult, and any server InnerError is copied for getError. The outcome is the result's success
 * flag, or false on any exception.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.SearchRoadInspectionResult;

import java.util.List;

public class RoadReportsTask extends ApiTask {

	public RoadReportsTask(Context context, ResultListener listener, String msg, boolean cancellable) {
		super(context, "Fetching My Roads Reports", listener);
	}

	private RoadFilter filter;
	private SearchRoadInspectionResult result;
	/**
	 * Set only when a returned result carries an error.
	 */
	private InnerError error;

	

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			result = new ApiClient().searchRoadInspections(filter);
			if(result != null && result.getError() != null){
				error = result.getError();
			}
			// If the client returns null, isSuccess throws and the generic catch yields false.
			return result.isSuccess();
		} catch (StatusException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public InnerError getError() {
		return error;
	}

	public SearchRoadInspectionResult getResult() {
		return result;
	}

	public void setFilter(RoadFilter filter) {
		this.filter = filter;
	}



	/**
	 * Inner class, created through a task instance as task.new RoadFilter(). page defaults to 0,
	 * and the other fields stay null until set.
	 */
	public class RoadFilter {

		private String toDate;
		private String fromDate;
		private String status;
		private String area;
		private int page;	
		private String dustbinId;
		private List<String> ids ;

		public String getToDate() {
			return toDate;
		}

		public String getStatus() {
			return status;
		}

		public String getArea() {
			return area;
		}

		public int getPage() {
			return page;
		}

		public String getFromDate() {
			return fromDate;
		}

		public String getDustbinId() {
			return dustbinId;
		}

		public List<String> getIds() {
			return ids;
		}

		public void setToDate(String date) {
			this.toDate = date;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public void setFromDate(String date) {
			this.fromDate = date;
		}

		public void setDustbinId(String dustbinId) {
			this.dustbinId = dustbinId;
		}		
		public void setIds(List<String> ids) {
			this.ids = ids;
		}		

	}
}
