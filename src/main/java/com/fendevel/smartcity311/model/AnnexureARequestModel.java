/*
 * Carries one Annexure A request as plain mutable state. Single answers are String fields and
 * repeated rows are ArrayList<String> fields, and each field has a getter/setter pair that only
 * reads or assigns it. Nothing here validates, parses or converts anything, so values that look
 * numeric, such as test counts, averages, quantities, densities and coordinates, stay exactly as
 * the text they were given. Every String starts as "" and every list starts empty, so a fresh
 * instance can be read at once without null checks. Lists are shared by reference in both
 * directions: filling a list taken from a getter fills this object's own state.
 */
package com.fendevel.smartcity311.model;

import java.util.ArrayList;

/**
 * No constructor is declared, so the implicit no-argument one builds an instance holding only the
 * field defaults below. Any data arrives afterwards, either through the setters or by adding to
 * the lists the getters hand out. The eight plant witness title fields are the only ones with
 * non-empty defaults; every count and average next to them starts as "".
 */
public class AnnexureARequestModel {

    /**
     * Empty-string defaults mean a getter returns "" rather than null for any answer never set. A
     * setter called with null does store null, so that guarantee holds only until such a call.
     * Yes/no style answers like is_scada_sys_working are plain text, and nothing limits them to
     * fixed values.
     */
    private String contractor_name ="",plant_location="",pmc_name ="",plant_weigh_bridge_certificate ="",
    is_scada_sys_working="";

    //  Plant witness checks: title, number of tests and average result per test
  private String  plant_witness ="",
      plant_witness_title_Gradation ="Gradation of Dry mix",plant_witness_no_of_test_Gradation ="",
      plant_witness_avg_result_Gradation ="",
      plant_witness_title_Flakiness ="Flakiness & Elongation Test",plant_witness_no_of_test_Flakiness ="",
      plant_witness_avg_result_Flakiness ="",
      plant_witness_title_Impact ="Impact Test",plant_witness_no_of_test_Impact ="",
      plant_witness_avg_result_Impact ="",
      plant_witness_title_Abrasion ="Abrasion Test",plant_witness_no_of_test_Abrasion ="",
      plant_witness_avg_result_Abrasion ="",
     plant_witness_title_Stripping ="Stripping Test",plant_witness_no_of_test_Stripping ="",
      plant_witness_avg_result_Stripping ="",
      plant_witness_title_Bitumen ="Bitumen Extraction Test",plant_witness_no_of_test_Bitumen ="",
      plant_witness_avg_result_Bitumen ="",
     plant_witness_title_Marshal ="Marshal Stability of Previous day Mould",plant_witness_no_of_test_Marshal ="",
      plant_witness_avg_result_Marshal ="",
      plant_witness_title_Water ="Water absorption previous day material",plant_witness_no_of_test_Water ="",
      plant_witness_avg_result_Water ="";

  /**
   * Nothing keeps these two lists the same length. A reader walking them with one shared index
   * must check both sizes: with trip numbers ["1","2"] and temperatures ["t1"], get(1) works on
   * the first list but throws IndexOutOfBoundsException on the second.
   */
  private ArrayList<String> hot_mix_temprature_trip_no =new ArrayList<>(),
      hot_mix_temprature_temprature = new ArrayList<>();
  /**
   * Further single answers held as free text; the density values are not parsed, so "" and
   * non-numeric input are stored the same way as a number would be.
   */
  private String is_circular_maintained ="",
      material_density_DBM ="",material_density_BC="",is_bitumen_consumption_register="";

