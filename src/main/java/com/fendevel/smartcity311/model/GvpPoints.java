/*
 * Carries one point record that Gson reads from and writes to JSON: a server id, address,
 * coordinates, allotted site, photo URL and a filtered flag. Only the local key and the photo URL
 * are ORMLite columns.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class GvpPoints implements Serializable {
	
	@DatabaseField(generatedId=true)
    private int id;
	/**
	 * The JSON key "_id" fills this field, which is kept apart from the local integer key.
	 */
	@Expose
	@SerializedName("_id")
	private String serverId;
	
	@Expose
	@SerializedName("address")
	private String address;
	
	@Expose
	@SerializedName("latitude")
	private double latitude;
	
	@Expose
	@SerializedName("longitude")
	private double longitude;
	
	@Expose
	@SerializedName("site_alloted")
	private String site_alloted;
	
	/**
	 * This is the only JSON field that is also stored as a database column.
	 */
	@DatabaseField
	@Expose
	@SerializedName("photo_url")
	private String photo_url;
	
	/**
	 * It starts as true, so when Gson builds the object through its no-arg constructor and the
	 * JSON has no "filtered" key, the flag stays true.
	 */
	@Expose
	@SerializedName("filtered")
	private boolean filtered = true;
	
	public String getAddress() {
		return address;
	}
	
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public String getServerId() {
		return serverId;
	}

	public String getSite_alloted() {
		return site_alloted;
	}

	public boolean isFiltered() {
		return filtered;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public void setSite_alloted(String site_alloted) {
		this.site_alloted = site_alloted;
	}
	
	

}
