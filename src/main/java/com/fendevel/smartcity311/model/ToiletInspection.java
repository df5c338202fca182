/*
 * Records one toilet inspection for local storage through ORMLite. Most data sits in named
 * columns. The two lists, checklist ids and images, are kept as JSON text columns that Gson writes
 * and reads. Each list also has a plain in-memory field with its own getter and setter, and these
 * fields are not synchronized with the text columns. Several other fields (selection, feedback
 * flag, mobile number, error message, checklist objects) are not columns and are lost when the row
 * is reloaded.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ToiletInspection implements Serializable {
	/**
	 * Explicit column names keep the table stable even if the Java field names change.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	@DatabaseField(columnName = "description")
	private String description;

	@DatabaseField(columnName = "image_path")
	private String imagePath;

	@DatabaseField(columnName = "address")
	private String address;

	/**
	 * Primitive doubles, so a missing coordinate reads as 0.0 rather than null.
	 */
	@DatabaseField(columnName = "latitude")
	private double latitude;

	@DatabaseField(columnName = "longitude")
	private double longitude;

	@DatabaseField(columnName = "month_name")
	private String month_name;

	@DatabaseField(columnName = "week_name")
	private String week_name;


	/**
	 * Kept as a String here, although Toilet holds the same category code as an Integer.
	 */
	@DatabaseField(columnName = "checklist_category_code")
	private String checklist_category_code;

	@DatabaseField(columnName = "checklist_category_name")
	private String checklist_category_name;

	@DatabaseField(columnName = "toilet_id")
	private String toiletId;

	@DatabaseField(columnName = "toilet_name")
	private String toiletName;

	@DatabaseField(columnName = "offline_created_at")
	private Date offlineCreatedAt;

	@DatabaseField(columnName = "userId")
	private String userId;

	@DatabaseField(columnName = "agency_id")
	private String agency_id;

	/**
	 * Holds the JSON text of the checklist id list; for example, setChecklistIdsString with "c1"
	 * and "c2" stores ["c1","c2"].
	 */
	@DatabaseField(columnName = "checklist_Ids_String")
	private String checklistIdsString;

	/**
	 * Holds the JSON text of the InnerImage list, written by setImagePathsStrings and parsed by
	 * getImagePathsStrings.
	 */
	@DatabaseField(columnName = "image_paths_Strings")
	private String imagePathsStrings;

	/**
	 * In-memory list only; setting it does not update checklistIdsString, so to persist ids, call
	 * setChecklistIdsString before saving.
	 */
	private ArrayList<String> checklistIds;

	/**
	 * None of these fields has a column, so they carry per-object state that is reset to default
	 * values when the inspection is read back from the table.
	 */
	private boolean isSelected;

	private ArrayList<InnerImage> imagePaths;

	private String userMobileNumber;

	private String errorMessage;

	private List<Checklist> checkList;

	private boolean isFeedback;



	public String getAddress() {
		return address;
	}

	public String getAgency_id() {
		return agency_id;
	}

	public List<Checklist> getCheckList() {
		return checkList;
	}

	public ArrayList<String> getChecklistIds() {
		return checklistIds;
	}

	/**
	 * Parses the stored JSON on every call and returns a new list each time, so changes to the
	 * returned list are not saved. It returns null if the column was never set. The anonymous
	 * TypeToken captures ArrayList<String> so Gson builds a typed list rather than a raw one.
	 */
	public ArrayList<String> getChecklistIdsString() {
		Gson gson = new Gson();
		if (checklistIdsString == null) {
			return null;
		} else {
			Type type = new TypeToken<ArrayList<String>>() {
			}.getType();
			return gson.fromJson(checklistIdsString, type);
		}
	}

	public String getChecklist_category_code() {
		return checklist_category_code;
	}

	public String getChecklist_category_name() {
		return checklist_category_name;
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

	public ArrayList<InnerImage> getImagePaths() {
		return imagePaths;
	}

	/**
	 * Works like getChecklistIdsString, but the element type is InnerImage, so each JSON object
	 * becomes an InnerImage.
	 */
	public ArrayList<InnerImage> getImagePathsStrings() {
		Gson gson = new Gson();
		if (imagePathsStrings == null) {
			return null;
		} else {
			Type type = new TypeToken<ArrayList<InnerImage>>() {
			}.getType();
			return gson.fromJson(imagePathsStrings, type);
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getMonth_name() {
		return month_name;
	}

	public Date getOfflineCreatedAt() {
		return offlineCreatedAt;
	}

	public String getToiletId() {
		return toiletId;
	}

	public String getToiletName() {
		return toiletName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserMobileNumber() {
		return userMobileNumber;
	}

	public String getWeek_name() {
		return week_name;
	}

	public boolean isFeedback() {
		return isFeedback;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAgency_id(String agency_id) {
		this.agency_id = agency_id;
	}

	public void setCheckList(List<Checklist> checkList) {
		this.checkList = checkList;
	}

	public void setChecklistIds(ArrayList<String> checklistIds) {
		this.checklistIds = checklistIds;
	}

	/**
	 * A null argument is ignored and the earlier JSON stays in place, so this setter cannot clear
	 * the column. An empty list stores "[]", which reads back as an empty list rather than null.
	 */
	public void setChecklistIdsString(ArrayList<String> Ids) {
		if (Ids != null) {
			this.checklistIdsString = new Gson().toJson(Ids);
		}
	}

	public void setChecklist_category_code(String checklist_category_code) {
		this.checklist_category_code = checklist_category_code;
	}

	public void setChecklist_category_name(String checklist_category_name) {
		this.checklist_category_name = checklist_category_name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setFeedback(boolean isFeedback) {
		this.isFeedback = isFeedback;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImagePaths(ArrayList<InnerImage> imagePaths) {
		this.imagePaths = imagePaths;
	}

	/**
	 * Same rule as setChecklistIdsString: null keeps the old text, and an empty list stores "[]".
	 */
	public void setImagePathsStrings(ArrayList<InnerImage> images) {
		if (images != null) {
			this.imagePathsStrings = new Gson().toJson(images);
		}
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMonth_name(String month_name) {
		this.month_name = month_name;
	}

	public void setOfflineCreatedAt(Date offlineCreatedAt) {
		this.offlineCreatedAt = offlineCreatedAt;
	}

	public void setToiletId(String toiletId) {
		this.toiletId = toiletId;
	}
	public void setToiletName(String toiletName) {
		this.toiletName = toiletName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserMobileNumber(String userMobileNumber) {
		this.userMobileNumber = userMobileNumber;
	}

	public void setWeek_name(String week_name) {
		this.week_name = week_name;
	}
}
