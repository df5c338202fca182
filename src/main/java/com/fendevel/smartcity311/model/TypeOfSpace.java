/*
 * Describes one type of space, with fields read from JSON through @SerializedName and stored as
 * ORMLite columns. It holds the server id, name, description, active flag, codes, version bounds,
 * sort order, colour code and a setup string, plus a local generated key. Unlike the other model
 * classes here, it does not implement Serializable.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class TypeOfSpace {
	@DatabaseField(generatedId = true)
	private int id;
	@Expose
	@SerializedName("_id")
	@DatabaseField
	private String server_id;
	@Expose
	@SerializedName("name")
	@DatabaseField
	private String name;
	@Expose
	@SerializedName("desc")
	@DatabaseField
	private String desc;
	/**
	 * Read through getActive rather than the isActive form used elsewhere.
	 */
	@Expose
	@SerializedName("active")
	@DatabaseField
	private boolean active;
	@Expose
	@SerializedName("app_master_id")
	@DatabaseField
	private String appMasterId;
	/**
	 * The version bounds and sort order are strings. Gson reads a JSON number into them as text,
	 * and comparing them as strings would place "10" before "9".
	 */
	@Expose
	@SerializedName("min_ver")
	@DatabaseField
	private String minVer;
	@Expose
	@SerializedName("max_ver")
	@DatabaseField
	private String maxVer;
	/**
	 * Stored as a primitive int but exposed as Integer. getCode boxes the value, and setCode(null)
	 * throws NullPointerException on unboxing.
	 */
	@Expose
	@SerializedName("code")
	@DatabaseField
	private int code;
	@Expose
	@SerializedName("sort_order")
	@DatabaseField
	private String sortOrder;
	/**
	 * Colour code is kept exactly as received, with no parsing or validation here.
	 */
	@Expose
	@SerializedName("color_code")
	@DatabaseField
	private String colorCode;
	@Expose
	@SerializedName("setup")
	@DatabaseField
	private String setup;

	public boolean getActive() {
		return active;
	}

	public String getAppMasterId() {
		return appMasterId;
	}

	public Integer getCode() {
		return code;
	}

	public String getColorCode() {
		return colorCode;
	}

	public String getDesc() {
		return desc;
	}

	public int getId() {
		return id;
	}

	public String getMaxVer() {
		return maxVer;
	}

	public String getMinVer() {
		return minVer;
	}

	public String getName() {
		return name;
	}

	public String getServerId() {
		return server_id;
	}

	public String getSetup() {
		return setup;
	}
	
	public String getSortOrder() {
		return sortOrder;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setAppMasterId(String appMasterId) {
		this.appMasterId = appMasterId;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMaxVer(String maxVer) {
		this.maxVer = maxVer;
	}

	public void setMinVer(String minVer) {
		this.minVer = minVer;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setServerId(String serverId) {
		this.server_id = serverId;
	}

	public void setSetup(String setup) {
		this.setup = setup;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}
	
}
