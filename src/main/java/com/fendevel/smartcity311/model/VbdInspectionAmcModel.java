/*
 * Holds everything gathered for one property inspection as a plain mutable bean. It covers the
 * zone, ward and beat location, property and owner details, three numbered spot-test blocks, six
 * photo strings, case counts, notice and challan flags, and lists of positive records and family
 * members. The class has no logic beyond field access: each getter returns its field and each
 * setter overwrites it, so data goes in through setters and comes out through getters in any
 * order. Defaults are empty strings, zero, false and empty lists, so an untouched instance reads
 * as blank rather than null.
 */
package com.fendevel.smartcity311.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes every non-transient field, including the contents of all sixteen
 * lists, so VBDPositiveModel and VBDInspectionOtherFamilyMember objects must also be Serializable,
 * or writing the model throws NotSerializableException.
 */
public class VbdInspectionAmcModel implements Serializable {

    /**
     * Every String starts as the empty string, so its getter returns that rather than null until a
     * setter stores something else. Values that look numeric, such as coordinates, ages and spot
     * counts, are kept as text, and no setter parses or validates them, so 12a is stored as
     * readily as 12.
     */
    private String latitude = "",longitude = "",
                   zoneId = "",zoneName = "",
                wardId = "",wardName = "",
                beatId = "",beatName = "",
                property_type = "", block_no = "",
                houseNumber = "", property_name = "",
                property_detail_id = "",
                landmark1= "",landmark2= "",
                owner_mobile = "",
                owner_name = "",
                owner_age = "",
                owner_gender = "",
                visited_date ="",
                vbd_spot_1_test_no = "",
                vbd_spot_1_test_negative_no = "",
                vbd_spot_1_test_postive_no = "",
                vbd_spot_1_test_remark = "",
                photo = "",
                photo2 = "",
                vbd_spot_2_test_no = "",
                vbd_spot_2_test_negative_no = "",
                vbd_spot_2_test_postive_no = "",
                vbd_spot_2_test_remark = "",
                photo3 = "",
                photo4 = "",
                vbd_spot_3_test_no = "",
                vbd_spot_3_test_negative_no = "",
                vbd_spot_3_test_postive_no = "",
                vbd_spot_3_test_remark = "",
                photo5 = "",
                photo6 = "";

    /**
     * The three rapid test strings are free text like the fields above, and nothing in the class
     * ties any of them to the list groups below, so keeping them consistent is left to whoever
     * fills the model.
     */
    private String rapid_test_rdt = "";



    private String rapid_test_bs = "";


    private String rapid_test_other = "";


    /**
     * These counts default to 0 and are independent of the list sizes: setPv_cases(3) leaves
     * pVModels empty, and adding three entries to pVModels leaves pv_cases at 0. No setter rejects
     * negative values.
     */
    private int pv_cases = 0,pf_cases = 0,mix_cases = 0,chikenguniya_cases =0,dengue_cases = 0;

    /**
     * has_fiver and fiver_persons_count are separate fields, so the flag can be false while the
     * count still holds text, because neither setter touches the other field.
     */
    private boolean has_fiver = false;

    private String fiver_persons_count = "";

    /**
     * is_notice and is_challan are independent, so both can be true at once, or both can be false.
     */
    private boolean is_notice = false,is_challan = false;
    private String challan_amount = "";



    /**
     * The positive strings are a third record of the same categories, beside the int counts and
     * the lists, and no code here derives any one of them from another.
     */
    private String pv_positive = "",pf_positive = "",mix_positive = "",dengue_positive = "",chikenguniya_positive="";

    /**
     * Five categories in three groups (no suffix, BS, Other) give fifteen lists. Each starts as
     * its own empty ArrayList, so a caller can add to a getter's result without a null check.
     */
    private List<VBDPositiveModel> pVModels = new ArrayList<>(),
            pFModels = new ArrayList<>(),
            mixModels = new ArrayList<>(),
            dengueModels = new ArrayList<>(),
            chikenguniyaModels = new ArrayList<>();

