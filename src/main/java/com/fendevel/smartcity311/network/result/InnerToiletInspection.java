/*
 * Holds one toilet inspection report decoded by Gson. Annotated fields map to snake_case keys,
 * while the unannotated ones (author, imagePaths, selected, user_mobile) are skipped by a Gson
 * instance that requires @Expose. The report embeds the Toilet model, the latest comments and a
 * user object, and getAuthor builds a display name from that user through UMApp. The bookmark flag
 * is reached through two getters and two setters that all share one field. Instances are
 * Serializable, so every non-null nested object must be Serializable too.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Toilet;

import java.io.Serializable;
import java.util.ArrayList;

public class InnerToiletInspection implements Serializable
{
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("attachments")
    private InnerImage attachments;
    private String author;
    @Expose
    @SerializedName("checklist_ids")
    private ArrayList<String> checklistIds;
    /**
     * The field is named comments but reads the "latest_comments" key. It starts as an empty list,
     * so a response without that key still gives a non-null list when Gson builds the object
     * through the implicit no-arg constructor. An explicit JSON null, or setComments(null),
     * replaces it with null.
     */
    @Expose
    @SerializedName("latest_comments")
    private ArrayList<InnerComment> comments = new ArrayList<>();
    /**
     * An int, so a JSON number that is not a whole value within int range makes parsing fail.
     */
    @Expose
    @SerializedName("created_at")
    private int createdAt;
    @Expose
    @SerializedName("created_date")
    private String createdDate;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("_id")
    private String id;
    private ArrayList<InnerImage> imagePaths;
    /**
     * getIsBookmarked and isBookmarked both read this field, and setBookmarked and setIsBookmarked
     * both write it, so either pair gives the same result.
     */
    @Expose
    @SerializedName("is_bookmarked")
    private boolean isBookmarked;
    @Expose
    @SerializedName("latitude")
    private double latitude;
    @Expose
    @SerializedName("longitude")
    private double longitude;
    @Expose
    @SerializedName("report_number")
    private String report_number;
    /**
     * Local selection flag, false by default and never filled from a key.
     */
    private boolean selected;
    @Expose
    @SerializedName("status_name")
    private String statusName;
    /**
     * Decoded from the nested "toilet" object, while toiletId comes from its own key; nothing here
     * checks that the two agree.
     */
    @Expose
    @SerializedName("toilet")
    private Toilet toilet;
    @Expose
    @SerializedName("toilet_id")
    private String toiletId;
    @Expose
    @SerializedName("user")
    private InnerUser user;
    @Expose
    @SerializedName("user_id")
    private String userId;
    private String user_mobile;
    @Expose
    @SerializedName("ward_id")
    private String wardId;
    @Expose
    @SerializedName("ward_name")
    private String wardName;
    @Expose
    @SerializedName("zone_id")
    private String zoneId;
    @Expose
    @SerializedName("zone_name")
    private String zoneName;

    public String getAddress() {
        return this.address;
    }

    public InnerImage getAttachments() {
        return this.attachments;
    }

    /**
     * Joins the user's first and last names with one space, passing each through
     * UMApp.getValueOrDefault with "Unknown" and "User" as fallbacks. A null user returns "Unknown
     * User" without calling UMApp. When a user is present, UMApp.getInstance() must be non-null,
     * or the call throws NullPointerException.
     */
    public String getAuthor() {
        if (this.user != null) {
            return UMApp.getInstance().getValueOrDefault(this.user.getFirst_name(), "Unknown") + " " + UMApp.getInstance().getValueOrDefault(this.user.getLast_name(), "User");
        }
        return "Unknown User";
    }

    public ArrayList<String> getChecklistIds() {
        return this.checklistIds;
    }

    public ArrayList<InnerComment> getComments() {
        return this.comments;
    }

    public int getCreatedAt() {
        return this.createdAt;
    }

    public String getCreatedDate() {
        return this.createdDate;
    }

    public String getDescription() {
        return this.description;
    }

    public String getId() {
        return this.id;
    }

    public ArrayList<InnerImage> getImagePaths() {
        return this.imagePaths;
    }

    public boolean getIsBookmarked() {
        return this.isBookmarked;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getReport_number() {
        return this.report_number;
    }

    public String getStatusName() {
        return this.statusName;
    }

    public Toilet getToilet() {
        return this.toilet;
    }

    public String getToiletId() {
        return this.toiletId;
    }

    public InnerUser getUser() {
        return this.user;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUser_mobile() {
        return this.user_mobile;
    }

    public String getWardId() {
        return this.wardId;
    }

    public String getWardName() {
        return this.wardName;
    }

    public String getZoneId() {
        return this.zoneId;
    }

    public String getZoneName() {
        return this.zoneName;
    }

    public boolean isBookmarked() {
        return this.isBookmarked;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttachments(InnerImage attachments) {
        this.attachments = attachments;
    }

    public void setBookmarked(boolean bookmarked) {
        this.isBookmarked = bookmarked;
    }

    public void setChecklistIds(ArrayList<String> checklistIds) {
        this.checklistIds = checklistIds;
    }

    public void setComments(ArrayList<InnerComment> comments) {
        this.comments = comments;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImagePaths(ArrayList<InnerImage> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setIsBookmarked(boolean bookmarked) {
        this.isBookmarked = bookmarked;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setReport_number(String report_number) {
        this.report_number = report_number;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setToilet(Toilet toilet) {
        this.toilet = toilet;
    }

    public void setToiletId(String toiletId) {
        this.toiletId = toiletId;
    }

    public void setUser(InnerUser user) {
        this.user = user;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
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
