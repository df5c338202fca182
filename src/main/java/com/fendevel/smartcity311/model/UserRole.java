/*
 * ORMLite maps this class to a table of user roles. Each row has a server string id, a generated
 * local key, names and descriptions, timestamps kept as text, a deleted flag, a numeric code, a
 * text status code and a filter flag.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class UserRole implements Serializable {

	@DatabaseField
	private String _id;
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * The timestamps are stored as raw strings, so no date parsing or ordering happens here.
	 */
	@DatabaseField
	private String created_at;
	@DatabaseField
	private String name;
	/**
	 * desc and description are two independent columns, and setting one does not fill the other.
	 */
	@DatabaseField
	private String desc;
	@DatabaseField
	private String description;
	/**
	 * Only stored and returned here; nothing in this class filters out deleted roles.
	 */
	@DatabaseField
	private boolean is_deleted;
	@DatabaseField
	private String updated_at;
	@DatabaseField
	private int code;
	@DatabaseField
	private String app_master_id;
	@DatabaseField
	private String status_code;
	/**
	 * Starts true for new objects.
	 */
	@DatabaseField
	private boolean filtered = true;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getServerId() {
		return _id;
	}

	public void setServerId(String _id) {
		this._id = _id;
	}

	public String getCreatedAt() {
		return created_at;
	}

	/**
	 * The setter is named setCreated_at while the getter is getCreatedAt. ORMLite reads fields
	 * directly by default, so the mismatch does not affect persistence.
	 */
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDeleted() {
		return is_deleted;
	}

	public void setIsDeleted(boolean is_deleted) {
		this.is_deleted = is_deleted;
	}

	public String getUpdatedAt() {
		return updated_at;
	}

	public void setUpdatedAt(String updated_at) {
		this.updated_at = updated_at;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getAppMasterId() {
		return app_master_id;
	}

	public void setAppMasterId(String appMasterId) {
		this.app_master_id = appMasterId;
	}

	public String getStatusCode() {
		return status_code;
	}

	public void setStatusCode(String statusCode) {
		this.status_code = statusCode;
	}
	
	public boolean isFiltered() {
		return filtered;
	}
	
	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

}
