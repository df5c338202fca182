package app.task;

import android.content.Context;

import com.fendevel.smartcity311.model.AMCStpInsections;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

/**
 * Fetches one page of AMC STP data-collection reports for the request set through setRequest.
 */
public class StpReportsTask extends ApiTask {

	private RequestBuilder request;
	private AMCStpInsections result;

	/**
	 * The msg and cancellable arguments are not used; progress is shown by the calling screen.
	 */
	public StpReportsTask(Context context, ResultListener listener, String msg, boolean cancellable) {
		super(context, msg, listener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			result = new ApiClient().getStpReports(request);
			return result != null && result.getSuccess();
		} catch (StatusException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public AMCStpInsections getResult() {
		return result;
	}

	public void setRequest(RequestBuilder request) {
		this.request = request;
	}

	/**
	 * Inner class, so it is created through a task instance: task.new RequestBuilder(). Unset
	 * fields are left out of the request.
	 */
	public class RequestBuilder {
		private String from_date;
		private String to_date;
		private String trip_id;
		private String keyword;
		private String type;
		private String sort_by;
		private int page;
		private String status;
		private List<String> ids;

		public void setDateStart(String dateStart) {
			this.from_date = dateStart;
		}

		public void setDateEnd(String dateEnd) {
			this.to_date = dateEnd;
		}

		public void setTripId(String tripId) {
			this.trip_id = tripId;
		}

		public void setSearchQuery(String searchQuery) {
			this.keyword = searchQuery;
		}

		/** "mine", "bookmarked", "commented" ...; left unset for all staff reports. */
		public void setFilterType(String filterType) {
			this.type = filterType;
		}

		public void setSort(String sort) {
			this.sort_by = sort;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		/** Zone and ward ids together. */
		public void setLocationIds(List<String> locationIds) {
			this.ids = locationIds;
		}
	}
}
