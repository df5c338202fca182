/*
 * Fetches users in the background along one of two request paths chosen by reportType, with every
 * filter supplied through the setters before execute. The report path uses the date range, zone,
 * ward, search text and user status. The list path uses the user name, sort order and sort field,
 * role and ward names, role id and the designation values. Either response is stored with
 * setResult and read back through getResult, and success is the response's own flag.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.network.result.FetchUserResult;

import java.util.ArrayList;

import app.net.ApiClient;

public class FetchUsersTask extends ApiTask {
	private FetchUserResult result;
	private String zoneId;
	private String designation;
	private String searchText;
	private String wardId;
	private String roleId;
	private ArrayList<Designation> designations;
	private ArrayList<String>wardNames;
	private ArrayList<String>roleNames;
	private String fromDate;
	private String toDate;
	private String sortBy;
	private String userStatus;
	private String reportType;
	private String userName;
	private String sortOrder;

	public FetchUsersTask(Context context) {
		super(context, context.getResources().getString(R.string.msg_please_wait), null);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// The match ignores case, so "Inactive_Users" takes the report path. A null or any
			// other report type, for example "summary", falls to the plain user list.
			if(reportType !=null && (reportType.equalsIgnoreCase("overview_designation_wise")
					|| reportType.equalsIgnoreCase("inactive_users"))){

				setResult(new ApiClient().fetchUserReport(fromDate,toDate, zoneId,wardId, reportType,searchText,userStatus));
			}else {
				setResult(new ApiClient().fetchUsers(userName, sortOrder, roleNames, wardNames,roleId,designations, designation, sortBy));
			}
			// A null response throws here, which the catch below turns into false with the result
			// left null.
			return getResult().isSuccess();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public FetchUserResult getResult() {
		return result;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public void setRoleNames(ArrayList<String> rolenames) {
		this.roleNames = rolenames;
	}
	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setDesignations(ArrayList<Designation> designations) {
		this.designations = designations;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;

	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
		
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;

	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;

	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;

	}

	public void setResult(FetchUserResult result) {
		this.result = result;
	}

	public void setWardId(String wardId) {
		this.wardId = wardId;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public void setWardNames(ArrayList<String>wardNames){
		this.wardNames = wardNames;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
