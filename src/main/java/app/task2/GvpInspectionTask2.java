/*
 * Loads one GVP inspection for the inspection id and GVP code set beforehand and hands the outcome
 * to the listener. Success means only that a non-null inspection came back. onPreExecute is
 * emptied, and both completion and cancellation end in a listener call, the latter always as
 * (false, true).
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.InnerGvpInspection;

import app.net.ApiClient;
import app.net.StatusException;

public class GvpInspectionTask2 extends FileDownloadTask {

	private InnerError error;
	private InnerGvpInspection inspection;
	private String inspectionId;
	private String gvpCode;

	public GvpInspectionTask2(Context context) {
		super(context, "", null);
	}

	public InnerError getError() {
		return error;
	}

	/**
	 * Passes the background outcome along with the inherited cancelled flag.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		if (listener != null) {
			listener.onResult(result, cancelled);
		}
	}

	@Override
	protected void onPreExecute() {
		// nothing to do
	}


	public InnerGvpInspection getInspection() {
		return inspection;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {

			inspection = new ApiClient().getGvpInspection(inspectionId,gvpCode);
			return inspection != null;
		} catch (StatusException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public void setGvpCode(String gvpCode) {
		this.gvpCode = gvpCode;
	}

	public void setInspectionId(String inspectionId) {
		this.inspectionId = inspectionId;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (listener != null) {
			listener.onResult(false, true);
		}
	}
}
