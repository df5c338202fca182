/*
 * Wraps one SharedPreferences store in typed getters and setters for the signed-in user's profile,
 * session and login flags, paging and sort state, per-lookup upgrade counters, feature toggles and
 * cached lists, plus many alias methods that forward to those. Each value sits under a string key,
 * and reads return a fixed default when the key is absent. Every preference setter writes through
 * commit(). Lists and whole objects travel as Gson JSON strings, and passing null to those setters
 * removes the key so the getter returns null again. The tail reads device, network, battery and
 * last-known-location details from Android services through UMApp.getInstance() and stores none of
 * them.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.DogSterlilizationData;
import com.fendevel.smartcity311.model.ModuleAction;
import com.fendevel.smartcity311.model.VacationDate;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.network.result.InnerUser;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Instances hold nothing but the store reference, so several instances over the same
 * SharedPreferences see the same values; UMApp hands one out through getAppPreferences(), which
 * getEffectiveAppId consults.
 */
public class AppPreferences {

	/**
	 * The single backing store; accessors read it either directly or through getPrefs(), which
	 * returns this same field, so replacing it with setPrefs redirects all later reads and writes.
	 */
	private SharedPreferences prefs;
	/**
	 * Each key string below is the name written to disk, so renaming one orphans values already
	 * saved under the old name. Reading a key with a different type than it was written with, such
	 * as getInt on a value put by putString, makes SharedPreferences throw ClassCastException.
	 */
	private String isFirstRunKey = "IS_First";
	private String isLoggedKey = "is_logged";
	/**
	 * Stored as is_social_logged; isSocialLogged, setSocialLogged and the isSocialLogin alias all
	 * use it.
	 */
	private String isGoogleLoggedKey = "is_social_logged";
	private String sessionIdKey = "session_id";
	private String appIdKey = "app_id";
	private String appNameKey = "app_name";
	private String firstNameKey = "user_firstname";
	private String lastNameKey = "user_lastname";
	private String designationKey = "user_designation";
	private String avatarKey = "user_avatar";
	private String zoneKey = "user_zone";
	private String wardKey = "user_ward";
	private String mobileNumberKey = "user_mobile_number";
	/**
	 * Holds a number entered to replace the one under mobileNumberKey; hasPendingPhoneChange pairs
	 * it with the isMobileEditedVerifiedKey flag.
	 */
	private String newMobileNumberKey = "user_new_mobile_number";
	private String isMobileVerifiedKey = "user_mobile_number_verified";
	private String isMobileEditedVerifiedKey = "user_mobile_number_edited_verified";
	private String emailKey = "user_email";
	private String lastEmailKey = "last_email";
	private String alternateEmailKey = "user_alternate_email";
	private String userIdKey = "user_id";
	private String userRoleKey = "user_role";
	private String lastQueriedPageKey = "last_queried_page";
	private String lastReceivedPageKey = "last_received_page";
	private String pagesCountKey = "pages_count";
	private String lastUpdatedKey = "last_updated";
	private String savedTitleKey = "saved_title";
	private String savedDescriptionKey = "saved_description";
	private String noIssuesDisplayKey = "no_issues_display";
	/**
	 * Read back through getGcmRegId and through the getDeviceToken alias near the end.
	 */
	private String gcmRegIdKey = "gcm_reg_id";
	private String lastUpgradeCallKey = "last_upgrade_call";
	private String lookupSyncedKey = "is_lookup_synced";
	private String gpsAttendanceEnabledKey = "is_gps_attendance_enable";
	private String pythonApiUsedKey = "is_python_api_used";
	private String roadCheckingEnabledKey = "is_road_checking_enable";
	private String showDepartmentWhoIsInKey = "is_show_department_who_is_in";
	private String vacationModeEnabledKey = "is_vacation_mode_enable";

	private String allaRenVideoKey = "video_for_citizen_issue";
	private String fieldReportVideoKey = "video_for_field_report";
	private String rcfVideoKey = "video_for_rcf";

	private String categoryUpgradeCountKey = "category_upgrade_count";
	private String faceRecEnabledKey = "is_face_rec_enable";
	private String checklistCategoriesUpgradeCountKey = "checklist_categories_upgrade_count";
	private String zoneUpgradeCountKey = "zone_upgrade_count";
	private String officeUpgradeCountKey = "office_upgrade_count";
	private String departmentUpgradeCountKey = "department_upgrade_count";
	private String designationUpgradeCountKey = "designation_upgrade_count";
	private String moduleActionUpgradeCountKey = "module_action_upgrade_count";
	private String vendorStatusUpgradeKey = "vendor_status_upgrade";
	private String vendorRelationUpgradeKey = "vendor_relation_upgrade";
	private String challanStatusUpgradeKey = "challan_status_upgrade";
	private String magistrateOfficeUpgradeKey = "magistrate_office_upgrade";
	private String checklistUpgradeKey = "checklist_upgrade";
	private String toiletUpgradeKey = "toilet_upgrade";
	private String dustbinUpgradeKey = "dustbin_upgrade";
	private String parkingUpgradeKey = "parking_upgrade";
	private String dataCaptureEntityUpgradeKey = "data_capture_entity_upgrade";
	private String stfPoliceStationsUpgradeKey = "stf_policestations_upgrade";
	private String gvpPointUpgradeKey = "gvp_point_upgrade";
	/**
	 * The stored spelling juridiction_upgrade is the on-disk name; changing it would make existing
	 * installs read the default 0 again.
	 */
	private String jurisdictionUpgradeKey = "juridiction_upgrade";
	private String workTypeUpgradeKey = "work_type_upgrade";
	private String channelUpgradeCountKey = "channel_upgrade_count";
	private String issuePriorityUpgradeCountKey = "issuepriority_upgrade_count";
	private String issueStatusUpgradeCountKey = "issuestatus_upgrade_count";
	private String issueTagUpgradeCountKey = "issuetag_upgrade_count";
	private String leaveTypeUpgradeCountKey = "leave_type_upgrade_count";
	private String userRoleUpgradeCountKey = "user_role_upgrade_count";

	private String taskCategoryUpgradeKey = "task_category_upgrade";
	private String taskStatusUpgradeKey = "task_status_upgrade";
	/**
	 * Despite the name, this key holds a long counter, and isTutorialPoint2Shown tests it modulo
	 * 4.
	 */
	private String tutorialPoint2ShownKey= "tutorial_point2_shown";
	private String askForCategoryKey= "ask_for_category";
	private String usernameCategoryPreferenceKey= "username_category_preference";
	private String usernameLeasePreferenceKey= "username_lease_preference";
	private String usernameHawkerPreferenceKey= "username_hawker_preference";

	/**
	 * The field report key backs isFieldReportOfflineMode and isOfflineDraftEnabled; the two amc
	 * keys back the Boolean-typed accessors, and the B key also feeds isAnnexureBDraftEnabled.
	 */
	private String fieldReportOfflineModeKey= "is_field_report_offline_mode";
	private String amcRcfReportAOfflineModeKey= "is_amc_rcf_report_a_offline_mode";
	private String amcRcfReportBOfflineModeKey= "is_amc_rcf_report_b_offline_mode";

	private String menuListKey= "menu_list";
	private String userInfoKey= "user_info";

