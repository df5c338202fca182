/*
 * Sends the two strings set through setOldPassword and setNewPassword to ApiClient.addBookmark, in
 * that order, as a single background call with an empty progress message. It succeeds only when a
 * non-null result reports success; exceptions are printed and give false.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;

public class PasswordChangeTask extends ApiTask {

	private SimpleResult result;
	private String oldPassword;
	private String newPassword;

	public PasswordChangeTask(Context context) {
		super(context, "", null);
	}

	@Override
	protected Boolean doInBackground(String... strings) {
		try {
			result = new ApiClient().addBookmark(oldPassword, newPassword);
			return result != null && result.isSuccess();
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

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

}
