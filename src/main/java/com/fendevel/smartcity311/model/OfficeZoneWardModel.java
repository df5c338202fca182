/*
 * Carries one office's id and name together with its zone and ward ids and names and a location
 * type, all held as Strings with no checks.
 */
package com.fendevel.smartcity311.model;

public class OfficeZoneWardModel {
	
	/**
	 * These fields are public, so code can assign them directly and skip the setters; the getters
	 * return whatever was last written, or null if nothing was.
	 */
	public String officeId,officeName,zone_id,zone_name,ward_id,ward_name,location_type;
	
	public String getLocation_type() {
		return location_type;
	}
	public String getOfficeId() {
		return officeId;
	}
	public String getOfficeName() {
		return officeName;
	}
	public String getWard_id() {
		return ward_id;
	}
	public String getWard_name() {
		return ward_name;
	}
	public String getZone_id() {
		return zone_id;
	}
	public String getZone_name() {
		return zone_name;
	}
	public void setLocation_type(String location_type) {
		this.location_type = location_type;
	}
	public void setOfficeId(String officeId) {
		this.officeId = officeId;
	}
	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}
	public void setWard_id(String ward_id) {
		this.ward_id = ward_id;
	}
	public void setWard_name(String ward_name) {
		this.ward_name = ward_name;
	}
	public void setZone_id(String zone_id) {
		this.zone_id = zone_id;
	}
	public void setZone_name(String zone_name) {
		this.zone_name = zone_name;
	}

}
