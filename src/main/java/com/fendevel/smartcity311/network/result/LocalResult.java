/*
 * Holds one result as a success flag, an InnerError and many lists of model records such as zones,
 * departments, checklists, offices and employee details, each reached through a plain getter and,
 * for most fields, a setter. No @SerializedName annotations appear, so reflective mapping uses the
 * field names as written, such as departments_list or is_face_rec_enable, not the accessor names.
 * Several accessors differ from their field, so search by field name when tracing data. No
 * accessor validates or copies anything: each getter returns the stored reference, and that
 * reference is null until filled.
 */
package com.fendevel.smartcity311.network.result;

import com.fendevel.smartcity311.model.Agency;
import com.fendevel.smartcity311.model.BeatUpgrade;
import com.fendevel.smartcity311.model.ChallanStatus;
import com.fendevel.smartcity311.model.CheckListCategories;
import com.fendevel.smartcity311.model.Checklist;
import com.fendevel.smartcity311.model.DataCapture;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.model.Dustbin;
import com.fendevel.smartcity311.model.EmployeeList;
import com.fendevel.smartcity311.model.IssueChannel;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.model.IssueStatus;
import com.fendevel.smartcity311.model.IssueTag;
import com.fendevel.smartcity311.model.LeaveType;
import com.fendevel.smartcity311.model.MagistrateOffices;
import com.fendevel.smartcity311.model.ModuleAction;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.model.Parking;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.StfPoliceStation;
import com.fendevel.smartcity311.model.Subzone;
import com.fendevel.smartcity311.model.SwachtaSurveyQuestions;
import com.fendevel.smartcity311.model.TaskCategory;
import com.fendevel.smartcity311.model.TaskStatus;
import com.fendevel.smartcity311.model.Toilet;
import com.fendevel.smartcity311.model.TypeOfSpace;
import com.fendevel.smartcity311.model.UserRole;
import com.fendevel.smartcity311.model.VendorRelation;
import com.fendevel.smartcity311.model.WorkType;
import com.fendevel.smartcity311.model.Zone;

import java.util.ArrayList;
import java.util.List;

public class LocalResult {

    /**
     * Primitive flag that stays false until set, so a result whose success was never filled reads
     * as unsuccessful.
     */
    private boolean success;
    /**
     * Null unless something stores an error, so check it before use.
     */
    private InnerError error;
    private List<Agency> agencies;
    private List<Zone> zones;
    /**
     * The field name differs from its accessors, getDepartments and setDepartments, and
     * field-based mapping uses departments_list.
     */
    private List<Department> departments_list;
    private List<Subzone> subzones;
    private List<Toilet> toilets;
    /**
     * issuetag, channels, issuepriority and issuestatus have getters but no setters, so outside
     * code can read them but only field-level population fills them.
     */
    private List<IssueTag> issuetag;
    private List<IssueChannel> channels;
    private List<StfPoliceStation> police_stations;
    private List<IssuePriority> issuepriority;
    private List<IssueStatus> issuestatus;
    private List<RequestType> categories;
    private List<Checklist> checklists;
    private List<CheckListCategories> checklist_categories;
    /**
     * The getter becomes isIs_face_rec_enable because the field name already starts with is_, and
     * the flag reads false until set.
     */
    private boolean is_face_rec_enable;
    /**
     * leave_type_upgrade and user_role_upgrade are exposed as getLeaveType and getUserRoleUpgrade,
     * and neither has a setter.
     */
    private List<LeaveType> leave_type_upgrade;
    private List<UserRole> user_role_upgrade;
    private List<MagistrateOffices> magistrate_offices;
    /**
     * task_status, task_category and designation are likewise read-only from outside: getters
     * exist, setters do not.
     */
    private List<TaskStatus> task_status;
    private List<TaskCategory> task_category;
    private List<Dustbin> dustbins;
    private List<Parking> parkings;
    private List<Designation> designation;
    private List<Office> offices;
    private List<VendorRelation> vendor_relation;
    private List<SwachtaSurveyQuestions> swachta_survey_questions;
    /**
     * The field holds TypeOfSpace elements under the vendor_status name. The declared element
     * type, not the name, decides what objects a parser creates here.
     */
    private List<TypeOfSpace> vendor_status;
    /**
     * Reached through getBeat_upgrade and setBeat_upgrade, whose names do not match the field
     * beats.
     */
    private List<BeatUpgrade> beats;
    private List<WorkType> work_types;
    /**
     * minerals and juridictions hold bare strings rather than model objects. minerals has only a
     * getter, while juridictions has both a getter and a setter.
     */
    private List<String> minerals;
    private List<String> juridictions;
    private List<ModuleAction> module_wise_action;
    private List<ChallanStatus> challan_status;
    /**
     * Declared as ArrayList, not List, so setEmployee_details needs an ArrayList, and a caller
     * holding another List type must copy it into one first.
     */
    private ArrayList<EmployeeList> employee_details;
    private List<InnerMenu> access_menu_list;
    private List<DataCapture> data_capture_entities;

    public List<InnerMenu> getAccess_menu_list() {
        return access_menu_list;
    }

    public List<Agency> getAgencies() {
        return agencies;
    }

    public List<BeatUpgrade> getBeat_upgrade() {
        return beats;
    }

    public List<RequestType> getCategories() {
        return categories;
    }

    public List<ChallanStatus> getChallanStatus() {
        return challan_status;
    }

