package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;

import java.util.ArrayList;

/**
 * Submits a subject and a list of strings, then keeps the server's reply for getResult. The
 * subject and the items are read only when the background step runs.
 */
public class ListSubmitTask extends ApiTask {
	private SimpleResult result;
	private String subject;
	/**
	 * Starts as an empty list, so a submit made without calling setItems sends an empty list
	 * rather than null.
	 */
	private ArrayList<String> items = new ArrayList<String>();

	public ListSubmitTask(Context context, String progressMessage, ResultListener listener) {
		super(context, progressMessage, listener);
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		ApiClient apiClient = new ApiClient();
		result = apiClient.submitList(subject, items);
		// A null reply counts as failure.
		if (result != null) {
			return result.isSuccess();
		}
		return false;
	}

	public SimpleResult getResult() {
		return result;
	}

	/**
	 * Replaces the default list reference rather than copying the items.
	 */
	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
