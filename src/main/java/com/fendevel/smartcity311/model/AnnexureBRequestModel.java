/*
 * A plain data holder for one Annexure B form that callers fill through setters and read back
 * through getters, with no logic beyond storing and returning values. Scalar answers are kept as
 * Strings, so flags, counts, totals and coordinates are never parsed or range-checked here.
 * Repeated measurements sit in separate ArrayList fields that start empty. Nothing links those
 * lists to each other. Any list meant to be read side by side with another must be kept the same
 * length by the code that fills them.
 */
package com.fendevel.smartcity311.model;

import java.util.ArrayList;

public class AnnexureBRequestModel {


    /**
     * Every String field without an initializer starts as null, so a model that was never filled
     * returns null from these getters. Only imagePath and offline_date start as "".
     */
    private String title;
    private String contractor_name;
    private String pmc_name;
    private String material_type;
    private String road_name;
    private String project_code;

    /**
     * Yes/no answers are held as free text rather than boolean, so whatever value a caller sets is
     * stored unchanged, including null or an empty string.
     */
    private String is_paver_site;
    /**
     * Roller counts stay as Strings, so non-numeric text is accepted and no arithmetic is done on
     * them in this class.
     */
    private String pneumatic_roller_no;
    private String tendon_rollers_no;

    /**
     * Each list field is created empty at construction, so a getter returns an empty list, not
     * null, until a setter replaces it with null.
     */
    private ArrayList<String> hot_mix_temprature_trip_no = new ArrayList<>();
    /**
     * No code here ties the size of this list to hot_mix_temprature_trip_no. If entries are paired
     * by index, for example trip 3 at index 2 in both lists, the caller must add to both in the
     * same order.
     */
    private ArrayList<String> hot_mix_temprature_temprature = new ArrayList<>();

    /**
     * This chainage list and the six DBM and BC thickness lists below are independent ArrayLists,
     * so a reading at one index in one list matches the same index in another only by the caller's
     * convention.
     */
    private ArrayList<String> layer_thickness_chainage = new ArrayList<>();

    /**
     * The DBM thickness readings are split into three lists: left side, centre and right side.
     */
    private ArrayList<String> layer_thickness_dbm_lhs  = new ArrayList<>();
    private ArrayList<String> layer_thickness_dbm_central = new ArrayList<>();
    private ArrayList<String> layer_thickness_dbm_rhs  = new ArrayList<>();


    /**
     * The BC thickness readings use the same left, centre and right split as the DBM lists.
     */
    private ArrayList<String> layer_thickness_bc_lhs  = new ArrayList<>();
    private ArrayList<String> layer_thickness_bc_central  = new ArrayList<>();
    private ArrayList<String> layer_thickness_bc_rhs  = new ArrayList<>();

    /**
     * Totals are single Strings, not sums of the list fields. Nothing in this class computes them
     * from the thickness readings.
     */
    private String total_work_done_DBM;
    private String total_work_done_BC;

    private String total_material_used_DBM;
    private String total_material_used_BC;

    /**
     * The left and right sides each have a length list and a camber-percentage list, four lists in
     * all, with no shared index or size check.
     */
    private ArrayList<String> chainage_wise_chamber_lhs_length  = new ArrayList<>();
    private ArrayList<String> chainage_wise_chamber_lhs_camber_percentage  = new ArrayList<>();
    private ArrayList<String> chainage_wise_chamber_rhs_length  = new ArrayList<>();
    private ArrayList<String> chainage_wise_chamber_rhs_camber_percentage  = new ArrayList<>();

    /**
     * A single free-text answer, handled like the other is_ fields.
     */
    private String is_compaction_done;

    private String is_undulation;
    private String is_road_cleaning;
    private String is_tack_coat_spread;
    private String is_underground_utility;
    private String tack_coat_plate_test;



    /**
     * Coordinates are Strings, so no numeric range such as -90..90 for latitude is checked.
     */
    private String latitude;
    private String longitude;


    private String remark;
    /**
     * Defaults to "" rather than null, so reading the path without setting it yields an empty
     * string. A caller testing for "no image" must check for emptiness, not only for null.
     */
    private String imagePath="";


    /**
     * Also defaults to "", unlike the other scalar fields.
     */
    private String offline_date="";


    /**
     * List getters return the field itself, not a copy, so calling add() on the result changes the
     * list held by this model.
     */
    public ArrayList<String> getChainage_wise_chamber_lhs_camber_percentage() {
        return chainage_wise_chamber_lhs_camber_percentage;
    }

