/*
 * Holds one dog sterilization report as parsed by Gson, with each field bound to the JSON key
 * named in its @SerializedName. Accessors read and write fields directly. The only computed value
 * is getAuthor, which builds a display name from the nested user record through UMApp. Keys
 * missing from the payload leave fields at their initial values: null, 0, 0.0 or false, except the
 * comment list, which starts empty.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fendevel.smartcity311.UMApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization also requires the runtime objects in its fields, including whatever Gson
 * placed in zoneName and wardName, to be Serializable. No serialVersionUID is declared, so it is
 * derived from the class shape.
 */
public class InnerDogSterlilization implements Serializable {
    /**
     * Entries keep the payload's order. No getter here picks an element or checks the size, so
     * callers must handle a null or short list.
     */
    @SerializedName("location")
    private List<Double> location;
    @Expose
    @SerializedName("address")
    private String address;
    @SerializedName("no_of_dogs")
    private int noOfDogs;
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("latest_comments")
    private ArrayList<InnerComment> comments = new ArrayList<>();
    @SerializedName("_id")
    private String id;
    @SerializedName("status")
    private String status;
    @SerializedName("mark")
    private String mark;
    /**
     * Typed Object, so Gson stores whatever JSON type arrives: a String for text, a Double for any
     * number, a LinkedTreeMap for an object, a list for an array, or null. Callers must check the
     * type before casting; wardName behaves the same way.
     */
    @SerializedName("zone_name")
    private Object zoneName;
    @SerializedName("ward_name")
    private Object wardName;
    @SerializedName("group_id")
    private String groupId;
    @Expose
    @SerializedName("dog_sterlilization_center")
    private String dog_sterlilization_center;
    @SerializedName("report_id")
    private String reportId;
    /**
     * An int; a number outside 32-bit range makes Gson fail the parse.
     */
    @SerializedName("created_at")
    private int createdAt;
    @SerializedName("image_url")
    private InnerImage imageUrl;
    @SerializedName("image1_url")
    private InnerImage image1Url;
    @SerializedName("image2_url")
    private InnerImage image2Url;
    @SerializedName("colony")
    private String colony;
    @SerializedName("user_info")
    private InnerUser userInfo;
    /**
     * The ngo_ coordinates are separate from latitude, longitude and location; nothing here
     * derives one set from another.
     */
    @SerializedName("ngo_long")
    private double ngo_long;
    @SerializedName("ngo_lat")
    private double ngo_lat;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("description")
    private String description;
    @SerializedName("colour")
    private String colour;
    /**
     * Has no annotation, so with default naming Gson binds it to a "selected" key if present;
     * otherwise it starts false.
     */
    private boolean selected;
    @SerializedName("is_bookmarked")
    @Expose
    private boolean isBookmarked;

    public boolean isBookmarked() {
        return isBookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        isBookmarked = bookmarked;
    }

    public List<Double> getLocation() {
        return location;
    }

    public void setLocation(List<Double> location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Joins the first-name and last-name results with one space, passing each part through UMApp's
     * orDefault with "Unknown" or "User" as the fallback argument. With no userInfo at all it
     * returns the fixed text "Unknown User" without touching UMApp.
     */
    public String getAuthor() {
        if (userInfo != null) {
            return UMApp.getInstance().orDefault(userInfo.getFirst_name(), "Unknown") + " " + UMApp.getInstance().orDefault(userInfo.getLast_name(), "User");
        } else {
            return "Unknown User";
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getNoOfDogs() {
        return noOfDogs;
    }

    public void setNoOfDogs(int noOfDogs) {
        this.noOfDogs = noOfDogs;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public ArrayList<InnerComment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<InnerComment> comments) {
        this.comments = comments;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public Object getZoneName() {
        return zoneName;
    }

    public void setZoneName(Object zoneName) {
        this.zoneName = zoneName;
    }

    public Object getWardName() {
        return wardName;
    }

    public void setWardName(Object wardName) {
        this.wardName = wardName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public InnerImage getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(InnerImage imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getColony() {
        return colony;
    }

    public void setColony(String colony) {
        this.colony = colony;
    }

    public InnerUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(InnerUser userInfo) {
        this.userInfo = userInfo;
    }

    public double getNgo_long() {
        return ngo_long;
    }

    public void setNgo_long(double ngo_long) {
        this.ngo_long = ngo_long;
    }

    public double getNgo_lat() {
        return ngo_lat;
    }

    public void setNgo_lat(double ngo_lat) {
        this.ngo_lat = ngo_lat;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public InnerImage getImage1Url() {
        return image1Url;
    }

    public void setImage1Url(InnerImage image1Url) {
        this.image1Url = image1Url;
    }

    public InnerImage getImage2Url() {
        return image2Url;
    }

    public void setImage2Url(InnerImage image2Url) {
        this.image2Url = image2Url;
    }

    public String getDog_sterlilization_center() {
        return dog_sterlilization_center;
    }

    public void setDog_sterlilization_center(String dog_sterlilization_center) {
        this.dog_sterlilization_center = dog_sterlilization_center;
    }
}
