/*
 * Sends a night round report to the client's reportNightRound call from a background task. The
 * report carries the location, category, zone, ward, address, open trip, duty, inspection answers
 * and remarks. Callers fill the fields through the setters before running, because doInBackground
 * ignores its params. The NightRoundReportResult is kept for getResult, and its success flag is
 * the task's outcome.
 */
package app.task;

import android.content.Context;
import android.location.Location;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.NightInspectionAnswer;
import com.fendevel.smartcity311.network.result.NightRoundReportResult;

import java.util.List;

/*
 * Submits a night round report through the API.
 */
public class NightRoundReportTask extends ApiTask {
	
	/**
	 * These fields have package access, so other classes in app.task can assign them directly as
	 * well as through the setters.
	 */
	String roundId;
	String officerName;
	String vehicleNo;
	String endTime;
	String signature;
	String areaCode;
	String startTime;
	Location location;
	List<NightInspectionAnswer> answers;
	/**
	 * Starts as an empty string rather than null, so remarks reach the client as "" unless
	 * setRemarks is called; setRemarks(null) still passes null.
	 */
	String remarks = "";
	private NightRoundReportResult result;
	String checkpoint;
	String categoryId;
	String categoryName;
	String zoneId;
	String zoneName;
	String wardId;
	String wardName;
	String address;
	/** The open trip a further problem is added to; empty for a new trip. */
	String reportId;
	/** The duty the trip is recorded for, if any. */
	String dutyId;
	
	

	/**
	 * The listener goes to the superclass at construction, which is why this task has no
	 * setListener.
	 */
	public NightRoundReportTask(final Context context, final ResultListener listener) {
		super(context, context.getResources().getString(R.string.msg_please_wait), listener);
	}

	public NightRoundReportResult getResult() {
		return this.result;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {

			final ApiClient client = new ApiClient();
			// The argument order must match reportNightRound: location, category, zone, ward,
			// address, the open trip and the duty, answers, remarks.
			this.result = client.reportNightRound(location, categoryId, categoryName, zoneId, zoneName, wardId, wardName, address,
					reportId, dutyId, answers, remarks);

			// The explicit null check makes a missing result return false directly, without going
			// through the exception path.
			return this.result != null && result.isSuccess();
		} catch (final StatusException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void setOfficerName(String officerName) {
		this.officerName = officerName;
	}

	public void setRoundId(String roundId) {
		this.roundId = roundId;
	}

	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setCheckpoint(String checkpoint) {
		this.checkpoint = checkpoint;
	}

	public void setAnswers(List<NightInspectionAnswer> answers) {
		this.answers = answers;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public void setWardId(String wardId) {
		this.wardId = wardId;
	}

	public void setWardName(String wardName) {
		this.wardName = wardName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public void setDutyId(String dutyId) {
		this.dutyId = dutyId;
	}
}