  /**
   * Eight lists that, going by their shared prefix, describe one row per index, but the class
   * never enforces matching sizes. Each starts as its own empty ArrayList, so adding to one leaves
   * the others unchanged. That stops holding if a caller passes the same list object to two
   * different setters.
   */
  private ArrayList<String> project_wise_work_zone = new ArrayList<>(),
      project_wise_work_project_code = new ArrayList<>(),
      project_wise_work_dbm_total_trips = new ArrayList<>(),
      project_wise_work_dbm_total_weight = new ArrayList<>(),
      project_wise_work_dbm_total_qty = new ArrayList<>(),
      project_wise_work_bc_total_trips = new ArrayList<>(),
      project_wise_work_bc_total_weight = new ArrayList<>(),
      project_wise_work_bc_total_qty = new ArrayList<>();

  /**
   * latitude, longitude and offline_date are Strings, so their precision and format are whatever
   * the caller supplied. imagePath is only text, and this class never opens or checks what it
   * names.
   */
  private String bitumen_quanity_opening_balance ="",bitumen_quanity_balance_qty ="",
      bitumen_quanity_actual_qty ="",
      remark = "",latitude = "",longitude="",imagePath="",offline_date="";

    /**
     * Returns the stored text as is. On a new instance that is "", so a caller converting it with
     * Double.parseDouble must be ready for NumberFormatException.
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

    /**
     * Returns "" until setContractor_name is called, and null if that call passed null.
     */
    public String getContractor_name() {
        return contractor_name;
    }

    /**
     * Returns the live list, not a copy: getHot_mix_temprature_temprature().add(x) grows this
     * object's list from size 0 to 1 without any setter call.
     */
    public ArrayList<String> getHot_mix_temprature_temprature() {
        return hot_mix_temprature_temprature;
    }

    /**
     * Same live reference as the temperature getter. Rows added here and there are only lined up
     * by position if every caller adds to both lists in the same order.
     */
    public ArrayList<String> getHot_mix_temprature_trip_no() {
        return hot_mix_temprature_trip_no;
    }

    /**
     * Gives back exactly the string last set. An empty result means no path was ever stored, not
     * that a file is missing.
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

    /**
     * The answer is text, so callers comparing it must match whatever spelling and case the setter
     * received.
     */
    public String getIs_scada_sys_working() {
        return is_scada_sys_working;
    }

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
     * Plain text with no date parsing; ordering or comparing these values sorts them as strings,
     * not as dates.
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

    public String getPlant_witness_avg_result_Abrasion() {
        return plant_witness_avg_result_Abrasion;
    }

    public String getPlant_witness_avg_result_Bitumen() {
        return plant_witness_avg_result_Bitumen;
    }

    public String getPlant_witness_avg_result_Flakiness() {
        return plant_witness_avg_result_Flakiness;
    }

    /**
     * An average kept as text, independent of the matching test count; nothing here recomputes it
     * or checks it against that count.
     */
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

    public String getPlant_witness_no_of_test_Abrasion() {
        return plant_witness_no_of_test_Abrasion;
    }

    public String getPlant_witness_no_of_test_Bitumen() {
        return plant_witness_no_of_test_Bitumen;
    }

    public String getPlant_witness_no_of_test_Flakiness() {
        return plant_witness_no_of_test_Flakiness;
    }

    /**
     * The count is text as well. "" on a new instance means no count was given, and a caller must
     * not treat it as zero without checking.
     */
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

    /**
     * Gives "Abrasion Test" on a new instance and changes only after
     * setPlant_witness_title_Abrasion.
     */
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
     * Live list, like the other list getters. Clearing it through this reference empties this
     * object's own list.
     */
    public ArrayList<String> getProject_wise_work_bc_total_qty() {
        return project_wise_work_bc_total_qty;
    }

    public ArrayList<String> getProject_wise_work_bc_total_trips() {
        return project_wise_work_bc_total_trips;
    }

    public ArrayList<String> getProject_wise_work_bc_total_weight() {
        return project_wise_work_bc_total_weight;
    }

    public ArrayList<String> getProject_wise_work_dbm_total_qty() {
        return project_wise_work_dbm_total_qty;
    }

