/*
 * Models a reply with department and designation lists, duty hours, vacation and active state, and
 * a nested user block of numeric upgrade markers and feature switches. The outer class keeps its
 * own success flag and InnerError instead of extending SimpleResult. UpgradeUser holds one int per
 * kind of reference data, plus booleans for features such as GPS attendance, road checking and
 * video capture. Its officerappupgrade_300 field nests an UpgradeAndroid with app-version and
 * maintenance details. Every member is a plain field with accessors, so values are exactly what
 * was bound from the reply or set afterwards.
 */
package com.fendevel.smartcity311.network.result;

import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.Designation;

import java.util.List;

public class CheckUpgradeResult {
	/**
	 * No annotations are used in this class, so the field names themselves are the JSON keys under
	 * default Gson naming. Renaming a field changes which key it binds to.
	 */
	private List<Department> departments;

	private List<Designation> designation;

	/**
	 * This is null when the reply has no error object, so check it before reading it.
	 */
	private InnerError error;
	/**
	 * This stays 0 when the key is missing. It is read through getServerDepartmentUpgrade, whose
	 * name differs from the field's.
	 */
	private int server_department_upgrade;

	/**
	 * This is a primitive, so a missing key reads false, the same as an explicit failure.
	 */
	private boolean success;

	/**
	 * This is null if the reply omits the user block. Every feature switch and upgrade marker
	 * below is reached through this object.
	 */
	private UpgradeUser user;

	private boolean is_active = false; // default is not active

	/**
	 * This is null, not empty, when the key is missing, so callers that iterate it must check
	 * first.
	 */
	private List<String> minerals;

	/**
	 * Duty times are kept as raw strings; this class does no parsing or format checking on them.
	 */
	private String duty_to_time;

	private String duty_from_time;

	/**
	 * This is read through isVacationMode and is false when the key is missing.
	 */
	private boolean vacation_mode;

	public List<Department> getDepartments() {
		return departments;
	}

	public List<Designation> getDesignation() {
		return designation;
	}

	/**
	 * Each accessor returns or replaces its field as-is, with no copying of lists or conversion of
	 * values.
	 */
	public String getDuty_from_time() {
		return duty_from_time;
	}

	public String getDuty_to_time() {
		return duty_to_time;
	}

	public InnerError getError() {
		return error;
	}

	public List<String> getMinerals() {
		return minerals;
	}

	public int getServerDepartmentUpgrade() {
		return server_department_upgrade;
	}

	public UpgradeUser getUser() {
		return user;
	}

