/*
 * Maps one sub entity both from server JSON through Gson, using the @Expose fields under the given
 * names when Gson honours @Expose, and to an ORMLite table row. After loading, it exposes values
 * through getters only.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A sub entity of a data capture entity (reference data), listed under its parent by parent_id.
 */
@DatabaseTable
public class DataCaptureSubEntities implements Serializable {

	/**
	 * Database-generated local key, 0 until inserted; distinct from serverId, which holds the
	 * server's "_id".
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@Expose
	@SerializedName("_id")
	@DatabaseField
	private String serverId;

	@Expose
	@SerializedName("parent_id")
	@DatabaseField(columnName = "parent_id")
	private String parentId;

	@Expose
	@SerializedName("name")
	@DatabaseField
	private String name;

	/**
	 * A primitive int, so a code missing from the JSON reads as 0.
	 */
	@Expose
	@SerializedName("code")
	@DatabaseField
	private int code;

	@Expose
	@SerializedName("description")
	@DatabaseField
	private String description;

	public int getId() {
		return id;
	}

	public String getServerId() {
		return serverId;
	}

	public String getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
