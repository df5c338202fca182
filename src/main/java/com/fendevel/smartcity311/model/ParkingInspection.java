package com.fendevel.smartcity311.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class ParkingInspection implements Serializable {

	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	@DatabaseField(columnName = "offline_created_at")
	private Date offlineCreatedAt;

	@DatabaseField(columnName = "checklist_Ids_String")
	private String checklistIdsString;
	@DatabaseField(columnName = "image_path")
	private String imagePath;
	@DatabaseField(columnName = "description")
	private String description;
	@DatabaseField(columnName = "address")
	private String address;
	@DatabaseField(columnName = "latitude")
	private double latitude;
	@DatabaseField(columnName = "longitude")
	private double longitude;
	@DatabaseField(columnName = "image_paths_Strings")
	private String imagePathsStrings;
	@DatabaseField(columnName = "userId")
	private String userId;
	@DatabaseField(columnName = "license_payment")
	private String licensePayment;
	@DatabaseField(columnName = "parking_id")
	private String parkingId;
	@DatabaseField(columnName = "parking_name")
	private String parkingName;
private boolean isSelected;
	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * In-memory list that is separate from checklistIdsString; setting one does not update the
	 * other.
	 */
	private ArrayList<String> checklistIds; // multi category ids

	private String errorMessage;

	/**
	 * @return the checklistIds
	 */
	public ArrayList<String> getChecklistIds() {
		return checklistIds;
	}
	/**
	 * @return the checklistIds String
	 */
	public ArrayList<String> getChecklistIdsString() {
		Gson gson = new Gson();
		ArrayList<String> parsedChecklistIds = null;
        // Malformed JSON in this column makes Gson throw instead of returning null.
        if (checklistIdsString != null) {
            Type listType = new TypeToken<ArrayList<String>>() {}.getType();
            parsedChecklistIds = gson.fromJson(checklistIdsString, listType);
        }
        return parsedChecklistIds;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the imagePath
	 */
	public String getImagePath() {
		return imagePath;
	}

	/**
	 * @return the imagePaths
	 */
	public ArrayList<InnerImage> getImagePaths() {
		return imagePaths;
	}
	/**
	 * @return the imagePaths String
	 */
	public ArrayList<InnerImage> getImagePathsStrings() {
		Gson gson = new Gson();
		ArrayList<InnerImage> paths = null;
        if (imagePathsStrings != null) {
            Type listType = new TypeToken<ArrayList<InnerImage>>() {}.getType();
            paths = gson.fromJson(imagePathsStrings, listType);
        }
        return paths;
	}
	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @param checklistIds
	 *            the checklistIds to set
	 */
	public void setChecklistIds(ArrayList<String> checklistIds) {
		this.checklistIds = checklistIds;
	}
	/**
	* @param items
	*            the checklistIds to store as JSON
	*/
	public void setChecklistIdsString(ArrayList<String> items) {
		if (items != null) {
            Gson gson = new Gson();
            String itemListStr = gson.toJson(items);
            checklistIdsString = itemListStr;
        }
	}


	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param errorMessage
	 *            the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param imagePath
	 *            the imagePath to set
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * @param imagePaths
	 *            the imagePaths to set
	 */
	public void setImagePaths(ArrayList<InnerImage> imagePaths) {
		this.imagePaths = imagePaths;
	}

	/**
	 * @param items
	 *            the imagePaths to store as JSON
	 */
	public void setImagePathsStrings(ArrayList<InnerImage> items) {
		if (items != null) {
            Gson gson = new Gson();
            String itemListStr = gson.toJson(items);
            imagePathsStrings = itemListStr;
        }
	}
	
	public void setIsSelected(boolean isSelected) {
		this.isSelected=isSelected;
	}
	public boolean isSelected() {
		return  isSelected;
	}
	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * In-memory only; not mirrored into imagePathsStrings.
	 */
	private ArrayList<InnerImage> imagePaths; // multi image file paths

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the licensePayment
	 */
	public String getLicensePayment() {
		return licensePayment;
	}

	/**
	 * @param licensePayment
	 *            the licensePayment to set
	 */
	public void setLicensePayment(String licensePayment) {
		this.licensePayment = licensePayment;
	}

	/**
	 * @return the parkingId
	 */
	public String getParkingId() {
		return parkingId;
	}

	/**
	 * @param parkingId
	 *            the parkingId to set
	 */
	public void setParkingId(String parkingId) {
		this.parkingId = parkingId;
	}
	/**
	 * @return the parkingName
	 */
	public String getParkingName() {
		return parkingName;
	}

	/**
	 * @param parkingName
	 *            the parkingName to set
	 */
	public void setParkingName(String parkingName) {
		this.parkingName = parkingName;
	}
	
	/**
	 * @return the offlineCreatedAt
	 */
	public Date getOfflineCreatedAt() {
		return offlineCreatedAt;
	}
	/**
	 * @param offlineCreatedAt
	 *            the offlineCreatedAt to set
	 */
	public void setOfflineCreatedAt(Date offlineCreatedAt) {
		this.offlineCreatedAt = offlineCreatedAt;
	}
}
