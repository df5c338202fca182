/*
 * Submits an attendance record through ApiClient, with a location, user, check type, note,
 * check-in flag and optional photo path. Every value except the photo path is fixed by the
 * constructor. setPhotoPath must run before execution for a photo to be included. The task
 * succeeds only for a non-null response that reports success; exceptions are printed and give
 * false.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

public class SubmitAttendanceTask extends ApiTask {

	private LatLng location;
	private SimpleResult result;
	private String note,userId,checkType,photoPath;
	private boolean isCheckIn;

	public SubmitAttendanceTask(Context context, ResultListener listener,
								LatLng location, String userId, String checkType, String note, boolean isCheckIn) {
		super(context, context.getResources().getString(
				R.string.msg_please_wait), listener);
		this.location = location;
		this.userId = userId;
		this.checkType = checkType;
		this.note = note;
		this.isCheckIn = isCheckIn;

	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			ApiClient apiClient = new ApiClient();

			// The sixth argument is always null here; photoPath stays null unless setPhotoPath was
			// called, and isCheckIn is passed unchanged as the last argument.
			setResult(apiClient.submitAttendance(location,userId,checkType,note,photoPath,null,isCheckIn));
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

	public void setResult(SimpleResult result) {
		this.result = result;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
}
