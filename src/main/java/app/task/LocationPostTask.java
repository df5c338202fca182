/*
 * Posts tags, attachments and a Location to the API in a background task. The constructor passes
 * no listener, so callers attach one with setListener and supply the location, tags and
 * attachments through the setters before running. doInBackground reads those fields, not its
 * params, and keeps the SimpleResult for getResult.
 */
package app.task;

import android.content.Context;
import android.location.Location;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.util.List;

public class LocationPostTask extends ApiTask {

	private List<String> attachments;
	private SimpleResult result;
	private List<String> tags;
	private Location location;

	public LocationPostTask(final Context context) {
		super(context, context.getResources().getString(R.string.msg_please_wait), null);
	}

	public Location getLocation() {
		return location;
	}

	public SimpleResult getResult() {
		return this.result;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {

			final ApiClient client = new ApiClient();
			// Fields left unset are passed as null. A null result makes isSuccess throw, and the
			// catch returns false.
			this.result = client.postLocation(tags, attachments, getLocation());

			return result.isSuccess();
		} catch (final StatusException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public void setAttachments(List<String> attachments) {
		this.attachments = attachments;
	}
}
