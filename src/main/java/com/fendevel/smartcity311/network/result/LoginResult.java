/*
 * Holds the login response: a success flag, a message and an error, the signed-in user, a long run
 * of reference lists that each sit beside an int whose name begins server_ and ends _upgrade, and
 * per-user switches such as GPS attendance, road checking, face recognition, video options and
 * duty times. Nothing is computed, and each accessor reads or writes exactly one field. Several
 * fields have getters but no setters (designation, checklists, minerals, task categories and
 * statuses, toilets, dustbins, issue status, priority and tag, GVP points), so only a reflective
 * filler such as a JSON deserializer can give them values. If that filler binds by field name,
 * renaming a field would stop it from being filled.
 */
package com.fendevel.smartcity311.network.result;

import com.fendevel.smartcity311.model.BeatUpgrade;
import com.fendevel.smartcity311.model.Checklist;
import com.fendevel.smartcity311.model.DataCapture;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.model.Dustbin;
import com.fendevel.smartcity311.model.GvpPoints;
import com.fendevel.smartcity311.model.IssueChannel;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.model.IssueStatus;
import com.fendevel.smartcity311.model.IssueTag;
import com.fendevel.smartcity311.model.LeaveType;
import com.fendevel.smartcity311.model.ModuleAction;
import com.fendevel.smartcity311.model.Parking;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.StfPoliceStation;
import com.fendevel.smartcity311.model.TaskCategory;
import com.fendevel.smartcity311.model.TaskStatus;
import com.fendevel.smartcity311.model.Toilet;
import com.fendevel.smartcity311.model.UserRole;
import com.fendevel.smartcity311.model.Zone;

import java.util.List;

/**
 * No constructor is declared, so every field starts at its Java default (false, 0 or null) and
 * keeps that value for any part of the response that is never set.
 */
public class LoginResult {

    /**
     * Nothing in the class ties success to the payload fields, so a caller has to check isSuccess
     * before relying on the lists. The lists are null, not empty, when they were never set.
     */
    private boolean success;
    private String message;
    private InnerUser user;
    /**
     * From here on, each list is stored next to its own int counter. The class never compares or
     * updates one from the other, so each must be read on its own.
     */
    private List<UserRole> user_role_upgrade;
    /**
     * An int that was never set reads as 0, which cannot be told apart from a 0 the server
     * actually sent.
     */
    private int server_user_role_upgrade;

    private List<Zone> zones;
    private int server_zone_upgrade;

    private List<Department> departments;
    private int server_department_upgrade;

    private List<Designation> designation;
    private int server_designation_upgrade;

    private List<RequestType> categories;
    private int server_category_upgrade;

    private List<Checklist> checklists;
    private int server_checklist_upgrade;

    private List<IssueChannel> channels;
    private int server_channel_upgrade;

    private List<LeaveType> leave_type_upgrade;
    private int server_leave_type_upgrade;


    /**
     * Minerals arrive as plain strings rather than as model objects, unlike the other reference
     * lists.
     */
    private List<String> minerals;
    private int server_mineral_upgrade;

    /**
     * This field is reached through getMenuList and setMenuList, so its accessor names do not
     * follow the field name.
     */
    private List<InnerMenu> access_menu_list;
    private List<TaskCategory> task_category_upgrade;
    /**
     * The error sits among the task-category fields, but it belongs to the response as a whole and
     * is read through getError.
     */
    private InnerError error;
    private int server_task_category_upgrade;

    private List<TaskStatus> task_status;
    private int server_task_status_upgrade;

    /**
     * The accessors drop the is_ prefix and appear as isPhoneVerified and setPhoneVerified.
     */
    private boolean is_phone_verified;

    private List<ModuleAction> module_wise_action;
    /**
     * This counter's name puts "upgrade" before the module words, unlike its neighbours, and it
     * has only a getter.
     */
    private int server_upgrade_module_action;

    private List<Toilet> toilets;
    private int server_toilet_upgrade;

    private List<Dustbin> dustbin_upgrade;
    private int server_dustbin_upgrade;

    private List<Parking> parking_upgrade;
    private int server_parking_upgrade;

    /**
     * Here the counter is declared before its list. Declaration order has no effect on the
     * accessors.
     */
    private int server_beat_upgrade;
    private List<BeatUpgrade> beat_upgrade;


    private List<StfPoliceStation> stf_policestations_upgrade;
    private int server_stf_policestations_upgrade;


    private List<DataCapture> data_capture_entity_upgrade;
    private int server_data_capture_entity_upgrade;