	/**
	 * Read instead of appIdKey by getEffectiveAppId when the stored user role is 1.
	 */
	private String cityAppIdKey= "city_app_id";
	/**
	 * The dots are part of the key string; SharedPreferences gives them no special meaning.
	 */
	private String mineguardChallanStatusKey= "mineguard.challanstatus";
	private String mineguardChallanFilterAppliedKey= "mineguard.challanFilterApplied";
	/**
	 * Holds a JSON array of ModuleAction objects written by setModuleWiseAction.
	 */
	private String moduleWiseActionKey = "module_wise_action";

	/**
	 * Holds one VacationDate serialized as a JSON object, not a list.
	 */
	private String vacationDateKey="vacation_date";

	/**
	 * The store is kept by reference, not copied; with a null store every later accessor throws
	 * NullPointerException.
	 */
	public AppPreferences(SharedPreferences prefs) {
		setPrefs(prefs);
	}

	public boolean isFaceRecEnabled() {
		return getPrefs().getBoolean(faceRecEnabledKey, false);
	}
	
	public void setFaceRecEnabled(boolean value) {
		// commit() writes to disk synchronously on the calling thread and returns whether the
		// write succeeded; here, as in every other setter of this class, that result is dropped.
		getPrefs().edit().putBoolean(faceRecEnabledKey, value).commit();
	}
	
	public String getMobileNumber() {
		// String getters default to the empty string, so a caller cannot tell an absent key from a
		// stored empty value.
		return getPrefs().getString(mobileNumberKey, "");
	}

	public void setMobileNumber(String value) {
		getPrefs().edit().putString(mobileNumberKey, value).commit();
	}

	public boolean isFirstRun() {
		// Defaults to true, so a fresh store reports a first run until something writes false
		// under IS_First.
		return getPrefs().getBoolean(isFirstRunKey, true);
	}

	public String getFirstName() {
		return getPrefs().getString(firstNameKey, "");
	}

	public void setFirstName(String value) {
		getPrefs().edit().putString(firstNameKey, value).commit();
	}

	public boolean isShowDepartmentWhoIsIn() {
		return getPrefs().getBoolean(showDepartmentWhoIsInKey, false);
	}

	public void setShowDepartmentWhoIsIn(boolean value) {
		getPrefs().edit().putBoolean(showDepartmentWhoIsInKey, value).commit();
	}

	public String getLastName() {
		return getPrefs().getString(lastNameKey, "");
	}

	public void setLastName(String value) {
		getPrefs().edit().putString(lastNameKey, value).commit();
	}

	public String getDesignation() {
		return getPrefs().getString(designationKey, "");
	}

	public void setDesignation(String value) {
		getPrefs().edit().putString(designationKey, value).commit();
	}

	public String getAvatar() {
		return getPrefs().getString(avatarKey, "");
	}

	public void setAvatar(String value) {
		getPrefs().edit().putString(avatarKey, value).commit();
	}

	public String getZone() {
		return getPrefs().getString(zoneKey, "");
	}

	public void setZone(String value) {
		getPrefs().edit().putString(zoneKey, value).commit();
	}

	public String getWard() {
		return getPrefs().getString(wardKey, "");
	}

	public void setWard(String value) {
		getPrefs().edit().putString(wardKey, value).commit();
	}

	public String getEmail() {
		return getPrefs().getString(emailKey, "");
	}

	public void setEmail(String value) {
		getPrefs().edit().putString(emailKey, value).commit();
	}

	public String getLastEmail() {
		return getPrefs().getString(lastEmailKey, "");
	}

	public void setLastEmail(String value) {
		getPrefs().edit().putString(lastEmailKey, value).commit();
	}


	/**
	 * @param value
	 *            - the alternateEmail to set
	 */
	public void setAlternateEmail(String value) {
		// The matching getter, getAlternateEmail, sits near the end of the class and reads the
		// same key with an empty default.
		this.getPrefs().edit().putString(this.alternateEmailKey, value)
				.commit();
	}

	public int getUserRole() {
		// Defaults to 0, which getEffectiveAppId treats like any role other than 1 and so answers
		// with app_id.
		return getPrefs().getInt(userRoleKey, 0);
	}

	public void setUserRole(int value) {
		getPrefs().edit().putInt(userRoleKey, value).commit();
	}

	public String getSessionId() {
		return getPrefs().getString(sessionIdKey, "");
	}

	public void setSessionId(String value) {
		getPrefs().edit().putString(sessionIdKey, value).commit();
	}

	// users with role 1 use the city app id instead of the app id
	public String getEffectiveAppId() {
		String effectiveAppId = "";
		// The role comes from the AppPreferences that UMApp.getInstance() returns, while the id is
		// read from this object's own store; the two agree when this object is that instance or
		// wraps the same SharedPreferences. Example: role 1 with city_app_id c and app_id a gives
		// c; role 0 or 2 gives a; an absent key gives the empty string.
		if (UMApp.getInstance().getAppPreferences().getUserRole() == 1) {
			effectiveAppId = getPrefs().getString(cityAppIdKey, "");
		} else {
			effectiveAppId = getPrefs().getString(appIdKey, "");
		}
		return effectiveAppId;
	}

	public void setAppId(String value) {
		// Only app_id is written; city_app_id has its own setter, setCityAppId.
		getPrefs().edit().putString(appIdKey, value).commit();
		// The static UMApp.appId is updated too, so it holds the plain app id even for role 1
		// users, whose effective id is the city app id.
		UMApp.appId = value;
	}

	public String getAppName() {
		return getPrefs().getString(appNameKey, "");
	}

	public void setAppName(String appName) {
		getPrefs().edit().putString(appNameKey, appName).commit();
	}

	public boolean isMobileVerified() {
		return getPrefs().getBoolean(isMobileVerifiedKey, false);
	}

	public void setMobileVerified(boolean value) {
		getPrefs().edit().putBoolean(isMobileVerifiedKey, value).commit();
	}

	public boolean isMobileEditedVerified() {
		return getPrefs().getBoolean(isMobileEditedVerifiedKey, false);
	}

	public void setMobileEditedVerified(boolean value) {
		getPrefs().edit().putBoolean(isMobileEditedVerifiedKey, value).commit();
	}

	public boolean isLookupSynced() {
		return getPrefs().getBoolean(lookupSyncedKey, false);
	}

	public void setLookupSynced(boolean value) {
		getPrefs().edit().putBoolean(lookupSyncedKey, value).commit();
	}

	public void setGpsAttendanceEnabled(boolean value) {
		getPrefs().edit().putBoolean(gpsAttendanceEnabledKey, value).commit();
	}

	public void setRoadCheckingEnabled(boolean value) {
		getPrefs().edit().putBoolean(roadCheckingEnabledKey, value).commit();
	}

	public boolean isVacationModeEnabled() {
		// Reads prefs directly rather than through getPrefs(); both reach the same field.
		return prefs.getBoolean(vacationModeEnabledKey, false);
	}

	public void setVacationModeEnabled(boolean mode) {
		prefs.edit().putBoolean(vacationModeEnabledKey, mode).commit();
	}

	public List<DogSterlilizationData> getDogSterilizationData() {
		Gson gson = new Gson();
		// The key is a literal and must match the one used in setDogSterilizationData character
		// for character.
		String json = prefs.getString("prefs_dog_sterlilization_data", null);
		// A missing key, including one removed by storing null, yields null rather than an empty
		// list; an empty list stored earlier comes back empty from the JSON [].
		if (json == null)
			return null;
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// DogSterlilizationData objects instead of generic maps.
		return gson.fromJson(json, new TypeToken<List<DogSterlilizationData>>() {
		}.getType());
	}

