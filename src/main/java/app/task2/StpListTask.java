package app.task2;

import android.content.Context;
import android.util.Log;

import com.fendevel.smartcity311.model.AMCStpList;
import com.fendevel.smartcity311.network.result.InnerError;

import app.net.ApiClient;

/**
 * Fetches the list from the server with no inputs, then keeps the reply and any server error for
 * the caller. Unlike the other download tasks shown, it runs the superclass pre-execution step,
 * and it reports through the listener passed in or set later with setListener.
 */
public class StpListTask extends FileDownloadTask {
	private InnerError error;
	private AMCStpList list;

	public StpListTask(Context context, String progressMessage, ResultListener listener) {
		super(context, progressMessage, listener);
	}

	@Override
	protected void onPreExecute() {
		// Calls the superclass, so any pre-execution work the superclass does is kept.
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(final Boolean success) {
		// Forwards the result and the inherited cancelled flag to the listener, if there is one.
		if (listener != null)
			listener.onResult(success, cancelled);
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		try {
			ApiClient apiClient = new ApiClient();
			list = apiClient.getAmcStpList();
			Log.e("AMCStpListTask", "doInBackground: result = " + list.getSuccess());

			if(list != null && list.getSuccess()){
				return (list != null && list.getSuccess());
			}
			else if(list != null && list.getError() != null){
				// The server's error is copied only when the reply failed and carries one.
				error = list.getError();
			}
			// Reached when the reply is null or unsuccessful.
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public InnerError getError() {
		return error;
	}

	public AMCStpList getList() {
		return list;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}
}
