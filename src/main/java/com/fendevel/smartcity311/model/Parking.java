/*
 * Maps a parking record both from server JSON through Gson, using the @Expose fields, and to an
 * ORMLite row. It adds a local filtered flag that only the app sets.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A parking place of the city (reference data from the server), picked on the parking inspection
 * form; filtered marks it as selected in a list filter.
 */
@DatabaseTable
public class Parking implements Serializable {

	/**
	 * Generated by the database on insert and 0 before it; the server's "_id" is kept apart in
	 * serverId.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@Expose
	@SerializedName("_id")
	@DatabaseField
	private String serverId;

	@Expose
	@SerializedName("name")
	@DatabaseField
	private String name;

	@Expose
	@SerializedName("address")
	@DatabaseField
	private String address;

	/**
	 * Boxed Double, so absent coordinates stay null; unboxing null into a double throws
	 * NullPointerException.
	 */
	@Expose
	@SerializedName("latitude")
	@DatabaseField
	private Double latitude;

	@Expose
	@SerializedName("longitude")
	@DatabaseField
	private Double longitude;

	@DatabaseField
	private boolean filtered = true;

	public int getId() {
		return id;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public boolean isFiltered() {
		return filtered;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}
}