	public void setDogSterilizationData(List<DogSterlilizationData> dsd) {
		// Putting a null string is the same as remove() for SharedPreferences, so the getter then
		// returns null.
		if (dsd == null)
			prefs.edit().putString("prefs_dog_sterlilization_data", null).commit();
		else {
			Gson gson = new Gson();
			// The list is serialized at call time; later changes to the caller's list do not reach
			// the store.
			prefs.edit().putString("prefs_dog_sterlilization_data", gson.toJson(dsd)).commit();
		}
	}

	public boolean isAllaRenVideo() {
		return getPrefs().getBoolean(allaRenVideoKey, false);
	}

	public void setAllaRenVideo(boolean value) {
		getPrefs().edit().putBoolean(allaRenVideoKey, value).commit();
	}

	public boolean isFieldReportVideo() {
		return getPrefs().getBoolean(fieldReportVideoKey, false);
	}

	public void setFieldReportVideo(boolean value) {
		getPrefs().edit().putBoolean(fieldReportVideoKey, value).commit();
	}

	public boolean isRcfVideo() {
		return getPrefs().getBoolean(rcfVideoKey, false);
	}

	public void setRcfVideo(boolean value) {
		getPrefs().edit().putBoolean(rcfVideoKey, value).commit();
	}

	public String getUserId() {
		return getPrefs().getString(userIdKey, "");
	}

	public void setUserId(String value) {
		getPrefs().edit().putString(userIdKey, value).commit();
	}

	public int getLastQueriedPage() {
		// Defaults to 1 while getLastReceivedPage defaults to 0, so on a fresh store the queried
		// page is one ahead of the received one. setPageOffset also writes this key.
		return getPrefs().getInt(lastQueriedPageKey, 1);
	}

	public void setLastQueriedPage(int value) {
		getPrefs().edit().putInt(lastQueriedPageKey, value).commit();
	}

	public int getLastReceivedPage() {
		// Also read through the getLastReceivedPosition and getLoadedPage aliases.
		return getPrefs().getInt(lastReceivedPageKey, 0);
	}

	public void setLastReceivedPage(int value) {
		getPrefs().edit().putInt(lastReceivedPageKey, value).commit();
	}

	public int getPagesCount() {
		// Also reached through getPageCount, setPageCount and getTotalPages.
		return getPrefs().getInt(pagesCountKey, 0);
	}

	public void setPagesCount(int value) {
		getPrefs().edit().putInt(pagesCountKey, value).commit();
	}

	public int getLastUpdated() {
		return getPrefs().getInt(lastUpdatedKey, 0);
	}

	public void setLastUpdated(int value) {
		getPrefs().edit().putInt(lastUpdatedKey, value).commit();
	}

	public void setSavedTitle(String value) {
		getPrefs().edit().putString(savedTitleKey, value).commit();
	}

	public String getSavedTitle() {
		return getPrefs().getString(savedTitleKey, "");
	}

	public void setSavedDescription(String value) {
		getPrefs().edit().putString(savedDescriptionKey, value).commit();
	}

	public boolean isNoIssuesDisplay() {
		return getPrefs().getBoolean(noIssuesDisplayKey, false);
	}

	public void setNoIssuesDisplay(boolean value) {
		getPrefs().edit().putBoolean(noIssuesDisplayKey, value).commit();
	}

	public String getGcmRegId() {
		return getPrefs().getString(gcmRegIdKey, "");
	}

	public void setGcmRegId(String value) {
		getPrefs().edit().putString(gcmRegIdKey, value).commit();
	}

	public long getLastUpgradeCall() {
		// Stored as a long; 0 is returned when the key has never been written.
		return getPrefs().getLong(lastUpgradeCallKey, 0);
	}

