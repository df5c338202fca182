/*
 * Holds one decoded inspection reply. The top level has a success flag, an InnerError and a nested
 * DcbInspectionDetailObject read from the "dcb_inspection" key. Gson fills each field from the
 * JSON key named in its @SerializedName. The nested FamilyMembersArray and RdtBsTestsArray types
 * give the element shape of the per-test lists. Every method only reads or writes one field, so
 * nothing here checks or converts values: counts, amounts, flags and dates arrive as raw strings
 * that callers must parse. Keys missing from the JSON leave their fields at Java defaults: null
 * for objects and lists, false for success.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fendevel.smartcity311.network.result.InnerError;

import java.util.ArrayList;

/**
 * Top-level envelope with three independent keys. Nothing ties success to error or to the presence
 * of dcbInspectionObject, so code reading one of them still has to null-check the others on its
 * own.
 */
public class VdbInspectionDetailResult {

    public InnerError getError() {
        return error;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    /**
     * Returns false both when the server sent false and when the "success" key was absent, because
     * the primitive keeps its default in that case; the two cases cannot be told apart from here.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Null when the reply had no "dcb_inspection" key or carried JSON null there, so callers must
     * check before reaching any detail getter.
     */
    public DcbInspectionDetailObject getDcbInspectionObject() {
        return dcbInspectionObject;
    }

    public void setDcbInspectionObject(DcbInspectionDetailObject dcbInspectionObject) {
        this.dcbInspectionObject = dcbInspectionObject;
    }

    /**
     * Parsed into the shared InnerError type from the network result package, whose own fields
     * decide what error detail survives decoding.
     */
    @Expose
    @SerializedName("error")
    private InnerError error;
    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * The Java name differs from the key "dcb_inspection". Renaming the field leaves Gson mapping
     * intact, but editing the annotation changes which JSON key is read.
     */
    @Expose
    @SerializedName("dcb_inspection")
    private DcbInspectionDetailObject dcbInspectionObject;

    /**
     * Non-static inner class, so code that builds one directly needs an enclosing result instance,
     * as in outer.new DcbInspectionDetailObject(). It carries property, owner and location data,
     * per-disease test lists with matching case strings, and three parallel groups of vbd_spot_N
     * fields.
     */
    public class DcbInspectionDetailObject{

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBeat_id() {
            return beat_id;
        }

        public void setBeat_id(String beat_id) {
            this.beat_id = beat_id;
        }

        public String getBeat_name() {
            return beat_name;
        }

        public void setBeat_name(String beat_name) {
            this.beat_name = beat_name;
        }

        public String getBlock_no() {
            return block_no;
        }

        public void setBlock_no(String block_no) {
            this.block_no = block_no;
        }

        /**
         * Uses RdtBsTestsArray elements, like getRdtTestsArray, so these entries carry result,
         * dates and action-taken data. The other per-disease lists use the narrower
         * FamilyMembersArray.
         */
        public ArrayList<RdtBsTestsArray> getBsTestsArrays() {
            return bsTestsArrays;
        }

        public void setBsTestsArrays(ArrayList<RdtBsTestsArray> bsTestsArrays) {
            this.bsTestsArrays = bsTestsArrays;
        }

        /**
         * Returned exactly as received. Any arithmetic needs parsing plus a guard for null or
         * non-numeric text, since no conversion happens during decoding.
         */
        public String getChallanAmount() {
            return challanAmount;
        }

        public void setChallanAmount(String challanAmount) {
            this.challanAmount = challanAmount;
        }

        /**
         * Elements are FamilyMembersArray, so only name, age, gender and mobile_number survive
         * from each JSON entry. Gson skips element keys that have no matching field.
         */
        public ArrayList<FamilyMembersArray> getChikenguniyaTestsArray() {
            return chikenguniyaTestsArray;
        }

        public void setChikenguniyaTestsArray(ArrayList<FamilyMembersArray> chikenguniyaTestsArray) {
            this.chikenguniyaTestsArray = chikenguniyaTestsArray;
        }

        /**
         * A string kept apart from chikenguniyaTestsArray. Nothing here keeps it equal to that
         * list's size, so the two can disagree.
         */
        public String getChikenguniya_cases() {
            return chikenguniya_cases;
        }

        public void setChikenguniya_cases(String chikenguniya_cases) {
            this.chikenguniya_cases = chikenguniya_cases;
        }

        public ArrayList<FamilyMembersArray> getDengueTestsArray() {
            return dengueTestsArray;
        }

        public void setDengueTestsArray(ArrayList<FamilyMembersArray> dengueTestsArray) {
            this.dengueTestsArray = dengueTestsArray;
        }

        public String getDengue_cases() {
            return dengue_cases;
        }

        public void setDengue_cases(String dengue_cases) {
            this.dengue_cases = dengue_cases;
        }

        /**
         * The same element type also backs the disease test lists, so a family member and a tested
         * person look alike once decoded.
         */
        public ArrayList<FamilyMembersArray> getFamilyMembersArrays() {
            return familyMembersArrays;
        }

        public void setFamilyMembersArrays(ArrayList<FamilyMembersArray> familyMembersArrays) {
            this.familyMembersArrays = familyMembersArrays;
        }

        /**
         * Count delivered as a string. It is not checked against has_fiver or against any list
         * length.
         */
        public String getFiver_persons_count() {
            return fiver_persons_count;
        }

        public void setFiver_persons_count(String fiver_persons_count) {
            this.fiver_persons_count = fiver_persons_count;
        }

        /**
         * A flag held as a string rather than a boolean, so comparisons must use equals on the
         * exact text sent, and null means the key was absent.
         */
        public String getHas_fiver() {
            return has_fiver;
        }

        public void setHas_fiver(String has_fiver) {
            this.has_fiver = has_fiver;
        }

        public String getHouse_number() {
            return house_number;
        }

        public void setHouse_number(String house_number) {
            this.house_number = house_number;
        }

        /**
         * Returns the value of the "_id" key, not a key named "id"; see the field mapping below.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * A string flag read from "is_challan". Its pairing with challanAmount is not enforced
         * here.
         */
        public String getIsChallan() {
            return isChallan;
        }

        public void setIsChallan(String isChallan) {
            this.isChallan = isChallan;
        }

        public String getLandmark2() {
            return landmark2;
        }

        public void setLandmark2(String landmark2) {
            this.landmark2 = landmark2;
        }

        public ArrayList<FamilyMembersArray> getMixTestsArray() {
            return mixTestsArray;
        }

        public void setMixTestsArray(ArrayList<FamilyMembersArray> mixTestsArray) {
            this.mixTestsArray = mixTestsArray;
        }

        public String getMix_cases() {
            return mix_cases;
        }

        public void setMix_cases(String mix_cases) {
            this.mix_cases = mix_cases;
        }

        public String getOwner_age() {
            return owner_age;
        }

        public void setOwner_age(String owner_age) {
            this.owner_age = owner_age;
        }

        public String getOwner_gender() {
            return owner_gender;
        }

        public void setOwner_gender(String owner_gender) {
            this.owner_gender = owner_gender;
        }

        public String getOwner_mobile() {
            return owner_mobile;
        }

        public void setOwner_mobile(String owner_mobile) {
            this.owner_mobile = owner_mobile;
        }

        public String getOwner_name() {
            return owner_name;
        }

        public void setOwner_name(String owner_name) {
            this.owner_name = owner_name;
        }

        public ArrayList<FamilyMembersArray> getPfTestsArray() {
            return pfTestsArray;
        }

        public void setPfTestsArray(ArrayList<FamilyMembersArray> pfTestsArray) {
            this.pfTestsArray = pfTestsArray;
        }

        public String getPf_cases() {
            return pf_cases;
        }

        public void setPf_cases(String pf_cases) {
            this.pf_cases = pf_cases;
        }

        /**
         * A separate identifier from getId: one comes from "property_detail_id", the other from
         * "_id".
         */
        public String getProperty_detail_id() {
            return property_detail_id;
        }

        public void setProperty_detail_id(String property_detail_id) {
            this.property_detail_id = property_detail_id;
        }

        public String getProperty_name() {
            return property_name;
        }

        public void setProperty_name(String property_name) {
            this.property_name = property_name;
        }

        public String getProperty_type() {
            return property_type;
        }

        public void setProperty_type(String property_type) {
            this.property_type = property_type;
        }

        public ArrayList<FamilyMembersArray> getPvTestsArray() {
            return pvTestsArray;
        }

        public void setPvTestsArray(ArrayList<FamilyMembersArray> pvTestsArray) {
            this.pvTestsArray = pvTestsArray;
        }

        public String getPv_cases() {
            return pv_cases;
        }

        public void setPv_cases(String pv_cases) {
            this.pv_cases = pv_cases;
        }

        public String getRapid_test_bs() {
            return rapid_test_bs;
        }

        public void setRapid_test_bs(String rapid_test_bs) {
            this.rapid_test_bs = rapid_test_bs;
        }

        public String getRapid_test_other() {
            return rapid_test_other;
        }

        public void setRapid_test_other(String rapid_test_other) {
            this.rapid_test_other = rapid_test_other;
        }

        public String getRapid_test_rdt() {
            return rapid_test_rdt;
        }

        public void setRapid_test_rdt(String rapid_test_rdt) {
            this.rapid_test_rdt = rapid_test_rdt;
        }

        public ArrayList<RdtBsTestsArray> getRdtTestsArray() {
            return rdtTestsArray;
        }

        public void setRdtTestsArray(ArrayList<RdtBsTestsArray> rdtTestsArray) {
            this.rdtTestsArray = rdtTestsArray;
        }

        /**
         * A raw string with no date parsing, so ordering or formatting it depends on the caller
         * knowing the server's format.
         */
        public String getVisited_date() {
            return visited_date;
        }

        public void setVisited_date(String visited_date) {
            this.visited_date = visited_date;
        }

        public String getWard_id() {
            return ward_id;
        }

        public void setWard_id(String ward_id) {
            this.ward_id = ward_id;
        }

        public String getWard_name() {
            return ward_name;
        }

        public void setWard_name(String ward_name) {
            this.ward_name = ward_name;
        }

        public String getZone_id() {
            return zone_id;
        }

        public void setZone_id(String zone_id) {
            this.zone_id = zone_id;
        }

        public String getZone_name() {
            return zone_name;
        }

        public void setZone_name(String zone_name) {
            this.zone_name = zone_name;
        }

        public String getIs_notice() {
            return is_notice;
        }

        public void setIs_notice(String is_notice) {
            this.is_notice = is_notice;
        }

        /**
         * Each spot keeps two image lists, action-taken and capture, stored as the strings sent.
         * Spots 1, 2 and 3 use identical field sets with no indexed access, so code walking all
         * spots has to call each spot's getters by name.
         */
        public ArrayList<String> getVbd_spot_1_action_taken_images() {
            return vbd_spot_1_action_taken_images;
        }

        public void setVbd_spot_1_action_taken_images(ArrayList<String> vbd_spot_1_action_taken_images) {
            this.vbd_spot_1_action_taken_images = vbd_spot_1_action_taken_images;
        }

        public ArrayList<String> getVbd_spot_1_capture_images() {
            return vbd_spot_1_capture_images;
        }

        public void setVbd_spot_1_capture_images(ArrayList<String> vbd_spot_1_capture_images) {
            this.vbd_spot_1_capture_images = vbd_spot_1_capture_images;
        }

        /**
         * The negative, total and positive counts are independent strings. Nothing here checks
         * that negatives plus positives equal vbd_spot_1_test_no.
         */
        public String getVbd_spot_1_test_negative_no() {
            return vbd_spot_1_test_negative_no;
        }

        public void setVbd_spot_1_test_negative_no(String vbd_spot_1_test_negative_no) {
            this.vbd_spot_1_test_negative_no = vbd_spot_1_test_negative_no;
        }

        public String getVbd_spot_1_test_no() {
            return vbd_spot_1_test_no;
        }

        public void setVbd_spot_1_test_no(String vbd_spot_1_test_no) {
            this.vbd_spot_1_test_no = vbd_spot_1_test_no;
        }

        public String getVbd_spot_1_test_postive_no() {
            return vbd_spot_1_test_postive_no;
        }

        public void setVbd_spot_1_test_postive_no(String vbd_spot_1_test_postive_no) {
            this.vbd_spot_1_test_postive_no = vbd_spot_1_test_postive_no;
        }

        public String getVbd_spot_1_test_remark() {
            return vbd_spot_1_test_remark;
        }

        public void setVbd_spot_1_test_remark(String vbd_spot_1_test_remark) {
            this.vbd_spot_1_test_remark = vbd_spot_1_test_remark;
        }

        public ArrayList<String> getVbd_spot_2_action_taken_images() {
            return vbd_spot_2_action_taken_images;
        }

        public void setVbd_spot_2_action_taken_images(ArrayList<String> vbd_spot_2_action_taken_images) {
            this.vbd_spot_2_action_taken_images = vbd_spot_2_action_taken_images;
        }

        public ArrayList<String> getVbd_spot_2_capture_images() {
            return vbd_spot_2_capture_images;
        }

        public void setVbd_spot_2_capture_images(ArrayList<String> vbd_spot_2_capture_images) {
            this.vbd_spot_2_capture_images = vbd_spot_2_capture_images;
        }

        public String getVbd_spot_2_test_negative_no() {
            return vbd_spot_2_test_negative_no;
        }

        public void setVbd_spot_2_test_negative_no(String vbd_spot_2_test_negative_no) {
            this.vbd_spot_2_test_negative_no = vbd_spot_2_test_negative_no;
        }

        public String getVbd_spot_2_test_no() {
            return vbd_spot_2_test_no;
        }

        public void setVbd_spot_2_test_no(String vbd_spot_2_test_no) {
            this.vbd_spot_2_test_no = vbd_spot_2_test_no;
        }

        public String getVbd_spot_2_test_postive_no() {
            return vbd_spot_2_test_postive_no;
        }

        public void setVbd_spot_2_test_postive_no(String vbd_spot_2_test_postive_no) {
            this.vbd_spot_2_test_postive_no = vbd_spot_2_test_postive_no;
        }

        public String getVbd_spot_2_test_remark() {
            return vbd_spot_2_test_remark;
        }

        public void setVbd_spot_2_test_remark(String vbd_spot_2_test_remark) {
            this.vbd_spot_2_test_remark = vbd_spot_2_test_remark;
        }

        public ArrayList<String> getVbd_spot_3_action_taken_images() {
            return vbd_spot_3_action_taken_images;
        }

        public void setVbd_spot_3_action_taken_images(ArrayList<String> vbd_spot_3_action_taken_images) {
            this.vbd_spot_3_action_taken_images = vbd_spot_3_action_taken_images;
        }

        public ArrayList<String> getVbd_spot_3_capture_images() {
            return vbd_spot_3_capture_images;
        }

        public void setVbd_spot_3_capture_images(ArrayList<String> vbd_spot_3_capture_images) {
            this.vbd_spot_3_capture_images = vbd_spot_3_capture_images;
        }

        public String getVbd_spot_3_test_negative_no() {
            return vbd_spot_3_test_negative_no;
        }

        public void setVbd_spot_3_test_negative_no(String vbd_spot_3_test_negative_no) {
            this.vbd_spot_3_test_negative_no = vbd_spot_3_test_negative_no;
        }

        public String getVbd_spot_3_test_no() {
            return vbd_spot_3_test_no;
        }

        public void setVbd_spot_3_test_no(String vbd_spot_3_test_no) {
            this.vbd_spot_3_test_no = vbd_spot_3_test_no;
        }

        public String getVbd_spot_3_test_postive_no() {
            return vbd_spot_3_test_postive_no;
        }

        public void setVbd_spot_3_test_postive_no(String vbd_spot_3_test_postive_no) {
            this.vbd_spot_3_test_postive_no = vbd_spot_3_test_postive_no;
        }

        public String getVbd_spot_3_test_remark() {
            return vbd_spot_3_test_remark;
        }

        public void setVbd_spot_3_test_remark(String vbd_spot_3_test_remark) {
            this.vbd_spot_3_test_remark = vbd_spot_3_test_remark;
        }

        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("beat_id")
        @Expose
        private String beat_id;
        @SerializedName("beat_name")
        @Expose
        private String beat_name;
        @SerializedName("block_no")
        @Expose
        private String block_no;
        /**
         * Maps "bs_tests" to a list of the richer RdtBsTestsArray type. A missing key leaves null,
         * not an empty list.
         */
        @SerializedName("bs_tests")
        @Expose
        private ArrayList<RdtBsTestsArray> bsTestsArrays;
        @SerializedName("challan_amount")
        @Expose
        private String challanAmount;
        /**
         * From here down, each disease test list decodes to FamilyMembersArray and pairs with a
         * separate *_cases string.
         */
        @SerializedName("chikenguniya_tests")
        @Expose
        private ArrayList<FamilyMembersArray> chikenguniyaTestsArray;
        @SerializedName("chikenguniya_cases")
        @Expose
        private String chikenguniya_cases;
        @SerializedName("dengue_tests")
        @Expose
        private ArrayList<FamilyMembersArray> dengueTestsArray;
        @SerializedName("dengue_cases")
        @Expose
        private String dengue_cases;
        @SerializedName("family_members")
        @Expose
        private ArrayList<FamilyMembersArray> familyMembersArrays;
        @SerializedName("fiver_persons_count")
        @Expose
        private String fiver_persons_count;
        @SerializedName("has_fiver")
        @Expose
        private String has_fiver;
        @SerializedName("house_number")
        @Expose
        private String house_number;
        /**
         * Underscore-prefixed key mapped to the plain name id. Changing the annotation would
         * silently leave id null for every reply.
         */
        @SerializedName("_id")
        @Expose
        private String id;
        @SerializedName("is_challan")
        @Expose
        private String isChallan;
        @SerializedName("is_notice")
        @Expose
        private String is_notice;
        @SerializedName("landmark2")
        @Expose
        private String landmark2;
        @SerializedName("mix_tests")
        @Expose
        private ArrayList<FamilyMembersArray> mixTestsArray;
        @SerializedName("mix_cases")
        @Expose
        private String mix_cases;
        @SerializedName("owner_age")
        @Expose
        private String owner_age;
        @SerializedName("owner_gender")
        @Expose
        private String owner_gender;
        @SerializedName("owner_mobile")
        @Expose
        private String owner_mobile;
        @SerializedName("owner_name")
        @Expose
        private String owner_name;
        @SerializedName("pf_tests")
        @Expose
        private ArrayList<FamilyMembersArray> pfTestsArray;
        @SerializedName("pf_cases")
        @Expose
        private String pf_cases;
        @SerializedName("property_detail_id")
        @Expose
        private String property_detail_id;
        @SerializedName("property_name")
        @Expose
        private String property_name;
        @SerializedName("property_type")
        @Expose
        private String property_type;
        @SerializedName("pv_tests")
        @Expose
        private ArrayList<FamilyMembersArray> pvTestsArray;
        @SerializedName("pv_cases")
        @Expose
        private String pv_cases;
        @SerializedName("rapid_test_bs")
        @Expose
        private String rapid_test_bs;
        @SerializedName("rapid_test_other")
        @Expose
        private String rapid_test_other;
        @SerializedName("rapid_test_rdt")
        @Expose
        private String rapid_test_rdt;
        /**
         * Second list using RdtBsTestsArray. Together with bsTestsArrays, these are the only lists
         * here whose entries hold result and date data.
         */
        @SerializedName("rdt_tests")
        @Expose
        private ArrayList<RdtBsTestsArray> rdtTestsArray;
        @SerializedName("visited_date")
        @Expose
        private String visited_date;
        @SerializedName("ward_id")
        @Expose
        private String ward_id;
        @SerializedName("ward_name")
        @Expose
        private String ward_name;
        @SerializedName("zone_id")
        @Expose
        private String zone_id;
        @SerializedName("zone_name")
        @Expose
        private String zone_name;
        /**
         * Start of the spot 1 group: two image lists and four test values. The spot 2 and spot 3
         * groups below repeat the same six keys with only the number changed.
         */
        @SerializedName("vbd_spot_1_action_taken_images")
        @Expose
        private ArrayList<String> vbd_spot_1_action_taken_images;
        @SerializedName("vbd_spot_1_capture_images")
        @Expose
        private ArrayList<String>vbd_spot_1_capture_images;
        @SerializedName("vbd_spot_1_test_negative_no")
        @Expose
        private String vbd_spot_1_test_negative_no;
        @SerializedName("vbd_spot_1_test_no")
        @Expose
        private String vbd_spot_1_test_no;
        @SerializedName("vbd_spot_1_test_postive_no")
        @Expose
        private String vbd_spot_1_test_postive_no;
        @SerializedName("vbd_spot_1_test_remark")
        @Expose
        private String vbd_spot_1_test_remark;
        /**
         * Spot 2 group, the same six-field layout as spot 1.
         */
        @SerializedName("vbd_spot_2_action_taken_images")
        @Expose
        private ArrayList<String> vbd_spot_2_action_taken_images;
        @SerializedName("vbd_spot_2_capture_images")
        @Expose
        private ArrayList<String>vbd_spot_2_capture_images;
        @SerializedName("vbd_spot_2_test_negative_no")
        @Expose
        private String vbd_spot_2_test_negative_no;
        @SerializedName("vbd_spot_2_test_no")
        @Expose
        private String vbd_spot_2_test_no;
        @SerializedName("vbd_spot_2_test_postive_no")
        @Expose
        private String vbd_spot_2_test_postive_no;
        @SerializedName("vbd_spot_2_test_remark")
        @Expose
        private String vbd_spot_2_test_remark;
        /**
         * Spot 3 group, the same six-field layout as spots 1 and 2.
         */
        @SerializedName("vbd_spot_3_action_taken_images")
        @Expose
        private ArrayList<String> vbd_spot_3_action_taken_images;
        @SerializedName("vbd_spot_3_capture_images")
        @Expose
        private ArrayList<String>vbd_spot_3_capture_images;
        @SerializedName("vbd_spot_3_test_negative_no")
        @Expose
        private String vbd_spot_3_test_negative_no;
        @SerializedName("vbd_spot_3_test_no")
        @Expose
        private String vbd_spot_3_test_no;
        @SerializedName("vbd_spot_3_test_postive_no")
        @Expose
        private String vbd_spot_3_test_postive_no;
        @SerializedName("vbd_spot_3_test_remark")
        @Expose
        private String vbd_spot_3_test_remark;

        /**
         * Inner class of DcbInspectionDetailObject, so an instance built by hand needs an
         * enclosing detail object. Besides family_members, it is the element type of the dengue,
         * chikenguniya, mix, pf and pv test lists, so those lists expose only these four person
         * fields.
         */
        public class FamilyMembersArray{

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getMobile_number() {
                return mobile_number;
            }

            public void setMobile_number(String mobile_number) {
                this.mobile_number = mobile_number;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Age and the other person fields are plain strings, so numeric checks on age need
             * parsing first.
             */
            @SerializedName("age")
            @Expose
            private String age;
            @SerializedName("gender")
            @Expose
            private String gender;
            @SerializedName("mobile_number")
            @Expose
            private String mobile_number;
            @SerializedName("name")
            @Expose
            private String name;
        }

        /**
         * Element type for bs_tests and rdt_tests. On top of the four person fields, it adds an
         * action-taken image and remark, two result fields and two dates. Like its sibling, it is
         * a non-static inner class of DcbInspectionDetailObject.
         */
        public class RdtBsTestsArray{

            /**
             * A single string per test entry, unlike the vbd_spot image fields, which are lists.
             */
            public String getAction_taken_image() {
                return action_taken_image;
            }

            public void setAction_taken_image(String action_taken_image) {
                this.action_taken_image = action_taken_image;
            }

            public String getAction_taken_remark() {
                return action_taken_remark;
            }

            public void setAction_taken_remark(String action_taken_remark) {
                this.action_taken_remark = action_taken_remark;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getMobile_number() {
                return mobile_number;
            }

            public void setMobile_number(String mobile_number) {
                this.mobile_number = mobile_number;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * "result" and "test_result" are separate keys. Nothing here merges them, so a reader
             * must choose the one the server fills.
             */
            public String getResult() {
                return result;
            }

            public void setResult(String result) {
                this.result = result;
            }

            /**
             * "rt_date" and "test_date" are both kept as raw strings with no parsing or comparison
             * between them.
             */
            public String getRt_date() {
                return rt_date;
            }

            public void setRt_date(String rt_date) {
                this.rt_date = rt_date;
            }

            public String getTest_date() {
                return test_date;
            }

            public void setTest_date(String test_date) {
                this.test_date = test_date;
            }

            public String getTest_result() {
                return test_result;
            }

            public void setTest_result(String test_result) {
                this.test_result = test_result;
            }

            @SerializedName("action_taken_image")
            @Expose
            private String action_taken_image;
            @SerializedName("action_taken_remark")
            @Expose
            private String action_taken_remark;
            @SerializedName("age")
            @Expose
            private String age;
            @SerializedName("gender")
            @Expose
            private String gender;
            @SerializedName("mobile_number")
            @Expose
            private String mobile_number;
            @SerializedName("name")
            @Expose
            private String name;
            @SerializedName("result")
            @Expose
            private String result;
            @SerializedName("rt_date")
            @Expose
            private String rt_date;
            @SerializedName("test_date")
            @Expose
            private String test_date;
            @SerializedName("test_result")
            @Expose
            private String test_result;
        }

    }
}
