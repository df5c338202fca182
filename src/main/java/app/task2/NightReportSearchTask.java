package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.NightInspectionReportResult;
import com.fendevel.smartcity311.network.result.InnerError;

import app.net.ApiClient;
import app.util.AppPreferences;

import java.util.List;

/**
 * Fetches one page of a night inspection report, filtered by district, zone, ids, dates, status
 * and type. On success it records the total page count and the page just received in the app
 * preferences. The task has no progress message and no listener when created: setListener supplies
 * the callback, and the filters and the page number must be set before the task starts.
 */
public class NightReportSearchTask extends FileDownloadTask {
	private InnerError error;
	private NightInspectionReportResult report;
	private String district;
	private String zone;
	private List<String> ids;
	private String fromDate;
	private String toDate;
	private String status;
	private String type;
	/**
	 * The first page is requested unless setPageNo is called.
	 */
	private int pageNo = 1;

	public NightReportSearchTask(Context context) {
		super(context, "", null);
	}

	/**
	 * Overrides the superclass step with nothing and does not call super, so no superclass
	 * pre-execution work runs.
	 */
	@Override
	protected void onPreExecute() {
		// Nothing to do
	}

	@Override
	protected void onPostExecute(final Boolean success) {
		if (listener != null)
			listener.onResult(success, cancelled);
	}

	@Override
	protected Boolean doInBackground(String... arg0) {

		try {
			ApiClient apiClient = new ApiClient();

			// The argument order is district, fromDate, toDate, zone, pageNo, ids, status, type,
			// and it must match the client method.
			report = apiClient.getNightInspectionReport(district, fromDate, toDate, zone, pageNo, ids, status, type);
			if (report != null && report.isSuccess()) {
				// The preferences are written only on success, so a failed page leaves the stored
				// page count and last page unchanged.
				AppPreferences appPreferences = UMApp.getInstance().getAppPreferences();
				appPreferences.setPagesCount(report.getTotalPages());
				appPreferences.setLastReceivedPage(pageNo);
				return true;
			} else if (report != null && report.getError() != null) {
				// The server's error is kept only when the reply carries one; otherwise getError
				// returns null after a failure.
				error = report.getError();
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public InnerError getError() {
		return error;
	}

	public NightInspectionReportResult getReport() {
		return report;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The index is stored as given and is the value recorded as the last received page after a
	 * successful fetch.
	 */
	public void setPageNo(int pageIndex) {
		this.pageNo = pageIndex;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	/** "open" or "closed" trips; empty for both. */
	public void setStatus(String status) {
		this.status = status;
	}

	/** "mine" for the user's own trips; empty for all staff trips. */
	public void setType(String type) {
		this.type = type;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}
}
