/*
 * Carries one vendor report between the JSON of a network response and the app's code. Gson fills
 * each annotated field from the snake_case key named in its @SerializedName, and the public
 * getters and setters only read or replace those fields, with no validation, conversion or derived
 * state anywhere in the class. Nested data arrives as InnerComment, InnerImage and InnerUser
 * objects and as lists of strings. An object built by the no-argument constructor starts with four
 * empty lists, and every other reference field starts as null.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization walks every non-transient field, so InnerComment, InnerImage and InnerUser
 * must also be serializable at runtime, or writing a report throws NotSerializableException.
 */
public class VendorReport implements Serializable {
 	@SerializedName("_id")
	@Expose
	private String Id;

	@SerializedName("aadhar_card_no")
	@Expose
	private String aadharCardNo;

	@SerializedName("any_litigation")
	@Expose
	private String anyLitigation;

	@SerializedName("barcode_return")
	@Expose
	private ArrayList<String> barcodeReturn;

	@SerializedName("comments")
	@Expose
	private ArrayList<InnerComment> comments;

	/**
	 * Filled from its own key and never computed from comments, so it can differ from
	 * comments.size(): for example, comments_count 5 with only two entries in comments.
	 */
	@SerializedName("comments_count")
	@Expose
	private int commentsCount;

	/**
	 * Held as an int, so a missing created_at key leaves 0, and a JSON number above 2147483647
	 * cannot be parsed into it.
	 */
	@SerializedName("created_at")
	@Expose
	private int createdAt;

	@SerializedName("dimension_of_permitted_space")
	@Expose
	private String dimensionOfPermittedSpace;

	@SerializedName("dimension_of_used_space")
	@Expose
	private String dimensionOfUsedSpace;

	@SerializedName("election_card_no")
	@Expose
	private String electionCardNo;

	@SerializedName("image_files")
	@Expose
	private ArrayList<InnerImage> imageFiles;

	@SerializedName("is_bookmarked")
	@Expose
	private boolean isBookmarked;

	@SerializedName("is_hawker_authorized")
	@Expose
	private boolean isHawkerAuthorized;

	@SerializedName("is_hawker_has_smartcard")
	@Expose
	private boolean isHawkerHasSmartcard;

	/**
	 * Unlike the boolean flags around it, this field and isRentPaid are Strings holding whatever
	 * text the response sends, so callers must compare text rather than test a boolean.
	 */
	@SerializedName("is_location_dimension_valid")
	@Expose
	private String  isLocationDimensionValid;

	@SerializedName("is_rent_paid")
	@Expose
	private String isRentPaid;

	/**
	 * The key is spelled is_vaild_barcode, matching the accessor names. Changing that spelling in
	 * the annotation makes Gson look for a different key, and the flag then stays false.
	 */
	@SerializedName("is_vaild_barcode")
	@Expose
	private boolean isVaildBarcode;

	@SerializedName("is_validity_period_expired")
	@Expose
	private boolean isValidityPeriodExpired;

	/**
	 * Coordinates are kept as text exactly as received, so code that needs numbers must parse
	 * latitude and longitude itself and handle empty or non-numeric values.
	 */
	@SerializedName("latitude")
	@Expose
	private String latitude;

	@SerializedName("license_no")
	@Expose
	private String licenseNo;

	@SerializedName("license_status")
	@Expose
	private String licenseStatus;

	@SerializedName("litigation_remarks")
	@Expose
	private String litigationRemarks;

	/**
	 * Nothing in the class links this list to latitude and longitude; each is filled from its own
	 * key.
	 */
	@SerializedName("location")
	@Expose
	private ArrayList<String> location;

	@SerializedName("longitude")
	@Expose
	private String longitude;

	@SerializedName("payment_status")
	@Expose
	private String paymentStatus;

	@SerializedName("ration_card_no")
	@Expose
	private String rationCardNo;

	@SerializedName("remarks")
	@Expose
	private String remarks;

	@SerializedName("scanned_barcode")
	@Expose
	private String scannedBarcode;

	@SerializedName("site_number_on_file")
	@Expose
	private String siteNumberOnFile;

	/**
	 * The accessors for this field are getSiteNumnerDuringInspection and
	 * setSiteNumnerDuringInspection, so searching for the field name will not find them.
	 */
	@SerializedName("site_number_during_inspection")
	@Expose
	private String site_number_during_inspection;

