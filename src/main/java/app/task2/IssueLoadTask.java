package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;

/**
 * Loads an issue by a code given as the first execute argument and reports only whether the server
 * answered with success. The progress text comes from the load-issue string resource.
 */
public class IssueLoadTask extends ApiTask {
	private SimpleResult result;               // Server response

	public IssueLoadTask(Context context, ResultListener listener) {
		super(context, context.getResources().getString(R.string.msg_load_issue), listener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// At least one execute argument is required; the index is read outside the try block.
		String code = params[0];
		try {
			ApiClient apiClient = new ApiClient();
			result = apiClient.loadIssue(code);
			// A null reply throws inside the try block, is printed and yields false.
			return result.isSuccess();
		} catch (StatusException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
