/*
 * Registers a new account in the background by reading fixed positions of the execute arguments,
 * adding the extra fields set through the setters, and keeping the returned LoginResult.
 * Departments are joined into one comma-separated string, and the stored push token is read from
 * app preferences at run time. Index 20 is read before the try, so fewer than 21 arguments throw
 * instead of giving false. Success is the result's own flag; a null result or any exception gives
 * false.
 */
package app.task2;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.LoginResult;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;

public class RegisterTask extends ApiTask {

	private LoginResult loginResult;
	private List<String> categoryIds, subCategoryIds;
	private String address;
	private String zipCode;
	private LatLng location;
	private String landmark;
	private List<String> departmentIds, officeIds;
	private String faceId, employeeId, payBillNo;

	public RegisterTask(Context context, ResultListener listener) {
		super(context, context.getResources().getString(R.string.msg_register), listener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// The order is the one SignUpActivity passes: email, password, first and last name, photo
		// path, device id, app version, app type, OS version, device model, latitude, longitude,
		// mobile number, designation, app id, (empty), zone id and name, ward id and name, selfie path.
		String email = params[0];
		String password = params[1];
		String first_name = params[2];
		String last_name = params[3];
		String avatar = params[4];
		String app_version = params[6];
		String mobile_number = params[12];
		String designation = params[13];
		String zone = params[16];
		String ward = params[18];
		String file_path = params[20];
		// The employee id set through setEmployeeId is sent as the auth number.
		String auth_number = employeeId;
		// For example, ids ["3","7"] become "3,7"; with no ids set the department stays null.
		String department = departmentIds == null ? null : android.text.TextUtils.join(",", departmentIds);
		// These five values are always sent as null.
		String role = null, division = null, circle = null, view_issues_within_zone = null, override_zone = null;
		String array_zone = params[17];
		String array_ward = params[19];
		String fcmRegId = com.fendevel.smartcity311.UMApp.getInstance().getPreferences().getDeviceToken();

		try {
			// Location comes from getLocation, so it is null unless setLocation was called.
			loginResult = new ApiClient().register(first_name, last_name, email, password, designation, auth_number, avatar,
					department, role, zone, ward, division, circle, mobile_number,
					fcmRegId, getLocation(), app_version, view_issues_within_zone, override_zone, array_zone, array_ward,
					categoryIds, address, file_path, landmark, zipCode, subCategoryIds, params[14], params[5], faceId, payBillNo,
					officeIds);
			// A null result throws here and is caught as failure.
			return loginResult.isSuccess();
		} catch (StatusException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}

	public LatLng getLocation() {
		return location;
	}

	public LoginResult getLoginResult() {
		return loginResult;
	}

	public void setCategoryIds(List<String> categoryIds) {
		this.categoryIds = categoryIds;
	}

	public void setAddress(String address) {
		this.address = address;

	}

	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}

	public void setLocation(LatLng location) {
		this.location = location;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;

	}

	public void setDepartmentIds(List<String> departmentIds) {
		this.departmentIds = departmentIds;
	}

	public void setFaceId(String faceId) {
		this.faceId = faceId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public void setPayBillNo(String payBillNo) {
		this.payBillNo = payBillNo;
	}

	public void setOfficeIds(List<String> officeIds) {
		this.officeIds = officeIds;
	}

	public void setSubCategoryIds(List<String> subCategoryIds) {
		this.subCategoryIds = subCategoryIds;
	}
}
