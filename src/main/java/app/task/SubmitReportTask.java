/*
 * Submits a report through ApiClient with a title, address, description, coordinates and an
 * optional photo, and keeps the SimpleResult. Every value comes from a setter called before
 * execution. Unset strings are sent as null, unset coordinates as 0.0 and hasPhoto as false. The
 * task succeeds only for a non-null response that reports success; exceptions are printed and give
 * false.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

public class SubmitReportTask extends ApiTask {

	private SimpleResult result;
	String userId, description, address,photoPath,token,title;
	boolean hasPhoto;
	/**
	 * Primitive fields, so a coordinate that was never set is sent as 0.0, not as a missing value.
	 */
	double latitude, longitude;

	public SubmitReportTask(Context context, ResultListener listener) {
		super(context, context.getResources().getString(
				R.string.msg_please_wait), listener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			ApiClient apiClient = new ApiClient();

			// hasPhoto and photoPath are passed separately and nothing here links them; setting a
			// path without calling setHasPhoto(true) still sends hasPhoto false.
			setResult(apiClient.submitReport(title,address,userId,token,description,
					latitude,longitude,hasPhoto,photoPath));
			return (getResult() != null && getResult().isSuccess());

		} catch (StatusException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return Boolean.FALSE;
	}

	public SimpleResult getResult() {
		return result;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public void setHasPhoto(boolean hasPhoto) {
		this.hasPhoto = hasPhoto;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setResult(SimpleResult result) {
		this.result = result;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