	@SerializedName("space_name")
	@Expose
	private String spaceName;

	@SerializedName("user")
	@Expose
	private InnerUser user;

	@SerializedName("user_id")
	@Expose
	private String userId;

	@SerializedName("vending_category")
	@Expose
	private String vendingCategory;

	@SerializedName("vending_location")
	@Expose
	private String vendingLocation;

	@SerializedName("violation")
	@Expose
	private String violation;

	@SerializedName("ward_id")
	@Expose
	private String wardId;

	@SerializedName("ward_name")
	@Expose
	private String wardName;

	@SerializedName("zone_id")
	@Expose
	private String zoneId;

	@SerializedName("zone_name")
	@Expose
	private String zoneName;
	private boolean header;

	@SerializedName("is_violated_report")
	@Expose
	private boolean is_violated_report;

	/**
	 * Starting these four lists empty lets callers iterate getLocation(), getBarcodeReturn(),
	 * getImageFiles() and getComments() without a null check when the JSON omits those keys. A
	 * setter called with null still replaces the list with null.
	 */
	public VendorReport(){
		barcodeReturn = new ArrayList<String>();
		location  = new ArrayList<String>();
		imageFiles = new ArrayList<InnerImage>();
		comments = new ArrayList<InnerComment>();
	}

	public String getId(){
		return Id;
	}
	public boolean getIsVaildBarcode(){
		return isVaildBarcode;
	}

	public boolean getIsValidityPeriodExpired(){
		return isValidityPeriodExpired;
	}

	public boolean getIsHawkerHasSmartcard(){
		return isHawkerHasSmartcard;
	}

	public boolean getIsHawkerAuthorized(){
		return isHawkerAuthorized;
	}

	public boolean getIsBookmarked(){
		return isBookmarked;
	}


	public String getIsLocationDimensionValid() {
		return isLocationDimensionValid;
	}

	public String getIsRentPaid() {
		return isRentPaid;
	}

	public String getAnyLitigation(){ return anyLitigation;}

	public String getZoneId(){
		return zoneId;
	}

	public String getZoneName(){
		return zoneName;
	}

	public String getWardId(){
		return wardId;
	}

	public String getWardName(){
		return wardName;
	}

	public String getVendingCategory(){
		return vendingCategory;
	}

	public String getLicenseNo(){
		return licenseNo;
	}

	public String getUserId(){
		return userId;
	}

	public String getPaymentStatus(){
		return paymentStatus;
	}

	public String getElectionCardNo(){
		return electionCardNo;
	}

	public String getRationCardNo(){
		return rationCardNo;
	}

	/**
	 * The getter is spelled Numner; callers must use that spelling.
	 */
	public String getSiteNumnerDuringInspection(){return site_number_during_inspection;}

	public String getSiteNumberOnFile(){
		return siteNumberOnFile;
	}

	public String getAadharCardNo(){
		return aadharCardNo;
	}

