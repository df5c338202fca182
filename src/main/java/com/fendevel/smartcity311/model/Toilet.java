/*
 * Represents a toilet location in two forms. Gson maps it from JSON keys through @SerializedName,
 * and ORMLite maps it to columns through @DatabaseField. It holds a name, an address, coordinates,
 * a checklist category and the server id, next to a generated local key and a filter flag.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Toilet implements Serializable {
	@DatabaseField(generatedId = true)
	private int id;

	@Expose
	@SerializedName("address")
	@DatabaseField
	private String address;
	/**
	 * A boxed Integer, as are the Double coordinates, so each can be null when the JSON omits it;
	 * unboxing a getter result into a primitive would then throw NullPointerException.
	 */
	@Expose
	@SerializedName("checklist_category_code")
	@DatabaseField
	private Integer checklistCategoryCode;
	@Expose
	@SerializedName("checklist_category_name")
	@DatabaseField
	private String checklistCategoryName;
	@Expose
	@SerializedName("latitude")
	@DatabaseField
	private Double latitude;
	@Expose
	@SerializedName("longitude")
	@DatabaseField
	private Double longitude;
	@Expose
	@SerializedName("name")
	@DatabaseField
	private String name;
	/**
	 * The server's "_id" key lands in serverId, which keeps it apart from the local id.
	 */
	@Expose
	@SerializedName("_id")
	@DatabaseField
	private String serverId;
	/**
	 * Because the class has an implicit no-arg constructor, Gson keeps this initializer: JSON
	 * without "filtered" leaves true, and JSON with "filtered": false overwrites it.
	 */
	@Expose
	@SerializedName("filtered")
	@DatabaseField
	private boolean filtered = true;

	public String getAddress() {
		return address;
	}

	public Integer getChecklistCategoryCode() {
		return checklistCategoryCode;
	}

	public String getChecklistCategoryName() {
		return checklistCategoryName;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public String getServerId() {
		return serverId;
	}

	public boolean isFiltered() {
		return filtered;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}

	public void setChecklistCategoryCode(Integer checklistCategoryCode) {
		this.checklistCategoryCode = checklistCategoryCode;
	}

	public void setChecklistCategoryName(String checklistCategoryName) {
		this.checklistCategoryName = checklistCategoryName;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

}
