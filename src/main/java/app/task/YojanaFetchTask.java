package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.DocumentListResult;

/*
 * Loads one page of the government schemes (yojana) with their phases.
 */
public class YojanaFetchTask extends ApiTask {

	private DocumentListResult result;
	private int page = 1;

	public YojanaFetchTask(final Context context) {
		super(context, "", null);
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setResultListener(ResultListener listener) {
		this.listener = listener;
	}

	public DocumentListResult getResult() {
		return this.result;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			this.result = new ApiClient().getYojanaList(page);
			if (result != null && result.isSuccess()) {
				// Recorded so the list screen can tell a first page (which replaces the cache)
				// from a later one.
				UMApp.getInstance().getPreferences().setLastReceivedPage(page);
				return true;
			}
		} catch (final StatusException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
