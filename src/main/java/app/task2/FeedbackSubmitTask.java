package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;

/**
 * Sends feedback for a complaint to the server, taking its inputs as execute arguments rather than
 * from setters, and keeps the reply for getResult. The progress message shown is the app's
 * feedback string resource.
 */
public class FeedbackSubmitTask extends ApiTask {
	private SimpleResult result;

	public FeedbackSubmitTask(Context context, ResultListener listener) {
		super(context, context.getString(R.string.msg_feedback), listener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Execute must receive at least three strings in the order complaint number, rating,
		// remark; with fewer, this indexing throws before the try block is reached.
		String complaintNo = params[0];
		String rating = params[1];
		String remark = params[2];

		try {
			ApiClient apiClient = new ApiClient();
			result = apiClient.submitFeedback(complaintNo, rating, remark);
			// A null reply or any server error ends up in the catch blocks, and the task then
			// reports false.
			return result.isSuccess();
		} catch (StatusException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public SimpleResult getResult() {
		return result;
	}
}
