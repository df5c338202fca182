package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.model.GvpPointsInspection;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;

/**
 * Submits an inspection object set beforehand to the server, using a fixed progress text, and
 * keeps the reply for getResult. setInspection has to be called before the task starts, because
 * the field is read only in the background step.
 */
public class GvpInspectionTask extends ApiTask {
	private SimpleResult result;
	private GvpPointsInspection inspection;

	public GvpInspectionTask(Context context, ResultListener listener, boolean end) {
		super(context, "Submitting Gvp Inspection Details", listener);
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		try {
			ApiClient apiClient = new ApiClient();
			result = apiClient.submitGvpInspection(inspection);
			// Success needs a non-null reply whose own flag is true.
			return (result != null && result.isSuccess());
		} catch (StatusException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is reached only after an exception has been printed.
		return false;
	}

	public SimpleResult getResult() {
		return result;
	}

	public void setInspection(GvpPointsInspection inspection) {
		this.inspection = inspection;
	}

}
