/*
 * Gson parses a work type, with its sub types nested under "subcategories", and ORMLite saves it.
 * Only id, serverId and name are columns, so saving a WorkType leaves its sub types out.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * A road work type (reference data) with its sub types, which are stored in their own table.
 */
@DatabaseTable
public class WorkType implements Serializable {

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
	@SerializedName("subcategories")
	private List<SubWorkType> subcategories;

	public int getId() {
		return id;
	}

	public String getServerId() {
		return serverId;
	}

	public String getName() {
		return name;
	}

	public List<SubWorkType> getSubcategories() {
		return subcategories;
	}
}
