/*
 * Maps one option row in a local ORMLite table, where each column is named after its field. The
 * database assigns id on insert. Every other column is a free string, written only through the
 * setters.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One answer option of a sub category (night round checklists), found by parent_cat_id and
 * cat_id.
 */
@DatabaseTable
public class RequestTypeOptions implements Serializable {

	/**
	 * ORMLite fills this in on create, so a new object holds 0 until it has been inserted.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String cat_id;

	@DatabaseField
	private String parent_cat_id;

	/**
	 * A separate column from parent_cat_id that nothing here keeps in step with it, so a query
	 * must use the column its data was written under.
	 */
	@DatabaseField
	private String parentId;

	@DatabaseField
	private String name;

	public int getId() {
		return id;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getParent_cat_id() {
		return parent_cat_id;
	}

	public void setParent_cat_id(String parent_cat_id) {
		this.parent_cat_id = parent_cat_id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
