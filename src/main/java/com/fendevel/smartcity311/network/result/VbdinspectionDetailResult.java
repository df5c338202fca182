/*
 * Models the detail response for one dcb_inspection record on top of SimpleResult. The outer
 * object holds a single DcbInspectionObject, which carries ward, zone, beat, property, owner and
 * address values plus a list of VBDInspectionOtherFamilyMember entries. Apart from that list,
 * every field in both nested types is a String bound through @SerializedName, so a Gson parse
 * fills the nested objects straight from the JSON tree. The accessors only read or replace fields,
 * with no parsing or validation. Both nested types are inner (non-static) classes, so each
 * instance is tied to an enclosing VbdinspectionDetailResult.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VbdinspectionDetailResult extends SimpleResult {

    /**
     * Public as well as reachable through the accessors; it stays null when the JSON has no
     * dcb_inspection key.
     */
    @Expose
    @SerializedName("dcb_inspection")
    public DcbInspectionObject dcb_inspection;

    public DcbInspectionObject getDcb_inspection() {
        return dcb_inspection;
    }

    public void setDcb_inspection(DcbInspectionObject dcb_inspection) {
        this.dcb_inspection = dcb_inspection;
    }

    /**
     * Non-static inner class: creating one with new needs an enclosing instance, as in result.new
     * DcbInspectionObject().
     */
    public class DcbInspectionObject implements Serializable {

        /**
         * Identifiers such as ward_id, zone_id and beat_id are kept as strings; Gson's String
         * adapter also accepts JSON numbers, so a numeric id such as 12 arrives as "12".
         */
        @Expose
        @SerializedName("ward_id")
        public String ward_id;
        @Expose
        @SerializedName("zone_name")
        public String zone_name;
        @Expose
        @SerializedName("landmark2")
        public String landmark2;
        /**
         * Age is a string too, so callers must parse it themselves before any arithmetic.
         */
        @Expose
        @SerializedName("owner_age")
        public String owner_age;
        @Expose
        @SerializedName("owner_mobile")
        public String owner_mobile;
        @Expose
        @SerializedName("owner_gender")
        public String owner_gender;
        @Expose
        @SerializedName("owner_name")
        public String owner_name;
        @Expose
        @SerializedName("last_name")
        public String last_name;
        @Expose
        @SerializedName("block_no")
        public String block_no;
        @Expose
        @SerializedName("beat_id")
        public String beat_id;
        @Expose
        @SerializedName("beat_name")
        public String beat_name;
        @Expose
        @SerializedName("property_type")
        public String property_type;
        @Expose
        @SerializedName("ward_name")
        public String ward_name;
        /**
         * The JSON key here is address, not landmark1, so getLandmark1 and setLandmark1 read and
         * write the address value, while landmark2 has its own key.
         */
        @Expose
        @SerializedName("address")
        public String landmark1;
        @Expose
        @SerializedName("house_number")
        public String house_number;
        @Expose
        @SerializedName("zone_id")
        public String zone_id;
        /**
         * Null when family_members is absent; an empty JSON array gives an empty list, and Gson
         * builds the ArrayList from the declared type.
         */
        @Expose
        @SerializedName("family_members")
        public ArrayList<VBDInspectionOtherFamilyMember> familyMembers;
        @Expose
        @SerializedName("property_name")
        public String property_name;
        @Expose
        @SerializedName("property_detail_id")
        public String property_detail_id;

        public String getBeat_id() {
            return beat_id;
        }

        public String getBeat_name() {
            return beat_name;
        }

        public String getBlock_no() {
            return block_no;
        }

        /**
         * Returns the stored list itself, so adding or removing entries changes this object.
         */
        public ArrayList<VBDInspectionOtherFamilyMember> getFamilyMembers() {
            return familyMembers;
        }

        public String getHouse_number() {
            return house_number;
        }

        /**
         * Returns the value received under the address key.
         */
        public String getLandmark1() {
            return landmark1;
        }

        public String getLandmark2() {
            return landmark2;
        }

        public String getLast_name() {
            return last_name;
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

        public String getProperty_detail_id() {
            return property_detail_id;
        }

        public String getProperty_name() {
            return property_name;
        }

        public String getProperty_type() {
            return property_type;
        }

        public String getWard_id() {
            return ward_id;
        }

        public String getWard_name() {
            return ward_name;
        }

        public String getZone_id() {
            return zone_id;
        }

        public String getZone_name() {
            return zone_name;
        }

        public void setBeat_id(String beat_id) {
            this.beat_id = beat_id;
        }

        public void setBeat_name(String beat_name) {
            this.beat_name = beat_name;
        }

        public void setBlock_no(String block_no) {
            this.block_no = block_no;
        }

        /**
         * Replaces the list reference; the passed list is kept as given.
         */
        public void setFamilyMembers(ArrayList<VBDInspectionOtherFamilyMember> familyMembers) {
            this.familyMembers = familyMembers;
        }

        public void setHouse_number(String house_number) {
            this.house_number = house_number;
        }

        /**
         * A value set here is written under the address key when the object is serialized with
         * Gson.
         */
        public void setLandmark1(String landmark1) {
            this.landmark1 = landmark1;
        }

        public void setLandmark2(String landmark2) {
            this.landmark2 = landmark2;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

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

        public void setProperty_detail_id(String property_detail_id) {
            this.property_detail_id = property_detail_id;
        }

        public void setProperty_name(String property_name) {
            this.property_name = property_name;
        }

        public void setProperty_type(String property_type) {
            this.property_type = property_type;
        }

        public void setWard_id(String ward_id) {
            this.ward_id = ward_id;
        }

        public void setWard_name(String ward_name) {
            this.ward_name = ward_name;
        }

        public void setZone_id(String zone_id) {
            this.zone_id = zone_id;
        }

        public void setZone_name(String zone_name) {
            this.zone_name = zone_name;
        }
    }

    /**
     * Inner class holding one family member; its fields are private and reached only through the
     * accessors below.
     */
    public class VBDInspectionOtherFamilyMember implements Serializable {

        /**
         * When built with new, name, age and gender start as empty strings while phone starts
         * null.
         */
        @Expose
        @SerializedName("name")
        private String name = "";
        /**
         * The JSON key mobile_number is stored as phone and reached through getPhone and setPhone.
         */
        @Expose
        @SerializedName("mobile_number")
        private String phone;
        @Expose
        @SerializedName("age")
        private String age = "";
        @Expose
        @SerializedName("gender")
        private String gender = "";

        public String getAge() {
            return age;
        }

        public String getGender() {
            return gender;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

}