	public void setLastUpgradeCall(long value) {
		getPrefs().edit().putLong(lastUpgradeCallKey, value).commit();
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	public void setPrefs(SharedPreferences value) {
		// Only swaps the reference; values written to the previous store stay there and are not
		// copied over.
		prefs = value;
	}

	public boolean isLogged() {
		return getPrefs().getBoolean(isLoggedKey, false);
	}

	public void setLogged(boolean value) {
		getPrefs().edit().putBoolean(isLoggedKey, value).commit();
	}

	public boolean isSocialLogged() {
		return getPrefs().getBoolean(isGoogleLoggedKey, false);
	}

	public void setSocialLogged(boolean value) {
		getPrefs().edit().putBoolean(isGoogleLoggedKey, value).commit();
	}

	public boolean isPythonApiUsed() {
		return getPrefs().getBoolean(pythonApiUsedKey, false);
	}

	public void setPythonApiUsed(boolean value) {
		getPrefs().edit().putBoolean(pythonApiUsedKey, value).commit();
	}

	public void setCategoryUpgradeCount(int value) {
		// The upgrade counters from here on are plain int slots defaulting to 0; this class never
		// increments them, it stores whatever value the caller passes.
		getPrefs().edit().putInt(categoryUpgradeCountKey, value).commit();
	}

	public int getCategoryUpgradeCount() {
		return getPrefs().getInt(categoryUpgradeCountKey, 0);
	}

	public void setZoneUpgradeCount(int value) {
		getPrefs().edit().putInt(zoneUpgradeCountKey, value).commit();
	}

	public int getZoneUpgradeCount() {
		return getPrefs().getInt(zoneUpgradeCountKey, 0);
	}

	public void setOfficeUpgradeCount(int value) {
		getPrefs().edit().putInt(officeUpgradeCountKey, value).commit();
	}

	public int getOfficeUpgradeCount() {
		return getPrefs().getInt(officeUpgradeCountKey, 0);
	}

	public void setDepartmentUpgradeCount(int value) {
		getPrefs().edit().putInt(departmentUpgradeCountKey, value).commit();
	}

	public int getDepartmentUpgradeCount() {
		return getPrefs().getInt(departmentUpgradeCountKey, 0);
	}

	public void setDesignationUpgradeCount(int value) {
		getPrefs().edit().putInt(designationUpgradeCountKey, value).commit();
	}

	public int getDesignationUpgradeCount() {
		return getPrefs().getInt(designationUpgradeCountKey, 0);
	}

	/**
	 * toilet set method
	 * 
	 * @param value
	 */
	public void setToiletUpgrade(int value) {

		// Uses prefs directly; identical in effect to getPrefs(), since both read the same field.
		prefs.edit().putInt(toiletUpgradeKey, value).commit();

	}

	/**
	 * toilet get method
	 * 
	 * @return
	 */
	public int getToiletUpgrade() {

		return prefs.getInt(toiletUpgradeKey, 0);
	}

	/**
	 * dustbin set method
	 * 
	 * @param value
	 */
	public void setDustbinUpgrade(int value) {

		prefs.edit().putInt(dustbinUpgradeKey, value).commit();

	}

	/**
	 * dustbin get method
	 * 
	 * @return
	 */
	public int getDustbinUpgrade() {

		return prefs.getInt(dustbinUpgradeKey, 0);
	}

	/**
	 * task category set method
	 * 
	 * @param value
	 */
	public void setTaskCategoryUpgrade(int value) {

		getPrefs().edit().putInt(taskCategoryUpgradeKey, value).commit();

	}

	/**
	 * task category get method
	 * 
	 * @return
	 */
	public int getTaskCategoryUpgrade() {

		return getPrefs().getInt(taskCategoryUpgradeKey, 0);
	}

	/**
	 * task status set method
	 * 
	 * @param value
	 */
	public void setTaskStatusUpgrade(int value) {

		getPrefs().edit().putInt(taskStatusUpgradeKey, value).commit();

	}

	/**
	 * task status get method
	 * 
	 * @return
	 */
	public int getTaskStatusUpgrade() {

		return getPrefs().getInt(taskStatusUpgradeKey, 0);
	}

	/**
	 * parking set method
	 * 
	 * @param value
	 */
	public void setParkingUpgrade(int value) {

		prefs.edit().putInt(parkingUpgradeKey, value).commit();

	}

	/**
	 * parking get method
	 * 
	 * @return
	 */
	public int getParkingUpgrade() {

		return prefs.getInt(parkingUpgradeKey, 0);
	}

	public String getUserRwaOfficeId() {
		return prefs.getString("user_rwa_office_id", "");
	}

	public void setUserRoleUpgradeCount(int value) {
		getPrefs().edit().putInt(userRoleUpgradeCountKey, value).commit();
	}

	public int getUserRoleUpgradeCount() {
		return getPrefs().getInt(userRoleUpgradeCountKey, 0);
	}

	public void setUserInfo(InnerUser userInfo) {
		// Null clears the key so getUserInfo returns null; otherwise the whole InnerUser is saved
		// as one JSON string that getUser, getCurrentUser, getLoggedInUser and getOfficer all read
		// back.
		if (userInfo == null)
			prefs.edit().putString(userInfoKey, null).commit();
		else {
			Gson gson = new Gson();
			prefs.edit().putString(userInfoKey, gson.toJson(userInfo)).commit();
		}
	}

	public InnerUser getUserInfo() {
		Gson gson = new Gson();
		// Each call parses a new InnerUser, so edits to a returned object are kept only if it is
		// passed back to setUserInfo.
		String json = prefs.getString(userInfoKey, null);
		if (json == null)
			return null;
		return gson.fromJson(json, new TypeToken<InnerUser>() {
		}.getType());
	}

	public void setFieldInspectionStatisticsSyncDate(String value) {
		// The key is an upper-case literal that the getter below repeats; both spellings must stay
		// identical.
		prefs.edit().putString("FIELD_INSPECTION_STATISTICS_SYNC_DATE", value)
				.commit();
	}

	public String getFieldInspectionStatisticsSyncDate() {
		return prefs.getString("FIELD_INSPECTION_STATISTICS_SYNC_DATE", "");
	}

	public void setCheckListCategoryUpgradeCount(int value) {
		getPrefs()
				.edit()
				.putInt(checklistCategoriesUpgradeCountKey,
						value).commit();
	}

	public int getCheckListCategoryUpgradeCount() {
		return getPrefs().getInt(checklistCategoriesUpgradeCountKey, 0);
	}

	public int getLeaveTypeUpgradeCount() {
		return getPrefs().getInt(leaveTypeUpgradeCountKey, 0);
	}

	public void setLeaveTypeUpgradeCount(int value) {
		getPrefs().edit().putInt(leaveTypeUpgradeCountKey, value).commit();
	}

	/**
	 * vendor relations upgrade get method
	 * 
	 * @return
	 */
	public int getVendorRelationUpgrade() {
		return prefs.getInt(vendorRelationUpgradeKey, 0);
	}

	/**
	 * vendor relations upgrade set method
	 * 
	 * @param value
	 *            - vendor relations upgrade
	 */
	public void setVendorRelationUpgrade(int value) {
		prefs.edit().putInt(vendorRelationUpgradeKey, value).commit();
	}

	/**
	 * vendor status upgrade get method
	 * 
	 * @return
	 */
	public int getVendorStatusUpgrade() {
		return prefs.getInt(vendorStatusUpgradeKey, 0);
	}

	/**
	 * vendor status upgrade set method
	 * 
	 * @param value
	 *            - vendor status upgrade
	 */
	public void setVendorStatusUpgrade(int value) {
		prefs.edit().putInt(vendorStatusUpgradeKey, value).commit();
	}

	/**
	 * challan status upgrade get method
	 * 
	 * @return
	 */
	public int getChallanStatusUpgrade() {
		return prefs.getInt(challanStatusUpgradeKey, 0);
	}

	/**
	 * challan status upgrade set method
	 * 
	 * @param value
	 *            - challan status upgrade
	 */
	public void setChallanStatusUpgrade(int value) {
		prefs.edit().putInt(challanStatusUpgradeKey, value).commit();
	}

	/**
	 * magistrate office upgrade get method
	 * 
	 * @return
	 */
	public int getMagistrateOfficeUpgrade() {
		return prefs.getInt(magistrateOfficeUpgradeKey, 0);
	}

	/**
	 * magistrate office upgrade set method
	 * 
	 * @param value
	 *            - magistrate office upgrade
	 */
	public void setMagistrateOfficeUpgrade(int value) {
		prefs.edit().putInt(magistrateOfficeUpgradeKey, value).commit();
	}

	/**
	 * checklist upgrade get method
	 * 
	 * @return
	 */
	public int getChecklistUpgrade() {
		return getPrefs().getInt(checklistUpgradeKey, 0);
	}

	/**
	 * checklist upgrade set method
	 * 
	 * @param value
	 *            - checklist upgrade
	 */
	public void setChecklistUpgrade(int value) {
		prefs.edit().putInt(checklistUpgradeKey, value).commit();
	}

	/**
	 * data capture entity upgrade get method
	 * 
	 * @return
	 */
	public int getDataCaptureEntityUpgrade() {
		return prefs.getInt(dataCaptureEntityUpgradeKey, 0);
	}

	/**
	 * data capture entity upgrade set method
	 * 
	 * @param value
	 *            - data capture entity upgrade value
	 */
	public void setDataCaptureEntityUpgrade(int value) {
		prefs.edit().putInt(dataCaptureEntityUpgradeKey, value).commit();
	}

	/**
	 * STF police stations upgrade get method
	 * 
	 * @return
	 */
	public int getStfPoliceStationsUpgrade() {
		return prefs.getInt(stfPoliceStationsUpgradeKey, 0);
	}

	/**
	 * STF police stations upgrade set method
	 * 
	 * @param value
	 *            - STF police stations upgrade
	 */
	public void setStfPoliceStationsUpgrade(int value) {
		prefs.edit().putInt(stfPoliceStationsUpgradeKey, value).commit();
	}

	/**
	 * gvp point upgrade get method
	 * 
	 * @return
	 */
	public int getGvpPointUpgrade() {
		return prefs.getInt(gvpPointUpgradeKey, 0);
	}

	/**
	 * gvp point upgrade set method
	 * 
	 * @param value
	 *            - gvp point upgrade
	 */
	public void setGvpPointUpgrade(int value) {
		prefs.edit().putInt(gvpPointUpgradeKey, value).commit();
	}

	/**
	 * jurisdiction upgrade get method
	 * 
	 * @return
	 */
	public int getJurisdictionUpgrade() {
		return prefs.getInt(jurisdictionUpgradeKey, 0);
	}

	/**
	 * jurisdiction upgrade set method
	 * 
	 * @param value
	 *            - jurisdiction upgrade
	 */
	public void setJurisdictionUpgrade(int value) {
		prefs.edit().putInt(jurisdictionUpgradeKey, value).commit();
	}

	/**
	 * working type upgrade get method
	 * 
	 * @return
	 */
	public int getWorkTypeUpgrade() {
		return prefs.getInt(workTypeUpgradeKey, 0);
	}

	/**
	 * working type upgrade set method
	 * 
	 * @param value
	 *            - working type upgrade
	 */
	public void setWorkTypeUpgrade(int value) {
		prefs.edit().putInt(workTypeUpgradeKey, value).commit();
	}

	/**
	 * module action upgrade get method
	 * 
	 * @return
	 */
	public int getModuleActionUpgradeCount() {
		return getPrefs().getInt(moduleActionUpgradeCountKey, 0);
	}

	/**
	 * module action upgrade set method
	 * 
	 * @param value
	 *            - module action upgrade count
	 */
	public void setModuleActionUpgradeCount(int value) {
		getPrefs().edit().putInt(moduleActionUpgradeCountKey, value).commit();
	}

	public void setChannelUpgradeCount(int value) {
		getPrefs().edit().putInt(channelUpgradeCountKey, value).commit();
	}

	public int getChannelUpgradeCount() {
		return getPrefs().getInt(channelUpgradeCountKey, 0);
	}

	public void setIssuePriorityUpgradeCount(int value) {
		getPrefs().edit().putInt(issuePriorityUpgradeCountKey, value).commit();
	}

	public int getIssuePriorityUpgradeCount() {
		return getPrefs().getInt(issuePriorityUpgradeCountKey, 0);
	}

	public void setIssueStatusUpgradeCount(int value) {
		getPrefs().edit().putInt(issueStatusUpgradeCountKey, value).commit();
	}

	public int getIssueStatusUpgradeCount() {
		return getPrefs().getInt(issueStatusUpgradeCountKey, 0);
	}

	public void setIssueTagUpgradeCount(int value) {
		getPrefs().edit().putInt(issueTagUpgradeCountKey, value).commit();
	}

	public int getIssueTagUpgradeCount() {
		return getPrefs().getInt(issueTagUpgradeCountKey, 0);
	}

	/**
	 * issue sort type
	 */

	public void setIssueSortType(int value) {
		// Each sort type pair shares one literal key, and 0 is returned when no sort type has been
		// stored.
		prefs.edit().putInt("issue_sort_type", value).commit();
	}


	public int getIssueSortType() {
		return prefs.getInt("issue_sort_type", 0);
	}
	
	/*
	 * report sort type
	 */

	public void setReportSortType(int value) {
		prefs.edit().putInt("report_sort_type", value).commit();
	}

	public int getReportSortType() {
		return prefs.getInt("report_sort_type", 0);
	}

	/*
	 * who's in sort type
	 */

	public void setWhosInSortType(int value) {
		prefs.edit().putInt("whos_in_sort_type", value).commit();
	}

	public int getWhosInSortType() {
		return prefs.getInt("whos_in_sort_type", 0);
	}

	/**
	 * Shared Preference for Officer Type
	 * 
	 * @param value
	 */
	public void setOfficerType(String value) {
		prefs.edit().putString("prefs_officer_type", value).commit();
	}

	/**
	 * Shared Preference for Officer Type
	 * 
	 * @return
	 */
	public String getOfficerType() {
		return getPrefs().getString("prefs_officer_type", "");
	}

	/**
	 * Shared Preference for Punch in/Out flag
	 * 
	 * @param value
	 */
	public void setPunchInOutFlag(String value) {
		// Stored as a string, not a boolean; getPunchInOutFlag and the getPunchInFlag alias return
		// the empty string when unset.
		prefs.edit().putString("PUNCH_IN_OUT_FLAG", value).commit();
	}

	/**
	 * Shared Preference for Punch in/Out flag
	 * 
	 * @return
	 */
	public String getPunchInOutFlag() {
		return getPrefs().getString("PUNCH_IN_OUT_FLAG", "");
	}

	/**
	 * Shared Preference for Skip eye blinking functionality
	 * 
	 * @param value
	 */
	public void setSkipEyeBlinking(boolean value) {
		// SKIPE_EYE_BLINKING is the exact on-disk spelling; the getter below repeats it, so both
		// must change together.
		prefs.edit().putBoolean("SKIPE_EYE_BLINKING", value).commit();
	}

	/**
	 * Shared Preference for Skip eye blinking functionality
	 * 
	 * @return
	 */
	public boolean isSkipEyeBlinking() {
		return getPrefs().getBoolean("SKIPE_EYE_BLINKING", false);
	}

	/**
	 * Shared Preference for face id
	 * 
	 * @param value
	 */
	public void setFaceId(String value) {
		prefs.edit().putString("face_id", value).commit();
	}

	/**
	 * Shared Preference for face id
	 * 
	 * @return
	 */
	public String getFaceId() {
		return getPrefs().getString("face_id", "");
	}

	public void setTutorialPoint2Shown(long value) {
		// Stores a count; isTutorialPoint2Shown derives its answer from this number rather than
		// from a separate boolean.
		getPrefs().edit().putLong(tutorialPoint2ShownKey, value).commit();

	}

	public long getTutorialPoint2Shown() {
		return getPrefs().getLong(tutorialPoint2ShownKey, 0);

	}

	// true when the stored count is a multiple of four
	public boolean isTutorialPoint2Shown() {
		// Example: 0, the default, gives true, 3 gives false and 8 gives true; Java's remainder
		// keeps the sign, so -3 gives -3 and false while -4 gives true.
		return getPrefs().getLong(tutorialPoint2ShownKey, 0) % 4 == 0;

	}

	public void setAskForCategory(boolean value) {
		prefs.edit().putBoolean(askForCategoryKey, value).commit();
	}

	public boolean isAskForCategory() {
		return prefs.getBoolean(askForCategoryKey, false);
	}

	public String getNewMobileNumber() {
		return prefs.getString(newMobileNumberKey, "");
	}

	public void setNewMobileNumber(String value) {
		prefs.edit().putString(newMobileNumberKey, value).commit();
	}

	public void setUserOtp(String value) {
		prefs.edit().putString("user_otp", value).commit();
	}

	public void setServerBeatUpgrade(int value) {
		// Like the other literal-keyed counters, the key string here must match its getter
		// exactly, and 0 is the default.
		prefs.edit().putInt("server_beat_upgrade", value).commit();
	}

	public int getServerBeatUpgrade() {
		return prefs.getInt("server_beat_upgrade", 0);
	}

	public void setAgencyUpgrade(int value) {
		prefs.edit().putInt("agency_upgrade", value).commit();
	}

	public int getAgencyUpgrade() {
		return prefs.getInt("agency_upgrade", 0);
	}

	/**
	 * swachhata survey upgrade get method
	 * 
	 * @return
	 */
	public int getSwachtaSurveyQueUpgrade() {
		return prefs.getInt("swachta_survey_que_upgrade", 0);
	}

	/**
	 * swachhata survey upgrade set method
	 * 
	 * @param value
	 *            - swachhata survey upgrade
	 */
	public void setSwachtaSurveyQueUpgrade(int value) {
		prefs.edit().putInt("swachta_survey_que_upgrade", value).commit();
	}

	/**
	 * data capture entities ids set method
	 * 
	 * @param value
	 */
	public void setDataCaptureEntitiesIds(List<String> value) {

		// Follows the same pattern as the other list setters: null removes
		// data_capture_entities_ids, and anything else is stored as a JSON array.
		if (value == null)
			prefs.edit().putString("data_capture_entities_ids", null).commit();
		else {
			Gson gson = new Gson();
			prefs.edit().putString("data_capture_entities_ids", gson.toJson(value)).commit();
		}
	}

	public List<String> getDataCaptureEntitiesIds() {
		Gson gson = new Gson();
		String json = prefs.getString("data_capture_entities_ids", null);
		if (json == null)
			return null;
		// A new list is built on each call, so changing it does not touch the stored JSON.
		return gson.fromJson(json, new TypeToken<List<String>>() {
		}.getType());

	}

	/**
	 * Set acl list upgrade count
	 * 
	 * @param value
	 *            acl list upgrade count
	 */
	public void setAclListUpgrade(int value) {
		prefs.edit().putInt("acl_list_upgrade", value).commit();
	}

	/**
	 * Get acl list upgrade count
	 * 
	 * @return acl list upgrade count
	 */
	public int getAclListUpgrade() {
		return prefs.getInt("acl_list_upgrade", 0);
	}

	/**
	 * mchallan set method
	 * 
	 * @param value
	 */
	public void setMchallanSections(List<String> value) {

		// Null removes mchallan_sections; otherwise the strings are kept in order as a JSON array.
		if (value == null)
			prefs.edit().putString("mchallan_sections", null).commit();
		else {
			Gson gson = new Gson();
			prefs.edit().putString("mchallan_sections", gson.toJson(value)).commit();
		}
	}

	public List<String> getMchallanSections() {
		Gson gson = new Gson();
		String json = prefs.getString("mchallan_sections", null);
		if (json == null)
			return null;
		return gson.fromJson(json, new TypeToken<List<String>>() {
		}.getType());

	}	

	/**
	 * Mchallan Department
	 * 
	 * @param value
	 */
	public void setMchallanDepartment(String value) {
		getPrefs().edit().putString("mchallan_department", value).commit();
	}

	/**
	 * Mchallan Department
	 * 
	 * @return
	 */
	public String getMchallanDepartment() {
		return getPrefs().getString("mchallan_department", "");
	}

	public void setAssignedOffices(List<String> value) {

		// Null removes assigned_offices, so getAssignedOffices then returns null instead of an
		// empty list.
		if (value == null)
			prefs.edit().putString("assigned_offices", null).commit();
		else {
			Gson gson = new Gson();
			prefs.edit().putString("assigned_offices", gson.toJson(value)).commit();
		}
	}

	public List<String> getAssignedOffices() {
		Gson gson = new Gson();
		String json = prefs.getString("assigned_offices", null);
		if (json == null)
			return null;
		return gson.fromJson(json, new TypeToken<List<String>>() {
		}.getType());

	}	

	/**
	 * Duty from time
	 * 
	 * @param value
	 */
	public void setDutyFromTime(String value) {
		// The time text is stored exactly as given, with no format check.
		prefs.edit().putString("duty_from_time", value).commit();
	}


	/**
	 * Duty to time
	 * 
	 * @param value
	 */
	public void setDutyToTime(String value) {
		prefs.edit().putString("duty_to_time", value).commit();
	}


	// Shared Preferences for recent AttendanceId
	public void setAttendanceId(String value) {
		// Overwrites the previous value, so only the most recent attendance id is kept.
		prefs.edit().putString("attendance_id", value).commit();
	}

	public String getAttendanceId() {
		return getPrefs().getString("attendance_id", "");
	}

	public boolean isUsernameCategoryPreference() {
		// Also read through the isUsernameTagEnabled alias.
		return prefs.getBoolean(usernameCategoryPreferenceKey, false);
	}

	public void setUsernameCategoryPreference(boolean value) {
		prefs.edit().putBoolean(usernameCategoryPreferenceKey, value)
		.commit();
	}

	public boolean isUsernameHawkerPreference() {
		return prefs.getBoolean(usernameHawkerPreferenceKey, false);
	}

	public void setUsernameHawkerPreference(boolean value) {
		prefs.edit()
		.putBoolean(usernameHawkerPreferenceKey, value).commit();
	}

	public void setFieldReportOfflineMode(boolean value) {
		prefs.edit()
		.putBoolean(fieldReportOfflineModeKey, value).commit();
	}

	public boolean isFieldReportOfflineMode() {
		return prefs.getBoolean(fieldReportOfflineModeKey, false);
	}

	/**
	 * putBoolean takes a primitive, so a null argument fails on unboxing with NullPointerException
	 * before anything is written.
	 */
	public void setAmcRcfReportAOfflineMode(Boolean value) {
		prefs.edit()
		.putBoolean(amcRcfReportAOfflineModeKey, value).commit();
	}

	public Boolean getAmcRcfReportAOfflineMode() {
		// The primitive from getBoolean is boxed here, so this returns false when the key is
		// absent and is not null.
		return getPrefs().getBoolean(amcRcfReportAOfflineModeKey, false);
	}

	public void setAmcRcfReportBOfflineMode(Boolean value) {
		prefs.edit()
		.putBoolean(amcRcfReportBOfflineModeKey, value).commit();
	}

	public Boolean getAmcRcfReportBOfflineMode() {
		return getPrefs().getBoolean(amcRcfReportBOfflineModeKey, false);
	}

	public void setUsernameLeasePreference(boolean value) {
		prefs.edit().putBoolean(usernameLeasePreferenceKey, value)
		.commit();
	}

	/**
	 * Set user selected category boolean value
	 */
	public void setUserSelectedCategory(boolean value) {
		prefs.edit().putBoolean("is_user_selected_category", value).commit();
	}

	/**
	 * Get user juridiction list
	 * 
	 * @return Juridiction list
	 */
	public String getJurisdictionList() {
		// Kept as one plain string rather than a JSON list; it is returned exactly as stored.
		return prefs.getString("juridiction_list", "");
	}

	/**
	 * Set user juridiction list
	 * 
	 * @param value
	 *            - juridiction
	 */
	public void setJurisdictionList(String value) {
		prefs.edit().putString("juridiction_list", value).commit();
	}	

	/**
	 * Read directly and through the getInnerMenus and getMenus aliases; a null result means no
	 * menu list is stored.
	 */
	public List<InnerMenu> getMenuList() {
		Gson gson = new Gson();
		String json = prefs.getString(menuListKey, null);
		if (json == null)
			return null;
		return gson.fromJson(json, new TypeToken<List<InnerMenu>>() {
		}.getType());
	}

	public void setMenuList(List<InnerMenu> menuList) {
		if (menuList == null)
			prefs.edit().putString(menuListKey, null).commit();
		else {
			Gson gson = new Gson();
			prefs.edit().putString(menuListKey, gson.toJson(menuList)).commit();
		}
	}

	public String getMineguardChallanStatus() {
		// Returns the string stored under the dotted key, or the empty string when absent.
		return prefs.getString(mineguardChallanStatusKey, "");
	}

	public void setCityAppId(String value) {
		// Unlike setAppId, this leaves the static UMApp.appId unchanged.
		prefs.edit().putString(cityAppIdKey, value).commit();
	}

	public String getCityAppId() {
		return prefs.getString(cityAppIdKey, "");
	}

	/**
	 * set method for is mineguard challan filter applied
	 * 
	 * @param value
	 *            - is mineguard challan filter applied
	 */
	public void setMineguardChallanFilterApplied(boolean value) {
		prefs.edit().putBoolean(mineguardChallanFilterAppliedKey, value)
		.commit();
	}

	/**
	 * get method for is mineguard challan filter applied
	 * 
	 * @return - is mineguard challan filter applied
	 */
	public boolean isMineguardChallanFilterApplied() {
		return prefs.getBoolean(mineguardChallanFilterAppliedKey, false);
	}




	/**
	 * Also reached through the getModuleActions alias; each call returns a freshly parsed list.
	 */
	public List<ModuleAction> getModuleWiseAction() {
		Gson gson = new Gson();
		String json = prefs.getString(moduleWiseActionKey, null);
		if (json == null)
			return null;
		return gson.fromJson(json, new TypeToken<List<ModuleAction>>() {
		}.getType());
	}	

	public void setModuleWiseAction(List<ModuleAction> moduleWiseAction) {
		if (moduleWiseAction == null)
			prefs.edit().putString(moduleWiseActionKey, null).commit();
		else {
			Gson gson = new Gson();
			prefs.edit().putString(moduleWiseActionKey, gson.toJson(moduleWiseAction)).commit();
		}
	}

	/**
	 * Get vacation date
	 * 
	 * @return - vacation date
	 */
	public VacationDate getVacationDate() {
		Gson gson = new Gson();
		String json = prefs.getString(vacationDateKey, null);
		if (json == null)
			return null;
		// Reuses the TypeToken form although VacationDate is not generic; Gson gives the same
		// result either way.
		return gson.fromJson(json, new TypeToken<VacationDate>() {
		}.getType());
	}

	/**
	 * Set vacation date
	 * 
	 * @param value
	 *            - vacation date
	 */
	public void setVacationDate(VacationDate value) {
		if (value == null)
			prefs.edit().putString(vacationDateKey, null).commit();
		else {
			Gson gson = new Gson();
			prefs.edit().putString(vacationDateKey, gson.toJson(value)).commit();
		}
	}

	// ------------------------------------------------------------------------------------------
	// Names callers use for the members above (one line each), and the few settings that exist
	// only under the callers' names.

	public InnerUser getUser() { return getUserInfo(); }
	/**
	 * Each alias here returns a freshly parsed InnerUser from user_info, or null when nothing is
	 * stored, exactly like getUserInfo.
	 */
	public InnerUser getCurrentUser() { return getUserInfo(); }
	public InnerUser getLoggedInUser() { return getUserInfo(); }
	public InnerUser getOfficer() { return getUserInfo(); }

	/** The tenant (app master) id the screens compare against, under its many names. */
	public String getCityId() { return getEffectiveAppId(); }
	/**
	 * All of these go through getEffectiveAppId and therefore depend on the stored role. For role
	 * 1 they return city_app_id, so getAppId can differ from the value last passed to setAppId.
	 */
	public String getId() { return getEffectiveAppId(); }
	public String getOrganizationId() { return getEffectiveAppId(); }
	public String getClientId() { return getEffectiveAppId(); }
	public String getAppId() { return getEffectiveAppId(); }
	public String getCorporationId() { return getEffectiveAppId(); }
	public String getOrgId() { return getEffectiveAppId(); }
	public String getAppMasterId() { return getEffectiveAppId(); }

	/**
	 * All four setters write the same is_logged flag that isLogged and isLoggedIn read, so any one
	 * of them overrides the others.
	 */
	public void setLoggedIn(boolean value) { setLogged(value); }
	public void setFieldAppLoggedIn(boolean value) { setLogged(value); }
	public void setSessionValid(boolean value) { setLogged(value); }
	public void setKeepLoggedIn(boolean value) { setLogged(value); }
	public boolean isLoggedIn() { return isLogged(); }

	public List<InnerMenu> getInnerMenus() { return getMenuList(); }
	public List<InnerMenu> getMenus() { return getMenuList(); }

	/**
	 * All three return the stored int role, defaulting to 0; getRoleName instead returns the
	 * designation string.
	 */
	public int getUserType() { return getUserRole(); }
	public int getUserLevel() { return getUserRole(); }
	public int getLoginType() { return getUserRole(); }
	public String getRoleName() { return getDesignation(); }

	public void setPhoneVerified(boolean value) { setMobileVerified(value); }
	public void setPhoneEditedVerified(boolean value) { setMobileEditedVerified(value); }

	/**
	 * Both hand out the live store, so writes made through it are seen by the typed getters of
	 * this class.
	 */
	public SharedPreferences getSharedPreferences() { return getPrefs(); }
	public SharedPreferences getPreferences() { return getPrefs(); }

	public String getZoneName() { return getZone(); }
	public String getPunchInFlag() { return getPunchInOutFlag(); }
	public List<ModuleAction> getModuleActions() { return getModuleWiseAction(); }
	public String getAvatarUrl() { return getAvatar(); }
	public void setAvatarUrl(String value) { setAvatar(value); }
	/**
	 * Writes session_id, so getSessionId afterwards returns this token.
	 */
	public void setAuthToken(String value) { setSessionId(value); }
	/**
	 * Writes is_gps_attendance_enable, the same key setGpsAttendanceEnabled uses.
	 */
	public void setAttendanceAllowed(boolean value) { setGpsAttendanceEnabled(value); }
	/**
	 * Reads video_for_field_report, the flag behind isFieldReportVideo.
	 */
	public boolean isVideoReportEnabled() { return isFieldReportVideo(); }
	public boolean isUsernameTagEnabled() { return isUsernameCategoryPreference(); }
	public boolean isSocialLogin() { return isSocialLogged(); }
	public String getDeviceToken() { return getGcmRegId(); }
	public boolean isOfflineDraftEnabled() { return isFieldReportOfflineMode(); }

	public boolean isAnnexureBDraftEnabled() {
		// The null check keeps unboxing from throwing; since the getter boxes a primitive, the
		// result equals the stored flag, false when absent.
		Boolean value = getAmcRcfReportBOfflineMode();
		return value != null && value;
	}

	/** Paging state of the report lists. */
	public int getCurrentPage() { return getPrefs().getInt("current_page", 1); }
	/**
	 * current_page is a separate key from last_queried_page, which setPageOffset below writes, so
	 * the two can hold different numbers.
	 */
	public void setCurrentPage(int value) { getPrefs().edit().putInt("current_page", value).commit(); }
	public void setPageOffset(int value) { setLastQueriedPage(value); }
	public int getPageCount() { return getPagesCount(); }
	public void setPageCount(int value) { setPagesCount(value); }
	public int getTotalPages() { return getPagesCount(); }
	public int getLastReceivedPosition() { return getLastReceivedPage(); }
	public int getLoadedPage() { return getLastReceivedPage(); }
	/**
	 * setItemCount and setTotalCount both write item_count, which defaults to 0.
	 */
	public int getItemCount() { return getPrefs().getInt("item_count", 0); }
	public void setItemCount(int value) { getPrefs().edit().putInt("item_count", value).commit(); }
	public void setTotalCount(int value) { setItemCount(value); }

	/** Whether the user applied a list filter. */
	public void setFilterApplied(boolean value) { getPrefs().edit().putBoolean("filter_applied", value).commit(); }
	/**
	 * The four filter methods share filter_applied, a key separate from the mineguard challan
	 * filter flag.
	 */
	public boolean isFilterEnabled() { return getPrefs().getBoolean("filter_applied", false); }
	public boolean isUserFilterEnabled() { return isFilterEnabled(); }
	public void setDashboardFiltered(boolean value) { setFilterApplied(value); }

	/** Whether the user's profile is complete (set after registration and profile checks). */
	public void setProfileComplete(boolean value) { getPrefs().edit().putBoolean("profile_complete", value).commit(); }

	/** The day (dd-MM-yyyy) the overview was last shown. */
	public String getLastOverviewDate() { return getPrefs().getString("last_overview_date", ""); }
	/**
	 * The date string is stored as given; the dd-MM-yyyy form is not checked here.
	 */
	public void setLastOverviewDate(String value) { getPrefs().edit().putString("last_overview_date", value).commit(); }

	/** Whether the overview screen is shown once per day. */
	public boolean isOverviewMode() { return getPrefs().getBoolean("overview_mode", false); }
	/**
	 * Writes overview_mode, the key isOverviewMode reads, so setOverviewShown(true) makes
	 * isOverviewMode return true.
	 */
	public void setOverviewShown(boolean value) { getPrefs().edit().putBoolean("overview_mode", value).commit(); }

	/** Whether the list screen finished its refresh. */
	public boolean isShowFullText() { return getPrefs().getBoolean("list_refreshed", false); }

	// Device and place of the sign-in, sent with the login.

	public String getDeviceId() { return UMApp.getDeviceId(UMApp.getInstance()); }
	/**
	 * Build fields come from the running system image, so these return the same text on every
	 * call; getSdkVersion, for instance, turns SDK_INT 30 into the string 30.
	 */
	public String getDeviceModel() { return Build.MODEL; }
	public String getManufacturer() { return Build.MANUFACTURER; }
	public String getDeviceBrand() { return Build.BRAND; }
	public String getOsVersion() { return Build.VERSION.RELEASE; }
	public String getSdkVersion() { return String.valueOf(Build.VERSION.SDK_INT); }
	/**
	 * Time zone and locale are read from the JVM defaults at call time, so a changed device
	 * setting shows up on the next call; getCountry can be empty when the default locale has no
	 * country.
	 */
	public String getTimeZone() { return TimeZone.getDefault().getID(); }
	public String getAppLanguage() { return Locale.getDefault().getLanguage(); }
	public String getCountry() { return Locale.getDefault().getCountry(); }

	public String getScreenSize() {
		DisplayMetrics metrics = UMApp.getInstance().getResources().getDisplayMetrics();
		// Width comes first: a 1080 by 2340 screen gives 1080x2340, and a rotated display can
		// report the two numbers the other way round.
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	public String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) UMApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager and a missing active network both give the empty string; otherwise the
		// type name, such as WIFI or MOBILE.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	public String getNetworkOperator() {
		TelephonyManager tm = (TelephonyManager) UMApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// getNetworkOperatorName can also return an empty string without a registered network,
		// which looks the same to callers as a missing service.
		return tm == null ? "" : tm.getNetworkOperatorName();
	}

