/*
 * Describes one project as a flat set of payload fields: identifiers and names for zone, ward,
 * department and category, tender and work-order dates, costs and progress figures, plus nested
 * user, department, category, image and per-key escalation objects. There are no naming
 * annotations, so a field-name-based mapper such as Gson ties each field to the key of the same
 * spelling. Accessor names mix camel case with the raw key spelling. Some fields have only a
 * getter, so their values can come only from deserialization or reflection.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;
import java.util.Map;

/**
 * No serialVersionUID is declared, so the derived one changes whenever a field is added or
 * retyped; InnerProjectTrackingReport holds an InnerProject, so this also affects serialized
 * reports.
 */
public class InnerProject implements Serializable {

    private String tender_date;
    private String _id;
    /**
     * cat_id and subcat_id are ints, while subcategory_id, department_id and the zone and ward ids
     * are Strings. getCategoryId and getSubcategoryId return the int pair, and getSubcategory_id
     * returns the String, so the two subcategory accessors read different fields.
     */
    private int cat_id;
    private String work_order_date;
    /**
     * day_progress is an int, but physical_progress and financial_progress are Strings here,
     * whereas InnerProjectTrackingReport keeps both progress values as ints, so moving values
     * between the two needs parsing.
     */
    private int day_progress;
    private String remarks;
    private String subdepartment_id;
    /**
     * Costs and dates are kept as the raw strings from the payload; nothing in this class parses
     * or validates them.
     */
    private String project_tender_cost;
    private int subcat_id;
    private String project_incharge;
    private String division_circle;
    private String main_category_name;
    private String tender_estimated_date;
    private String contractor_name;
    private String department_id;
    private InnerUser user_info;
    private String ward_name;
    private String ward_id;
    /**
     * favourite is the only boolean here and defaults to false when the payload omits it;
     * setFavourite changes it locally.
     */
    private boolean favourite;
    private InnerDepartmentInfo department_info;
    private String zone_name;
    private String head_office;
    private String name;
    private String estimated_cost;
    private String physical_progress;
    /**
     * Escalation entries are keyed by string, and getEscalation returns the held map itself, so
     * changes made through it are seen by every holder of this project.
     */
    private Map<String, ProjectEscalation> escalation;
    private String zone_id;
    private String period_of_completion;
    private String subcategory_id;
    private String stipulated_end_date;
    private String financial_progress;
    private InnerCategoryInfo category_info;
    private String expected_completion_date;
    private String work_order_no;
    /**
     * Held as int, so an absent total_projecttrackings reads as 0, the same as a real zero.
     */
    private int total_projecttrackings;
    private String stipulated_start_date;
    private String code;
    private InnerImage site_photo_url;
    private String agreement_date;
    public String getAgreement_date() {
        return agreement_date;
    }

    public int getCategoryId() {
        return cat_id;
    }

    public InnerCategoryInfo getCategoryInfo() {
        return category_info;
    }

    public String getExpectedCompletionDate() {
        return expected_completion_date;
    }

    public String getCode() {
        return code;
    }

    /**
     * getProject_tender_cost and getProjectTenderCost both return project_tender_cost, so either
     * name reads the same value and setProject_tender_cost updates both.
     */
    public String getProject_tender_cost() {
        return project_tender_cost;
    }

    public int getDayProgress() {
        return day_progress;
    }

    public String getTender_date() {
        return tender_date;
    }

    public String getContractor_name() {
        return contractor_name;
    }

