/*
 * Holds an encroachment case as plain strings: location, the encroacher's name, ID number and
 * mobile, the action taken and its dates, the final-action and under-process flags, and the land
 * name. It implements Serializable so instances can go through Java serialization.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or renaming a field makes instances serialized before the change fail to read back with
 * InvalidClassException.
 */
public class EncroachmentDetails implements Serializable {

	/**
	 * Every field here is a String, including the coordinates, the dates and the is_ flags.
	 * Nothing parses or checks them, so callers convert the text themselves, e.g.
	 * Double.parseDouble(latitude), and must handle null or malformed values.
	 */
	private String other_action;
	private String action_date;
	private String latitude;
	private String longitude;
	private String demolition_date;
	private String action_taken_date;
	private String enchroacher_aadhar_no;
	private String enchroacher_name;
	private String action_taken_name;
	private String is_final_action;
	private String is_under_process;
	private String enchroacher_mobile_no;
	private String land_name;

	/**
	 * The explicit no-arg constructor with super() does exactly what the implicit one would.
	 * Keeping a no-arg constructor lets reflection-based mappers create instances.
	 */
	public EncroachmentDetails() {
		super();
	}

	public String getAction_date() {
		return action_date;
	}

	public String getAction_taken_date() {
		return action_taken_date;
	}

	public String getAction_taken_name() {
		return action_taken_name;
	}

	public String getDemolition_date() {
		return demolition_date;
	}

	public String getEnchroacher_aadhar_no() {
		return enchroacher_aadhar_no;
	}

	public String getEnchroacher_mobile_no() {
		return enchroacher_mobile_no;
	}

	public String getEnchroacher_name() {
		return enchroacher_name;
	}

	public String getIs_final_action() {
		return is_final_action;
	}

	public String getIs_under_process() {
		return is_under_process;
	}

	public String getLand_name() {
		return land_name;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getOther_action() {
		return other_action;
	}

	public void setAction_date(String action_date) {
		this.action_date = action_date;
	}

	public void setAction_taken_date(String action_taken_date) {
		this.action_taken_date = action_taken_date;
	}

	public void setAction_taken_name(String action_taken_name) {
		this.action_taken_name = action_taken_name;
	}

	public void setDemolition_date(String demolition_date) {
		this.demolition_date = demolition_date;
	}

	public void setEnchroacher_aadhar_no(String enchroacher_aadhar_no) {
		this.enchroacher_aadhar_no = enchroacher_aadhar_no;
	}

	public void setEnchroacher_mobile_no(String enchroacher_mobile_no) {
		this.enchroacher_mobile_no = enchroacher_mobile_no;
	}

	public void setEnchroacher_name(String enchroacher_name) {
		this.enchroacher_name = enchroacher_name;
	}

	public void setIs_final_action(String is_final_action) {
		this.is_final_action = is_final_action;
	}

	public void setIs_under_process(String is_under_process) {
		this.is_under_process = is_under_process;
	}

	public void setLand_name(String land_name) {
		this.land_name = land_name;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setOther_action(String other_action) {
		this.other_action = other_action;
	}

}
