/*
 * Gson target holding a list of attendance entries. Each entry nests the user object and carries a
 * timestamp, notes and a location.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Covid duty attendances, under "attendances".
 */
public class Covid19AttendanceResponse extends SimpleResult {

	/**
	 * The field name equals the JSON key, so no annotation is needed; it is null when the key is
	 * absent.
	 */
	private List<Attendances> attendances;

	public List<Attendances> getAttendances() {
		return attendances;
	}

	/**
	 * One attendance: who, where, when and the notes.
	 */
	public static class Attendances implements Serializable {

		@SerializedName("user_info")
		private InnerUser userInfo;
		private String notes;
		/**
		 * An int as sent. The snake_case getter names below do not affect Gson, which maps by
		 * field.
		 */
		@SerializedName("created_at")
		private int createdAt;
		/**
		 * Coordinates as doubles, which parse as 0.0 when missing, so a 0,0 point cannot be told
		 * apart from an absent one.
		 */
		private double latitude;
		private double longitude;
		private String address;

		public InnerUser getUser_info() {
			return userInfo;
		}

		public String getNotes() {
			return notes;
		}

		public int getCreated_at() {
			return createdAt;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public String getAddress() {
			return address;
		}
	}
}