    public String getDivisionCircle() {
        return division_circle;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public String getEstimated_cost() {
        return estimated_cost;
    }

    public String getFinancialProgress() {
        return financial_progress;
    }

    public String getHeadOffice() {
        return head_office;
    }
    public int getTotalProjecttrackings() {
        return total_projecttrackings;
    }
    public String getId() {
        return _id;
    }
    public boolean isFavourite() {
        return favourite;
    }

    public String getMain_category_name() {
        return main_category_name;
    }

    public String getName() {
        return name;
    }

    public String getZoneName() {
        return zone_name;
    }

    public InnerUser getUser_info() {
        return user_info;
    }

    public String getWardName() {
        return ward_name;
    }

    public String getPeriodOfCompletion() {
        return period_of_completion;
    }

    public String getPhysicalProgress() {
        return physical_progress;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getProject_incharge() {
        return project_incharge;
    }
    public String getStipulatedEndDate() {
        return stipulated_end_date;
    }
    public String getStipulatedStartDate() {
        return stipulated_start_date;
    }

    public String getProjectTenderCost() {
        return project_tender_cost;
    }

    public String getTender_estimated_date() {
        return tender_estimated_date;
    }

    public InnerDepartmentInfo getDepartment_info() {
        return department_info;
    }

    public Map<String, ProjectEscalation> getEscalation() {
        return escalation;
    }

    /**
     * The lowercase letter after "get" breaks bean naming, so property-discovering tools skip
     * site_photo_url; field-based mapping is unaffected.
     */
    public InnerImage getsite_photo_url() {
        return site_photo_url;
    }

    public String getSubcategory_id() {
        return subcategory_id;
    }

    public int getSubcategoryId() {
        return subcat_id;
    }

    public String getSubdepartment_id() {
        return subdepartment_id;
    }

    public String getWardId() {
        return ward_id;
    }

    public String getWorkOrderDate() {
        return work_order_date;
    }

    public String getZoneId() {
        return zone_id;
    }

    public void setZoneName(String zone_name) {
        this.zone_name = zone_name;
    }

    public String getWork_order_no() {
        return work_order_no;
    }

    public void setAgreement_date(String agreement_date) {
        this.agreement_date = agreement_date;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setTotalProjecttrackings(int total_projecttrackings) {
        this.total_projecttrackings = total_projecttrackings;
    }

    public void setZoneId(String zone_id) {
        this.zone_id = zone_id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setsite_photo_url(InnerImage site_photo_url) {
        this.site_photo_url = site_photo_url;
    }

    public void setCategoryInfo(InnerCategoryInfo category_info) {
        this.category_info = category_info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContractor_name(String contractor_name) {
        this.contractor_name = contractor_name;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public void setSubdepartment_id(String subdepartment_id) {
        this.subdepartment_id = subdepartment_id;
    }

    public void setSubcategory_id(String subcategory_id) {
        this.subcategory_id = subcategory_id;
    }

    public void setDayProgress(int day_progress) {
        this.day_progress = day_progress;
    }

    public void setMain_category_name(String main_category_name) {
        this.main_category_name = main_category_name;
    }

    public void setDepartment_info(InnerDepartmentInfo department_info) {
        this.department_info = department_info;
    }

    public void setUser_info(InnerUser user_info) {
        this.user_info = user_info;
    }

    public void setProject_incharge(String project_incharge) {
        this.project_incharge = project_incharge;
    }

    public void setCategoryId(int cat_id) {
        this.cat_id = cat_id;
    }

    public void setSubcategoryId(int subcat_id) {
        this.subcat_id = subcat_id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public void setPhysicalProgress(String physical_progress) {
        this.physical_progress = physical_progress;
    }

    public void setFinancialProgress(String financial_progress) {
        this.financial_progress = financial_progress;
    }

    public void setEscalation(Map<String, ProjectEscalation> escalation) {
        this.escalation = escalation;
    }

    public void setEstimated_cost(String estimated_cost) {
        this.estimated_cost = estimated_cost;
    }

    public void setExpectedCompletionDate(String expected_completion_date) {
        this.expected_completion_date = expected_completion_date;
    }

    public void setWardId(String ward_id) {
        this.ward_id = ward_id;
    }

    public void setWardName(String ward_name) {
        this.ward_name = ward_name;
    }

    public void setWork_order_no(String work_order_no) {
        this.work_order_no = work_order_no;
    }

    public void setProject_tender_cost(String project_tender_cost) {
        this.project_tender_cost = project_tender_cost;
    }

    public void setTender_date(String tender_date) {
        this.tender_date = tender_date;
    }

    public void setTender_estimated_date(String tender_estimated_date) {
        this.tender_estimated_date = tender_estimated_date;
    }

    public void setWorkOrderDate(String work_order_date) {
        this.work_order_date = work_order_date;
    }

}
