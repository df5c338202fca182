/*
 * Gson target for one earlier violation, nesting the recording officer's name.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One earlier violation of a hawker: remarks, violation, officer and date.
 */
public class ReportInfo implements Serializable {

	private String remarks;
	private String violation;
	/**
	 * A String here, unlike the int timestamps in other replies. The setter is the only one in the
	 * class, so callers can replace the value after parsing.
	 */
	@SerializedName("created_at")
	private String createdAt;
	/**
	 * Nested object under "officer_info"; null when absent.
	 */
	@SerializedName("officer_info")
	private OfficerInfo officerInfo;

	public String getRemarks() {
		return remarks;
	}

	public String getViolation() {
		return violation;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String value) {
		this.createdAt = value;
	}

	public OfficerInfo getOfficerInfo() {
		return officerInfo;
	}

	/**
	 * The officer who recorded the violation.
	 */
	public static class OfficerInfo implements Serializable {

		@SerializedName("first_name")
		private String firstName;
		@SerializedName("last_name")
		private String lastName;

		public String getFirstName() {
			return firstName;
		}

		public String getLastName() {
			return lastName;
		}
	}
}
