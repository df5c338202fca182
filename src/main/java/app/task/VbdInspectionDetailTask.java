/*
 * Loads the detail of one inspection, identified through setInspectionId, and keeps the response
 * for getResult. The task succeeds only for a non-null, successful response. A single catch
 * handles every exception by printing it and returning false.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.VbdinspectionDetailResult;

public class VbdInspectionDetailTask extends ApiTask {

	private VbdinspectionDetailResult result;
	String inspectionId;

	public VbdInspectionDetailTask(Context context, ResultListener listener) {
		super(context, context.getResources().getString(R.string.msg_load_issue),
				listener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			ApiClient apiClient = new ApiClient();

			// If setInspectionId was never called, null is passed as the id.
			setResult(apiClient.getVbdInspectionDetail(inspectionId));
			return (getResult() != null && getResult().isSuccess());

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return Boolean.FALSE;
	}


	public VbdinspectionDetailResult getResult() {
		return result;
	}

	public void setInspectionId(String inspectionId) {
		this.inspectionId = inspectionId;
	}

	public void setResult(VbdinspectionDetailResult result) {
		this.result = result;
	}

}
