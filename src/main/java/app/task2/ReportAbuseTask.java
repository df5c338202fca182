/*
 * Reports one issue in the background from exactly two execute arguments, the issue id and the
 * comment text, and keeps the response for getResult.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;

public class ReportAbuseTask extends ApiTask {

	private SimpleResult result;

	public ReportAbuseTask(Context context) {
		super(context, context.getResources().getString(R.string.msg_report_abuse), null);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		
		// This check sits outside the try, so a wrong argument count is not turned into false and
		// the RuntimeException propagates.
		if (params.length != 2) {
			throw new RuntimeException("use task.execute(issueId, comment)");
		}
		
		String issueId = params[0];
		String comment = params[1];
		
		try {
			setResult(new ApiClient().reportAbuse(issueId, comment));
			// A null response throws here and is caught, giving false.
			return getResult().isSuccess();
		} catch (StatusException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}

	public SimpleResult getResult() {
		return result;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
		
	}

	public void setResult(SimpleResult result) {
		this.result = result;
	}

}
