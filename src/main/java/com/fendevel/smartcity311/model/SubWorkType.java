/*
 * Gson fills this type from server JSON and ORMLite stores it locally. The JSON keys come from
 * @SerializedName and the table columns from @DatabaseField.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A sub type of a road work type, found by its parent's server id (parent_id).
 */
@DatabaseTable
public class SubWorkType implements Serializable {

	/**
	 * Local key only, with no JSON mapping. It is distinct from serverId, and a parsed object
	 * holds 0 here until it is inserted.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@Expose
	@SerializedName("_id")
	@DatabaseField
	private String serverId;

	/**
	 * columnName fixes the column as parent_id rather than the field name parentId, so queries for
	 * a parent's sub types use that name.
	 */
	@Expose
	@SerializedName("parent_id")
	@DatabaseField(columnName = "parent_id")
	private String parentId;

	@Expose
	@SerializedName("name")
	@DatabaseField
	private String name;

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
}
