/*
 * Fetches M-Challan reports by passing an MChallanFilter to the client's getGvpPoints call, and
 * stores the GetGvpPointsResult for getResult. The caller must give the filter through setFilter
 * before running. A server InnerError is copied for getError. The outcome is the result's success
 * flag, or false on any exception.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.network.result.GetGvpPointsResult;
import com.fendevel.smartcity311.network.result.InnerError;

public class MChallanReportsTask extends ApiTask {

	public MChallanReportsTask(Context context, ResultListener listener, String msg, boolean cancellable) {
		super(context, "Fetching My M-Challan Reports", listener);
	}

	private MChallanFilter filter;
	private GetGvpPointsResult result;
	/**
	 * Stays null unless a returned result carries an error.
	 */
	private InnerError error;

	

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			result = new ApiClient().getGvpPoints(filter);
			if(result != null && result.getError() != null){
				error = result.getError();
			}
			// A null result from the client throws here and ends as false in the generic catch.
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

	public GetGvpPointsResult getResult() {
		return result;
	}

	public void setFilter(MChallanFilter filter) {
		this.filter = filter;
	}



	/**
	 * Inner class, so outside code needs a task instance to create it: task.new MChallanFilter().
	 * All four fields default to null.
	 */
	public class MChallanFilter {
		private String toDate;
		private String fromDate;
		private String vehicleNo;
		private String challanNumber;

		public String getToDate() {
			return toDate;
		}

		public String getVehicleNo() {
			return vehicleNo;
		}
		
		public String getChallanNumber() {
			return challanNumber;
		}

		public String getFromDate() {
			return fromDate;
		}

		public void setToDate(String date) {
			this.toDate = date;
		}

		public void setVehicleNo(String vehicleNo) {
			this.vehicleNo = vehicleNo;
		}
		
		public void setChallanNumber(String challanNumber) {
			this.challanNumber = challanNumber;
		}

		public void setFromDate(String date) {
			this.fromDate = date;
		}


	}
}
