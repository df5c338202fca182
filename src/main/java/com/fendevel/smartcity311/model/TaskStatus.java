/*
 * ORMLite maps this class to a table of task statuses. Each row keeps two identities: a string id
 * from the server and an integer key the database generates. It also stores display text, a
 * version range, a code, a sort order and a filter flag. The count field is not a column, so it
 * holds a value only after setCount is called.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * With no tableName given, ORMLite derives the table name from the class name.
 */
@DatabaseTable
public class TaskStatus implements Serializable {
	/**
	 * Server-side identifier, read and written through getServerId/setServerId; it is separate
	 * from the local generated key below.
	 */
	@DatabaseField
	private String _id;
	/**
	 * The database assigns this key when the row is created.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String desc;
	@DatabaseField
	private boolean active;
	@DatabaseField
	private String app_master_id;
	@DatabaseField
	private int min_ver;
	@DatabaseField
	private int max_ver;
	@DatabaseField
	private int code;
	@DatabaseField
	private int sort_order;
	/**
	 * New objects start with the filter flag on; a stored row loads whatever value was saved.
	 */
	@DatabaseField
	private boolean isFiltered = true;

	
	private int count;

	public String getAppMasterId() {
		return app_master_id;
	}

	public int getCode() {
		return code;
	}

	public int getCount() {
		return count;
	}

	public String getDesc() {
		return desc;
	}

	public int getId() {
		return id;
	}

	public int getMaxVer() {
		return max_ver;
	}

	public int getMinVer() {
		return min_ver;
	}

	public String getName() {
		return name;
	}

	public String getServerId() {
		return _id;
	}

	public int getSortOrder() {
		return sort_order;
	}

	public boolean isActive() {
		return active;
	}
	
	public boolean isFiltered() {
		return isFiltered;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setAppMasterId(String appMasterId) {
		this.app_master_id = appMasterId;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public void setFiltered(boolean isFiltered) {
		this.isFiltered = isFiltered;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMaxVer(int maxVer) {
		this.max_ver = maxVer;
	}

	public void setMinVer(int minVer) {
		this.min_ver = minVer;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setServerId(String serverId) {
		this._id = serverId;
	}

	public void setSortOrder(int sortOrder) {
		this.sort_order = sortOrder;
	}

}