    public List<IssueChannel> getChannels() {
        return channels;
    }

    public List<CheckListCategories> getChecklist_categories() {
        return checklist_categories;
    }

    public List<Checklist> getChecklists() {
        return checklists;
    }

    public List<DataCapture> getData_capture_entities(){ return data_capture_entities;}

    public List<Department> getDepartments() {
        return departments_list;
    }

    public List<Designation> getDesignation() {
        return designation;
    }

    public List<Dustbin> getDustbins() {
        return dustbins;
    }

    public ArrayList<EmployeeList> getEmployee_details() {
        return employee_details;
    }

    public InnerError getError() {
        return error;
    }

    public List<IssuePriority> getIssuepriority() {
        return issuepriority;
    }

    public List<IssueStatus> getIssuestatus() {
        return issuestatus;
    }

    public List<IssueTag> getIssuetag() {
        return issuetag;
    }

    public List<String> getJuridictions() {
        return juridictions;
    }

    public List<LeaveType> getLeaveType() {
        return leave_type_upgrade;
    }

    public List<MagistrateOffices> getMagistrateOffices() {
        return magistrate_offices;
    }

    public List<String> getMinerals() {
        return minerals;
    }

    public List<ModuleAction> getModuleWiseAction() {
        return module_wise_action;
    }

    public List<Office> getOffices() {
        return offices;
    }

    public List<Parking> getParkings() {
        return parkings;
    }

    public List<StfPoliceStation> getPolice_stations() {
        return police_stations;
    }

    public List<Subzone> getSubzones() {
        return subzones;
    }

    public List<SwachtaSurveyQuestions> getSwachta_survey_questions() {
        return swachta_survey_questions;
    }

    public List<TaskCategory> getTaskCategory() {
        return task_category;
    }

    public List<TaskStatus> getTaskStatus() {
        return task_status;
    }

    public List<Toilet> getToilets() {
        return toilets;
    }

    public List<UserRole> getUserRoleUpgrade() {
        return user_role_upgrade;
    }

    public List<VendorRelation> getVendor_relation() {
        return vendor_relation;
    }

    public List<TypeOfSpace> getVendor_status() {
        return vendor_status;
    }

    public List<WorkType> getWork_types() {
        return work_types;
    }

    public List<Zone> getZones() {
        return zones;
    }

    public boolean isIs_face_rec_enable() {
        return is_face_rec_enable;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAccess_menu_list(List<InnerMenu> access_menu_list) {
        this.access_menu_list = access_menu_list;
    }

    public void setAgencies(List<Agency> agencies) {
        this.agencies = agencies;
    }

    public void setBeat_upgrade(List<BeatUpgrade> beats) {
        this.beats = beats;
    }

    public void setCategories(List<RequestType> categories) {
        this.categories = categories;
    }

    public void setChallanStatus(List<ChallanStatus> challan_status) {
        this.challan_status = challan_status;
    }

    public void setChecklist_categories(List<CheckListCategories> checklist_categories) {
        this.checklist_categories = checklist_categories;
    }

    public void setChecklists(List<Checklist> checklists) {
        this.checklists = checklists;
    }

    public void setData_capture_entities(List<DataCapture> data_capture_entities){ this.data_capture_entities = data_capture_entities;}

    public void setDepartments(List<Department> departments_list) {
        this.departments_list = departments_list;
    }

    public void setDustbins(List<Dustbin> dustbins) {
        this.dustbins = dustbins;
    }

    /**
     * The parameter is named employee_, but its value is stored in employee_details by reference,
     * with no copy.
     */
    public void setEmployee_details(ArrayList<EmployeeList> employee_) {
        this.employee_details = employee_;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setIs_face_rec_enable(boolean is_face_rec_enable) {
        this.is_face_rec_enable = is_face_rec_enable;
    }

    public void setJuridictions(List<String> juridictions) {
        this.juridictions = juridictions;
    }

    public void setMagistrateOffices(List<MagistrateOffices> magistrate_offices) {
        this.magistrate_offices = magistrate_offices;
    }

    public void setModuleWiseAction(List<ModuleAction> module_wise_action) {
        this.module_wise_action = module_wise_action;
    }

    public void setOffices(List<Office> offices) {
        this.offices = offices;
    }

    public void setParkings(List<Parking> parkings) {
        this.parkings = parkings;
    }

    public void setPolice_stations(List<StfPoliceStation> police_stations) {
        this.police_stations = police_stations;
    }

    public void setSubzones(List<Subzone> subzones) {
        this.subzones = subzones;
    }

    /**
     * Setting success leaves error untouched; the two are independent, so a result can hold
     * success true alongside a non-null error.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setSwachta_survey_questions(List<SwachtaSurveyQuestions> swachta_survey_questions) {
        this.swachta_survey_questions = swachta_survey_questions;
    }

    public void setToilets(List<Toilet> toilets) {
        this.toilets = toilets;
    }

    public void setVendor_relation(List<VendorRelation> vendor_relation) {
        this.vendor_relation = vendor_relation;
    }

    public void setVendor_status(List<TypeOfSpace> vendor_status) {
        this.vendor_status = vendor_status;
    }

    public void setWork_types(List<WorkType> work_types) {
        this.work_types = work_types;
    }

    /**
     * Replaces the zones reference outright. Null is accepted, and getZones then returns null.
     */
    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }
}
