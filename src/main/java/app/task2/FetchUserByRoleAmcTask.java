/*
 * Runs one background request for users filtered by role, zone, ward and department, all set
 * through the setters before execute, and keeps the response for getResult. The task succeeds only
 * when a response came back and reports success itself; any exception is printed and counts as
 * failure.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.FetchUserByRoleAMCResult;

import app.net.ApiClient;

public class FetchUserByRoleAmcTask extends ApiTask {

	private FetchUserByRoleAMCResult result;
	private String role;
	private String zoneId;
	private String wardId;
	private String department;

	public FetchUserByRoleAmcTask(Context context) {
		super(context, context.getResources().getString(R.string.msg_please_wait), null);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		
		String role = this.role;
		try {
			result = new ApiClient().fetchUsersByRoleAmc(role,zoneId,wardId,department);
			return result != null && result.isSuccess();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public FetchUserByRoleAMCResult getResult() {
		return result;
	}

	public void setWardId(String wardId) {
		this.wardId = wardId;
	}

	public void setDepartment(String department) {

		this.department = department;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
		
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
		
	}

	public void setRole(String role) {
		this.role = role;
	}
}
