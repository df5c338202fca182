/*
 * Holds one road inspection record decoded by Gson, with @SerializedName tying each annotated
 * field to its snake_case JSON key and plain getters and setters for each stored value. Fields
 * that lack @Expose (author, imagePaths, selected) are left out whenever the Gson instance is
 * built to require that annotation, so they only carry values set in code. getAuthor works out a
 * display name from the nested user object through UMApp instead of storing text. Instances are
 * Serializable, so they can go through Java serialization as long as every non-null nested object
 * is Serializable too.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fendevel.smartcity311.UMApp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes the nested InnerImage, InnerUser and list values along with this
 * object, so each non-null one must itself be Serializable or writing fails with
 * NotSerializableException.
 */
public class InnerRoadInspection implements Serializable
{
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("attachments")
    private InnerImage attachments;
    private String author;
    /**
     * The two check points are each a latitude/longitude pair split over four doubles. A key
     * missing from the JSON leaves its value at 0.0, and nothing here tells that apart from a
     * point that really is at 0.0.
     */
    @Expose
    @SerializedName("checking_location_point_1_latitude")
    private double checkinglocationpoint1latitude;
    @Expose
    @SerializedName("checking_location_point_1_longitude")
    private double checkinglocationpoint1longitude;
    @Expose
    @SerializedName("checking_location_point_2_latitude")
    private double checkinglocationpoint2latitude;
    @Expose
    @SerializedName("checking_location_point_2_longitude")
    private double checkinglocationpoint2longitude;
    @Expose
    private ArrayList<String> checklistIds;
    /**
     * Stored as an int, so a JSON number that is not a whole value within int range makes Gson's
     * parse fail.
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
    @Expose
    @SerializedName("latitude")
    private double latitude;
    @Expose
    @SerializedName("longitude")
    private double longitude;
    /**
     * The road length arrives as text, so any numeric use needs parsing by the caller; a
     * non-numeric string passes through unchanged.
     */
    @Expose
    @SerializedName("road_length_meter")
    private String roadLengthMeter;
    @Expose
    @SerializedName("road_name")
    private String roadName;
    /**
     * Local selection flag, false by default, changed through setSelected and read through
     * isSelected.
     */
    private boolean selected;
    /**
     * Nested user details; getAuthor reads the first and last name from here.
     */
    @Expose
    @SerializedName("user")
    private InnerUser user;
    @Expose
    @SerializedName("user_id")
    private String userId;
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
     * UMApp.getValueOrDefault with "Unknown" and "User" as the fallbacks. A null user returns
     * "Unknown User" without touching UMApp. When a user is present, UMApp.getInstance() must be
     * non-null, or the call throws NullPointerException.
     */
    public String getAuthor() {
        if (this.user != null) {
            return UMApp.getInstance().getValueOrDefault(this.user.getFirst_name(), "Unknown") + " " + UMApp.getInstance().getValueOrDefault(this.user.getLast_name(), "User");
        }
        return "Unknown User";
    }

    public double getCheckinglocationpoint1latitude() {
        return this.checkinglocationpoint1latitude;
    }

    public double getCheckinglocationpoint1longitude() {
        return this.checkinglocationpoint1longitude;
    }

    public double getCheckinglocationpoint2latitude() {
        return this.checkinglocationpoint2latitude;
    }

    public double getCheckinglocationpoint2longitude() {
        return this.checkinglocationpoint2longitude;
    }

    public ArrayList<String> getChecklistIds() {
        return this.checklistIds;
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

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getRoadLengthMeter() {
        return this.roadLengthMeter;
    }

    public String getRoadName() {
        return this.roadName;
    }

    public InnerUser getUser() {
        return this.user;
    }

    public String getUserId() {
        return this.userId;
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

    public boolean isSelected() {
        return this.selected;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttachments(InnerImage attachments) {
        this.attachments = attachments;
    }

    public void setCheckinglocationpoint1latitude(double checkinglocationpoint1latitude) {
        this.checkinglocationpoint1latitude = checkinglocationpoint1latitude;
    }

    public void setCheckinglocationpoint1longitude(double checkinglocationpoint1longitude) {
        this.checkinglocationpoint1longitude = checkinglocationpoint1longitude;
    }

    public void setCheckinglocationpoint2latitude(double checkinglocationpoint2latitude) {
        this.checkinglocationpoint2latitude = checkinglocationpoint2latitude;
    }

    public void setCheckinglocationpoint2longitude(double checkinglocationpoint2longitude) {
        this.checkinglocationpoint2longitude = checkinglocationpoint2longitude;
    }

    public void setChecklistIds(ArrayList<String> checklistIds) {
        this.checklistIds = checklistIds;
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

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRoadLengthMeter(String roadLengthMeter) {
        this.roadLengthMeter = roadLengthMeter;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUser(InnerUser user) {
        this.user = user;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
