/*
 * Stores one locally saved form record as a row of the ORMLite table annexure_a_request. Each form
 * answer is a text column, and the row also has a generated integer key. Callers fill an instance
 * through the setters and pass it to an ORMLite DAO, which reads and writes the annotated private
 * fields directly. Reading a row back runs the other way: ORMLite calls the no-argument
 * constructor, then assigns each field from its column. The accessors only copy references in and
 * out, with no parsing or checks, so every numeric-looking value travels as text and must be
 * converted by whoever uses it.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No annotation below sets columnName, so ORMLite names each column after its Java field. Renaming
 * a field therefore changes the column ORMLite expects, and an existing table built from the old
 * names would no longer match this class.
 */
@DatabaseTable(tableName = "annexure_a_request")
public class AnnexureARequestModel_DB {
    private static final long serialVersionUID = 1L;

    /**
     * The getters and setters from here down to the field declarations pass values through
     * unchanged. Quantities, balances and opening balances are held as text, so any arithmetic
     * between them happens outside this class, after the caller parses them.
     */
    public String getBitumen_quanity_actual_qty() {
        return bitumen_quanity_actual_qty;
    }

    public String getBitumen_quanity_balance_qty() {
        return bitumen_quanity_balance_qty;
    }

    public String getBitumen_quanity_opening_balance() {
        return bitumen_quanity_opening_balance;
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
     * Returns 0 for an object that has not yet been created through ORMLite, because the int field
     * keeps its Java default until the generated key is written back into it.
     */
    public int getId() {
        return id;
    }

    /**
     * Only a path string is kept in the row. Whatever file it names is stored and read elsewhere,
     * and this class never checks that the path exists.
     */
    public String getImagePath() {
        return imagePath;
    }

    public String getIs_bitumen_consumption_register() {
        return is_bitumen_consumption_register;
    }

    public String getIs_circular_maintained() {
        return is_circular_maintained;
    }

    public String getIs_scada_sys_working() {
        return is_scada_sys_working;
    }

    /**
     * Coordinates are stored as text, so no number format or range is enforced. A caller that
     * compares, sorts or plots them must parse both latitude and longitude itself and handle a
     * null or unparsable value.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMaterial_density_BC() {
        return material_density_BC;
    }

    public String getMaterial_density_DBM() {
        return material_density_DBM;
    }

    /**
     * Returns an empty string for a freshly constructed object that never had this value set. The
     * other text getters return null in that case, because only offline_date has a starting value.
     */
    public String getOffline_date() {
        return offline_date;
    }

    public String getPlant_location() {
        return plant_location;
    }

    public String getPlant_weigh_bridge_certificate() {
        return plant_weigh_bridge_certificate;
    }

    public String getPlant_witness() {
        return plant_witness;
    }

    /**
     * The plant witness values form eight parallel groups, keyed by the suffixes Abrasion,
     * Bitumen, Flakiness, Gradation, Impact, Marshal, Stripping and Water. Each group has a title,
     * an average result and a number of tests. Nothing ties a group's three fields together, so a
     * caller that writes one group should set all three to keep the row consistent.
     */
    public String getPlant_witness_avg_result_Abrasion() {
        return plant_witness_avg_result_Abrasion;
    }

    public String getPlant_witness_avg_result_Bitumen() {
        return plant_witness_avg_result_Bitumen;
    }

    public String getPlant_witness_avg_result_Flakiness() {
        return plant_witness_avg_result_Flakiness;
    }

    public String getPlant_witness_avg_result_Gradation() {
        return plant_witness_avg_result_Gradation;
    }

    public String getPlant_witness_avg_result_Impact() {
        return plant_witness_avg_result_Impact;
    }

    public String getPlant_witness_avg_result_Marshal() {
        return plant_witness_avg_result_Marshal;
    }

    public String getPlant_witness_avg_result_Stripping() {
        return plant_witness_avg_result_Stripping;
    }

    public String getPlant_witness_avg_result_Water() {
        return plant_witness_avg_result_Water;
    }

    /**
     * Test counts are text like the rest, so a value such as "3" is a number only to code that
     * parses it. An empty or non-numeric entry is stored exactly as given.
     */
    public String getPlant_witness_no_of_test_Abrasion() {
        return plant_witness_no_of_test_Abrasion;
    }

    public String getPlant_witness_no_of_test_Bitumen() {
        return plant_witness_no_of_test_Bitumen;
    }

    public String getPlant_witness_no_of_test_Flakiness() {
        return plant_witness_no_of_test_Flakiness;
    }

    public String getPlant_witness_no_of_test_Gradation() {
        return plant_witness_no_of_test_Gradation;
    }

    public String getPlant_witness_no_of_test_Impact() {
        return plant_witness_no_of_test_Impact;
    }

    public String getPlant_witness_no_of_test_Marshal() {
        return plant_witness_no_of_test_Marshal;
    }

    public String getPlant_witness_no_of_test_Stripping() {
        return plant_witness_no_of_test_Stripping;
    }

    public String getPlant_witness_no_of_test_Water() {
        return plant_witness_no_of_test_Water;
    }

    public String getPlant_witness_title_Abrasion() {
        return plant_witness_title_Abrasion;
    }

    public String getPlant_witness_title_Bitumen() {
        return plant_witness_title_Bitumen;
    }

    public String getPlant_witness_title_Flakiness() {
        return plant_witness_title_Flakiness;
    }

    public String getPlant_witness_title_Gradation() {
        return plant_witness_title_Gradation;
    }

    public String getPlant_witness_title_Impact() {
        return plant_witness_title_Impact;
    }

    public String getPlant_witness_title_Marshal() {
        return plant_witness_title_Marshal;
    }

    public String getPlant_witness_title_Stripping() {
        return plant_witness_title_Stripping;
    }

    public String getPlant_witness_title_Water() {
        return plant_witness_title_Water;
    }

    public String getPmc_name() {
        return pmc_name;
    }

    /**
     * The BC and DBM figures come in matching sets of trips, weight and quantity. The bc getters
     * here and the dbm getters below read separate columns, and neither set is derived from the
     * other.
     */
    public String getProject_wise_work_bc_total_qty() {
        return project_wise_work_bc_total_qty;
    }

    public String getProject_wise_work_bc_total_trips() {
        return project_wise_work_bc_total_trips;
    }

    public String getProject_wise_work_bc_total_weight() {
        return project_wise_work_bc_total_weight;
    }

    public String getProject_wise_work_dbm_total_qty() {
        return project_wise_work_dbm_total_qty;
    }

    public String getProject_wise_work_dbm_total_trips() {
        return project_wise_work_dbm_total_trips;
    }

    public String getProject_wise_work_dbm_total_weight() {
        return project_wise_work_dbm_total_weight;
    }

    /**
     * The project code and zone are plain text columns. Nothing here looks them up or validates
     * them, so they hold whatever the caller supplied when the record was built.
     */
    public String getProject_wise_work_project_code() {
        return project_wise_work_project_code;
    }

    public String getProject_wise_work_zone() {
        return project_wise_work_zone;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Setters accept null. ORMLite then writes a null column, because no field below is declared
     * non-null.
     */
    public void setBitumen_quanity_actual_qty(String bitumen_quanity_actual_qty) {
        this.bitumen_quanity_actual_qty = bitumen_quanity_actual_qty;
    }

    public void setBitumen_quanity_balance_qty(String bitumen_quanity_balance_qty) {
        this.bitumen_quanity_balance_qty = bitumen_quanity_balance_qty;
    }

    public void setBitumen_quanity_opening_balance(String bitumen_quanity_opening_balance) {
        this.bitumen_quanity_opening_balance = bitumen_quanity_opening_balance;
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
     * The DAO locates rows for update and delete by this field. Changing the id on an object that
     * is later passed to one of those calls makes the call act on whichever row carries the new
     * key.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setIs_bitumen_consumption_register(String is_bitumen_consumption_register) {
        this.is_bitumen_consumption_register = is_bitumen_consumption_register;
    }

    public void setIs_circular_maintained(String is_circular_maintained) {
        this.is_circular_maintained = is_circular_maintained;
    }

    public void setIs_scada_sys_working(String is_scada_sys_working) {
        this.is_scada_sys_working = is_scada_sys_working;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMaterial_density_BC(String material_density_BC) {
        this.material_density_BC = material_density_BC;
    }

    public void setMaterial_density_DBM(String material_density_DBM) {
        this.material_density_DBM = material_density_DBM;
    }

    /**
     * Passing null here replaces the empty-string starting value, after which getOffline_date
     * returns null like the other unset getters.
     */
    public void setOffline_date(String offline_date) {
        this.offline_date = offline_date;
    }

    public void setPlant_location(String plant_location) {
        this.plant_location = plant_location;
    }

    public void setPlant_weigh_bridge_certificate(String plant_weigh_bridge_certificate) {
        this.plant_weigh_bridge_certificate = plant_weigh_bridge_certificate;
    }

    /**
     * plant_witness is its own column, separate from the eight grouped witness fields. Setting it
     * does not fill or clear any of those fields, and setting them does not change it.
     */
    public void setPlant_witness(String plant_witness) {
        this.plant_witness = plant_witness;
    }

    public void setPlant_witness_avg_result_Abrasion(String plant_witness_avg_result_Abrasion) {
        this.plant_witness_avg_result_Abrasion = plant_witness_avg_result_Abrasion;
    }

    public void setPlant_witness_avg_result_Bitumen(String plant_witness_avg_result_Bitumen) {
        this.plant_witness_avg_result_Bitumen = plant_witness_avg_result_Bitumen;
    }

    public void setPlant_witness_avg_result_Flakiness(String plant_witness_avg_result_Flakiness) {
        this.plant_witness_avg_result_Flakiness = plant_witness_avg_result_Flakiness;
    }

    public void setPlant_witness_avg_result_Gradation(String plant_witness_avg_result_Gradation) {
        this.plant_witness_avg_result_Gradation = plant_witness_avg_result_Gradation;
    }

    public void setPlant_witness_avg_result_Impact(String plant_witness_avg_result_Impact) {
        this.plant_witness_avg_result_Impact = plant_witness_avg_result_Impact;
    }

    public void setPlant_witness_avg_result_Marshal(String plant_witness_avg_result_Marshal) {
        this.plant_witness_avg_result_Marshal = plant_witness_avg_result_Marshal;
    }

    public void setPlant_witness_avg_result_Stripping(String plant_witness_avg_result_Stripping) {
        this.plant_witness_avg_result_Stripping = plant_witness_avg_result_Stripping;
    }

    public void setPlant_witness_avg_result_Water(String plant_witness_avg_result_Water) {
        this.plant_witness_avg_result_Water = plant_witness_avg_result_Water;
    }

    public void setPlant_witness_no_of_test_Abrasion(String plant_witness_no_of_test_Abrasion) {
        this.plant_witness_no_of_test_Abrasion = plant_witness_no_of_test_Abrasion;
    }

    public void setPlant_witness_no_of_test_Bitumen(String plant_witness_no_of_test_Bitumen) {
        this.plant_witness_no_of_test_Bitumen = plant_witness_no_of_test_Bitumen;
    }

    public void setPlant_witness_no_of_test_Flakiness(String plant_witness_no_of_test_Flakiness) {
        this.plant_witness_no_of_test_Flakiness = plant_witness_no_of_test_Flakiness;
    }

    public void setPlant_witness_no_of_test_Gradation(String plant_witness_no_of_test_Gradation) {
        this.plant_witness_no_of_test_Gradation = plant_witness_no_of_test_Gradation;
    }

    public void setPlant_witness_no_of_test_Impact(String plant_witness_no_of_test_Impact) {
        this.plant_witness_no_of_test_Impact = plant_witness_no_of_test_Impact;
    }

    public void setPlant_witness_no_of_test_Marshal(String plant_witness_no_of_test_Marshal) {
        this.plant_witness_no_of_test_Marshal = plant_witness_no_of_test_Marshal;
    }

    public void setPlant_witness_no_of_test_Stripping(String plant_witness_no_of_test_Stripping) {
        this.plant_witness_no_of_test_Stripping = plant_witness_no_of_test_Stripping;
    }

    public void setPlant_witness_no_of_test_Water(String plant_witness_no_of_test_Water) {
        this.plant_witness_no_of_test_Water = plant_witness_no_of_test_Water;
    }

    public void setPlant_witness_title_Abrasion(String plant_witness_title_Abrasion) {
        this.plant_witness_title_Abrasion = plant_witness_title_Abrasion;
    }

    public void setPlant_witness_title_Bitumen(String plant_witness_title_Bitumen) {
        this.plant_witness_title_Bitumen = plant_witness_title_Bitumen;
    }

    public void setPlant_witness_title_Flakiness(String plant_witness_title_Flakiness) {
        this.plant_witness_title_Flakiness = plant_witness_title_Flakiness;
    }

    public void setPlant_witness_title_Gradation(String plant_witness_title_Gradation) {
        this.plant_witness_title_Gradation = plant_witness_title_Gradation;
    }

    public void setPlant_witness_title_Impact(String plant_witness_title_Impact) {
        this.plant_witness_title_Impact = plant_witness_title_Impact;
    }

    public void setPlant_witness_title_Marshal(String plant_witness_title_Marshal) {
        this.plant_witness_title_Marshal = plant_witness_title_Marshal;
    }

    public void setPlant_witness_title_Stripping(String plant_witness_title_Stripping) {
        this.plant_witness_title_Stripping = plant_witness_title_Stripping;
    }

    public void setPlant_witness_title_Water(String plant_witness_title_Water) {
        this.plant_witness_title_Water = plant_witness_title_Water;
    }

    public void setPmc_name(String pmc_name) {
        this.pmc_name = pmc_name;
    }

    public void setProject_wise_work_bc_total_qty(String project_wise_work_bc_total_qty) {
        this.project_wise_work_bc_total_qty = project_wise_work_bc_total_qty;
    }

    public void setProject_wise_work_bc_total_trips(String project_wise_work_bc_total_trips) {
        this.project_wise_work_bc_total_trips = project_wise_work_bc_total_trips;
    }

    public void setProject_wise_work_bc_total_weight(String project_wise_work_bc_total_weight) {
        this.project_wise_work_bc_total_weight = project_wise_work_bc_total_weight;
    }

    public void setProject_wise_work_dbm_total_qty(String project_wise_work_dbm_total_qty) {
        this.project_wise_work_dbm_total_qty = project_wise_work_dbm_total_qty;
    }

    public void setProject_wise_work_dbm_total_trips(String project_wise_work_dbm_total_trips) {
        this.project_wise_work_dbm_total_trips = project_wise_work_dbm_total_trips;
    }

    public void setProject_wise_work_dbm_total_weight(String project_wise_work_dbm_total_weight) {
        this.project_wise_work_dbm_total_weight = project_wise_work_dbm_total_weight;
    }

    public void setProject_wise_work_project_code(String project_wise_work_project_code) {
        this.project_wise_work_project_code = project_wise_work_project_code;
    }

    public void setProject_wise_work_zone(String project_wise_work_zone) {
        this.project_wise_work_zone = project_wise_work_zone;
    }

    /**
     * The remark is free text with no length limit applied here. How much of it survives depends
     * on the column ORMLite creates for a String field.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Declaring the fields after the accessors has no effect on behaviour. ORMLite builds the
     * table from these annotations, and every column except id is nullable text.
     */
    @DatabaseField
    private String latitude;
    @DatabaseField
    private String longitude;
    @DatabaseField
    private String imagePath;

    /**
     * The zone, project code and the six BC/DBM totals below are the project-wise work section of
     * the record, each stored independently.
     */
    @DatabaseField
    private String project_wise_work_zone;

    @DatabaseField
    private String project_wise_work_project_code;

    @DatabaseField
    private String project_wise_work_dbm_total_trips;

    @DatabaseField
    private String project_wise_work_bc_total_trips;

    @DatabaseField
    private String project_wise_work_dbm_total_weight;

    @DatabaseField
    private String project_wise_work_bc_total_weight;

    @DatabaseField
    private String project_wise_work_dbm_total_qty;

    @DatabaseField
    private String project_wise_work_bc_total_qty;

    /**
     * The trip number and the temperature are two independent columns. A reading is paired with
     * its trip only because the caller sets both on the same object before saving.
     */
    @DatabaseField
    private String hot_mix_temprature_trip_no;

    @DatabaseField
    private String hot_mix_temprature_temprature;

    @DatabaseField
    private String material_density_DBM;

    @DatabaseField
    private String material_density_BC;

    /**
     * The three bitumen quantities are stored side by side with no computed relation between them.
     * The balance is whatever the caller set; it is not recalculated from the actual quantity and
     * the opening balance.
     */
    @DatabaseField
    private String bitumen_quanity_actual_qty;

    @DatabaseField
    private String bitumen_quanity_balance_qty;

    @DatabaseField
    private String bitumen_quanity_opening_balance;

    /**
     * These flags are text rather than boolean, so their accepted values are whatever strings the
     * form writes. Code that reads them must compare against the same strings used when saving,
     * including any difference in case.
     */
    @DatabaseField
    private String is_circular_maintained;

    @DatabaseField
    private String is_scada_sys_working;

    @DatabaseField
    private String is_bitumen_consumption_register;

    /**
     * The certificate, location, contractor and PMC values are free text with no format enforced
     * by this class.
     */
    @DatabaseField
    private String plant_weigh_bridge_certificate;

    @DatabaseField
    private String plant_location;

    @DatabaseField
    private String contractor_name;

    @DatabaseField
    private String pmc_name;

    @DatabaseField
    private String remark;

    /**
     * Each witness group below is a trio of title, average result and number of tests, declared in
     * the order Abrasion, Impact, Marshal, Water, Gradation, Stripping, Flakiness, Bitumen. This
     * order differs from the alphabetical order of the accessors above but has no effect on the
     * stored data.
     */
    @DatabaseField
    private String plant_witness_title_Abrasion;

    @DatabaseField
    private String plant_witness_avg_result_Abrasion;

    @DatabaseField
    private String plant_witness_no_of_test_Abrasion;

    @DatabaseField
    private String plant_witness_title_Impact;

    @DatabaseField
    private String plant_witness_avg_result_Impact;

    @DatabaseField
    private String plant_witness_no_of_test_Impact;

    @DatabaseField
    private String plant_witness_title_Marshal;

    @DatabaseField
    private String plant_witness_avg_result_Marshal;

    @DatabaseField
    private String plant_witness_no_of_test_Marshal;

    @DatabaseField
    private String plant_witness_title_Water;

    @DatabaseField
    private String plant_witness_avg_result_Water;

    @DatabaseField
    private String plant_witness_no_of_test_Water;

    @DatabaseField
    private String plant_witness_title_Gradation;

    @DatabaseField
    private String plant_witness_avg_result_Gradation;

    @DatabaseField
    private String plant_witness_no_of_test_Gradation;

    @DatabaseField
    private String plant_witness_title_Stripping;

    @DatabaseField
    private String plant_witness_avg_result_Stripping;

    @DatabaseField
    private String plant_witness_no_of_test_Stripping;

    @DatabaseField
    private String plant_witness_title_Flakiness;

    @DatabaseField
    private String plant_witness_avg_result_Flakiness;

    @DatabaseField
    private String plant_witness_no_of_test_Flakiness;

    /**
     * The Bitumen witness trio is a separate set of columns from the bitumen_quanity fields above.
     * Setting one does not update the other.
     */
    @DatabaseField
    private String plant_witness_title_Bitumen;

    @DatabaseField
    private String plant_witness_avg_result_Bitumen;

    @DatabaseField
    private String plant_witness_no_of_test_Bitumen;

    @DatabaseField
    private String plant_witness;

    /**
     * When the object is created, ORMLite lets the database assign this key and then writes it
     * back into the field, so the value is meaningful only after a successful create. Two objects
     * that were never saved both report id 0.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Initialised here so objects built in code start with an empty string instead of null. When
     * ORMLite loads a row, it runs the constructor first and then assigns the stored column value,
     * so a loaded object shows whatever the table held.
     */
    @DatabaseField
    private String offline_date = "";


    /**
     * ORMLite needs this no-argument constructor to create objects when it maps query results back
     * to this class. Removing it, or adding another constructor without keeping this one, would
     * make reads from the table fail.
     */
    public AnnexureARequestModel_DB()
    {

    }
}
