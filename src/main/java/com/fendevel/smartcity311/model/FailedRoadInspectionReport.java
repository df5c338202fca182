/*
 * Holds one road inspection report as an ORMLite-mapped record: description, road, ward and zone
 * names and ids, a server id, an image path, a creation value and an error message. It has only
 * plain getters and setters, with no validation and no links between fields.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class FailedRoadInspectionReport implements Serializable{
	
	/**
	 * Java serialization checks this value when it reads a stored instance back, so changing it
	 * makes copies serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * ORMLite has the database assign this key when the row is created and writes it back into the
	 * field.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField
	private String description;
	@DatabaseField
	private String roadName;
	@DatabaseField
	private String wardName;
	@DatabaseField
	private String zoneName;
	@DatabaseField
	private String wardId;
	@DatabaseField
	private String zoneId;
	@DatabaseField
	private String serverId;
	@DatabaseField
	private String imagePath;
	/**
	 * This is a 32-bit int, so any value put here must fit in int range.
	 */
	@DatabaseField
	private int createdAt;
	/**
	 * Unlike a transient note, this message is a column, so it survives a reload from the
	 * database.
	 */
	@DatabaseField
	private String errorMessage;
	public int getCreatedAt() {
		return createdAt;
	}
	public String getDescription() {
		return description;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public int getId() {
		return id;
	}
	public String getImagePath() {
		return imagePath;
	}
	public String getRoadName() {
		return roadName;
	}
	public String getServerId() {
		return serverId;
	}
	public String getWardId() {
		return wardId;
	}
	public String getWardName() {
		return wardName;
	}
	public String getZoneId() {
		return zoneId;
	}
	public String getZoneName() {
		return zoneName;
	}
	public void setCreatedAt(int createdAt) {
		this.createdAt = createdAt;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	/**
	 * ORMLite finds the row to update by this id, so changing it on a stored object points later
	 * updates at a different row.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public void setWardId(String wardId) {
		this.wardId = wardId;
	}
	public void setWardName(String wardName) {
		this.wardName = wardName;
	}
	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

}
