package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Persisted by ORMLite; the generated int id is the row key, while _id is kept as a plain column.
 */
@DatabaseTable
public class Office implements Serializable{

	/**
	 * New instances start filtered, since the field defaults to true.
	 */
	public boolean isFiltered() {
		return filtered;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	/**
	 * Returns _id, not the generated row key id, which has no accessor here.
	 */
	public String getOfficeId() {
		return _id;
	}

	public void setOfficeId(String id) {
		this._id = id;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the geo_fencing_points
	 */
	public List<List<String>> getGeo_fencing_points() {
		return geo_fencing_points;
	}

	/**
	 * @param points the geo_fencing_points to set
	 */
	public void setGeo_fencing_points(List<List<String>> points) {
		geo_fencing_points = points;
	}
	
	/**
	 * @return the location_type
	 */
	public String getLocation_type() {
		return location_type;
	}

	/**
	 * @param location_type the location_type to set
	 */
	public void setLocation_type(String location_type) {
		this.location_type = location_type;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return the ward_id
	 */
	public String getWard_id() {
		return ward_id;
	}

	/**
	 * @param ward_id the ward_id to set
	 */
	public void setWard_id(String ward_id) {
		this.ward_id = ward_id;
	}

	/**
	 * @return the ward_name
	 */
	public String getWard_name() {
		return ward_name;
	}

	/**
	 * @param ward_name the ward_name to set
	 */
	public void setWard_name(String ward_name) {
		this.ward_name = ward_name;
	}

	/**
	 * @return the zone_id
	 */
	public String getZone_id() {
		return zone_id;
	}

	/**
	 * @param zone_id the zone_id to set
	 */
	public void setZone_id(String zone_id) {
		this.zone_id = zone_id;
	}

	/**
	 * @return the zone_name
	 */
	public String getZone_name() {
		return zone_name;
	}

	/**
	 * @param zone_name the zone_name to set
	 */
	public void setZone_name(String zone_name) {
		this.zone_name = zone_name;
	}

	@DatabaseField
	private boolean filtered = true;
	@DatabaseField 
	private String location_type;
	@DatabaseField
	private String _id;
	@DatabaseField 
	private String name;
	@DatabaseField 
	private String address;
	@DatabaseField 
	private String ward_id;
	@DatabaseField
	private String ward_name;
	@DatabaseField 
	private String zone_id;
	@DatabaseField 
	private String zone_name;
	@DatabaseField(generatedId=true)
	private int id;

	/**
	 * Stored through SerializableCollectionsType, so the nested list goes into one column; starts
	 * as an empty list, but the setter can replace it with null.
	 */
	@DatabaseField(persisterClass = SerializableCollectionsType.class)
	private List<List<String>> geo_fencing_points = new ArrayList<List<String>>();
	

}
