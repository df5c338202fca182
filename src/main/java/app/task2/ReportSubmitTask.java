package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.HawkInspectionModel;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.network.result.VendorDetail;

import app.net.ApiClient;
import app.net.StatusException;

/**
 * Submits an inspection model together with vendor details and a code, then keeps the server's
 * reply for getResult. The inspection has to be set before the task starts, and the created time
 * is optional.
 */
public class ReportSubmitTask extends ApiTask {
	private SimpleResult result;
	private HawkInspectionModel hawkInspection;
	private VendorDetail vendor;
	private String code;
	private String createdTime;

	public ReportSubmitTask(Context context, ResultListener listener) {
		super(context, context.getResources().getString(R.string.msg_searching_vendor), listener);
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		try {
			ApiClient apiClient = new ApiClient();
			// A draft sent later carries the time it was recorded, not the time of sending.
			if (createdTime != null)
				hawkInspection.setCreated_time(createdTime);
			// The model is changed in place, so the caller's object keeps any overridden created
			// time after the task has run.
			result = apiClient.submitHawkInspection(hawkInspection, vendor, code);
			// Success needs a non-null reply whose own flag is true; exceptions, including one
			// caused by an unset inspection, are printed and give false.
			return (result != null && result.isSuccess());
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

	public void setCode(String code) {
		this.code = code;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public void setHawkInspection(HawkInspectionModel hawkInspection) {
		this.hawkInspection = hawkInspection;
	}

	public void setVendor(VendorDetail vendor) {
		this.vendor = vendor;
	}
}