	public String getBatteryLevel() {
		BatteryManager bm = (BatteryManager) UMApp.getInstance().getSystemService(Context.BATTERY_SERVICE);
		// BATTERY_PROPERTY_CAPACITY is the remaining charge in percent, so a battery at 87 percent
		// gives the string 87.
		return bm == null ? "" : String.valueOf(bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
	}

	/** The last known position of the device, or null without a fix or permission. */
	private Location lastLocation() {
		try {
			// A null manager makes getProviders throw NullPointerException, which the catch below
			// turns into a null result.
			LocationManager lm = (LocationManager) UMApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			// getProviders(true) lists only enabled providers, so a switched-off provider is not
			// consulted at all.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				// The smaller accuracy radius wins: a fix at 12 m beats one at 40 m, and on a tie
				// the first provider found is kept. The age of a fix is not compared.
				if (l != null && (best == null || l.getAccuracy() < best.getAccuracy())) {
					best = l;
				}
			}
			return best;
		} catch (SecurityException | NullPointerException e) {
			return null;
		}
	}

	/**
	 * Each of these calls lastLocation afresh, so latitude and longitude read in separate calls
	 * may come from different fixes; no fix gives the empty string, not 0.
	 */
	public String getLatitude() { Location l = lastLocation(); return l == null ? "" : String.valueOf(l.getLatitude()); }
	public String getLongitude() { Location l = lastLocation(); return l == null ? "" : String.valueOf(l.getLongitude()); }
	public String getAccuracy() { Location l = lastLocation(); return l == null ? "" : String.valueOf(l.getAccuracy()); }

