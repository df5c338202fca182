package com.fendevel.smartcity311.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

/**
 * ORMLite row for an offline inspection. List fields that cannot be stored directly are kept as
 * JSON text columns.
 */
public class GvpPointsInspection implements Serializable {

    @DatabaseField(columnName = "address")
    private String address;
    /**
     * JSON text of the checklist ids list. It is written by setChecklistIdsString and read back by
     * getChecklistIdsString, and it is separate from the in-memory checklistIds field.
     */
    @DatabaseField(columnName = "checklist_Ids_String")
    private String checklistIdsString;
    @DatabaseField(columnName = "description")
    private String description;
    @DatabaseField(columnName = "image_path")
    private String imagePath;
    @DatabaseField(columnName = "gvpId")
    private String gvpId;
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    /**
     * JSON text of the InnerImage list. It is written by setImagePathsStrings and is separate from
     * the in-memory imagePaths.
     */
    @DatabaseField(columnName = "image_paths_Strings")
    private String imagePathsStrings;
    @DatabaseField(columnName = "latitude")
    private double latitude;
    @DatabaseField(columnName = "longitude")
    private double longitude;
    @DatabaseField(columnName = "offline_created_at")
    private Date offlineCreatedAt;
    @DatabaseField(columnName = "site_alloted")
    private String siteAlloted;
    @DatabaseField(columnName = "userId")
    private String userId;
    private ArrayList<String> checklistIds;
    private ArrayList<InnerImage> imagePaths;
    private ArrayList<InnerImage> imagePathsAfter;
    private String errorMessage;
    private boolean isSelected;

    /**
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @return the checklistIds
     */
    public ArrayList<String> getChecklistIds() {
        return checklistIds;
    }

    /**
     * Decodes the stored JSON each time it is called, so each call returns a new list. It returns
     * null when nothing has been stored. Example: ["a","b"] decodes to a list of two strings.
     */
    public ArrayList<String> getChecklistIdsString() {
        Gson gson = new Gson();
        ArrayList<String> parsedChecklistIds = null;
        if (checklistIdsString == null)
            return null;
        // An anonymous TypeToken subclass keeps the generic element type, which Gson needs to
        // build ArrayList<String> rather than raw objects.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        parsedChecklistIds = gson.fromJson(checklistIdsString, type);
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
     * @return the gvpId
     */
    public String getGvpId() {
        return gvpId;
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
     * @return the imagePathsAfter
     */
    public ArrayList<InnerImage> getImagePathsAfter() {
        return imagePathsAfter;
    }

    /**
     * Decodes the stored JSON into new InnerImage objects on each call, so edits to the result are
     * not saved unless it is passed back to setImagePathsStrings.
     */
    public ArrayList<InnerImage> getImagePathsStrings() {
        Gson gson = new Gson();
        ArrayList<InnerImage> images = null;
        if (imagePathsStrings == null)
            return null;
        Type type = new TypeToken<ArrayList<InnerImage>>() {
        }.getType();
        images = gson.fromJson(imagePathsStrings, type);
        return images;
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
     * @return the offlineCreatedAt
     */
    public Date getOfflineCreatedAt() {
        return offlineCreatedAt;
    }

    /**
     * @return the siteAlloted
     */
    public String getSiteAlloted() {
        return siteAlloted;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return the isSelected
     */
    public boolean isSelected() {
        return isSelected;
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
     * Serialises the list into the column. A null argument leaves the previous JSON in place
     * rather than clearing it, and an empty list stores "[]".
     */
    public void setChecklistIdsString(ArrayList<String> checklistIds) {
        Gson gson = new Gson();
        if (checklistIds != null) {
            String json = gson.toJson(checklistIds);
            this.checklistIdsString = json;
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
     * @param gvpId
     *            the gvpId to set
     */
    public void setGvpId(String gvpId) {
        this.gvpId = gvpId;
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
     * @param imagePathsAfter
     *            the imagePathsAfter to set
     */
    public void setImagePathsAfter(ArrayList<InnerImage> imagePathsAfter) {
        this.imagePathsAfter = imagePathsAfter;
    }

    /**
     * Same rule as setChecklistIdsString: null keeps the old value, and the list is copied into
     * JSON at the time of the call.
     */
    public void setImagePathsStrings(ArrayList<InnerImage> imagePaths) {
        Gson gson = new Gson();
        if (imagePaths != null) {
            String json = gson.toJson(imagePaths);
            this.imagePathsStrings = json;
        }
    }

    /**
     * @param isSelected
     *            the isSelected to set
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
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
     * @param offlineCreatedAt
     *            the offlineCreatedAt to set
     */
    public void setOfflineCreatedAt(Date offlineCreatedAt) {
        this.offlineCreatedAt = offlineCreatedAt;
    }

    /**
     * @param siteAlloted
     *            the siteAlloted to set
     */
    public void setSiteAlloted(String siteAlloted) {
        this.siteAlloted = siteAlloted;
    }

    /**
     * @param userId
     *            the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

}
