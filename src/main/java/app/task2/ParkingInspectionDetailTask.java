package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.ParkingInspectionDetailResult;

import app.net.ApiClient;
import app.net.StatusException;

/**
 * Fetches the details of one parking inspection, looked up by ticket and location, and keeps the
 * reply and any server error for the caller. The task has no progress message, skips the
 * superclass pre-execution step and reports the result to a listener attached with setListener.
 */
public class ParkingInspectionDetailTask extends FileDownloadTask {
  private InnerError error;
  private ParkingInspectionDetailResult detail;
  private String ticket, location;

  public ParkingInspectionDetailTask(Context context) {
    super(context, "", null);
  }

  @Override
  protected void onPreExecute() {
    // Nothing to do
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

			// Ticket comes before location in the call.
			detail = apiClient.getParkingInspectionDetail(ticket, location);
			if (detail != null && detail.isSuccess()) {
				return true;
			} else if (detail != null && detail.getError() != null) {
				// The error is kept only when a reply carries one; exceptions leave it null.
				error = detail.getError();
			}
			return false;
		} catch (StatusException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
  }

  public InnerError getError() {
    return error;
  }

  public ParkingInspectionDetailResult getDetail() {
    return detail;
  }

  public void setListener(ResultListener listener) {
    this.listener = listener;
  }

	public void setLocation(String location) {
		this.location = location;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (listener != null)
			listener.onResult(false, true);
	}
}