    /**
     * Only an int is held for the ACL entry; this class has no list to go with it.
     */
    private int acl_list_upgrade;

    /**
     * The issue status, priority and tag groups can only be read from outside: none of these six
     * fields has a setter.
     */
    private int server_issuestatus_upgrade;
    private List<IssueStatus> issuestatus;

    private int server_issuepriority_upgrade;
    private List<IssuePriority> issuepriority;

    private int server_issuetag_upgrade;
    private List<IssueTag> issuetag;

    private boolean is_gps_attendance_enable;
    /**
     * Both duty times are kept as raw strings with no format check, so callers must parse them
     * before comparing times.
     */
    private String duty_from_time;
    private String duty_to_time;

    private boolean project_monitoring;

    private List<GvpPoints> gvp_point_upgrade;
    private int server_gvp_point_upgrade;

    private boolean is_road_checking_enable;

    /**
     * These string ids are kept apart from data_capture_entity_upgrade, and nothing here checks
     * that the two agree.
     */
    private List<String> data_capture_entitie_ids;

    private List<String> assigned_offices;

    /**
     * The department is a single string while mchllan_section is a list, so one department can
     * come with several sections.
     */
    private String mchllan_department;
    private List<String> mchllan_section;
    private boolean is_show_department_who_is_in;
    private boolean video_for_citizen_issue;
    private boolean video_for_field_report;
    private boolean video_for_rcf;
    /**
     * The explicit false is the same as the Java default for a boolean. It only matters if a
     * filler skips this key.
     */
    private boolean is_face_rec_enable = false;


    public boolean isPhoneVerified() {
        return is_phone_verified;
    }

    public void setPhoneVerified(boolean is_phone_verified) {
        this.is_phone_verified = is_phone_verified;
    }

