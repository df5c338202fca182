/*
 * Searches parking inspection reports through the API in a background task. The caller builds a
 * ParkingFilter, passes it with setFilter and runs the task. doInBackground sends the filter to
 * the client's parking search and keeps the result for getResult. It also copies any InnerError
 * the server reported for getError. The outcome is the result's success flag, or false when
 * anything throws.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.SearchParkingInspectionResult;

import java.util.List;

public class ParkingReportsTask extends ApiTask {

	/**
	 * Passes a fixed message to the superclass together with context and listener.
	 */
	public ParkingReportsTask(Context context, ResultListener listener, String msg, boolean cancellable) {
		super(context, "Fetching My Parking Reports", listener);
	}

	private ParkingFilter filter;
	private SearchParkingInspectionResult result;
	/**
	 * Null unless a returned result carries an error.
	 */
	private InnerError error;

	

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			result = new ApiClient().searchParkingInspections(filter);
			if(result != null && result.getError() != null){
				error = result.getError();
			}
			// A null result makes isSuccess throw, and the generic catch below turns that into
			// false.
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

	public SearchParkingInspectionResult getResult() {
		return result;
	}

	public void setFilter(ParkingFilter filter) {
		this.filter = filter;
	}



	/**
	 * Inner class, built from a task instance as task.new ParkingFilter(). page is an int
	 * defaulting to 0, and every other field defaults to null.
	 */
	public class ParkingFilter {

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
		private String searchText;
		private String recordType;
		private String sortBy;

		public void setSearchText(String searchText) {
			this.searchText = searchText;
		}

		/** "mine", "bookmarked" or "commented"; left unset for all staff reports. */
		public void setRecordType(String recordType) {
			this.recordType = recordType;
		}

		public void setSortBy(String sortBy) {
			this.sortBy = sortBy;
		}

		public void setIds(List<String> ids) {
			this.ids = ids;
		}		

	}
}
