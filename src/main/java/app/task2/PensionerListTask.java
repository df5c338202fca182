package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.PensionerListResult;

import app.net.ApiClient;

/**
 * Requests a page of pensioner records that match a keyword, then keeps the server's reply for
 * getResult. The keyword and the page are read only when the background step runs.
 */
public class PensionerListTask extends ApiTask {
	private PensionerListResult result;
	private String keyword;
	private String page;

	public PensionerListTask(Context context, String progressMessage, ResultListener listener) {
		super(context, progressMessage, listener);
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		ApiClient apiClient = new ApiClient();
		// Both the keyword and the page are sent as strings; the page is not converted to a number
		// here.
		result = apiClient.getPensionerList(keyword, page);
		// A null reply counts as failure.
		return result != null && result.isSuccess();
	}

	public PensionerListResult getResult() {
		return result;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