    public InnerError getError() {
        return error;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    /**
     * Getters return the stored list itself rather than a copy, so a caller that changes the list
     * also changes this object.
     */
    public List<InnerMenu> getMenuList() {
        return access_menu_list;
    }

    public void setMenuList(List<InnerMenu> access_menu_list) {
        this.access_menu_list = access_menu_list;
    }

    /**
     * There is no setter for the task categories; only the counter below can be set from code.
     */
    public List<TaskCategory> getTaskCategories() {
        return task_category_upgrade;
    }

    public int getServerTaskCategoryUpgrade() {
        return server_task_category_upgrade;
    }

    public void setServerTaskCategoryUpgrade(int server_task_category_upgrade) {
        this.server_task_category_upgrade = server_task_category_upgrade;
    }

    public List<TaskStatus> getTaskStatus() {
        return task_status;
    }

    public int getServerTaskStatusUpgrade() {
        return server_task_status_upgrade;
    }

    public void setServerTaskStatusUpgrade(int server_task_status_upgrade) {
        this.server_task_status_upgrade = server_task_status_upgrade;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public InnerUser getUser() {
        return user;
    }

    public void setUser(InnerUser user) {
        this.user = user;
    }

    public List<UserRole> getUserRoleUpgrade() {
        return user_role_upgrade;
    }

    public void setUserRoleUpgrade(List<UserRole> user_role_upgrade) {
        this.user_role_upgrade = user_role_upgrade;
    }

    public int getServerUserRoleUpgrade() {
        return server_user_role_upgrade;
    }

    public void setServerUserRoleUpgrade(int server_user_role_upgrade) {
        this.server_user_role_upgrade = server_user_role_upgrade;
    }

    public List<Zone> getZones() {
        return zones;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }

    public int getServerZoneUpgrade() {
        return server_zone_upgrade;
    }

    public void setServerZoneUpgrade(int server_zone_upgrade) {
        this.server_zone_upgrade = server_zone_upgrade;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    public int getServerDepartmentUpgrade() {
        return server_department_upgrade;
    }

    public void setServerDepartmentUpgrade(int server_department_upgrade) {
        this.server_department_upgrade = server_department_upgrade;
    }

    /**
     * Returns the whole designation list despite the singular name. No setter exists for it.
     */
    public List<Designation> getDesignation() {
        return designation;
    }

    public int getServerDesignationUpgrade() {
        return server_designation_upgrade;
    }

    public void setServerDesignationUpgrade(int server_designation_upgrade) {
        this.server_designation_upgrade = server_designation_upgrade;
    }

    public List<RequestType> getCategories() {
        return categories;
    }

    public void setCategories(List<RequestType> categories) {
        this.categories = categories;
    }

    public int getServerCategoryUpgrade() {
        return server_category_upgrade;
    }

    public void setServerCategoryUpgrade(int server_category_upgrade) {
        this.server_category_upgrade = server_category_upgrade;
    }

    public List<Checklist> getChecklists() {
        return checklists;
    }

    public int getServerChecklistUpgrade() {
        return server_checklist_upgrade;
    }

    /**
     * Reads the channels field; the accessor name uses "ChannelUpgrade" while the field is plainly
     * named channels.
     */
    public List<IssueChannel> getChannelUpgrade() {
        return channels;
    }

    public void setChannelUpgrade(List<IssueChannel> channels) {
        this.channels = channels;
    }

    public int getServerChannelUpgrade() {
        return server_channel_upgrade;
    }

    public void setServerChannelUpgrade(int server_channel_upgrade) {
        this.server_channel_upgrade = server_channel_upgrade;
    }


    public List<LeaveType> getLeaveTypeUpgrade() {
        return leave_type_upgrade;
    }

    public void setLeaveTypeUpgrade(List<LeaveType> leave_type_upgrade) {
        this.leave_type_upgrade = leave_type_upgrade;
    }

    public int getServerLeaveTypeUpgrade() {
        return server_leave_type_upgrade;
    }

    public void setServerLeaveTypeUpgrade(int server_leave_type_upgrade) {
        this.server_leave_type_upgrade = server_leave_type_upgrade;
    }

    public List<String> getMinerals() {
        return minerals;
    }

    public int getServerMineralUpgrade() {
        return server_mineral_upgrade;
    }

    public void setServerMineralUpgrade(int server_mineral_upgrade) {
        this.server_mineral_upgrade = server_mineral_upgrade;
    }

    public List<ModuleAction> getModuleWiseAction() {
        return module_wise_action;
    }

    public void setModuleWiseAction(List<ModuleAction> module_wise_action) {
        this.module_wise_action = module_wise_action;
    }

    public int getServerUpgradeModuleAction() {
        return server_upgrade_module_action;
    }

    public List<Toilet> getToilets() {
        return toilets;
    }

    public int getServerToiletUpgrade() {
        return server_toilet_upgrade;
    }

    /**
     * From here on, the accessors keep the underscore spelling of their fields instead of the
     * camelCase used earlier.
     */
    public List<Dustbin> getDustbin_upgrade() {
        return dustbin_upgrade;
    }

    public int getServer_dustbin_upgrade() {
        return server_dustbin_upgrade;
    }

    public void setServer_dustbin_upgrade(int server_dustbin_upgrade) {
        this.server_dustbin_upgrade = server_dustbin_upgrade;
    }

    public List<Parking> getParking_upgrade() {
        return parking_upgrade;
    }

    public void setParking_upgrade(List<Parking> parking_upgrade) {
        this.parking_upgrade = parking_upgrade;
    }

    public int getServer_parking_upgrade() {
        return server_parking_upgrade;
    }

    public void setServer_parking_upgrade(int server_parking_upgrade) {
        this.server_parking_upgrade = server_parking_upgrade;
    }

    public int getServer_beat_upgrade() {
        return server_beat_upgrade;
    }

    public void setServer_beat_upgrade(int server_beat_upgrade) {
        this.server_beat_upgrade = server_beat_upgrade;
    }

    public List<BeatUpgrade> getBeat_upgrade() {
        return beat_upgrade;
    }

    public void setBeat_upgrade(List<BeatUpgrade> beat_upgrade) {
        this.beat_upgrade = beat_upgrade;
    }

    public int getServer_stf_policestations_upgrade() {
        return server_stf_policestations_upgrade;
    }

    public void setServer_stf_policestations_upgrade(int server_stf_policestations_upgrade) {
        this.server_stf_policestations_upgrade = server_stf_policestations_upgrade;
    }

    public List<StfPoliceStation> getStf_policestations_upgrade() { return stf_policestations_upgrade; }

    public void setStf_policestations_upgrade(List<StfPoliceStation> stf_policestations_upgrade) { this.stf_policestations_upgrade = stf_policestations_upgrade; }

    public List<DataCapture> getData_capture_entity_upgrade() {
        return data_capture_entity_upgrade;
    }

    public void setData_capture_entity_upgrade(List<DataCapture> data_capture_entity_upgrade) {
        this.data_capture_entity_upgrade = data_capture_entity_upgrade;
    }

    /**
     * Reads server_data_capture_entity_upgrade. The getter's name ends in "upgradee" while the
     * setter's ends in "upgrade", so call sites must use each exact spelling.
     */
    public int getServer_data_capture_entity_upgradee() {
        return server_data_capture_entity_upgrade;
    }

    public void setServer_data_capture_entity_upgrade(int server_data_capture_entity_upgrade) {
        this.server_data_capture_entity_upgrade = server_data_capture_entity_upgrade;
    }

    /**
     * Only an int is returned, matching the lone acl_list_upgrade field.
     */
    public int getAcl_list_upgrade() { return acl_list_upgrade; }

    public void setAcl_list_upgrade(int acl_list_upgrade) {
        this.acl_list_upgrade = acl_list_upgrade;
    }

    public int getServerIssuestatusUpgrade() { return server_issuestatus_upgrade; }

    public List<IssueStatus> getIssuestatus() { return issuestatus; }

    public int getServerIssuepriorityUpgrade() { return server_issuepriority_upgrade; }

    public List<IssuePriority> getIssuepriority() { return issuepriority; }

    public int getServerIssuetagUpgrade() { return server_issuetag_upgrade; }

    public List<IssueTag> getIssuetag() { return issuetag; }

    public boolean isGpsAttendanceEnable() {
        return is_gps_attendance_enable;
    }

    public void setGpsAttendanceEnable(boolean is_gps_attendance_enable) {
        this.is_gps_attendance_enable = is_gps_attendance_enable;
    }

    public String getDuty_from_time() {
        return duty_from_time;
    }

    public void setDuty_from_time(String duty_from_time) {
        this.duty_from_time = duty_from_time;
    }

    public String getDuty_to_time() {
        return duty_to_time;
    }

    public void setDuty_to_time(String duty_to_time) {
        this.duty_to_time = duty_to_time;
    }

    public boolean isProjectMonitoring() {
        return project_monitoring;
    }

    public void setProjectMonitoring(boolean project_monitoring) {
        this.project_monitoring = project_monitoring;
    }

    public List<GvpPoints> getGvp_point_upgrade() {
        return gvp_point_upgrade;
    }

    public int getServer_gvp_point_upgrade() {
        return server_gvp_point_upgrade;
    }

    /**
     * Reads is_road_checking_enable; the setter's parameter name drops the underscores.
     */
    public boolean isRoadCheckingEnable() {
        return is_road_checking_enable;
    }

    public void setRoadCheckingEnable(boolean isRoadCheckingEnable) {
        this.is_road_checking_enable = isRoadCheckingEnable;
    }

    public List<String> getData_capture_entitie_ids() {
        return data_capture_entitie_ids;
    }

    public void setData_capture_entitie_ids(List<String> data_capture_entitie_ids) {
        this.data_capture_entitie_ids = data_capture_entitie_ids;
    }

    public List<String> getAssigned_offices() {
        return assigned_offices;
    }

    public void setAssigned_offices(List<String> assigned_offices) {
        this.assigned_offices = assigned_offices;
    }

    public String getMchllan_department() {
        return mchllan_department;
    }

    public void setMchllan_department(String mchllan_department) {
        this.mchllan_department = mchllan_department;
    }

    public List<String> getMchllan_section() {
        return mchllan_section;
    }

    public void setMchllan_section(List<String> mchllan_section) {
        this.mchllan_section = mchllan_section;
    }

    /**
     * The setter below is named setIsShowDepartmentWhoIsIn while this getter is
     * isShowDepartmentWhoIsIn. Tools that pair bean accessors by name will treat them as two
     * different properties.
     */
    public boolean isShowDepartmentWhoIsIn()  {return is_show_department_who_is_in; }

    public void setIsShowDepartmentWhoIsIn(boolean is_show_department_who_is_in) {
        this.is_show_department_who_is_in = is_show_department_who_is_in;
    }

    /**
     * Both accessors named VideoForAllaRen read and write video_for_citizen_issue.
     */
    public boolean isVideoForAllaRen() { return video_for_citizen_issue; }

    public void setVideoForAllaRen(boolean video_for_citizen_issue){ this.video_for_citizen_issue = video_for_citizen_issue; }

    public boolean isVideoForFieldReport(){return video_for_field_report;}

    public void setVideoForFieldReport(boolean video_for_field_report){this.video_for_field_report = video_for_field_report;}


    public boolean isVideoForRcf() {
        return video_for_rcf;
    }

    public void setVideoForRcf(boolean video_for_rcf) {
        this.video_for_rcf = video_for_rcf;
    }

    /**
     * Keeps the field's own spelling, which gives the doubled prefix isIs_.
     */
    public boolean isIs_face_rec_enable() {
        return is_face_rec_enable;
    }

    public void setIs_face_rec_enable(boolean is_face_rec_enable) {
        this.is_face_rec_enable = is_face_rec_enable;
    }
}
