/*
 * Holds one user profile as plain fields: record, ward, zone and app master ids, name and contact
 * details, phone verification flags, an avatar image, office and ward details, a department list,
 * a numeric role and status flags. No annotations rename anything, so a reflection-based mapper
 * such as Gson would match keys to these exact snake_case names. Every method only reads or writes
 * one field.
 */
package com.fendevel.smartcity311.model;

import com.fendevel.smartcity311.network.result.InnerImage;

import java.util.List;

public class InnerNotInUser {
	
	/**
	 * The accessors for this id are get_id and set_id, which keep the leading underscore.
	 */
	private String _id;
	private String ward_id;
	private String zone_id;
	private String app_master_id;
	private String first_name;
	private String last_name;
	
	private String gender;
	private String alternate_email;
	private String designation;
	private String mobile_number;
	/**
	 * This number is a separate field from mobile_number, and setting one leaves the other
	 * unchanged.
	 */
	private String new_mobile_number;
	/**
	 * The getter for this flag is named is_phone_verified, which matches the field name exactly.
	 */
	private boolean is_phone_verified;
	/**
	 * This stays null until it is set, so callers reading the avatar must handle null.
	 */
	private InnerImage avatar_url;
	
	private String rwa_office_id;
	private String ward_name;
	private String email;
	/**
	 * The list is held by reference and is null until it is set.
	 */
	private List<Department> departments;
	/**
	 * The role is an int whose values are not defined in this class, and it reads 0 when never
	 * set.
	 */
	private int user_role;
	private boolean rwa_varified;
	private boolean vacation_mode;
	/**
	 * This flag is separate from is_phone_verified, and each setter changes only its own flag.
	 */
	private boolean phone_edited_verified;
	

	public String getAlternate_email() {
		return alternate_email;
	}
	public String getApp_master_id() {
		return app_master_id;
	}
	public InnerImage getAvatar_url() {
		return avatar_url;
	}
	/**
	 * The stored list itself is returned, so changes the caller makes to it show up in this
	 * object.
	 */
	public List<Department> getDepartments() {
		return departments;
	}
	public String getDesignation() {
		return designation;
	}
	public String getEmail() {
		return email;
	}
	public String getFirst_name() {
		return first_name;
	}
	public String getGender() {
		return gender;
	}
	public String getLast_name() {
		return last_name;
	}
	public String getMobile_number() {
		return mobile_number;
	}
	public String getNew_mobile_number() {
		return new_mobile_number;
	}
	public String getRwa_office_id() {
		return rwa_office_id;
	}
	
	public int getUser_role() {
		return user_role;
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
	public String get_id() {
		return _id;
	}
	
	public boolean isPhone_edited_verified() {
		return phone_edited_verified;
	}
	
	public boolean isRwa_varified() {
		return rwa_varified;
	}
	public boolean isVacation_mode() {
		return vacation_mode;
	}
	
	public boolean is_phone_verified() {
		return is_phone_verified;
	}
	public void setAlternate_email(String alternate_email) {
		this.alternate_email = alternate_email;
	}
	public void setApp_master_id(String app_master_id) {
		this.app_master_id = app_master_id;
	}
	public void setAvatar_url(InnerImage avatar_url) {
		this.avatar_url = avatar_url;
	}
	/**
	 * The caller's list is kept as given, so later edits to that list change this profile too.
	 */
	public void setDepartments(List<Department> departments) {
		this.departments = departments;
	}
	public void setDesignation(String designation) {
		this.designation = designation;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setIs_phone_verified(boolean is_phone_verified) {
		this.is_phone_verified = is_phone_verified;
	}
	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}
	public void setMobile_number(String mobile_number) {
		this.mobile_number = mobile_number;
	}
	public void setNew_mobile_number(String new_mobile_number) {
		this.new_mobile_number = new_mobile_number;
	}
	public void setPhone_edited_verified(boolean phone_edited_verified) {
		this.phone_edited_verified = phone_edited_verified;
	}
	public void setRwa_office_id(String rwa_office_id) {
		this.rwa_office_id = rwa_office_id;
	}
	public void setRwa_varified(boolean rwa_varified) {
		this.rwa_varified = rwa_varified;
	}
	
	/**
	 * No range check is made, so any int is accepted.
	 */
	public void setUser_role(int user_role) {
		this.user_role = user_role;
	}
	public void setVacation_mode(boolean vacation_mode) {
		this.vacation_mode = vacation_mode;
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
	/**
	 * Nothing stops this id from being set to null.
	 */
	public void set_id(String _id) {
		this._id = _id;
	}

}
