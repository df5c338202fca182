/*
 * An ORMLite entity that stores one Annexure B form as a row of the annexure_b_request table.
 * Every answer is a String column named after its field, and the database generates the integer
 * key. Fields that AnnexureBRequestModel keeps as ArrayLists are single String columns here. The
 * class itself does no conversion between the two shapes, so the encoding of a list in those
 * columns is set by whatever code fills them. Getters and setters only read and write the fields.
 * ORMLite fills them through reflection using the implicit no-argument constructor.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite maps this class to the annexure_b_request table. Renaming the table here points the DAO
 * at a different table, and existing rows are not moved.
 */
@DatabaseTable(tableName = "annexure_b_request")

public class AnnexureBRequestModel_DB implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     * Changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With generatedId the database assigns the key on insert, and ORMLite writes it back into
     * this field after create. Before that the int default of 0 is held.
     */
    @DatabaseField(generatedId = true)
    private int id;


    @DatabaseField()
    private String  title;

    /**
     * Columns take their names from the Java fields, so renaming a field here changes the column
     * ORMLite reads and writes.
     */
    @DatabaseField
    private String contractor_name;
    @DatabaseField
    private String pmc_name;
    @DatabaseField
    private String material_type;
    @DatabaseField
    private String road_name;

    @DatabaseField
    private String project_code;

    @DatabaseField
    private String is_paver_site;
    @DatabaseField
    private String pneumatic_roller_no;
    @DatabaseField
    private String tendon_rollers_no;

    /**
     * A single String column holds what the request model keeps as a list of trip numbers. Any
     * joining or splitting happens outside this class.
     */
    @DatabaseField
    private String hot_mix_temprature_trip_no;
    /**
     * Stored independently of the trip-number column, so keeping the two in step is up to the code
     * that writes them.
     */
    @DatabaseField
    private String hot_mix_temprature_temprature ;

    /**
     * Chainage and the six thickness columns below are each one String, mirroring the seven
     * ArrayList fields of the request model.
     */
    @DatabaseField
    private String layer_thickness_chainage;


    /**
     * DBM thickness columns are split by left, centre and right, the same way as in the request
     * model.
     */
    @DatabaseField
    private String layer_thickness_dbm_lhs;
    @DatabaseField
    private String layer_thickness_dbm_central ;
    @DatabaseField
    private String layer_thickness_dbm_rhs;


    /**
     * BC thickness columns use the same left, centre and right split as DBM.
     */
    @DatabaseField
    private String layer_thickness_bc_lhs;
    @DatabaseField
    private String layer_thickness_bc_central ;
    @DatabaseField
    private String layer_thickness_bc_rhs;

    /**
     * Totals are stored as entered; no column here is computed from the thickness values.
     */
    @DatabaseField
    private String total_work_done_DBM;
    @DatabaseField
    private String total_work_done_BC;

    @DatabaseField
    private String total_material_used_DBM;

    @DatabaseField
    private String total_material_used_BC;

    /**
     * Each of the four chainage-wise list fields of the request model becomes one String column
     * here.
     */
    @DatabaseField
    private String chainage_wise_chamber_lhs_length  ;
    @DatabaseField
    private String chainage_wise_chamber_lhs_camber_percentage ;
    @DatabaseField
    private String chainage_wise_chamber_rhs_length   ;
    @DatabaseField
    private String chainage_wise_chamber_rhs_camber_percentage   ;

    /**
     * Yes/no answers are free-text columns, so any string, or null, can be stored.
     */
    @DatabaseField
    private String is_compaction_done;

    @DatabaseField
    private String is_undulation;
    @DatabaseField
    private String is_road_cleaning;
    @DatabaseField
    private String is_tack_coat_spread;
    @DatabaseField
    private String is_underground_utility;
    @DatabaseField
    private String tack_coat_plate_test;



    /**
     * Coordinates are text columns, so no numeric type or range is enforced by the table.
     */
    @DatabaseField
    private String latitude;
    @DatabaseField
    private String longitude;


    @DatabaseField
    private String remark;
    /**
     * A newly constructed entity carries "" here. It is written as an empty string unless
     * setImagePath is called with another value or null.
     */
    @DatabaseField
    private String imagePath="";


    /**
     * Also starts as "", unlike the other String fields, which start as null and are written as
     * NULL if never set.
     */
    @DatabaseField
    private String offline_date="";


    /**
     * Returns the stored column text as one String, not a list.
     */
    public String getChainage_wise_chamber_lhs_camber_percentage() {
        return chainage_wise_chamber_lhs_camber_percentage;
    }

    public String getChainage_wise_chamber_lhs_length() {
        return chainage_wise_chamber_lhs_length;
    }

    public String getChainage_wise_chamber_rhs_camber_percentage() {
        return chainage_wise_chamber_rhs_camber_percentage;
    }

    public String getChainage_wise_chamber_rhs_length() {
        return chainage_wise_chamber_rhs_length;
    }

    public String getContractor_name() {
        return contractor_name;
    }

    public String getHot_mix_temprature_temprature() {
        return hot_mix_temprature_temprature;
    }

    public String getHot_mix_temprature_trip_no() {
        return hot_mix_temprature_trip_no;
    }

    /**
     * Returns 0 for an entity that has not been created yet, and the generated key after ORMLite
     * inserts or loads it.
     */
    public int getId() {
        return id;
    }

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

    public String getLayer_thickness_bc_central() {
        return layer_thickness_bc_central;
    }

    public String getLayer_thickness_bc_lhs() {
        return layer_thickness_bc_lhs;
    }

    public String getLayer_thickness_bc_rhs() {
        return layer_thickness_bc_rhs;
    }

    public String getLayer_thickness_chainage() {
        return layer_thickness_chainage;
    }

    public String getLayer_thickness_dbm_central() {
        return layer_thickness_dbm_central;
    }

    public String getLayer_thickness_dbm_lhs() {
        return layer_thickness_dbm_lhs;
    }

    public String getLayer_thickness_dbm_rhs() {
        return layer_thickness_dbm_rhs;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMaterial_type() {
        return material_type;
    }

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
     * Stores the text as given. Its format must match what the code reading this column expects.
     */
    public void setChainage_wise_chamber_lhs_camber_percentage(String chainage_wise_chamber_lhs_camber_percentage) {
        this.chainage_wise_chamber_lhs_camber_percentage = chainage_wise_chamber_lhs_camber_percentage;
    }

    public void setChainage_wise_chamber_lhs_length(String chainage_wise_chamber_lhs_length) {
        this.chainage_wise_chamber_lhs_length = chainage_wise_chamber_lhs_length;
    }

    public void setChainage_wise_chamber_rhs_camber_percentage(String chainage_wise_chamber_rhs_camber_percentage) {
        this.chainage_wise_chamber_rhs_camber_percentage = chainage_wise_chamber_rhs_camber_percentage;
    }

    public void setChainage_wise_chamber_rhs_length(String chainage_wise_chamber_rhs_length) {
        this.chainage_wise_chamber_rhs_length = chainage_wise_chamber_rhs_length;
    }

    public void setContractor_name(String contractor_name) {
        this.contractor_name = contractor_name;
    }

    public void setHot_mix_temprature_temprature(String hot_mix_temprature_temprature) {
        this.hot_mix_temprature_temprature = hot_mix_temprature_temprature;
    }

    public void setHot_mix_temprature_trip_no(String hot_mix_temprature_trip_no) {
        this.hot_mix_temprature_trip_no = hot_mix_temprature_trip_no;
    }

    /**
     * ORMLite uses the id field to pick the row for update and delete, so changing it here
     * redirects those calls to a different row.
     */
    public void setId(int id) {
        this.id = id;
    }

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

    public void setLayer_thickness_bc_central(String layer_thickness_bc_central) {
        this.layer_thickness_bc_central = layer_thickness_bc_central;
    }

    public void setLayer_thickness_bc_lhs(String layer_thickness_bc_lhs) {
        this.layer_thickness_bc_lhs = layer_thickness_bc_lhs;
    }

    public void setLayer_thickness_bc_rhs(String layer_thickness_bc_rhs) {
        this.layer_thickness_bc_rhs = layer_thickness_bc_rhs;
    }

    public void setLayer_thickness_chainage(String layer_thickness_chainage) {
        this.layer_thickness_chainage = layer_thickness_chainage;
    }

    public void setLayer_thickness_dbm_central(String layer_thickness_dbm_central) {
        this.layer_thickness_dbm_central = layer_thickness_dbm_central;
    }

    public void setLayer_thickness_dbm_lhs(String layer_thickness_dbm_lhs) {
        this.layer_thickness_dbm_lhs = layer_thickness_dbm_lhs;
    }

    public void setLayer_thickness_dbm_rhs(String layer_thickness_dbm_rhs) {
        this.layer_thickness_dbm_rhs = layer_thickness_dbm_rhs;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMaterial_type(String material_type) {
        this.material_type = material_type;
    }

    /**
     * Passing null replaces the "" default, and the column is then written as NULL.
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
     * Like every setter here, it only assigns the field. Nothing reaches the database until a DAO
     * call writes the entity.
     */
    public void setTotal_work_done_DBM(String total_work_done_DBM) {
        this.total_work_done_DBM = total_work_done_DBM;
    }
}