	/** Address parts of the last known position (empty when no geocoder answer). */
	private Address lastAddress() {
		Location l = lastLocation();
		// Returning here means getFromLocation runs only when there is a fix and the platform
		// reports a geocoder backend.
		if (l == null || !Geocoder.isPresent()) {
			return null;
		}
		try {
			// getFromLocation runs synchronously and may go over the network, so the address
			// getters block the calling thread; maxResults 1 keeps only the first match.
			List<Address> list = new Geocoder(UMApp.getInstance(), Locale.getDefault()).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
			return list == null || list.isEmpty() ? null : list.get(0);
		} catch (Exception e) {
			// Any exception, including IOException from the geocoder service, gives null instead
			// of propagating.
			return null;
		}
	}

	/**
	 * Each getter repeats the location read and geocoder lookup, maps a null address or a null
	 * part to the empty string, and getAddress uses only the first address line.
	 */
	public String getAddress() { Address a = lastAddress(); return a == null || a.getAddressLine(0) == null ? "" : a.getAddressLine(0); }
	public String getCity() { Address a = lastAddress(); return a == null || a.getLocality() == null ? "" : a.getLocality(); }
	public String getState() { Address a = lastAddress(); return a == null || a.getAdminArea() == null ? "" : a.getAdminArea(); }