    public ArrayList<String> getChainage_wise_chamber_lhs_length() {
        return chainage_wise_chamber_lhs_length;
    }

    public ArrayList<String> getChainage_wise_chamber_rhs_camber_percentage() {
        return chainage_wise_chamber_rhs_camber_percentage;
    }

    public ArrayList<String> getChainage_wise_chamber_rhs_length() {
        return chainage_wise_chamber_rhs_length;
    }

    public String getContractor_name() {
        return contractor_name;
    }

    /**
     * The returned list is live. Clearing it here also clears the model's temperature readings.
     */
    public ArrayList<String> getHot_mix_temprature_temprature() {
        return hot_mix_temprature_temprature;
    }

    public ArrayList<String> getHot_mix_temprature_trip_no() {
        return hot_mix_temprature_trip_no;
    }

    /**
     * Returns "" for a new model, or whatever was last passed to setImagePath, including null.
     */
    public String getImagePath() {
        return imagePath;
    }

    public String getIs_compaction_done() {
        return is_compaction_done;
    }

    public String getIs_paver_site() {
        return is_paver_site;
    }

    public String getIs_road_cleaning() {
        return is_road_cleaning;
    }

    public String getIs_tack_coat_spread() {
        return is_tack_coat_spread;
    }

    public String getIs_underground_utility() {
        return is_underground_utility;
    }

    public String getIs_undulation() {
        return is_undulation;
    }

    public String getLatitude() {
        return latitude;
    }

    public ArrayList<String> getLayer_thickness_bc_central() {
        return layer_thickness_bc_central;
    }

    public ArrayList<String> getLayer_thickness_bc_lhs() {
        return layer_thickness_bc_lhs;
    }

    public ArrayList<String> getLayer_thickness_bc_rhs() {
        return layer_thickness_bc_rhs;
    }

    public ArrayList<String> getLayer_thickness_chainage() {
        return layer_thickness_chainage;
    }

    public ArrayList<String> getLayer_thickness_dbm_central() {
        return layer_thickness_dbm_central;
    }

    public ArrayList<String> getLayer_thickness_dbm_lhs() {
        return layer_thickness_dbm_lhs;
    }

