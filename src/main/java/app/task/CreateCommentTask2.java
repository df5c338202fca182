/*
 * Sends a new comment for an issue to the API from a background task. Callers set the issue id,
 * text, images and attachments through the setters before running it, because doInBackground reads
 * those fields and ignores its params. The CommentResult the server returns is kept for getResult.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.CommentResult;

import java.util.List;

/*
 * Creates a comment through the API.
 */
public class CreateCommentTask2 extends ApiTask {

	private String text;
	private List<String> attachments;
	private List<String> images;
	private CommentResult result;
	private String issueId;

	public CreateCommentTask2(final Context context, final ResultListener listener) {
		super(context, context.getResources().getString(R.string.msg_create_comment), listener);
	}

	public CommentResult getResult() {
		return this.result;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {

			final ApiClient client = new ApiClient();
			// Any setter left uncalled passes null for its value. A null result makes isSuccess
			// throw, and the generic catch turns that into false, as it does for StatusException
			// and any other failure.
			this.result = client.createComment(issueId, text, images, attachments);

			return result.isSuccess();
		} catch (final StatusException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImages(List<String> attachments) {
		this.images = attachments;
	}

	public void setAttachments(List<String> attachments) {
		this.attachments = attachments;
	}

}
