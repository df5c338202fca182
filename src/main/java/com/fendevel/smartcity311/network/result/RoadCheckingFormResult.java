/*
 * Gson target for a single form, not derived from SimpleResult. Each location point is a latitude
 * and longitude pair of strings. Reaching a project code takes getLookupValues, then
 * getProjectCodeLookups, then an element's getLookupValue, then getProjectCode. Any step in that
 * chain may be null or empty.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * The road checking form attached to an issue.
 */
public class RoadCheckingFormResult implements Serializable {

	/**
	 * Maps the server's "_id" key; its getter is spelled getID.
	 */
	@SerializedName("_id")
	private String id;
	/**
	 * The field name equals the JSON key, so no annotation is needed.
	 */
	private String rcffilenumber;
	@SerializedName("checking_date")
	private String checkingDate;
	/**
	 * The coordinates are strings, so a caller must parse them before using them as a location.
	 */
	@SerializedName("checking_location_point1_latitude")
	private String checkingLocationPoint1Latitude;
	@SerializedName("checking_location_point1_longitude")
	private String checkingLocationPoint1Longitude;
	@SerializedName("checking_location_point2_latitude")
	private String checkingLocationPoint2Latitude;
	@SerializedName("checking_location_point2_longitude")
	private String checkingLocationPoint2Longitude;
	/**
	 * Null when the form has no "lookup_values" block.
	 */
	@SerializedName("lookup_values")
	private LookupValues lookupValues;

	public String getID() {
		return id;
	}

	public String getRcffilenumber() {
		return rcffilenumber;
	}

	public String getCheckingDate() {
		return checkingDate;
	}

	public String getCheckingLocationPoint1Latitude() {
		return checkingLocationPoint1Latitude;
	}

	public String getCheckingLocationPoint1Longitude() {
		return checkingLocationPoint1Longitude;
	}

	public String getCheckingLocationPoint2Latitude() {
		return checkingLocationPoint2Latitude;
	}

	public String getCheckingLocationPoint2Longitude() {
		return checkingLocationPoint2Longitude;
	}

	public LookupValues getLookupValues() {
		return lookupValues;
	}

	/**
	 * The lookups picked on the form.
	 */
	public static class LookupValues implements Serializable {

		/**
		 * Two separate lists, one per lookup kind, and either may be null.
		 */
		@SerializedName("checking_location_lookups")
		private List<Lookup> checkingLocationLookups;
		@SerializedName("project_code_lookups")
		private List<Lookup> projectCodeLookups;

		public List<Lookup> getCheckingLocationLookups() {
			return checkingLocationLookups;
		}

		public List<Lookup> getProjectCodeLookups() {
			return projectCodeLookups;
		}
	}

	/**
	 * One picked lookup.
	 */
	public static class Lookup implements Serializable {

		/**
		 * Wraps the values one level deeper under "lookup_value".
		 */
		@SerializedName("lookup_value")
		private LookupValue lookupValue;

		public LookupValue getLookupValue() {
			return lookupValue;
		}
	}

	/**
	 * The values of a picked lookup.
	 */
	public static class LookupValue implements Serializable {

		/**
		 * Both fields live on the same type, and an entry from either list may leave one of them
		 * null.
		 */
		@SerializedName("checking_location")
		private String checkingLocation;
		@SerializedName("project_code")
		private String projectCode;

		public String getCheckingLocation() {
			return checkingLocation;
		}

		public String getProjectCode() {
			return projectCode;
		}
	}
}
