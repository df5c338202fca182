package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;

/**
 * Sends an officer assignment built from the code and name set beforehand, and keeps the server's
 * reply for getResult. Both fields are read only when the background step runs, so they must be
 * set before the task starts.
 */
public class AssignOfficerTask extends ApiTask {
	private SimpleResult result;
	private String name, code;

	public AssignOfficerTask(Context context, String progressMessage, ResultListener listener) {
		super(context, progressMessage, listener);
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		ApiClient apiClient = new ApiClient();
		// The client takes the code first and then the name.
		result = apiClient.assignOfficer(code, name);
		// A null reply counts as failure.
		if (result != null) {
			return result.isSuccess();
		}
		return false;
	}

	public SimpleResult getResult() {
		return result;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
