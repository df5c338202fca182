/*
 * Fetches field report sub-detail data by passing a set of flags, strings and lists to one
 * ApiClient call. The values are set before execution, and the listener starts as null and is
 * attached through setListener. The response is stored through setResult. The task succeeds only
 * when the response is non-null and successful; exceptions are printed and give false.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.FieldReportStaticOverviewSubDetailResult;

import java.util.List;

public class FieldReportDetailTask extends ApiTask {


	private FieldReportStaticOverviewSubDetailResult result;
	/**
	 * Two setter pairs write these first two flags: setIncludeA and setMyOverview write
	 * myOverview, and setIncludeB and setUniqueUser write uniqueUser, so whichever is called last
	 * wins.
	 */
	private boolean  myOverview = false ;
	private boolean uniqueUser = false ;
	private boolean includeC = false;
	/**
	 * Has no initializer, so as a Java boolean field it starts false.
	 */
	private boolean includeD ;
	private String status,remark,keyword;
	private String note;
	private List<String> ids,names,codes;
	public FieldReportDetailTask(Context context) {
		super(context, context.getResources().getString(
				R.string.msg_please_wait), null);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			ApiClient apiClient = new ApiClient();

			// Arguments go in the order the API method takes them: myOverview, uniqueUser,
			// keyword, status, includeC, ids, names, includeD, codes, note, remark.
			setResult(apiClient.getFieldReportSubDetail(myOverview, isIncludeB(), keyword, getStatusFilter(),isIncludeC(),ids,names,includeD,codes,note,remark));
			return (getResult() != null && getResult().isSuccess());

		} catch (StatusException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return Boolean.FALSE;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}
	public void setIncludeA(boolean b) {
		this.myOverview = b;
	}
	public FieldReportStaticOverviewSubDetailResult getResult() {
		return result;
	}
	public void setResult(FieldReportStaticOverviewSubDetailResult result) {
		this.result = result;
	}
	/**
	 * Returns the status field that is passed as the status filter.
	 */
	public String getStatusFilter() {
		return status;
	}

	public boolean isIncludeC() {
		return includeC;
	}

	/**
	 * Reads uniqueUser, the same flag that setUniqueUser writes.
	 */
	public boolean isIncludeB() {
		return uniqueUser;
	}

	public void setIncludeB(boolean b) {
		this.uniqueUser = b;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/** The overview screens' names for the first two flags, as FieldReportOverviewTask sends them. */
	public void setMyOverview(boolean myOverview) {
		this.myOverview = myOverview;
	}

	public void setUniqueUser(boolean uniqueUser) {
		this.uniqueUser = uniqueUser;
	}


}
