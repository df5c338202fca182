/*
 * Holds one dustbin inspection as parsed by Gson, with every mapped field marked @Expose and bound
 * to the key in its @SerializedName. Accessors read and write fields directly. getAuthor is the
 * only computed value and builds a display name from the nested user through UMApp. Besides the
 * flat fields, it nests the inspected Dustbin model, one InnerImage attachment and the latest
 * comments.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Dustbin;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so it is derived from the class shape. Serializing also
 * requires the nested Dustbin, InnerUser, InnerImage and comment objects to be Serializable.
 */
public class InnerDustbinInspection implements Serializable {
    @SerializedName("zone_name")
    @Expose
    private String zoneName;
    @SerializedName("ward_name")
    @Expose
    private String wardName;
    @SerializedName("user")
    @Expose
    private InnerUser user;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("status_name")
    @Expose
    private String statusName;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("attachments")
    @Expose
    private InnerImage attachments;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("longitude")
    @Expose
    private double longitude;
    @SerializedName("latitude")
    @Expose
    private double latitude;
    /**
     * The creation time arrives twice, as text in createdDate and as an int in createdAt; nothing
     * here keeps the two in step.
     */
    @SerializedName("created_date")
    @Expose
    private String createdDate;
    @SerializedName("created_at")
    @Expose
    private int createdAt;
    /**
     * No initializer, so this stays null when the payload has no "checklist_ids" key, unlike
     * comments below.
     */
    @SerializedName("checklist_ids")
    @Expose
    private ArrayList<String> checklistIds;
    @SerializedName("dustbin_id")
    @Expose
    private String dustbinId;


    @SerializedName("ward_id")
    @Expose
    private String wardId;
    @SerializedName("zone_id")
    @Expose
    private String zoneId;


    @SerializedName("dustbin")
    @Expose
    private Dustbin dustbin;

    /**
     * Four accessors share this flag: getIsBookmarked and isBookmarked both read it, and
     * setBookmarked and setIsBookmarked both write it. Callers using either naming therefore see
     * the same value.
     */
    @SerializedName("is_bookmarked")
    @Expose
    private boolean isBookmarked;
    @SerializedName("latest_comments")
    @Expose
    private ArrayList<InnerComment> comments = new ArrayList<>();
    private ArrayList<InnerImage> imagePaths;
    private String author;
    private boolean selected;
    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getWardName() {
        return wardName;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public InnerUser getUser() {
        return user;
    }

    public void setUser(InnerUser user) {
        this.user = user;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public InnerImage getAttachments() {
        return attachments;
    }

    public void setAttachments(InnerImage attachments) {
        this.attachments = attachments;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
    public ArrayList<String> getChecklistIds() {
        return checklistIds;
    }

    public void setChecklistIds(ArrayList<String> checklistIds) {
        this.checklistIds = checklistIds;
    }

    public String getDustbinId() {
        return dustbinId;
    }

    public void setDustbinId(String dustbinId) {
        this.dustbinId = dustbinId;
    }

    public Dustbin getDustbin() {
        return dustbin;
    }

    public void setDustbin(Dustbin dustbin) {
        this.dustbin = dustbin;
    }


    public int getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public boolean getIsBookmarked() {
        return isBookmarked;
    }

    public boolean isBookmarked() {
        return isBookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        isBookmarked = bookmarked;
    }

    public void setIsBookmarked(boolean bookmarked) {
        isBookmarked = bookmarked;
    }
    public ArrayList<InnerComment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<InnerComment> comments) {
        this.comments = comments;
    }


    public String getWardId() {
        return wardId;
    }

    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Returns the stored list, which is null until setImagePaths assigns it.
     */
    public ArrayList<InnerImage> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<InnerImage> imagePaths) {
        this.imagePaths = imagePaths;
    }

    /**
     * Builds the name from user, the field bound to "user". The first and last names go through
     * UMApp's orDefault with "Unknown" and "User" as fallbacks and are joined with one space. A
     * null user gives "Unknown User".
     */
    public String getAuthor() {
        if (user != null) {
            return UMApp.getInstance().orDefault(user.getFirst_name(), "Unknown") + " " + UMApp.getInstance().orDefault(user.getLast_name(), "User");
        } else {
            return "Unknown User";
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
