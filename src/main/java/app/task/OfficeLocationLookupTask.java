/*
 * Sends a map coordinate to ApiClient.lookupOfficeLocation and keeps the IsOfficeLocationResult.
 * The location and the listener are fixed at construction. The task succeeds only for a non-null
 * response that reports success. Exceptions are printed and give false, leaving result unchanged.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.IsOfficeLocationResult;

public class OfficeLocationLookupTask extends ApiTask {

	 private LatLng location;
	private IsOfficeLocationResult result;
	public OfficeLocationLookupTask(Context context, ResultListener listener,LatLng location) {
		super(context, context.getResources().getString(
				R.string.msg_please_wait), listener);
		this.location = location;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			ApiClient apiClient = new ApiClient();

			// The only difference from OfficeLocationFetchTask is which ApiClient method is
			// called; both take the same LatLng and return the same result type.
			setResult(apiClient.lookupOfficeLocation(location));
			return (getResult() != null && getResult().isSuccess());

		} catch (StatusException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return Boolean.FALSE;
	}
	public IsOfficeLocationResult getResult() {
		return result;
	}
	public void setResult(IsOfficeLocationResult result) {
		this.result = result;
	}

}