	/**
	 * Reads the key setAlternateEmail writes, defaulting to the empty string.
	 */
	public String getAlternateEmail() { return getPrefs().getString(alternateEmailKey, ""); }

	/** True while a new mobile number waits for its verification. */
	public boolean hasPendingPhoneChange() { return !getNewMobileNumber().isEmpty() && !isMobileEditedVerified(); }

	/** The mock-location check on attendance always runs. */
	public boolean isMockCheckEnabled() { return true; }

	/** Registration items still missing from the profile, e.g. "avatar_missing". */
	public String getRegistrationFlags() { return getAvatar().isEmpty() ? "avatar_missing" : ""; }

	/** Whether the list screen finished its refresh (read through isShowFullText). */
	public void setIssueListRefreshCompleted(boolean value) { getPrefs().edit().putBoolean("list_refreshed", value).commit(); }

	/** The search text and search category a report list was last filtered with. */
	public void setSearchText(String value) { getPrefs().edit().putString("search_text", value).commit(); }
	/**
	 * Search text and category go to separate keys, each stored exactly as given.
	 */
	public void setSearchCategory(String value) { getPrefs().edit().putString("search_category", value).commit(); }

	/** Whether the officer marked themselves out of office on the road checking form. */
	public boolean isOutOfOffice() { return getPrefs().getBoolean("out_of_office", false); }
	/**
	 * Shares out_of_office with isOutOfOffice just above, which defaults to false.
	 */
	public void setOutOfOffice(boolean value) { getPrefs().edit().putBoolean("out_of_office", value).commit(); }

}