	/**
	 * This returns false both when the reply says false and when the key is missing, because the
	 * initializer and the primitive default agree.
	 */
	public boolean isIs_active() {
		return is_active;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isVacationMode() {
		return vacation_mode;
	}

	public void setDepartments(List<Department> departments) {
		this.departments = departments;
	}

	public void setDesignation(List<Designation> designation) {
		this.designation = designation;
	}

	public void setDuty_from_time(String duty_from_time) {
		this.duty_from_time = duty_from_time;
	}

	public void setDuty_to_time(String duty_to_time) {
		this.duty_to_time = duty_to_time;
	}

	public void setError(InnerError error) {
		this.error = error;
	}

	public void setIs_active(boolean is_active) {
		this.is_active = is_active;
	}

	public void setMinerals(List<String> minerals) {
		this.minerals = minerals;
	}

	public void setServerDepartmentUpgrade(int server_department_upgrade) {
		this.server_department_upgrade = server_department_upgrade;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setUser(UpgradeUser user) {
		this.user = user;
	}

	/**
	 * Describes an Android app release: the latest version number, a priority string, release
	 * notes, a reminder interval and a maintenance message. It is reached through UpgradeUser's
	 * officerappupgrade_300 field.
	 */
	public class UpgradeAndroid {
		/**
		 * This is an int, so a missing value reads 0. A non-numeric value in the reply makes Gson
		 * fail the whole binding.
		 */
		private int latest_version;
		/**
		 * Priority is kept as an uninterpreted string; this class enforces no fixed set of values.
		 */
		private String priority;
		private String release_notes;
		/**
		 * This is a plain count as bound; the class does no date arithmetic with it.
		 */
		private int reminder_days;

		/**
		 * This is null when the reply carries no maintenance notice. It is accessed through the
		 * camelCase pair getScheduledSystemMaintenanceMessage and
		 * setScheduledSystemMaintenanceMessage.
		 */
		private String scheduled_system_maintenance_message;

		/**
		 * @return the latest_version
		 */
		public int getLatest_version() {
			return latest_version;
		}

		/**
		 * @return the priority
		 */
		public String getPriority() {
			return priority;
		}

		/**
		 * @return the release_notes
		 */
		public String getRelease_notes() {
			return release_notes;
		}

		/**
		 * @return the reminder_days
		 */
		public int getReminder_days() {
			return reminder_days;
		}

		/**
		 * The accessor name differs from the snake_case field, so a search by field name will not
		 * find this method.
		 */
		public String getScheduledSystemMaintenanceMessage() {
			return scheduled_system_maintenance_message;
		}

		/**
		 * @param latest_version the latest_version to set
		 */
		public void setLatest_version(int latest_version) {
			this.latest_version = latest_version;
		}

		/**
		 * @param priority the priority to set
		 */
		public void setPriority(String priority) {
			this.priority = priority;
		}

		/**
		 * @param release_notes the release_notes to set
		 */
		public void setRelease_notes(String release_notes) {
			this.release_notes = release_notes;
		}

		/**
		 * @param reminder_days the reminder_days to set
		 */
		public void setReminder_days(int reminder_days) {
			this.reminder_days = reminder_days;
		}

		public void setScheduledSystemMaintenanceMessage(
				String scheduled_system_maintenance_message) {
			this.scheduled_system_maintenance_message = scheduled_system_maintenance_message;
		}

	}

	/**
	 * Groups per-user settings. Each int field ending in _upgrade is a marker for one kind of
	 * reference data, and the boolean fields switch features on or off. Ints read 0 and booleans
	 * read false when their keys are missing.
	 */
	public class UpgradeUser {
		/**
		 * Field names double as JSON keys under default naming, so renaming any of them changes
		 * which key it binds to. This includes juridiction and swachta.
		 */
		private int acl_list_upgrade;

		private int agency_upgrade;

		private int beat_upgrade;

		private int category_upgrade;
		private int challan_status_upgrade;

		private int channel_upgrade;

		private int checklist_category_upgrade;
		private int checklist_upgrade;

		private int data_capture_entity_upgrade;

		private int designation_upgrade;

		private int dustbin_upgrade;
		/**
		 * This and the other booleans read false when the reply omits them.
		 */
		private boolean is_gps_attendance_enable;

		private boolean is_road_checking_enable;
		private boolean is_show_department_who_is_in;

		private int issuepriority_upgrade;

		private int issuestatus_upgrade; // for issue status

		private int issuetag_upgrade;
		private boolean is_python_api_used;

		/**
		 * Both this field and gvp_point_upgrade have snake_case accessors that match their field
		 * names.
		 */
		private int juridiction_upgrade;
		private int gvp_point_upgrade;

		private int leave_type_upgrade;
		private int magistrate_office_upgrade;

		private int mineral_upgrade;

		private int office_upgrade;

		/**
		 * This is a nested object rather than an int, and it is null when the reply omits it. It
		 * is exposed as getUpgrade_300 and setUpgrade_300 instead of under its field name.
		 */
		private UpgradeAndroid officerappupgrade_300;

		private int parking_upgrade;
		private int stf_policestations_upgrade;

		private int swachta_survey_que_upgrade;

		private int task_category_upgrade;

		private int task_status_upgrade;

		private int toilet_upgrade;

		private int upgrade_module_action;
		private int user_role_upgrade;

		/**
		 * These are the three video flags. The one for citizen issues is read and written through
		 * isVideoForAllaRen and setVideoForAllaRen.
		 */
		private boolean video_for_citizen_issue;
		private boolean video_for_field_report;
		private boolean video_for_rcf;
		private int vendor_relation_upgrade;
		private int vendor_status_upgrade;
		private int work_type_upgrade;

		private int zone_upgrade;

		public int getAcl_list_upgrade() {
			return acl_list_upgrade;
		}

		public int getAgency_upgrade() {
			return agency_upgrade;
		}

		public int getBeat_upgrade() {
			return beat_upgrade;
		}

		/**
		 * Accessors here mix camelCase and snake_case names, and each returns its field unchanged.
		 */
		public int getCategoryUpgrade() {
			return category_upgrade;
		}

		public int getChallanStatusUpgrade() {
			return challan_status_upgrade;
		}

		public int getChannelUpgrade() {
			return channel_upgrade;
		}

		/**
		 * Returns checklist_category_upgrade, even though the accessor is named for checklist
		 * categories.
		 */
		public int getChecklist_categories() {
			return checklist_category_upgrade;
		}

		public int getChecklist_upgrade() {
			return checklist_upgrade;
		}

		public int getData_capture_entity_upgrade() {
			return data_capture_entity_upgrade;
		}

		public int getDesignationUpgrade() {
			return designation_upgrade;
		}

		public int getDustbin_upgrade() {
			return dustbin_upgrade;
		}

		public int getGvp_point_upgrade() {
			return gvp_point_upgrade;
		}

		public int getIssuePriorityUpgrade() {
			return issuepriority_upgrade;
		}

		/**
		 * Returns issuestatus_upgrade, the field marked for issue status.
		 */
		public int getIssueStatusUpgrade() {
			return issuestatus_upgrade;
		}

		public int getIssueTagUpgrade() {
			return issuetag_upgrade;
		}

		public int getJuridiction_upgrade() {
			return juridiction_upgrade;
		}

		public int getLeaveTypeUpgrade() {
			return leave_type_upgrade;
		}

		public int getMagistrateOfficeUpgrade() {
			return magistrate_office_upgrade;
		}

		public int getMineralUpgrade() {
			return mineral_upgrade;
		}

		public int getOfficeUpgrade() {
			return office_upgrade;
		}

		public int getParking_upgrade() {
			return parking_upgrade;
		}

		public int getStf_policestations_upgrade() {
			return stf_policestations_upgrade;
		}

		public int getSwachta_survey_que_upgrade() {
			return swachta_survey_que_upgrade;
		}

		public int getTaskCategoryUpgrade() {
			return task_category_upgrade;
		}

		public int getTaskStatusUpgrade() {
			return task_status_upgrade;
		}

		public int getToilet_upgrade() {
			return toilet_upgrade;
		}

		public int getUpgradeModuleAction() {
			return upgrade_module_action;
		}

		/**
		 * Returns officerappupgrade_300, which is null if the nested block was absent.
		 */
		public UpgradeAndroid getUpgrade_300() {
			return officerappupgrade_300;
		}

		public int getUserRoleUpgrade() {
			return user_role_upgrade;
		}

		public int getVendor_relation_upgrade() {
			return vendor_relation_upgrade;
		}

		public int getVendor_status_upgrade() {
			return vendor_status_upgrade;
		}

		public int getWork_type_upgrade() {
			return work_type_upgrade;
		}

		public int getZoneUpgrade() {
			return zone_upgrade;
		}

		/**
		 * Returns is_gps_attendance_enable, which is false when the key is missing.
		 */
		public boolean isGpsAttendanceEnable() {
			return is_gps_attendance_enable;
		}

		public boolean isIs_python_api_used() {
			return is_python_api_used;
		}

		public boolean isRoadCheckingEnable() {
			return is_road_checking_enable;
		}

		public boolean isShowDepartmentWhoIsIn() {
			return is_show_department_who_is_in;
		}

		/**
		 * Returns the video_for_citizen_issue flag, under an accessor name that does not match the
		 * field.
		 */
		public boolean isVideoForAllaRen() {
			return video_for_citizen_issue;
		}

		public boolean isVideoForFieldReport() {
			return video_for_field_report;
		}

		public boolean isVideoForRcf() {
			return video_for_rcf;
		}

		public void setAcl_list_upgrade(int acl_list_upgrade) {
			this.acl_list_upgrade = acl_list_upgrade;
		}

		public void setAgency_upgrade(int agency_upgrade) {
			this.agency_upgrade = agency_upgrade;
		}

		public void setBeat_upgrade(int beat_upgrade) {
			this.beat_upgrade = beat_upgrade;
		}

		public void setCategoryUpgrade(int category_upgrade) {
			this.category_upgrade = category_upgrade;
		}

		public void setChallanStatusUpgrade(int challan_status_upgrade) {
			this.challan_status_upgrade = challan_status_upgrade;
		}

		/**
		 * Writes checklist_category_upgrade, the same field that getChecklist_categories reads.
		 */
		public void setChecklist_categories(int checklist_categories_upgrade) {
			this.checklist_category_upgrade = checklist_categories_upgrade;
		}

		public void setChecklist_upgrade(int checklist_upgrade) {
			this.checklist_upgrade = checklist_upgrade;
		}

		public void setData_capture_entity_upgrade(
				int data_capture_entity_upgrade) {
			this.data_capture_entity_upgrade = data_capture_entity_upgrade;
		}

		public void setDustbin_upgrade(int dustbin_upgrade) {
			this.dustbin_upgrade = dustbin_upgrade;
		}

		public void setGpsAttendanceEnable(boolean is_gps_attendance_enable) {
			this.is_gps_attendance_enable = is_gps_attendance_enable;
		}

		public void setGvp_point_upgrade(int gvp_point_upgrade) {
			this.gvp_point_upgrade = gvp_point_upgrade;
		}

		/**
		 * Writes the field read by isShowDepartmentWhoIsIn.
		 */
		public void setIsShowDepartmentWhoIsIn(boolean is_show_department_who_is_in) {
			this.is_show_department_who_is_in = is_show_department_who_is_in;
		}

		public void setIs_python_api_used(boolean is_python_api_used) {
			this.is_python_api_used = is_python_api_used;
		}

		public void setJuridiction_upgrade(int juridiction_upgrade) {
			this.juridiction_upgrade = juridiction_upgrade;
		}

		public void setMagistrateOfficeUpgrade(int magistrate_office_upgrade) {
			this.magistrate_office_upgrade = magistrate_office_upgrade;
		}

		public void setOfficeUpgrade(int office_upgrade) {
			this.office_upgrade = office_upgrade;
		}

		public void setParking_upgrade(int parking_upgrade) {
			this.parking_upgrade = parking_upgrade;
		}

		public void setRoadCheckingEnable(boolean is_road_checking_enable) {
			this.is_road_checking_enable = is_road_checking_enable;
		}

		public void setStf_policestations_upgrade(
				int stf_policestations_upgrade) {
			this.stf_policestations_upgrade = stf_policestations_upgrade;
		}

		public void setSwachta_survey_que_upgrade(
				int swachta_survey_que_upgrade) {
			this.swachta_survey_que_upgrade = swachta_survey_que_upgrade;
		}

		public void setToilet_upgrade(int toilet_upgrade) {
			this.toilet_upgrade = toilet_upgrade;
		}

		public void setUpgradeModuleAction(int upgrade_module_action) {
			this.upgrade_module_action = upgrade_module_action;
		}

		/**
		 * Replaces the whole nested UpgradeAndroid reference; passing null clears it.
		 */
		public void setUpgrade_300(UpgradeAndroid officerappupgrade_300) {
			this.officerappupgrade_300 = officerappupgrade_300;
		}

		public void setVendor_relation_upgrade(int vendor_relation_upgrade) {
			this.vendor_relation_upgrade = vendor_relation_upgrade;
		}

		public void setVendor_status_upgrade(int vendor_status_upgrade) {
			this.vendor_status_upgrade = vendor_status_upgrade;
		}

		/**
		 * Writes video_for_citizen_issue, the field read by isVideoForAllaRen.
		 */
		public void setVideoForAllaRen(boolean video_for_citizen_issue) {
			this.video_for_citizen_issue = video_for_citizen_issue;
		}

		public void setVideoForFieldReport(boolean video_for_field_report) {
			this.video_for_field_report = video_for_field_report;
		}

		public void setVideoForRcf(boolean video_for_rcf) {
			this.video_for_rcf = video_for_rcf;
		}

		public void setWork_type_upgrade(int work_type_upgrade) {
			this.work_type_upgrade = work_type_upgrade;
		}

		public void setZoneUpgrade(int zone_upgrade) {
			this.zone_upgrade = zone_upgrade;
		}

	}
}
