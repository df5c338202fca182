/*
 * Creates a report with text fields, identifiers and an optional photo and video through
 * ApiClient. Every value comes from a setter that must be called before execution. The superclass
 * message is supplied by the caller, not taken from a resource. doInBackground wraps the two paths
 * as File objects, sends everything in one call and keeps the SimpleResult.
 */
package app.task;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

import com.fendevel.smartcity311.network.result.SimpleResult;

import java.io.File;

public class CreateReportTask extends ApiTask {
	private SimpleResult result;
	private String reportType,title,description,address,district,ward,street,landmark,contact,phone,email,
			remarks,photoPath,videoPath,token,userId,projectId,departmentId,statusId;

	public CreateReportTask(Context context, String message, ResultListener listener) {
		super(context, message, listener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// A null path leaves the matching File null, so the photo and the video are each optional;
		// new File only wraps the path and does not check that the file exists.
		File photo = null,video = null;
		if (photoPath != null)
			photo = new File(photoPath);

		try {
			if (videoPath != null)
				video = new File(videoPath);
			ApiClient apiClient = new ApiClient();
			// The arguments follow the field declaration order, with the two File objects in place
			// of the path strings; unset fields go as null.
			result = apiClient.createReport(reportType,title,description,address,district,
					ward,street,landmark,contact,phone,email,remarks,photo,video,token,userId,projectId,
					departmentId,statusId);
			// The task succeeds only for a non-null, successful response; exceptions are printed
			// and give false.
			return (result != null && result.isSuccess());
		} catch (StatusException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return Boolean.FALSE;
	}

	public SimpleResult getResult() {
		return result;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public void setWard(String ward) {
		this.ward = ward;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}
}
