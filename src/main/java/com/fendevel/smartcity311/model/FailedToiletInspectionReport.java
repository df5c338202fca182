/*
 * Holds one toilet inspection report as an ORMLite-mapped record: description, toilet, ward and
 * zone names and ids, a server id, an image path, a creation value and an error message. It has
 * only plain getters and setters, and no setter checks its input or updates another field.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class FailedToiletInspectionReport implements Serializable{

	/**
	 * Java serialization compares this value when it reads an instance back, so changing it makes
	 * copies serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * ORMLite lets the database generate this key on create and then stores it in the field.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String description;
	@DatabaseField
	private String toiletName;
	@DatabaseField
	private String wardName;
	@DatabaseField
	private String zoneName;
	@DatabaseField
	private String wardId;
	@DatabaseField
	private String zoneId;
	/**
	 * This is a separate text id, independent of the generated integer key above.
	 */
	@DatabaseField
	private String serverId;
	@DatabaseField
	private String imagePath;
	/**
	 * This is a 32-bit int, so any value assigned here must fit in int range.
	 */
	@DatabaseField
	private int createdAt;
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
	public String getServerId() {
		return serverId;
	}
	public String getToiletName() {
		return toiletName;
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
	 * ORMLite locates rows for update by this id, so overwriting it redirects later updates to
	 * another row.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public void setToiletName(String toiletName) {
		this.toiletName = toiletName;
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
