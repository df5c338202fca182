/*
 * Records one hawker site inspection as an ORMLite table row: barcode, site and space details,
 * checks held both as booleans and as text statuses, payment and licence text, violation, remarks,
 * image path, location and user id. The error message, selection flag, scanned barcode and scanned
 * type are not columns, so they exist only on the in-memory object and are gone when a row is read
 * back. Each accessor is a plain read or write of one field, with no validation and no updates to
 * other fields.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class HawkInspectionModel implements Serializable{

	/**
	 * The database assigns this key when ORMLite creates the row, and ORMLite writes it back here.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String barcode;

	/**
	 * The time is stored as free text, so its format is set by whoever calls setCreated_time.
	 */
	@DatabaseField
	private String created_time;

	@DatabaseField
	private String site_no;

	/**
	 * The space type and its code are separate columns, and setting one does not update the other.
	 */
	@DatabaseField
	private String typeOfSpace;

	@DatabaseField
	private String typeOfSpaceCode;

	@DatabaseField
	private String vending_category;

	@DatabaseField
	private String area_outside_permit;

	/**
	 * Boolean columns start as false in a new instance until they are set.
	 */
	@DatabaseField
	private boolean inspection_form_status;

	/**
	 * This column is independent of hawker_authorized_status below, and each setter changes only
	 * its own field.
	 */
	@DatabaseField
	private boolean hawker_authorized;

	@DatabaseField
	private String vendorDetails;

	@DatabaseField
	private boolean allotee_at_site_status;

	@DatabaseField
	private boolean hawker_authorized_status;

	/**
	 * This column is independent of hawker_has_smartcard further down.
	 */
	@DatabaseField
	private boolean hawker_has_smartcard_status;

	@DatabaseField
	private String status_of_payments;

	@DatabaseField
	private String status_of_license;

	/**
	 * Three status columns start as the text "no", so a status that is never set is saved as "no"
	 * instead of null.
	 */
	@DatabaseField
	private String location_dimension_status = "no";

	@DatabaseField
	private String validity_period_permission_status = "no";

	@DatabaseField
	private String any_litigation_status = "no";

	@DatabaseField
	private boolean hawker_has_smartcard;

	@DatabaseField
	private String image_path;

	@DatabaseField
	private String violation;

	/**
	 * Coordinates are kept as text, so any numeric parsing happens in the caller.
	 */
	@DatabaseField
	private String latitude;

	@DatabaseField
	private String longitude;

	@DatabaseField
	private String user_id;

	@DatabaseField
	private String remarks;

	@DatabaseField
	private String general_remarks;

	/**
	 * The value starts as an empty string, not null.
	 */
	@DatabaseField
	private String last_month_rentpaid = "";

	private String errorMessage;
	/**
	 * This is a selection flag that exists only in memory and is read through isSelected and
	 * written through setSelected.
	 */
	private boolean isSelected;
	private String scanned_barcode;
	private String scanned_Type;

	public String getAny_litigation_status() {
		return any_litigation_status;
	}

	public String getArea_outside_permit() {
		return area_outside_permit;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getCreated_time() {
		return created_time;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getGeneral_remarks() {
		return general_remarks;
	}
	public int getId() {
		return id;
	}

	public String getImage_path() {
		return image_path;
	}

	public String getLast_month_rentpaid() {
		return last_month_rentpaid;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLocation_dimension_status() {
		return location_dimension_status;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getScanned_Type() {
		return scanned_Type;
	}

	public String getScanned_barcode() {
		return scanned_barcode;
	}

	public String getSite_no() {
		return site_no;
	}

	public String getStatus_of_license() {
		return status_of_license;
	}

	public String getStatus_of_payments() {
		return status_of_payments;
	}

	public String getTypeOfSpace() {
		return typeOfSpace;
	}

	public String getTypeOfSpaceCode() {
		return typeOfSpaceCode;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getValidity_period_permission_status() {
		return validity_period_permission_status;
	}

	public String getVending_category() {
		return vending_category;
	}

	public String getVendorDetails() {
		return vendorDetails;
	}

	public String getViolation() {
		return violation;
	}

	public boolean isAllotee_at_site_status() {
		return allotee_at_site_status;
	}

	public boolean isHawker_authorized() {
		return hawker_authorized;
	}

	public boolean isHawker_authorized_status() {
		return hawker_authorized_status;
	}

	public boolean isHawker_has_smartcard() {
		return hawker_has_smartcard;
	}

	public boolean isHawker_has_smartcard_status() {
		return hawker_has_smartcard_status;
	}

	public boolean isInspection_form_status() {
		return inspection_form_status;
	}

	/**
	 * Despite the is prefix, this returns the same String as getLast_month_rentpaid.
	 */
	public String isLast_month_rentpaid() {
		return last_month_rentpaid;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setAllotee_at_site_status(boolean allotee_at_site_status) {
		this.allotee_at_site_status = allotee_at_site_status;
	}

	public void setAny_litigation_status(String any_litigation_status) {
		this.any_litigation_status = any_litigation_status;
	}

	public void setArea_outside_permit(String area_outside_permit) {
		this.area_outside_permit = area_outside_permit;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setGeneral_remarks(String general_remarks) {
		this.general_remarks = general_remarks;
	}

	public void setHawker_authorized(boolean hawker_authorized) {
		this.hawker_authorized = hawker_authorized;
	}

	public void setHawker_authorized_status(boolean hawker_authorized_status) {
		this.hawker_authorized_status = hawker_authorized_status;
	}

	public void setHawker_has_smartcard(boolean hawker_has_smartcard) {
		this.hawker_has_smartcard = hawker_has_smartcard;
	}

	public void setHawker_has_smartcard_status(
			boolean hawker_has_smartcard_status) {
		this.hawker_has_smartcard_status = hawker_has_smartcard_status;
	}

	/**
	 * ORMLite matches rows for update by this id, so changing it on a stored object makes later
	 * updates affect another row.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public void setInspection_form_status(boolean inspection_form_status) {
		this.inspection_form_status = inspection_form_status;
	}

	public void setLast_month_rentpaid(String last_month_rentpaid) {
		this.last_month_rentpaid = last_month_rentpaid;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLocation_dimension_status(String location_dimension_status) {
		this.location_dimension_status = location_dimension_status;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setScanned_Type(String scanned_Type) {
		this.scanned_Type = scanned_Type;
	}

	public void setScanned_barcode(String scanned_barcode) {
		this.scanned_barcode = scanned_barcode;
	}

	/**
	 * Only the in-memory flag changes here, and nothing is persisted.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setSite_no(String site_no) {
		this.site_no = site_no;
	}

	public void setStatus_of_license(String status_of_license) {
		this.status_of_license = status_of_license;
	}

	public void setStatus_of_payments(String status_of_payments) {
		this.status_of_payments = status_of_payments;
	}
	public void setTypeOfSpace(String typeOfSpace) {
		this.typeOfSpace = typeOfSpace;
	}

	public void setTypeOfSpaceCode(String typeOfSpaceCode) {
		this.typeOfSpaceCode = typeOfSpaceCode;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setValidity_period_permission_status(
			String validity_period_permission_status) {
		this.validity_period_permission_status = validity_period_permission_status;
	}

	public void setVending_category(String vending_category) {
		this.vending_category = vending_category;
	}

	public void setVendorDetails(String vendorDetails) {
		this.vendorDetails = vendorDetails;
	}

	public void setViolation(String violation) {
		this.violation = violation;
	}

}
