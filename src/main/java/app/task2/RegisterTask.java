package app.task2;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.LoginResult;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;

/**
 * Background task that registers a user; the caller passes 21 positional strings to execute() and
 * sets the location, category and address fields beforehand.
 */
public class RegisterTask extends ApiTask {

	private LoginResult loginResult;
	private List<String> categoryIds, subCategoryIds;
	private String address;
	private String zipCode;
	private LatLng location;
	private String landmark;

	public RegisterTask(Context context, ResultListener listener) {
		super(context, context.getResources().getString(R.string.msg_register), listener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String first_name = params[0];
		String last_name = params[1];
		String email = params[2];
		String password = params[3];
		String designation = params[4];
		String auth_number = params[5];
		String avatar = params[6];
		String department = params[7];
		String role = params[8];
		String zone = params[9];
		String ward = params[10];
		String division = params[11];
		String circle = params[12];
		String mobile_number = params[13];
		String fcmRegId = params[14];
		String app_version = params[15];
		String view_issues_within_zone = params[16];
		String override_zone = params[17];
		String array_zone = params[18];
		String array_ward = params[19];
		String file_path = params[20];

		try {
			// Unset fields (location, categories, address, landmark, zip code) are passed as null.
			loginResult = new ApiClient().register(first_name, last_name, email, password, designation, auth_number, avatar,
					department, role, zone, ward, division, circle, mobile_number,
					fcmRegId, getLocation(), app_version, view_issues_within_zone, override_zone, array_zone, array_ward,
					categoryIds, address, file_path, landmark, zipCode, subCategoryIds);
			// A null result from register() throws inside the try and ends up returning false.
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

	public void setSubCategoryIds(List<String> subCategoryIds) {
		this.subCategoryIds = subCategoryIds;
	}
}
