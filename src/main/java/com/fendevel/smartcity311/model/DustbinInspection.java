/*
 * Records one dustbin inspection for offline storage. Dustbin id and name, location, address,
 * description, user, a single image path and creation time are ORMLite columns. Checklist ids and
 * images are kept as JSON text in checklistIdsString and imagePathsStrings, written through their
 * String setters and parsed back by the matching getters. imagePaths, checklistIds, errorMessage
 * and isSelected are memory-only and reset when a row is reloaded.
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

public class DustbinInspection implements Serializable
{

    @DatabaseField(columnName = "dustbin_id")
    private String dustbinId;

    @DatabaseField(columnName = "dustbin_name")
    private String dustbinName;

    @DatabaseField(columnName = "id",generatedId = true)
    private int id;

    @DatabaseField(columnName = "latitude")
    private double latitude;

    @DatabaseField(columnName = "longitude")
    private double longitude;

    @DatabaseField(columnName = "address")
    private String address;

    @DatabaseField(columnName = "description")
    private String description;

    @DatabaseField(columnName = "userId")
    private String userId;

    @DatabaseField(columnName = "image_path")
    private String imagePath;

    @DatabaseField(columnName = "checklist_Ids_String")
    private String checklistIdsString;

    @DatabaseField(columnName = "offline_created_at")
    private Date offlineCreatedAt;

    /**
     * These in-memory lists are independent of the JSON columns. setImagePaths and setChecklistIds
     * do not update imagePathsStrings or checklistIdsString, so the String setters must also be
     * called before a save to keep the lists.
     */
    private ArrayList<InnerImage> imagePaths;
    private ArrayList<String> checklistIds;
    private String errorMessage;
    private boolean isSelected;

    @DatabaseField(columnName = "image_paths_Strings")
    private String imagePathsStrings;


    public String getAddress() {
        return address;
    }

    public ArrayList<String> getChecklistIds() {
        return checklistIds;
    }

    /**
     * Parses checklistIdsString on each call and returns a new list, or null when nothing was
     * stored. Example: stored text ["c1","c2"] gives an ArrayList holding "c1" and "c2".
     */
    public ArrayList<String> getChecklistIdsString() {

        Gson gson = new Gson();

        if(checklistIdsString == null){
            return null;
        }
        // The TypeToken keeps the element type String, so Gson builds an ArrayList<String>.
        Type type = new TypeToken<ArrayList<String>>() {}.getType();

        return gson.fromJson(this.checklistIdsString, type);

    }

    public String getDescription() {
        return description;
    }

    public String getDustbinId() {
        return dustbinId;
    }

    public String getDustbinName() {
        return dustbinName;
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
     * Same pattern as getChecklistIdsString, applied to images: null when never set, otherwise a
     * freshly parsed list of InnerImage on each call.
     */
    public ArrayList<InnerImage> getImagePathsStrings() {
        Gson gson = new Gson();
        if(imagePathsStrings == null){
            return null;
        }
        Type type = new TypeToken<ArrayList<InnerImage>>() {}.getType();

        return gson.fromJson(this.imagePathsStrings, type);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Date getOfflineCreatedAt() {
        return offlineCreatedAt;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setChecklistIds(ArrayList<String> checklistIds) {
        this.checklistIds = checklistIds;
    }

    /**
     * Stores the list as a JSON array. A null argument leaves the earlier value in place, so the
     * column cannot be cleared here, and an empty list stores [].
     */
    public void setChecklistIdsString(ArrayList<String> checklistIds) {
        if(checklistIds != null){
            Gson gson = new Gson();
            String json = gson.toJson(checklistIds);
            this.checklistIdsString = json;
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDustbinId(String dustbinId) {
        this.dustbinId = dustbinId;
    }

    public void setDustbinName(String dustbinName) {
        this.dustbinName = dustbinName;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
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
     * Same rule as setChecklistIdsString: null is ignored and the old JSON stays.
     */
    public void setImagePathsStrings(ArrayList<InnerImage> imagePaths) {
        if(imagePaths != null){
            Gson gson = new Gson();
            String json = gson.toJson(imagePaths);
            this.imagePathsStrings = json;
        }

    }

    /**
     * Named setIsSelected rather than setSelected, and changes only the in-memory flag.
     */
    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOfflineCreatedAt(Date offlineCreatedAt) {
        this.offlineCreatedAt = offlineCreatedAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }




}
