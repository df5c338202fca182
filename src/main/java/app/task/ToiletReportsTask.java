/*
 * Searches toilet inspection reports through the API in a background task. The caller builds a
 * ToiletFilter, gives it through setFilter and runs the task. doInBackground passes the filter to
 * the client's toilet search and keeps the result for getResult. It also copies a server-reported
 * InnerError for getError. The outcome is the result's success flag, or false when anything
 * throws.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.SearchToiletInspectionResult;

import java.util.List;

public class ToiletReportsTask extends ApiTask {

	public ToiletReportsTask(Context context, ResultListener listener, String msg, boolean cancellable) {
		super(context, "Fetching My M-Challan Reports", listener);
	}

	private ToiletFilter filter;
	private SearchToiletInspectionResult result;
	/**
	 * Null unless a returned result carried an error.
	 */
	private InnerError error;

	

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			result = new ApiClient().searchToiletInspections(filter);
			if(result != null && result.getError() != null){
				error = result.getError();
			}
			// A null result from the client throws in isSuccess, and the catch yields false.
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

	public SearchToiletInspectionResult getResult() {
		return result;
	}

	public void setFilter(ToiletFilter filter) {
		this.filter = filter;
	}



	/**
	 * Inner class, so it is created through a task instance as task.new ToiletFilter(). page
	 * defaults to 0, isFeedback to false and the other fields to null.
	 */
	public class ToiletFilter {
		private String fromDate;
		private String toDate;
		private String toiletCode;	
		private String area;	
		private String ward;	
		private String status;	
		private int page;
		/**
		 * Holds the list passed to setIssues by reference, so later changes to the caller's list
		 * show through here.
		 */
		private List<String> issues ;
		private String type;
		private boolean isFeedback;
		public String getFromDate() {
			return fromDate;
		}
		public String getStatus() {
			return status;
		}
		public String getToDate() {
			return toDate;
		}
		public int getPage() {
			return page;
		}
		public String getWard() {
			return ward;
		}
		public String getArea() {
			return area;
		}
		public String getToiletCode() {
			return toiletCode;
		}
		public List<String> getIssues() {
			return issues;
		}
		public void setFromDate(String fromDate) {
			this.fromDate = fromDate;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public void setToDate(String toDate) {
			this.toDate = toDate;
		}
		public void setPage(int page) {
			this.page = page;
		}
		public void setWard(String ward) {
			this.ward = ward;
		}
		public void setArea(String area) {
			this.area = area;
		}
		public void setToiletCode(String toiletCode) {
			this.toiletCode = toiletCode;
		}
		public void setIssues(List<String> issues) {
			this.issues = issues;
		}

		/** "mine", "bookmarked" or "commented"; left unset for all staff reports. */
		public void setType(String type) {
			this.type = type;
		}

		/** True for the citizen feedback reports of the digital toilet module. */
		public void setFeedback(boolean feedback) {
			this.isFeedback = feedback;
		}
		
	}

		
}
