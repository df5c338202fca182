package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;

/**
 * Loads one issue's details; it has no progress message and no listener until setListener() is
 * called.
 */
public class IssueDetailsTask extends ApiTask {

	private SimpleResult result;
	private boolean useAlternateApi = false;

	public IssueDetailsTask(Context context) {
		super(context, "", null);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		
		try {
			// The issue id must be the first execute() argument; with none, the index exception is
			// caught and false is returned.
			String issueId = params[0];

			// The flag chooses between the two detail endpoints; it defaults to the primary one.
			// Its one caller (the hawker report screen) bookmarks the report, or removes the bookmark.
			if (!useAlternateApi)
				result = new ApiClient().addBookmark(issueId, "hawkinspection");
			else
				result = new ApiClient().removeBookmark(issueId, "hawkinspection");
			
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

	public void setUseAlternateApi(boolean useAlternateApi) {
		this.useAlternateApi = useAlternateApi;
	}


	public void setListener(ResultListener listener) {
		this.listener = listener;
		
	}

}
