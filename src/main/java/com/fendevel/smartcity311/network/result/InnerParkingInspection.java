package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Parking;

import java.io.Serializable;
import java.util.ArrayList;

public class InnerParkingInspection implements Serializable {


    /**
     * An int, unlike the long createdAt in InnerMChallan.
     */
    @SerializedName("created_at")
    @Expose
    private int createdAt;
    @SerializedName("created_date")
    @Expose
    private String createdDate;
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("is_bookmarked")
    @Expose
    private boolean isBookmarked;
    @SerializedName("latitude")
    @Expose
    private double latitude;
    @SerializedName("longitude")
    @Expose
    private double longitude;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("ward_id")
    @Expose
    private String wardId;
    @SerializedName("ward_name")
    @Expose
    private String wardName;
    @SerializedName("zone_id")
    @Expose
    private String zoneId;
    @SerializedName("zone_name")
    @Expose
    private String zoneName;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("parking")
    @Expose
    private Parking parking;
    @SerializedName("status_name")
    @Expose
    private String statusName;
    /**
     * Maps the JSON key "latest_comments", not "comments". It starts as an empty list, but a JSON
     * null replaces it with null.
     */
    @SerializedName("latest_comments")
    @Expose
    private ArrayList<InnerComment> comments = new ArrayList<InnerComment>();
    @SerializedName("user")
    @Expose
    private InnerUser user;
    /**
     * A single InnerImage despite the plural JSON key "attachments"; a JSON array under that key
     * will not parse into it.
     */
    @SerializedName("attachments")
    @Expose
    private InnerImage attachments;
    @SerializedName("checklist_ids")
    @Expose
    private ArrayList<String> checklistIds;
    @SerializedName("parking_id")
    @Expose
    private String parkingId;

    /**
     * Selection state kept in the UI only.
     */
    private boolean selected;

    private ArrayList<InnerImage> imagePaths;
    /**
     * Never read; getAuthor() builds the name from user each time it is called.
     */
    private String author;
    /**
     * Returns "first last", filling a missing part with a default word. A record with no user
     * gives "Unknown User"; a user with no first name gives "Unknown <last>".
     */
    public String getAuthor()
    {
        if (user != null)
        {
            return UMApp.getInstance().valueOrDefault(user.getFirst_name(), "Unknown") + " " + UMApp.getInstance().valueOrDefault(user.getLast_name(), "User");
        }
        return "Unknown User";

    }

    /**
     *
     * @return
     * The attachments
     */
    public InnerImage getAttachments() {
        return attachments;
    }

    /**
     *
     * @param attachments
     * The attachments
     */
    public void setAttachments(InnerImage attachments) {
        this.attachments = attachments;
    }
    /**
     *
     * @return
     * The createdAt
     */
    public int getCreatedAt() {
        return createdAt;
    }

    /**
     *
     * @param createdAt
     * The created_at
     */
    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    /**
     *
     * @return
     * The createdDate
     */
    public String getCreatedDate() {
        return createdDate;
    }

    /**
     *
     * @param createdDate
     * The created_date
     */
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     *
     * @return
     * The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     * The _id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The isBookmarked
     */
    public boolean getIsBookmarked() {
        return isBookmarked;
    }

    /**
     *
     * @param isBookmarked
     * The is_bookmarked
     */
    public void setIsBookmarked(boolean isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    /**
     *
     * @return
     * The latitude
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Set only locally, never filled from the response.
     */
    public ArrayList<InnerImage> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<InnerImage> imagePaths) {
        this.imagePaths = imagePaths;
    }

    /**
     *
     * @param latitude
     * The latitude
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     *
     * @return
     * The longitude
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     *
     * @param longitude
     * The longitude
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     *
     * @return
     * The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     *
     * @param userId
     * The user_id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     *
     * @return
     * The wardId
     */
    public String getWardId() {
        return wardId;
    }

    /**
     *
     * @param wardId
     * The ward_id
     */
    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    /**
     *
     * @return
     * The wardName
     */
    public String getWardName() {
        return wardName;
    }

    /**
     *
     * @param wardName
     * The ward_name
     */
    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    /**
     *
     * @return
     * The zoneId
     */
    public String getZoneId() {
        return zoneId;
    }

    /**
     *
     * @param zoneId
     * The zone_id
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     *
     * @return
     * The zoneName
     */
    public String getZoneName() {
        return zoneName;
    }

    /**
     *
     * @param zoneName
     * The zone_name
     */
    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     *
     * @return
     * The description
     */
    public String getDescription() {
        return description;
    }

    /**
     *
     * @param description
     * The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     *
     * @return
     * The address
     */
    public String getAddress() {
        return address;
    }

    /**
     *
     * @param address
     * The address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     *
     * @return
     * The parking
     */
    public Parking getParking() {
        return parking;
    }

    /**
     *
     * @param parking
     * The parking
     */
    public void setParking(Parking parking) {
        this.parking = parking;
    }

    /**
     *
     * @return
     * The statusName
     */
    public String getStatusName() {
        return statusName;
    }

    /**
     *
     * @param statusName
     * The status_name
     */
    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     *
     * @return
     * The comments
     */
    public ArrayList<InnerComment> getComments() {
        return comments;
    }

    /**
     *
     * @param comments
     * The latest_comments
     */
    public void setComments(ArrayList<InnerComment> comments) {
        this.comments = comments;
    }

    /**
     *
     * @return
     * The user
     */
    public InnerUser getUser() {
        return user;
    }

    /**
     *
     * @param user
     * The user
     */
    public void setUser(InnerUser user) {
        this.user = user;
    }

    /**
     *
     * @return
     * The checklistIds
     */
    public ArrayList<String> getChecklistIds() {
        return checklistIds;
    }

    public String getParkingId() {
        return parkingId;
    }

    public void setParkingId(String parkingId) {
        this.parkingId = parkingId;
    }

    public boolean isBookmarked() {
        return isBookmarked;
    }

    public void setBookmarked(boolean isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     *
     * @param checklistIds
     * The checklist_ids
     */
    public void setChecklistIds(ArrayList<String> checklistIds) {
        this.checklistIds = checklistIds;
    }

}