	public String getVendingLocation(){
		return vendingLocation;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
	 * report.
	 */
	public ArrayList<String> getLocation(){
		return location;
	}

	public ArrayList<String> getBarcodeReturn(){
		return barcodeReturn;
	}
	public String getDimensionOfPermittedSpace(){
		return dimensionOfPermittedSpace;
	}

	public String getDimensionOfUsedSpace(){
		return dimensionOfUsedSpace;
	}

	public String getSpaceName(){
		return spaceName;
	}

	public String getRemarks(){
		return remarks;
	}

	public String getLicenseStatus(){
		return licenseStatus;
	}

	public String getLitigationRemarks(){
		return litigationRemarks;
	}

	public String getViolation(){
		return violation;
	}

	public String getScannedBarcode(){
		return scannedBarcode;
	}

	public int getCreatedAt(){
		return createdAt;
	}

	public ArrayList<InnerImage> getImageFiles(){
		return imageFiles;
	}

	public InnerUser getUser(){
		return user;
	}

	public ArrayList<InnerComment> getComments(){
		return comments;
	}

	public int getCommentsCount(){
		return commentsCount;
	}

	public String getLatitude(){
		return latitude;
	}

	public String getLongitude(){
		return longitude;
	}

	/**
	 * Reads the is_violated_report key. Unlike the other boolean getters, it is named after the
	 * field rather than using a getIs form.
	 */
	public boolean is_violated_report(){return is_violated_report;}

	public boolean isHeader() {
		return header;
	}

	public void setId(String id){
	this.Id = id;
	}
	public void setAadharCardNo(String aadharCardNo){
		this.aadharCardNo = aadharCardNo;
	}

	public void setAnyLitigation(String anyLitigation) {
		this.anyLitigation = anyLitigation;
	}

	/**
	 * Stores the given reference as is, so later changes the caller makes to that list show
	 * through getBarcodeReturn(). Passing null discards the empty default set by the constructor.
	 */
	public void setBarcodeReturn(ArrayList<String> barcodeReturn){
		this.barcodeReturn = barcodeReturn;
	}

	public void setComments(ArrayList<InnerComment> comments){
		this.comments = comments;
	}

	public void setCommentsCount(int commentsCount){
		this.commentsCount = commentsCount;
	}

	public void setCreatedAt(int createdAt){
		this.createdAt = createdAt;
	}

	public void setDimensionOfPermittedSpace(String dimensionOfPermittedSpace){
		this.dimensionOfPermittedSpace = dimensionOfPermittedSpace;
	}


	public void setDimensionOfUsedSpace(String dimensionOfUsedSpace){
		this.dimensionOfUsedSpace = dimensionOfUsedSpace;
	}

	public void setElectionCardNo(String electionCardNo){
		this.electionCardNo = electionCardNo;
	}

	public void setImageFiles(ArrayList<InnerImage> imageFiles){
		this.imageFiles = imageFiles;
	}

	public void setIsBookmarked(boolean bookmarked){
		this.isBookmarked = bookmarked;
	}

	public void setIsHawkerHasSmartcard(boolean hawkerHasSmartcard){
		this.isHawkerHasSmartcard = hawkerHasSmartcard;
	}

	public void setIsHawkerAuthorized(boolean hawkerAuthorized){
		this.isHawkerAuthorized = hawkerAuthorized;
	}

	public void setIsLocationDimensionValid(String locationDimensionValid){
		this.isLocationDimensionValid = locationDimensionValid;
	}

	public void setIsRentPaid(String isRentPaid) {
		this.isRentPaid = isRentPaid;
	}

	public void setIsVaildBarcode(boolean vaildBarcode){
		this.isVaildBarcode = vaildBarcode;
	}

	public void setIsValidityPeriodExpired(boolean validityPeriodExpired){
		this.isValidityPeriodExpired = validityPeriodExpired;
	}

	public void setLatitude(String latitude){
		this.latitude = latitude;
	}

	public void setLicenseNo(String licenseNo){
		this.licenseNo = licenseNo;
	}

	public void setLicenseStatus(String licenseStatus){
		this.licenseStatus = licenseStatus;
	}

	public void setLitigationRemarks(String litigationRemarks){
		this.litigationRemarks = litigationRemarks;
	}

	public void setLocation(ArrayList<String> location){
		this.location = location;
	}

	public void setLongitude(String longitude){
		this.longitude = longitude;
	}

	public void setPaymentStatus(String paymentStatus){
		this.paymentStatus = paymentStatus;
	}

	public void setRationCardNo(String rationCardNo){
		this.rationCardNo = rationCardNo;
	}

	public void setRemarks(String remarks){
		this.remarks = remarks;
	}
	public void setScannedBarcode(String scannedBarcode){
		this.scannedBarcode = scannedBarcode;
	}
	public void setSiteNumberOnFile(String siteNumberOnFile){
		this.siteNumberOnFile = siteNumberOnFile;
	}
	public void setSiteNumnerDuringInspection(String site_number_during_inspection){
		this.site_number_during_inspection = site_number_during_inspection;
	}

	public void setSpaceName(String spaceName){
        this.spaceName = spaceName;
	}

	public void setUser(InnerUser user){
		this.user = user;
	}

	public void setUserId(String userId){
        this.userId = userId;
	}

	public void setVendingCategory(String vendingCategory){
        this.vendingCategory = vendingCategory;
	}

	public void setVendingLocation(String vendingLocation){
        this.vendingLocation = vendingLocation;
	}

	public void setViolation(String violation){
        this.violation = violation;
	}

	public void setWardId(String wardId){
        this.wardId = wardId;
	}

	public void setWardName(String wardName){
        this.wardName = wardName;
	}

	public void setZoneId(String zoneId){
        this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName){
		this.zoneName = zoneName;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public void setIs_violated_report(boolean is_violated_report) {
		this.is_violated_report = is_violated_report;
	}

}
