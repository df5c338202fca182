/*
 * ORMLite maps this class to a table of task subcategories. Each row has a server string id, a
 * generated local key, integer links to a category and a parent category, a name, text version
 * bounds, and favourite and filter flags. toString yields the name.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class TaskSubCategory implements Serializable {
	@DatabaseField
	private String _id;
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Plain integer columns rather than foreign objects, so nothing here checks that the
	 * referenced categories exist.
	 */
	@DatabaseField
	private int task_cat_id;
	@DatabaseField
	private int parent_task_cat_id;
	@DatabaseField
	private String name;
	/**
	 * The version bounds are stored as text. Their accessors drop the _300 suffix
	 * (getMaxVersion/getMinVersion), but the column names keep it.
	 */
	@DatabaseField
	private String max_version_300;
	@DatabaseField
	private String min_version_300;
	@DatabaseField
	private boolean favourite;
	/**
	 * Starts true for new objects.
	 */
	@DatabaseField
	private boolean filtered = true;

	public String getMaxVersion() {
		return max_version_300;
	}

	public String getMinVersion() {
		return min_version_300;
	}

	public String getName() {
		return name;
	}

	public int getParentTaskCatId() {
		return parent_task_cat_id;
	}

	public String getServerId() {
		return _id;
	}

	public int getTaskCategoryId() {
		return task_cat_id;
	}

	public boolean isFavourite() {
		return favourite;
	}

	public boolean isFiltered() {
		return filtered;
	}

	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
	}
	
	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}
	
	public void setMaxVersion(String max_version_300){
		this.max_version_300=max_version_300;
	}
	
	public void setMinVersion(String min_version_300){
		this.min_version_300=min_version_300;
	}
	

	public void setName(String name) {
		this.name = name;
	}

	public void setParentTaskCatId(int parentTaskCatId) {
		this.parent_task_cat_id = parentTaskCatId;
	}

	public void setServerId(String serverId) {
		this._id = serverId;
	}

	public void setTaskCategoryId(int taskCategoryId) {
		this.task_cat_id = taskCategoryId;
	}
	
	/**
	 * Returns the bare name, so anything that shows items through toString shows the name, or
	 * "null" when it is unset.
	 */
	@Override
	public String toString() {
		return name;
	}
}