    private List<VBDPositiveModel> pVModelsBS = new ArrayList<>(),
            pFModelsBS = new ArrayList<>(),
            mixModelsBS = new ArrayList<>(),
            dengueModelsBS = new ArrayList<>(),
            chikenguniyaModelsBS = new ArrayList<>();


    /**
     * The Other group is kept apart from the other two groups, so the same category can carry
     * different entries in each group.
     */
    private List<VBDPositiveModel> pVModelsOther = new ArrayList<>(),
            pFModelsOther = new ArrayList<>(),
            mixModelsOther = new ArrayList<>(),
            dengueModelsOther = new ArrayList<>(),
            chikenguniyaModelsOther = new ArrayList<>();


    //-------------Family members data---------------------------------------------------------------

    private ArrayList<VBDInspectionOtherFamilyMember> family_membersArrayList = new ArrayList<>();


    //  -----------------------Getter------------------------------------------------------

    public String getBeatId() {
        // Getters hand back fields directly, with no copies and no null handling. For Strings this
        // exposes nothing mutable, because String is immutable.
        return beatId;
    }

    public String getBeatName() {
        return beatName;
    }

    public String getBlock_no() {
        return block_no;
    }

    /**
     * Returns the stored amount even when isIs_challan() is false, because nothing clears the
     * amount when the flag changes.
     */
    public String getChallan_amount() {
        return challan_amount;
    }

    /**
     * Returns the live list, not a copy. Adding or removing entries through the result changes
     * this model, and that change is carried along when the model is serialized.
     */
    public List<VBDPositiveModel> getChikenguniyaModels() {
        return chikenguniyaModels;
    }

    public List<VBDPositiveModel> getChikenguniyaModelsBS() {
        return chikenguniyaModelsBS;
    }

    public List<VBDPositiveModel> getChikenguniyaModelsOther() {
        return chikenguniyaModelsOther;
    }

    public int getChikenguniya_cases() {
        return chikenguniya_cases;
    }

    public String getChikenguniya_positive() {
        return chikenguniya_positive;
    }

    public List<VBDPositiveModel> getDengueModels() {
        return dengueModels;
    }

    public List<VBDPositiveModel> getDengueModelsBS() {
        return dengueModelsBS;
    }

    public List<VBDPositiveModel> getDengueModelsOther() {
        return dengueModelsOther;
    }

    public int getDengue_cases() {
        return dengue_cases;
    }

    public String getDengue_positive() {
        return dengue_positive;
    }

    /**
     * Typed as ArrayList rather than List, unlike the record lists. It returns the live list, so
     * callers edit the members in place.
     */
    public ArrayList<VBDInspectionOtherFamilyMember> getFamily_membersArrayList() {
        return family_membersArrayList;
    }

    /**
     * Text, not an int like the case counts, so the empty default must be handled before any
     * arithmetic.
     */
    public String getFiver_persons_count() {
        return fiver_persons_count;
    }

