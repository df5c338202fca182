/*
 * Posts a comment on one issue, with optional photos, documents and many issue fields, through
 * ApiClient. The public string fields and the two list setters fill in the request, and the issue
 * id is the single argument to execute. The server's SimpleResult is kept, and its isSuccess
 * becomes the task's outcome.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.util.List;

public class CreateCommentTask extends ApiTask {

	public String subject, description, priority, location, category,
			department, zone, street, district, ward, email, contact,photoPath,comment,reference,videoPath;
	private List<String> photos,documents;
	private SimpleResult result;

	public CreateCommentTask(Context context, ApiTask.ResultListener listener) {
		super(context, context.getResources().getString(R.string.msg_create_comment), listener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Exactly one argument is required; zero or several throw a RuntimeException before the
		// try, so the error is not turned into false.
		if (params.length != 1) {
			throw new RuntimeException("use task.execute(issueId)");
		}

		String issueId = params[0] ;
		try {
			ApiClient apiClient = new ApiClient();
			// Any field or list left unset is sent as null.
			result = apiClient.createComment(photos,documents,issueId, email, contact, ward,
					district, street, zone, department, priority, category,
					location, subject, description,photoPath,comment,videoPath,reference);
			// A null response throws here; the catch turns that into false.
			return result.isSuccess();

		} catch (StatusException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Boolean.FALSE;

	}

	public SimpleResult getResult() {
		return result;
	}
	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}
	public void setDocuments(List<String> documents) {
		this.documents = documents;
	}
}
