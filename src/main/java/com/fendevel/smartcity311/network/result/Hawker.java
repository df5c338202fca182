/*
 * Holds one vendor record as Gson reads it from a JSON object returned by the server, with each
 * field's @SerializedName giving the snake_case key it is filled from. Each field also carries
 * @Expose, so it is still read when a Gson instance is built to include only exposed fields. There
 * is no logic beyond a plain getter and setter for every field, and HawkersResponse gathers these
 * records into a list. Gson builds the object through the implicit no-arg constructor, so a key
 * missing from the JSON leaves that field at its Java default: null for strings, false or 0 for
 * primitives, and an empty list for barcode. Implementing Serializable lets a whole record go
 * through Java serialization.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Hawker implements Serializable {

    /**
     * The field keeps the leading underscore so it matches the "_id" key directly, while the
     * accessors getId and setId present it without the underscore.
     */
    @SerializedName("_id")
    @Expose
    private String _id;

    @SerializedName("ration_card_no")
    @Expose
    private String rationCardNo;

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("last_name")
    @Expose
    private String lastName;

    @SerializedName("alternate_no")
    @Expose
    private String alternateNo;

    /**
     * Age is kept as text rather than as a number, so any numeric use needs parsing by the caller,
     * and it is null when the key is missing.
     */
    @SerializedName("age")
    @Expose
    private String age;

    /**
     * As a primitive boolean, this stays false when the "flag" key is missing or JSON null, so
     * false cannot tell an explicit false from an absent value.
     */
    @SerializedName("flag")
    @Expose
    private boolean flag;

    @SerializedName("mobile_no")
    @Expose
    private String mobileNo;

    @SerializedName("parentage")
    @Expose
    private String parentage;

    @SerializedName("residential_address")
    @Expose
    private String residentialAddress;

    @SerializedName("thumb")
    @Expose
    private String thumb;

    @SerializedName("litigation")
    @Expose
    private String litigation;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("app_master_id")
    @Expose
    private String appMasterId;

    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    @SerializedName("election_id")
    @Expose
    private String electionId;

    @SerializedName("medium")
    @Expose
    private String medium;

    @SerializedName("aadhar_card_no")
    @Expose
    private String aadharCardNo;

    @SerializedName("allotee_photo_updated_at")
    @Expose
    private String alloteePhotoUpdatedAt;

    @SerializedName("allotee_photo_fingerprint")
    @Expose
    private String alloteePhotoFingerprint;

    @SerializedName("allotee_photo_content_type")
    @Expose
    private String alloteePhotoContentType;

    /**
     * Read as an int, so the JSON value must be a whole number inside the int range; a value such
     * as 12.5 or 3000000000 makes Gson fail the whole parse, not just this field. When the key is
     * absent it is 0.
     */
    @SerializedName("allotee_photo_file_size")
    @Expose
    private int alloteePhotoFileSize;

    @SerializedName("allotee_photo_file_name")
    @Expose
    private String alloteePhotoFileName;

    /**
     * Unlike updatedAt, which is text, this timestamp is an int, so the whole-number and int-range
     * limits above apply here too; any value above 2,147,483,647 does not fit and the parse fails.
     */
    @SerializedName("created_at")
    @Expose
    private int createdAt;

    @SerializedName("original")
    @Expose
    private String original;

    /**
     * Birthdate and issueDate stay as raw strings, and no date parsing happens in this class, so
     * checking their format is left to callers.
     */
    @SerializedName("birthdate")
    @Expose
    private String birthdate;

    /**
     * Like flag and isDeleted, this defaults to false when the key is absent or null.
     */
    @SerializedName("is_active")
    @Expose
    private boolean isActive;
    /**
     * Violation_status and violation_count keep the JSON spelling as field names, which is why
     * their accessors are isViolation_status, getViolation_count and the matching setters.
     */
    @SerializedName("violation_status")
    @Expose
    private boolean violation_status;
    /**
     * Defaults to 0 when absent, so a 0 here cannot distinguish a record with no violations from a
     * response that omitted the count.
     */
    @SerializedName("violation_count")
    @Expose
    private int violation_count;
    @SerializedName("is_deleted")
    @Expose
    private boolean isDeleted;

    @SerializedName("license_no")
    @Expose
    private String licenseNo;

    @SerializedName("permission_validity_period")
    @Expose
    private String permissionValidityPeriod;

    @SerializedName("payment_status")
    @Expose
    private String paymentStatus;

    @SerializedName("vending_location")
    @Expose
    private String vendingLocation;

    @SerializedName("reservation_category")
    @Expose
    private String reservationCategory;

    @SerializedName("vending_category")
    @Expose
    private String vendingCategory;

    @SerializedName("permitted_area")
    @Expose
    private String permittedArea;

    @SerializedName("permitted_trade")
    @Expose
    private String permittedTrade;

    @SerializedName("site_no")
    @Expose
    private String siteNo;

    @SerializedName("license_status")
    @Expose
    private String licenseStatus;

    /**
     * Unlike most other codes in this class, space_code is parsed as an int: a numeric string such
     * as "12" is still accepted by Gson, but a value such as "A12" fails the parse.
     */
    @SerializedName("space_code")
    @Expose
    private int spaceCode;

    @SerializedName("space_name")
    @Expose
    private String spaceName;

    @SerializedName("area_type")
    @Expose
    private String areaType;

    @SerializedName("trade_type")
    @Expose
    private String tradeType;

    @SerializedName("location")
    @Expose
    private String location;

    /**
     * Both coordinates are kept as strings, so callers must parse longitude and latitude into
     * numbers before any arithmetic and should expect null when either key is missing.
     */
    @SerializedName("longitude")
    @Expose
    private String longitude;

    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("issue_date")
    @Expose
    private String issueDate;

    /**
     * Starting with an empty list means a response without a "barcode" key still yields a non-null
     * list. An explicit JSON null, however, replaces it with null, because Gson writes nulls into
     * non-primitive fields.
     */
    @SerializedName("barcode")
    @Expose
    private List<String> barcode = new ArrayList<>();

    public String getAadharCardNo() {
        return aadharCardNo;
    }

    public String getAge() {
        return age;
    }

    public String getAlloteePhotoContentType() {
        return alloteePhotoContentType;
    }

    public String getAlloteePhotoFileName() {
        return alloteePhotoFileName;
    }

    public int getAlloteePhotoFileSize() {
        return alloteePhotoFileSize;
    }

    public String getAlloteePhotoFingerprint() {
        return alloteePhotoFingerprint;
    }

    public String getAlloteePhotoUpdatedAt() {
        return alloteePhotoUpdatedAt;
    }

    public String getAlternateNo() {
        return alternateNo;
    }

    public String getAppMasterId() {
        return appMasterId;
    }

    public String getAreaType() {
        return areaType;
    }

    /**
     * Returns the live list held by this object, not a copy, so adding or removing entries through
     * it changes this record.
     */
    public List<String> getBarcode() {
        return barcode;
    }

    public String getBirthdate() {
        return birthdate;
    }

    /**
     * Returns the int exactly as it was read from the JSON, with no unit conversion.
     */
    public int getCreatedAt() {
        return createdAt;
    }

    public String getElectionId() {
        return electionId;
    }

    public String getFirstName() {
        return firstName;
    }

    public boolean getFlag() {
        return flag;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return _id;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public String getLicenseStatus() {
        return licenseStatus;
    }

    public String getLitigation() {
        return litigation;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMedium() {
        return medium;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getOriginal() {
        return original;
    }

    public String getParentage() {
        return parentage;
    }


    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getPermissionValidityPeriod() {
        return permissionValidityPeriod;
    }

    public String getPermittedArea() {
        return permittedArea;
    }

    public String getPermittedTrade() {
        return permittedTrade;
    }

    public String getRationCardNo() {
        return rationCardNo;
    }

    public String getReservationCategory() {
        return reservationCategory;
    }

    public String getResidentialAddress() {
        return residentialAddress;
    }

    public String getSiteNo() {
        return siteNo;
    }

    public int getSpaceCode() {
        return spaceCode;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getVendingCategory() {
        return vendingCategory;
    }

    public String getVendingLocation() {
        return vendingLocation;
    }

    public int getViolation_count() {
        return violation_count;
    }

    /**
     * This accessor uses the is prefix, while the other booleans flag, isActive and isDeleted are
     * read through get-prefixed accessors.
     */
    public boolean isViolation_status() {
        return violation_status;
    }
    /**
     * The setters from here down only assign fields on this in-memory object, and nothing in the
     * class sends the values back to the server.
     */
    public void setAadharCardNo(String aadharCardNo) {
        this.aadharCardNo = aadharCardNo;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAlloteePhotoContentType(String alloteePhotoContentType) {
        this.alloteePhotoContentType = alloteePhotoContentType;
    }

    public void setAlloteePhotoFileName(String alloteePhotoFileName) {
        this.alloteePhotoFileName = alloteePhotoFileName;
    }

    public void setAlloteePhotoFileSize(int alloteePhotoFileSize) {
        this.alloteePhotoFileSize = alloteePhotoFileSize;
    }

    public void setAlloteePhotoFingerprint(String alloteePhotoFingerprint) {
        this.alloteePhotoFingerprint = alloteePhotoFingerprint;
    }

    public void setAlloteePhotoUpdatedAt(String alloteePhotoUpdatedAt) {
        this.alloteePhotoUpdatedAt = alloteePhotoUpdatedAt;
    }

    public void setAlternateNo(String alternateNo) {
        this.alternateNo = alternateNo;
    }

    public void setAppMasterId(String appMasterId) {
        this.appMasterId = appMasterId;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    /**
     * Stores the given list itself, so later changes to the caller's list show through getBarcode,
     * and passing null makes getBarcode return null. Java serialization of the record succeeds
     * only if the list passed here is itself serializable.
     */
    public void setBarcode(List<String> barcode) {
        this.barcode = barcode;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public void setElectionId(String electionId) {
        this.electionId = electionId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this._id = id;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public void setLicenseStatus(String licenseStatus) {
        this.licenseStatus = licenseStatus;
    }

    public void setLitigation(String litigation) {
        this.litigation = litigation;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setParentage(String parentage) {
        this.parentage = parentage;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setPermissionValidityPeriod(String permissionValidityPeriod) {
        this.permissionValidityPeriod = permissionValidityPeriod;
    }

    public void setPermittedArea(String permittedArea) {
        this.permittedArea = permittedArea;
    }

    public void setPermittedTrade(String permittedTrade) {
        this.permittedTrade = permittedTrade;
    }

    public void setRationCardNo(String rationCardNo) {
        this.rationCardNo = rationCardNo;
    }

    public void setReservationCategory(String reservationCategory) {
        this.reservationCategory = reservationCategory;
    }

    public void setResidentialAddress(String residentialAddress) {
        this.residentialAddress = residentialAddress;
    }

    public void setSiteNo(String siteNo) {
        this.siteNo = siteNo;
    }

    public void setSpaceCode(int spaceCode) {
        this.spaceCode = spaceCode;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setVendingCategory(String vendingCategory) {
        this.vendingCategory = vendingCategory;
    }

    public void setVendingLocation(String vendingLocation) {
        this.vendingLocation = vendingLocation;
    }

    public void setViolation_count(int violation_count) {
        this.violation_count = violation_count;
    }

    public void setViolation_status(boolean violation_status) {
        this.violation_status = violation_status;
    }
}
