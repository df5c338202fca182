package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.IssueDetailsResult;

import app.net.ApiClient;
import app.net.StatusException;

/**
 * Deletes the issue whose server id is the first execute() argument; the reply is read through
 * getResult() in the listener.
 */
public class DeleteIssueTask extends ApiTask {

	private IssueDetailsResult result;

	public DeleteIssueTask(Context context) {
		super(context, "", null);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			result = new ApiClient().deleteIssue(params[0]);
			return result != null && result.isSuccess();
		} catch (StatusException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}

	public IssueDetailsResult getResult() {
		return result;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}
}