    public boolean getHas_fiver() {
        return has_fiver;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getLandmark1() {
        return landmark1;
    }

    public String getLandmark2() {
        return landmark2;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<VBDPositiveModel> getMixModels() {
        return mixModels;
    }

    public List<VBDPositiveModel> getMixModelsBS() {
        return mixModelsBS;
    }

    public List<VBDPositiveModel> getMixModelsOther() {
        return mixModelsOther;
    }

    public int getMix_cases() {
        return mix_cases;
    }

    public String getMix_positive() {
        return mix_positive;
    }

    public String getOwner_age() {
        return owner_age;
    }

    public String getOwner_gender() {
        return owner_gender;
    }

    public String getOwner_mobile() {
        return owner_mobile;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public int getPf_cases() {
        return pf_cases;
    }

    public String getPf_positive() {
        return pf_positive;
    }

    /**
     * All six photo fields are independent plain strings with an empty default. Nothing here
     * checks their content, so photo2 can be set while photo is still empty.
     */
    public String getPhoto() {
        return photo;
    }

    public String getPhoto2() {
        return photo2;
    }

    public String getPhoto3() {
        return photo3;
    }

    public String getPhoto4() {
        return photo4;
    }

    public String getPhoto5() {
        return photo5;
    }

    public String getPhoto6() {
        return photo6;
    }

    public String getProperty_detail_id() {
        return property_detail_id;
    }

    public String getProperty_name() {
        return property_name;
    }

    public String getProperty_type() {
        return property_type;
    }

    public int getPv_cases() {
        return pv_cases;
    }

    public String getPv_positive() {
        return pv_positive;
    }

    public String getRapid_test_bs() {
        return rapid_test_bs;
    }

    public String getRapid_test_other() {
        return rapid_test_other;
    }

    public String getRapid_test_rdt() {
        return rapid_test_rdt;
    }

    public String getVbd_spot_1_test_negative_no() {
        return vbd_spot_1_test_negative_no;
    }

    /**
     * A caller that needs a number must parse this text and handle the empty default first,
     * because Integer.parseInt of an empty string throws NumberFormatException.
     */
    public String getVbd_spot_1_test_no() {
        return vbd_spot_1_test_no;
    }

    public String getVbd_spot_1_test_postive_no() {
        return vbd_spot_1_test_postive_no;
    }

    public String getVbd_spot_1_test_remark() {
        return vbd_spot_1_test_remark;
    }

    public String getVbd_spot_2_test_negative_no() {
        return vbd_spot_2_test_negative_no;
    }

    public String getVbd_spot_2_test_no() {
        return vbd_spot_2_test_no;
    }

    public String getVbd_spot_2_test_postive_no() {
        return vbd_spot_2_test_postive_no;
    }

    public String getVbd_spot_2_test_remark() {
        return vbd_spot_2_test_remark;
    }

    public String getVbd_spot_3_test_negative_no() {
        return vbd_spot_3_test_negative_no;
    }

    public String getVbd_spot_3_test_no() {
        return vbd_spot_3_test_no;
    }

    public String getVbd_spot_3_test_postive_no() {
        return vbd_spot_3_test_postive_no;
    }

    public String getVbd_spot_3_test_remark() {
        return vbd_spot_3_test_remark;
    }

    public String getVisited_date() {
        return visited_date;
    }

    public String getWardId() {
        return wardId;
    }

    public String getWardName() {
        return wardName;
    }

    /**
     * Ids and names are stored separately for zone, ward and beat. Nothing checks that a name
     * matches its id, or that a ward belongs to the stored zone.
     */
    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public List<VBDPositiveModel> getpFModels() {
        return pFModels;
    }

    public List<VBDPositiveModel> getpFModelsBS() {
        return pFModelsBS;
    }

    public List<VBDPositiveModel> getpFModelsOther() {
        return pFModelsOther;
    }

    public List<VBDPositiveModel> getpVModels() {
        return pVModels;
    }

    public List<VBDPositiveModel> getpVModelsBS() {
        return pVModelsBS;
    }

    public List<VBDPositiveModel> getpVModelsOther() {
        return pVModelsOther;
    }

    public boolean isIs_challan() {
        return is_challan;
    }

    public boolean isIs_notice() {
        return is_notice;
    }






    // -------------Setter-------------------------------------------------------------------


    public void setBeatId(String beatId) {
        this.beatId = beatId;
    }

    public void setBeatName(String beatName) {
        this.beatName = beatName;
    }

    public void setBlock_no(String block_no) {
        this.block_no = block_no;
    }

    public void setChallan_amount(String challan_amount) {
        this.challan_amount = challan_amount;
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to that list
     * show up here. Passing null replaces the empty default, and the matching getter then returns
     * null.
     */
    public void setChikenguniyaModels(List<VBDPositiveModel> chikenguniyaModels) {
        this.chikenguniyaModels = chikenguniyaModels;
    }

    public void setChikenguniyaModelsBS(List<VBDPositiveModel> chikenguniyaModelsBS) {
        this.chikenguniyaModelsBS = chikenguniyaModelsBS;
    }

    public void setChikenguniyaModelsOther(List<VBDPositiveModel> chikenguniyaModelsOther) {
        this.chikenguniyaModelsOther = chikenguniyaModelsOther;
    }

    public void setChikenguniya_cases(int chikenguniya_cases) {
        this.chikenguniya_cases = chikenguniya_cases;
    }

    public void setChikenguniya_positive(String chikenguniya_positive) {
        this.chikenguniya_positive = chikenguniya_positive;
    }

    public void setDengueModels(List<VBDPositiveModel> dengueModels) {
        this.dengueModels = dengueModels;
    }

    public void setDengueModelsBS(List<VBDPositiveModel> dengueModelsBS) {
        this.dengueModelsBS = dengueModelsBS;
    }

    public void setDengueModelsOther(List<VBDPositiveModel> dengueModelsOther) {
        this.dengueModelsOther = dengueModelsOther;
    }

    public void setDengue_cases(int dengue_cases) {
        this.dengue_cases = dengue_cases;
    }

    public void setDengue_positive(String dengue_positive) {
        this.dengue_positive = dengue_positive;
    }

    /**
     * Requires an ArrayList, so a plain List from elsewhere must be wrapped first. The reference
     * is kept as given.
     */
    public void setFamily_membersArrayList(ArrayList<VBDInspectionOtherFamilyMember> family_membersArrayList) {
        this.family_membersArrayList = family_membersArrayList;
    }

    public void setFiver_persons_count(String fiver_persons_count) {
        this.fiver_persons_count = fiver_persons_count;
    }

    public void setHas_fiver(boolean has_fiver) {
        this.has_fiver = has_fiver;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public void setIs_challan(boolean is_challan) {
        this.is_challan = is_challan;
    }

    public void setIs_notice(boolean is_notice) {
        this.is_notice = is_notice;
    }

    public void setLandmark1(String landmark1) {
        this.landmark1 = landmark1;
    }

    public void setLandmark2(String landmark2) {
        this.landmark2 = landmark2;
    }

    /**
     * Takes the coordinate as text in the caller's own format. There is no range check, so a
     * latitude of 200 is kept unchanged.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMixModels(List<VBDPositiveModel> mixModels) {
        this.mixModels = mixModels;
    }

    public void setMixModelsBS(List<VBDPositiveModel> mixModelsBS) {
        this.mixModelsBS = mixModelsBS;
    }

    public void setMixModelsOther(List<VBDPositiveModel> mixModelsOther) {
        this.mixModelsOther = mixModelsOther;
    }

    public void setMix_cases(int mix_cases) {
        this.mix_cases = mix_cases;
    }

    public void setMix_positive(String mix_positive) {
        this.mix_positive = mix_positive;
    }

    /**
     * The age stays a String, so the empty default and any non-numeric text are stored unchanged.
     */
    public void setOwner_age(String owner_age) {
        this.owner_age = owner_age;
    }

    public void setOwner_gender(String owner_gender) {
        this.owner_gender = owner_gender;
    }

    public void setOwner_mobile(String owner_mobile) {
        this.owner_mobile = owner_mobile;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public void setPf_cases(int pf_cases) {
        this.pf_cases = pf_cases;
    }

    public void setPf_positive(String pf_positive) {
        this.pf_positive = pf_positive;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }

    public void setPhoto4(String photo4) {
        this.photo4 = photo4;
    }

    public void setPhoto5(String photo5) {
        this.photo5 = photo5;
    }

    public void setPhoto6(String photo6) {
        this.photo6 = photo6;
    }

    public void setProperty_detail_id(String property_detail_id) {
        this.property_detail_id = property_detail_id;
    }

    public void setProperty_name(String property_name) {
        this.property_name = property_name;
    }

    public void setProperty_type(String property_type) {
        this.property_type = property_type;
    }

    /**
     * Overwrites only the count. pVModels, pVModelsBS and pVModelsOther keep their entries.
     */
    public void setPv_cases(int pv_cases) {
        this.pv_cases = pv_cases;
    }

    public void setPv_positive(String pv_positive) {
        this.pv_positive = pv_positive;
    }

    public void setRapid_test_bs(String rapid_test_bs) {
        this.rapid_test_bs = rapid_test_bs;
    }

    public void setRapid_test_other(String rapid_test_other) {
        this.rapid_test_other = rapid_test_other;
    }

    public void setRapid_test_rdt(String rapid_test_rdt) {
        this.rapid_test_rdt = rapid_test_rdt;
    }

    /**
     * A spot's test, negative and positive numbers are separate strings. Nothing checks that, for
     * example, 3 negative plus 2 positive equals a test number of 5.
     */
    public void setVbd_spot_1_test_negative_no(String vbd_spot_1_test_negative_no) {
        this.vbd_spot_1_test_negative_no = vbd_spot_1_test_negative_no;
    }

    public void setVbd_spot_1_test_no(String vbd_spot_1_test_no) {
        this.vbd_spot_1_test_no = vbd_spot_1_test_no;
    }

    public void setVbd_spot_1_test_postive_no(String vbd_spot_1_test_postive_no) {
        this.vbd_spot_1_test_postive_no = vbd_spot_1_test_postive_no;
    }

    public void setVbd_spot_1_test_remark(String vbd_spot_1_test_remark) {
        this.vbd_spot_1_test_remark = vbd_spot_1_test_remark;
    }

    public void setVbd_spot_2_test_negative_no(String vbd_spot_2_test_negative_no) {
        this.vbd_spot_2_test_negative_no = vbd_spot_2_test_negative_no;
    }

    public void setVbd_spot_2_test_no(String vbd_spot_2_test_no) {
        this.vbd_spot_2_test_no = vbd_spot_2_test_no;
    }

    public void setVbd_spot_2_test_postive_no(String vbd_spot_2_test_postive_no) {
        this.vbd_spot_2_test_postive_no = vbd_spot_2_test_postive_no;
    }

    public void setVbd_spot_2_test_remark(String vbd_spot_2_test_remark) {
        this.vbd_spot_2_test_remark = vbd_spot_2_test_remark;
    }

    public void setVbd_spot_3_test_negative_no(String vbd_spot_3_test_negative_no) {
        this.vbd_spot_3_test_negative_no = vbd_spot_3_test_negative_no;
    }

    public void setVbd_spot_3_test_no(String vbd_spot_3_test_no) {
        this.vbd_spot_3_test_no = vbd_spot_3_test_no;
    }

    public void setVbd_spot_3_test_postive_no(String vbd_spot_3_test_postive_no) {
        this.vbd_spot_3_test_postive_no = vbd_spot_3_test_postive_no;
    }

    public void setVbd_spot_3_test_remark(String vbd_spot_3_test_remark) {
        this.vbd_spot_3_test_remark = vbd_spot_3_test_remark;
    }

    /**
     * The date is kept as plain text with no parsing, so its format is whatever the caller writes.
     */
    public void setVisited_date(String visited_date) {
        this.visited_date = visited_date;
    }

    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setpFModels(List<VBDPositiveModel> pFModels) {
        this.pFModels = pFModels;
    }

    public void setpFModelsBS(List<VBDPositiveModel> pFModelsBS) {
        this.pFModelsBS = pFModelsBS;
    }

    public void setpFModelsOther(List<VBDPositiveModel> pFModelsOther) {
        this.pFModelsOther = pFModelsOther;
    }

    /**
     * Replacing this list leaves its BS and Other counterparts untouched, because they are
     * separate fields.
     */
    public void setpVModels(List<VBDPositiveModel> pVModels) {
        this.pVModels = pVModels;
    }

    public void setpVModelsBS(List<VBDPositiveModel> pVModelsBS) {
        this.pVModelsBS = pVModelsBS;
    }

    /**
     * A list passed here becomes part of the serialized state, so the List implementation itself
     * must also be Serializable. ArrayList meets that rule.
     */
    public void setpVModelsOther(List<VBDPositiveModel> pVModelsOther) {
        this.pVModelsOther = pVModelsOther;
    }
}
