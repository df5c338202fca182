/*
 * Takes a GvpFilter from setFilter and sends it to the client's GVP inspection search when the
 * task runs, so the filter must be set first. The search result is stored for getResult. Any
 * InnerError the server reports is copied for getError. The outcome is the result's success flag,
 * or false when the call throws.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.SearchGvpInspectionResult;

import java.util.List;

/*
 * Searches GVP inspection reports through the API.
 */
public class GvpReportsTask2 extends ApiTask {

	public GvpReportsTask2(Context context, ResultListener listener, String msg, boolean cancellable) {
		super(context, "Fetching My Gvp Reports", listener);
	}

	private GvpFilter filter;
	private SearchGvpInspectionResult result;
	/**
	 * Null unless a returned result carried an error.
	 */
	private InnerError error;

	

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			result = new ApiClient().searchGvpInspections(filter);
			if(result != null && result.getError() != null){
				error = result.getError();
			}
			// A null result makes isSuccess throw, and the generic catch turns that into false.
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

	public SearchGvpInspectionResult getResult() {
		return result;
	}

	public void setFilter(GvpFilter filter) {
		this.filter = filter;
	}



	/**
	 * Inner class tied to a task instance, so outside code creates it as task.new GvpFilter().
	 * severity is an int and is 0 when never set; the other fields stay null.
	 */
	public class GvpFilter {
		private String toDate;
		private String fromDate;
		private String area;	
		private String reference;
		private List<String> categories ;
		private int severity;

		public String getToDate() {
			return toDate;
		}

		public int getSeverity() {
			return severity;
		}

		public String getArea() {
			return area;
		}

		public String getFromDate() {
			return fromDate;
		}

		public String getReference() {
			return reference;
		}

		public List<String> getCategories() {
			return categories;
		}

		public void setToDate(String date) {
			this.toDate = date;
		}

		public void setSeverity(int severity) {
			this.severity = severity;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public void setFromDate(String date) {
			this.fromDate = date;
		}

		public void setReference(String reference) {
			this.reference = reference;
		}		
		public void setCategories(List<String> categories) {
			this.categories = categories;
		}		

	}
}