    public ArrayList<String> getLayer_thickness_dbm_rhs() {
        return layer_thickness_dbm_rhs;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMaterial_type() {
        return material_type;
    }

    /**
     * Returns "" until setOffline_date is called.
     */
    public String getOffline_date() {
        return offline_date;
    }

    public String getPmc_name() {
        return pmc_name;
    }

    public String getPneumatic_roller_no() {
        return pneumatic_roller_no;
    }

    public String getProject_code() {
        return project_code;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoad_name() {
        return road_name;
    }

    public String getTack_coat_plate_test() {
        return tack_coat_plate_test;
    }

    public String getTendon_rollers_no() {
        return tendon_rollers_no;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal_material_used_BC() {
        return total_material_used_BC;
    }

    public String getTotal_material_used_DBM() {
        return total_material_used_DBM;
    }

    public String getTotal_work_done_BC() {
        return total_work_done_BC;
    }

    public String getTotal_work_done_DBM() {
        return total_work_done_DBM;
    }

    /**
     * List setters store the caller's reference directly. Later changes the caller makes to that
     * list show up in this model, and passing null makes the matching getter return null instead
     * of an empty list.
     */
    public void setChainage_wise_chamber_lhs_camber_percentage(ArrayList<String> chainage_wise_chamber_lhs_camber_percentage) {
        this.chainage_wise_chamber_lhs_camber_percentage = chainage_wise_chamber_lhs_camber_percentage;
    }

    public void setChainage_wise_chamber_lhs_length(ArrayList<String> chainage_wise_chamber_lhs_length) {
        this.chainage_wise_chamber_lhs_length = chainage_wise_chamber_lhs_length;
    }

    public void setChainage_wise_chamber_rhs_camber_percentage(ArrayList<String> chainage_wise_chamber_rhs_camber_percentage) {
        this.chainage_wise_chamber_rhs_camber_percentage = chainage_wise_chamber_rhs_camber_percentage;
    }

    public void setChainage_wise_chamber_rhs_length(ArrayList<String> chainage_wise_chamber_rhs_length) {
        this.chainage_wise_chamber_rhs_length = chainage_wise_chamber_rhs_length;
    }

    public void setContractor_name(String contractor_name) {
        this.contractor_name = contractor_name;
    }

    /**
     * Replacing this list does not touch hot_mix_temprature_trip_no, so sizes can drift apart if
     * only one of the two is reset.
     */
    public void setHot_mix_temprature_temprature(ArrayList<String> hot_mix_temprature_temprature) {
        this.hot_mix_temprature_temprature = hot_mix_temprature_temprature;
    }

    public void setHot_mix_temprature_trip_no(ArrayList<String> hot_mix_temprature_trip_no) {
        this.hot_mix_temprature_trip_no = hot_mix_temprature_trip_no;
    }

    /**
     * Passing null overwrites the "" default, after which getImagePath returns null.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setIs_compaction_done(String is_compaction_done) {
        this.is_compaction_done = is_compaction_done;
    }

    public void setIs_paver_site(String is_paver_site) {
        this.is_paver_site = is_paver_site;
    }

    public void setIs_road_cleaning(String is_road_cleaning) {
        this.is_road_cleaning = is_road_cleaning;
    }

    public void setIs_tack_coat_spread(String is_tack_coat_spread) {
        this.is_tack_coat_spread = is_tack_coat_spread;
    }

    public void setIs_underground_utility(String is_underground_utility) {
        this.is_underground_utility = is_underground_utility;
    }

    public void setIs_undulation(String is_undulation) {
        this.is_undulation = is_undulation;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLayer_thickness_bc_central(ArrayList<String> layer_thickness_bc_central) {
        this.layer_thickness_bc_central = layer_thickness_bc_central;
    }

    public void setLayer_thickness_bc_lhs(ArrayList<String> layer_thickness_bc_lhs) {
        this.layer_thickness_bc_lhs = layer_thickness_bc_lhs;
    }

    public void setLayer_thickness_bc_rhs(ArrayList<String> layer_thickness_bc_rhs) {
        this.layer_thickness_bc_rhs = layer_thickness_bc_rhs;
    }

    /**
     * Replacing the chainage list leaves the six thickness lists as they were, so index alignment
     * must be restored by the caller.
     */
    public void setLayer_thickness_chainage(ArrayList<String> layer_thickness_chainage) {
        this.layer_thickness_chainage = layer_thickness_chainage;
    }

    public void setLayer_thickness_dbm_central(ArrayList<String> layer_thickness_dbm_central) {
        this.layer_thickness_dbm_central = layer_thickness_dbm_central;
    }

    public void setLayer_thickness_dbm_lhs(ArrayList<String> layer_thickness_dbm_lhs) {
        this.layer_thickness_dbm_lhs = layer_thickness_dbm_lhs;
    }

    public void setLayer_thickness_dbm_rhs(ArrayList<String> layer_thickness_dbm_rhs) {
        this.layer_thickness_dbm_rhs = layer_thickness_dbm_rhs;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMaterial_type(String material_type) {
        this.material_type = material_type;
    }

    /**
     * Passing null replaces the "" default with null.
     */
    public void setOffline_date(String offline_date) {
        this.offline_date = offline_date;
    }

    public void setPmc_name(String pmc_name) {
        this.pmc_name = pmc_name;
    }

    public void setPneumatic_roller_no(String pneumatic_roller_no) {
        this.pneumatic_roller_no = pneumatic_roller_no;
    }

    public void setProject_code(String project_code) {
        this.project_code = project_code;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoad_name(String road_name) {
        this.road_name = road_name;
    }

    public void setTack_coat_plate_test(String tack_coat_plate_test) {
        this.tack_coat_plate_test = tack_coat_plate_test;
    }

    public void setTendon_rollers_no(String tendon_rollers_no) {
        this.tendon_rollers_no = tendon_rollers_no;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_material_used_BC(String total_material_used_BC) {
        this.total_material_used_BC = total_material_used_BC;
    }

    public void setTotal_material_used_DBM(String total_material_used_DBM) {
        this.total_material_used_DBM = total_material_used_DBM;
    }

    public void setTotal_work_done_BC(String total_work_done_BC) {
        this.total_work_done_BC = total_work_done_BC;
    }

    /**
     * This is the last of the plain setters; like the others it stores the value as given, with no
     * trimming or validation.
     */
    public void setTotal_work_done_DBM(String total_work_done_DBM) {
        this.total_work_done_DBM = total_work_done_DBM;
    }
}
