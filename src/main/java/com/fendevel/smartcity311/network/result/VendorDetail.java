/*
 * Describes one vendor record: identity, contact, licence, location, photo metadata, a barcode
 * list, report entries and member entries, with every field but isSelected bound from JSON keys by
 * Gson annotations. Many string getters pass their value through TextUtils.isEmpty and return ""
 * instead of null or empty, while the rest return the raw field, which may be null. The isSelected
 * flag, together with checkIfAnyMemberSelected over the Member list, carries selection state
 * alongside the parsed data. The three list fields start as empty lists, so they are non-null
 * unless deserialization or a setter stores null.
 */
package com.fendevel.smartcity311.network.result;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VendorDetail implements Serializable {
    private boolean isSelected;

    /**
     * Starts as an empty ArrayList so getBarcode returns a usable list when barcode is absent from
     * the JSON; an explicit JSON null replaces it with null.
     */
    @Expose
    @SerializedName("barcode")
    private List<String> barcode = new ArrayList<>();

    /**
     * The keys thumb, original and medium fill profile_thumb, profile_original and profile_medium,
     * which their getters return as-is.
     */
    @Expose
    @SerializedName("thumb")
    private String profile_thumb;

    @Expose
    @SerializedName("original")
    private String profile_original;

    @Expose
    @SerializedName("payment_status")
    private String paymentStatus;

    @Expose
    @SerializedName("space_code")
    private String space_code;

    @Expose
    @SerializedName("space_name")
    private String space_name;

    /**
     * report_info and members start empty for the same reason as barcode; ReportInfo and Member
     * must also be Serializable for Java serialization of this class to succeed.
     */
    @Expose
    @SerializedName("report_info")
    private ArrayList<ReportInfo> reportInfo = new ArrayList<>();

    @Expose
    @SerializedName("members")
    private ArrayList<Member> members = new ArrayList<>();

    /**
     * Scans members in order and returns true at the first entry whose isSelected() is true, and
     * false for a null list, an empty list or a list with no selected entry. For example, with
     * three members where only the second is selected, the loop returns true at index 1 without
     * checking the third.
     */
    public boolean checkIfAnyMemberSelected() {
        // Guards against members having been set to null by a JSON null or by setMembers(null).
        if (members == null) return false;
        if (members.size() == 0) {
            return false;
        } else if (members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bound from the _id key; the field name starts with a capital letter, so setId can assign it
     * without this, since the parameter differs in case.
     */
    @Expose
    @SerializedName("_id")
    private String Id;

    @Expose
    @SerializedName("age")
    private String age;

    @Expose
    @SerializedName("app_master_id")
    private String appMasterId;

    /**
     * Latitude and longitude arrive as strings and are returned unparsed, so callers converting to
     * double must handle null and non-numeric text.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("alternate_no")
    private String alternateNo;

    @Expose
    @SerializedName("area_type")
    private String areaType;

    @Expose
    @SerializedName("residential_address")
    private String residentialAddress;

    @Expose
    @SerializedName("aadhar_card_no")
    private String aadhar_card_no;

    @Expose
    @SerializedName("vender_relation_code")
    private String vender_relation_code;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("license_status")
    private String licenseStatus;

    @Expose
    @SerializedName("allotee_photo_file_name")
    private String alloteePhotoFileName;

    @Expose
    @SerializedName("vending_category")
    private String vendingCategory;

    @Expose
    @SerializedName("site_no")
    private String siteNo;

    @Expose
    @SerializedName("allotee_photo_updated_at")
    private String alloteePhotoUpdatedAt;

    @Expose
    @SerializedName("reservation_category")
    private String reservationCategory;

    @Expose
    @SerializedName("mobile_no")
    private String mobileNo;

    @Expose
    @SerializedName("allotee_photo_fingerprint")
    private String alloteePhotoFingerprint;

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Primitive booleans stay false when is_deleted or is_active is absent, and a JSON null leaves
     * them false as well.
     */
    @Expose
    @SerializedName("is_deleted")
    private boolean isDeleted;

    /**
     * Stored as int but exposed as Integer by its getter and setter; an absent key leaves 0.
     */
    @Expose
    @SerializedName("allotee_photo_file_size")
    private int alloteePhotoFileSize;

    @Expose
    @SerializedName("permitted_trade")
    private String permittedTrade;

    @Expose
    @SerializedName("ration_card_no")
    private String ration_card_no;

    @Expose
    @SerializedName("parentage")
    private String parentage;

    @Expose
    @SerializedName("trade_type")
    private String tradeType;

    @Expose
    @SerializedName("vending_location")
    private String vendingLocation;

    @Expose
    @SerializedName("allotee_photo_content_type")
    private String alloteePhotoContentType;

    @Expose
    @SerializedName("is_active")
    private boolean isActive;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("permitted_area")
    private String permittedArea;

    @Expose
    @SerializedName("election_id")
    private String election_id;

    @Expose
    @SerializedName("issue_date")
    private String issueDate;

    @Expose
    @SerializedName("license_no")
    private String licenseNo;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    @Expose
    @SerializedName("gender")
    private String gender;

    @Expose
    @SerializedName("permission_validity_period")
    private String permissionValidityPeriod;

    @Expose
    @SerializedName("medium")
    private String profile_medium;

    @Expose
    @SerializedName("birthdate")
    private String birthdate;

    @Expose
    @SerializedName("litigation")
    private String litigation;

    @Expose
    @SerializedName("location")
    private String location;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Returns the stored list itself, so changes made through the result alter this object.
     */
    public List<String> getBarcode() {
        return barcode;
    }

    /**
     * Returns the ArrayList typed as List, while setMembers requires an ArrayList.
     */
    public List<Member> getMembers() {
        return members;
    }

    /**
     * Replaces the list that checkIfAnyMemberSelected reads; null makes that method return false.
     */
    public void setMembers(ArrayList<Member> members) {
        this.members = members;
    }

    public void setBarcode(List<String> barcode) {
        this.barcode = barcode;
    }

    public String getProfile_original() {
        return profile_original;
    }

    public void setProfile_original(String profile_original) {
        this.profile_original = profile_original;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * Returns "" when age is null or empty, so a missing age key yields "" rather than null. The
     * same TextUtils.isEmpty guard appears in many of the getters below.
     */
    public String getAge() {
        return !TextUtils.isEmpty(age) ? age : "";
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Returns the raw field, which stays null when app_master_id is absent; unlike getAge, there
     * is no empty-string fallback.
     */
    public String getAppMasterId() {
        return appMasterId;
    }

    public void setAppMasterId(String appMasterId) {
        this.appMasterId = appMasterId;
    }

    public String getAlternateNo() {
        return alternateNo;
    }

    public void setAlternateNo(String alternateNo) {
        this.alternateNo = alternateNo;
    }

    public String getAreaType() {
        return !TextUtils.isEmpty(areaType) ? areaType : "";
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public String getResidentialAddress() {
        return residentialAddress;
    }

    public void setResidentialAddress(String residentialAddress) {
        this.residentialAddress = residentialAddress;
    }

    /**
     * Identity document numbers are returned without the empty-string fallback, so they can be
     * null.
     */
    public String getAadhar_card_no() {
        return aadhar_card_no;
    }

    public void setAadhar_card_no(String aadhar_card_no) {
        this.aadhar_card_no = aadhar_card_no;
    }

    public String getVender_relation_code() {
        return vender_relation_code;
    }

    public void setVender_relation_code(String vender_relation_code) {
        this.vender_relation_code = vender_relation_code;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * licenseStatus falls back to "", so callers can call equals on the result without a null
     * check.
     */
    public String getLicenseStatus() {
        return !TextUtils.isEmpty(licenseStatus) ? licenseStatus : "";
    }

    public void setLicenseStatus(String licenseStatus) {
        this.licenseStatus = licenseStatus;
    }

    /**
     * Each photo metadata getter except the file size returns "" for a missing or empty value.
     */
    public String getAlloteePhotoFileName() {
        return !TextUtils.isEmpty(alloteePhotoFileName) ? alloteePhotoFileName : "";
    }

    public void setAlloteePhotoFileName(String alloteePhotoFileName) {
        this.alloteePhotoFileName = alloteePhotoFileName;
    }

    public String getVendingCategory() {
        return !TextUtils.isEmpty(vendingCategory) ? vendingCategory : "";
    }

    public void setVendingCategory(String vendingCategory) {
        this.vendingCategory = vendingCategory;
    }

    public String getSiteNo() {
        return siteNo;
    }

    public void setSiteNo(String siteNo) {
        this.siteNo = siteNo;
    }

    public String getAlloteePhotoUpdatedAt() {
        return !TextUtils.isEmpty(alloteePhotoUpdatedAt) ? alloteePhotoUpdatedAt : "";
    }

    public void setAlloteePhotoUpdatedAt(String alloteePhotoUpdatedAt) {
        this.alloteePhotoUpdatedAt = alloteePhotoUpdatedAt;
    }

    public String getReservationCategory() {
        return reservationCategory;
    }

    public void setReservationCategory(String reservationCategory) {
        this.reservationCategory = reservationCategory;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getAlloteePhotoFingerprint() {
        return !TextUtils.isEmpty(alloteePhotoFingerprint) ? alloteePhotoFingerprint : "";
    }

    public void setAlloteePhotoFingerprint(String alloteePhotoFingerprint) {
        this.alloteePhotoFingerprint = alloteePhotoFingerprint;
    }

    public String getFirstName() {
        return !TextUtils.isEmpty(firstName) ? firstName : "";
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * Autoboxes the int, so the result is never null; an absent key gives 0.
     */
    public Integer getAlloteePhotoFileSize() {
        return alloteePhotoFileSize;
    }

    /**
     * The Integer is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setAlloteePhotoFileSize(Integer alloteePhotoFileSize) {
        this.alloteePhotoFileSize = alloteePhotoFileSize;
    }

    public String getPermittedTrade() {
        return permittedTrade;
    }

    public void setPermittedTrade(String permittedTrade) {
        this.permittedTrade = permittedTrade;
    }

    public String getParentage() {
        return !TextUtils.isEmpty(parentage) ? parentage : "";
    }

    public void setParentage(String parentage) {
        this.parentage = parentage;
    }

    public String getTradeType() {
        return !TextUtils.isEmpty(tradeType) ? tradeType : "";
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    /**
     * vendingLocation and location come from separate keys, vending_location and location; only
     * vendingLocation has the "" fallback.
     */
    public String getVendingLocation() {
        return !TextUtils.isEmpty(vendingLocation) ? vendingLocation : "";
    }

    public void setVendingLocation(String vendingLocation) {
        this.vendingLocation = vendingLocation;
    }

    public String getAlloteePhotoContentType() {
        return !TextUtils.isEmpty(alloteePhotoContentType) ? alloteePhotoContentType : "";
    }

    public void setAlloteePhotoContentType(String alloteePhotoContentType) {
        this.alloteePhotoContentType = alloteePhotoContentType;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getLastName() {
        return !TextUtils.isEmpty(lastName) ? lastName : "";
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPermittedArea() {
        return !TextUtils.isEmpty(permittedArea) ? permittedArea : "";
    }

    public void setPermittedArea(String permittedArea) {
        this.permittedArea = permittedArea;
    }

    /**
     * issueDate and birthdate are passed through as strings with no date parsing; missing or empty
     * values become "".
     */
    public String getIssueDate() {
        return !TextUtils.isEmpty(issueDate) ? issueDate : "";
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getLicenseNo() {
        return !TextUtils.isEmpty(licenseNo) ? licenseNo : "";
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public String getGender() {
        return !TextUtils.isEmpty(gender) ? gender : "";
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Unlike issueDate, this value is returned raw and may be null.
     */
    public String getPermissionValidityPeriod() {
        return permissionValidityPeriod;
    }

    public void setPermissionValidityPeriod(String permissionValidityPeriod) {
        this.permissionValidityPeriod = permissionValidityPeriod;
    }

    public String getBirthdate() {
        return !TextUtils.isEmpty(birthdate) ? birthdate : "";
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getLitigation() {
        return !TextUtils.isEmpty(litigation) ? litigation : "";
    }

    public void setLitigation(String litigation) {
        this.litigation = litigation;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getProfile_thumb() {
        return profile_thumb;
    }

    public void setProfile_thumb(String profile_thumb) {
        this.profile_thumb = profile_thumb;
    }

    public String getProfile_medium() {
        return profile_medium;
    }

    public void setProfile_medium(String profile_medium) {
        this.profile_medium = profile_medium;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRation_card_no() {
        return ration_card_no;
    }

    public void setRation_card_no(String ration_card_no) {
        this.ration_card_no = ration_card_no;
    }

    /**
     * Returns the stored ArrayList; setReportInfo replaces the reference without copying.
     */
    public ArrayList<ReportInfo> getReportInfo() {
        return reportInfo;
    }

    public void setReportInfo(ArrayList<ReportInfo> reportInfo) {
        this.reportInfo = reportInfo;
    }

    /**
     * paymentStatus comes from payment_status and falls back to "", so a missing status reads as
     * an empty string rather than null.
     */
    public String getPaymentStatus() {
        return !TextUtils.isEmpty(paymentStatus) ? paymentStatus : "";
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    /**
     * space_code and space_name both fall back to "" when missing or empty.
     */
    public String getSpace_code() {
        return !TextUtils.isEmpty(space_code) ? space_code : "";
    }

    public void setSpace_code(String space_code) {
        this.space_code = space_code;
    }

    public String getSpace_name() {
        return !TextUtils.isEmpty(space_name) ? space_name : "";
    }

    public void setSpace_name(String space_name) {
        this.space_name = space_name;
    }

    /**
     * election_id, like ration_card_no and aadhar_card_no, has no fallback and may return null.
     */
    public String getElection_id() {
        return election_id;
    }

    public void setElection_id(String election_id) {
        this.election_id = election_id;
    }
}
