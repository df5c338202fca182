/*
 * Loads the status of one project, identified through setProjectId, and keeps the
 * ProjectStatusResult. The listener is null at construction and is attached through setListener.
 * The result's isSuccess becomes the task's outcome.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.ProjectStatusResult;

public class ProjectStatusTask extends ApiTask {

	private ProjectStatusResult result;
	private String projectId;
	public ProjectStatusTask(Context context) {
		super(context, context.getResources().getString(
				R.string.msg_please_wait), null);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			ApiClient apiClient = new ApiClient();
			// result is assigned directly; a null response throws on isSuccess, which is caught
			// and gives false, and projectId is null if its setter was never called.
			result = apiClient.getProjectStatus(projectId);
			return result.isSuccess();

		} catch (StatusException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Boolean.FALSE;

	}

	public ProjectStatusResult getResult() {
		return result;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	
}