    public ArrayList<String> getProject_wise_work_dbm_total_trips() {
        return project_wise_work_dbm_total_trips;
    }

    public ArrayList<String> getProject_wise_work_dbm_total_weight() {
        return project_wise_work_dbm_total_weight;
    }

    public ArrayList<String> getProject_wise_work_project_code() {
        return project_wise_work_project_code;
    }

    /**
     * Returns the same object on every call until setProject_wise_work_zone replaces it.
     * References taken before that call keep pointing at the old list.
     */
    public ArrayList<String> getProject_wise_work_zone() {
        return project_wise_work_zone;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Replaces the value outright. Passing null stores null, and getBitumen_quanity_actual_qty
     * then returns null instead of "".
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

    /**
     * Keeps the caller's list object itself, so later changes the caller makes show up through
     * this object. The list held before is dropped, along with anything added to it through the
     * getter. Passing null leaves the field null, and a later add through the getter then throws
     * NullPointerException.
     */
    public void setHot_mix_temprature_temprature(ArrayList<String> hot_mix_temprature_temprature) {
        this.hot_mix_temprature_temprature = hot_mix_temprature_temprature;
    }

    /**
     * Replaces only the trip number list. Swapping one list of the pair without the other can
     * leave them with different lengths.
     */
    public void setHot_mix_temprature_trip_no(ArrayList<String> hot_mix_temprature_trip_no) {
        this.hot_mix_temprature_trip_no = hot_mix_temprature_trip_no;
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
     * Stores the text unchecked; any format the reader expects has to be produced before this
     * call.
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
     * Assigns without checks, like every setter here; the last call wins.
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

    /**
     * Only replaces the average. The matching count and title stay as they were, so callers
     * updating a whole test row need all three setters.
     */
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

    /**
     * Overwrites the preset label. The only way back to the default is to pass the same text
     * again.
     */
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

    /**
     * Takes the caller's list by reference, as all list setters here do. Adding a row to it
     * afterwards also changes what getProject_wise_work_bc_total_qty returns.
     */
    public void setProject_wise_work_bc_total_qty(ArrayList<String> project_wise_work_bc_total_qty) {
        this.project_wise_work_bc_total_qty = project_wise_work_bc_total_qty;
    }

    public void setProject_wise_work_bc_total_trips(ArrayList<String> project_wise_work_bc_total_trips) {
        this.project_wise_work_bc_total_trips = project_wise_work_bc_total_trips;
    }

    public void setProject_wise_work_bc_total_weight(ArrayList<String> project_wise_work_bc_total_weight) {
        this.project_wise_work_bc_total_weight = project_wise_work_bc_total_weight;
    }

    public void setProject_wise_work_dbm_total_qty(ArrayList<String> project_wise_work_dbm_total_qty) {
        this.project_wise_work_dbm_total_qty = project_wise_work_dbm_total_qty;
    }

    public void setProject_wise_work_dbm_total_trips(ArrayList<String> project_wise_work_dbm_total_trips) {
        this.project_wise_work_dbm_total_trips = project_wise_work_dbm_total_trips;
    }

    public void setProject_wise_work_dbm_total_weight(ArrayList<String> project_wise_work_dbm_total_weight) {
        this.project_wise_work_dbm_total_weight = project_wise_work_dbm_total_weight;
    }

    /**
     * Replacing the project code list alone does not resize the other seven project lists.
     */
    public void setProject_wise_work_project_code(ArrayList<String> project_wise_work_project_code) {
        this.project_wise_work_project_code = project_wise_work_project_code;
    }

    /**
     * After this call getProject_wise_work_zone returns exactly the argument, null included. Lists
     * the caller obtained earlier from the getter no longer belong to this object.
     */
    public void setProject_wise_work_zone(ArrayList<String> project_wise_work_zone) {
        this.project_wise_work_zone = project_wise_work_zone;
    }

    /**
     * Last setter; like the others it returns nothing and sets only this single field.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
