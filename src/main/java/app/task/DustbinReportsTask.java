/*
 * Searches dustbin inspection reports through the API in a background task, using a DustbinFilter
 * the caller builds and hands over with setFilter before running. doInBackground passes that
 * filter to the client and keeps the whole search result for getResult. When the server reports an
 * error, it also keeps the InnerError for getError. The task's outcome is the result's success
 * flag, or false when the call throws.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.SearchDustbinInspectionResult;

import java.util.List;

public class DustbinReportsTask extends ApiTask {

	/**
	 * Only context and listener are passed to the superclass, together with a fixed message.
	 */
	public DustbinReportsTask(Context context, ResultListener listener, String msg, boolean cancellable) {
		super(context, "Fetching My Dustbins Reports", listener);
	}

	private DustbinFilter filter;
	private SearchDustbinInspectionResult result;
	/**
	 * Set only when a returned result carries an error, so null means either no error was reported
	 * or the call failed before any result arrived.
	 */
	private InnerError error;

	

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			result = new ApiClient().searchDustbinInspections(filter);
			if(result != null && result.getError() != null){
				error = result.getError();
			}
			// A null result reaches this line only if the client returned null. isSuccess then
			// throws, and the generic catch yields false.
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

	public SearchDustbinInspectionResult getResult() {
		return result;
	}

	public void setFilter(DustbinFilter filter) {
		this.filter = filter;
	}



	/**
	 * Non-static inner class, so outside code creates instances through an existing task, as
	 * task.new DustbinFilter(). page defaults to 0 and the other fields to null.
	 */
	public class DustbinFilter {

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
		private String query;
		private String type;
		private String sortBy;

		public void setQuery(String query) {
			this.query = query;
		}

		/** "mine", "bookmarked" or "commented"; left unset for all staff reports. */
		public void setType(String type) {
			this.type = type;
		}

		public void setSortBy(String sortBy) {
			this.sortBy = sortBy;
		}

		public void setIds(List<String> ids) {
			this.ids = ids;
		}		

	}
}
