/*
 * Loads one page of the news feed in a background task, optionally narrowed by category and
 * keyword. The page starts at 1, and category and keyword at null, until the setters change them.
 * doInBackground passes all three to the client and stores the NewsFeedResult through setResult.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.NewsFeedResult;

public class NewsFeedTask extends ApiTask {

	private NewsFeedResult result;
	private int page = 1;
	private String category = null;
	private String keyword = null;
	
	public NewsFeedTask(final Context context) {
		super(context, context.getResources().getString(R.string.msg_please_wait), null);
	}

	
	public NewsFeedResult getResult() {
		return this.result;
	}

	
	@Override
	protected Boolean doInBackground(String... params) {
			try {
				final ApiClient client = new ApiClient();
				this.setResult(client.getNewsFeed(this.page, this.category, this.keyword));
				// Only a generic catch follows, so any exception, like a null result, ends the
				// task with false.
				return this.getResult().isSuccess();
			}  catch (final Exception e) {
				e.printStackTrace();
			}
			return false;
	}
	
	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public void setPage(int page) {
		this.page = page;
	}

	public void setResult(NewsFeedResult result) {
		this.result = result;
	}

	public void setCategory(String category) {
		this.category = category;
	}

}
