package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The generated id is the local row key, and _id holds the project's own id string as a plain
 * column.
 */
@DatabaseTable
public class RecentProject implements Serializable {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private int cat_id, subcat_id;

	@DatabaseField
	private String code, zone_id, zone_name, ward_id, ward_name, name, _id;

	/**
	 * @return the cat_id
	 */
	public int getCatId() {
		return cat_id;
	}

	/**
	 * @param cat_id
	 *            the cat_id to set
	 */
	public void setCatId(int cat_id) {
		this.cat_id = cat_id;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the _id
	 */
	public String getProjectId() {
		return _id;
	}

	/**
	 * @param _id
	 *            the _id to set
	 */
	public void setProjectId(String _id) {
		this._id = _id;
	}

	/**
	 * @return the subcat_id
	 */
	public int getSubCatId() {
		return subcat_id;
	}

	/**
	 * @param subcat_id
	 *            the subcat_id to set
	 */
	public void setSubCatId(int subcat_id) {
		this.subcat_id = subcat_id;
	}

	/**
	 * @return the ward_id
	 */
	public String getWardId() {
		return ward_id;
	}

	/**
	 * @param ward_id
	 *            the ward_id to set
	 */
	public void setWardId(String ward_id) {
		this.ward_id = ward_id;
	}

	/**
	 * @return the ward_name
	 */
	public String getWardName() {
		return ward_name;
	}

	/**
	 * @param ward_name
	 *            the ward_name to set
	 */
	public void setWardName(String ward_name) {
		this.ward_name = ward_name;
	}

	/**
	 * @return the zone_id
	 */
	public String getZoneId() {
		return zone_id;
	}

	/**
	 * @param zone_id
	 *            the zone_id to set
	 */
	public void setZoneId(String zone_id) {
		this.zone_id = zone_id;
	}

	/**
	 * @return the zone_name
	 */
	public String getZoneName() {
		return zone_name;
	}

	/**
	 * @param zone_name
	 *            the zone_name to set
	 */
	public void setZoneName(String zone_name) {
		this.zone_name = zone_name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.name;
	}

}
