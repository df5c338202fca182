/*
 * Loads the city list from ApiClient and keeps the response for getResult. The listener is passed
 * as null at construction and attached later through setListener.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.CityResult;

public class CityLoadTask extends ApiTask {

	private CityResult result;

	public CityLoadTask(Context context) {
		super(context,context.getResources().getString(R.string.msg_please_wait),null);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {

			setResult(new ApiClient().getCities());
			// A null response makes isSuccess throw inside the try; the catch turns that into
			// false.
			return (getResult().isSuccess());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return Boolean.FALSE;
	}

	public CityResult getResult() {
		return result;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public void setResult(CityResult result) {
		this.result = result;
	}

}
