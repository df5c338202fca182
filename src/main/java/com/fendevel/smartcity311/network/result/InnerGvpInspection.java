/*
 * Holds one inspection record of a GVP point, filled by Gson from JSON, with each annotated field
 * bound to the key named in its @SerializedName. Besides flat ids, ward and zone fields and
 * coordinates, it nests the photo as an InnerImage, the reporting user, the inspected point as an
 * InnerGvpPoint and the latest comments, so one object carries what a screen needs for the record.
 * Java serialization of the whole object also needs every nested value to be serializable. The
 * selected flag is local state set by callers, not part of the mapped payload.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class InnerGvpInspection implements Serializable {

	@Expose @SerializedName("_id")
	private String id;

	@Expose @SerializedName("user_id")
	private String userId;

	@Expose @SerializedName("gvp_point_id")
	private String gvpPointId;

	@Expose @SerializedName("photo_url")
	private InnerImage photo_url;

	@Expose @SerializedName("user")
	private InnerUser user;

	@Expose @SerializedName("gvp_point")
	private InnerGvpPoint gvp_point;

	@Expose @SerializedName("latest_comments")
	private ArrayList<InnerComment> comments = new ArrayList<InnerComment>();

	@Expose @SerializedName("created_at")
	private int createdAt;

	@Expose @SerializedName("is_bookmarked")
	private boolean isBookmarked;

	@Expose @SerializedName("latitude")
	private double latitude;

	@Expose @SerializedName("longitude")
	private double longitude;

	@Expose @SerializedName("zone_id")
	private String zoneId;

	@Expose @SerializedName("ward_name")
	private String wardName;

	@Expose @SerializedName("ward_id")
	private String wardId;

	@Expose @SerializedName("zone_name")
	private String zoneName;

	private boolean selected;


	/**
	 * Returns the stored list itself, not a copy, so a caller's edits change this record.
	 */
	public ArrayList<InnerComment> getComments() {
		return comments;
	}

	public int getCreatedAt() {
		return createdAt;
	}

	public String getGvpPointId() {
		return gvpPointId;
	}

	public InnerGvpPoint getGvp_point() {
		return gvp_point;
	}

	public String getId() {
		return id;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public InnerImage getPhoto_url() {
		return photo_url;
	}

	public InnerUser getUser() {
		return user;
	}

	public String getUserId() {
		return userId;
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

	public boolean isBookmarked() {
		return isBookmarked;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setBookmarked(boolean isBookmarked) {
		this.isBookmarked = isBookmarked;
	}

	public void setComments(ArrayList<InnerComment> comments) {
		this.comments = comments;
	}

	public void setCreatedAt(int createdAt) {
		this.createdAt = createdAt;
	}

	public void setGvpPointId(String gvpPointId) {
		this.gvpPointId = gvpPointId;
	}

	public void setGvp_point(InnerGvpPoint gvp_point) {
		this.gvp_point = gvp_point;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setPhoto_url(InnerImage photo_url) {
		this.photo_url = photo_url;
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
