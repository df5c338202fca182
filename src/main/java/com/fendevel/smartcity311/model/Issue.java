/*
 * Represents one reported civic issue, mixing columns stored locally by ORMLite with fields that
 * live only in memory. Fields marked @DatabaseField become columns of a table named after the
 * class. Unmarked fields, such as SLA info, assignment, status, priority and tag codes, zone data
 * and the bookmark flag, are not stored and return to their defaults when a row is loaded.
 * Comments are not a column but a ForeignCollection that ORMLite fills from the Comment table. A
 * few accessors normalise values: rating is turned from null into 0 on both set and get, while
 * catId and subCatId start as empty strings.
 */
package com.fendevel.smartcity311.model;

import com.fendevel.smartcity311.network.result.InnerSlaInfo;
import com.fendevel.smartcity311.network.result.RoadCheckingFormResult;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class Issue implements Serializable {

    /**
     * This local row key is generated by the database on insert and written back by ORMLite. It is
     * separate from issue_id, which identifies the issue itself.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String title;

    @DatabaseField
    private String picture;

    @DatabaseField
    private String user_id;

    @DatabaseField
    private String address;

    /**
     * The coordinates are stored as doubles, unlike the text coordinates in InspectionReports.
     * Unset values read 0.0.
     */
    @DatabaseField
    private double latitude;

    @DatabaseField
    private double longitude;

    @DatabaseField
    private String sub_category;

    @DatabaseField
    private int sub_category_id;

    @DatabaseField
    private int user_role;

    @DatabaseField
    private int category_id;

    @DatabaseField
    private String category;

    @DatabaseField
    private String mobile_number;

    @DatabaseField
    private String cat_info_image;

    @DatabaseField
    private String cat_main_image;

    @DatabaseField
    private String cat_pin_image;

    @DatabaseField
    private String videoThumb;

    @DatabaseField
    private String videoURL;

    @DatabaseField
    private String author;

    @DatabaseField
    private String first_name;

    @DatabaseField
    private String avatar;

    @DatabaseField
    private String description;

    /**
     * The column is created NOT NULL, so inserting an Issue whose issue_id is still null fails.
     * The index serves queries that look issues up by this value.
     */
    @DatabaseField(canBeNull = false, index = true)
    private String issue_id;

    /**
     * Boxed so a missing value can be stored as NULL; the getter reports a null value as 0.
     */
    @DatabaseField
    private Float rating;

    @DatabaseField
    private boolean follow;

    /**
     * This is boxed like rating, but neither its setter nor its getter supplies a default, so
     * getMyRating can return null.
     */
    @DatabaseField
    private Float myRating;

    /**
     * This has no column. isBookmarked autoboxes this primitive, so it reports false, never null,
     * when the flag was never set.
     */
    private boolean is_bookmarked;

    @DatabaseField
    private int ratingCount;

    @DatabaseField
    private String zoneName;

    @DatabaseField
    private String wardName;

    @DatabaseField
    private boolean is_road_checking_form;

    @DatabaseField
    private boolean is_video_post;

    /**
     * This is boxed and not stored, so getIs_airp_complaint returns null until something sets it.
     */
    private Boolean is_airp_complaint;

    private InnerSlaInfo sla_info;

    private String designation;

    private String expected_completion_date;

    private String remaining_days;

    private String assignedTo;

    private String assignedUserId;

    private String channel_id;

    /**
     * This nullable column is returned as a raw Boolean by isClosed, which is null for a row
     * stored without a value. Unboxing that result without a null check throws
     * NullPointerException.
     */
    @DatabaseField
    private Boolean closed;


    /**
     * isHeader, zoneId and zoneIssueCount have no column, so after a load they are false, null and
     * 0.
     */
    private boolean isHeader;

    private String zoneId;

    private int zoneIssueCount;

    /**
     * This lazy collection holds the Comment rows whose foreign column points at this issue,
     * sorted by their date column newest first. ORMLite sets it when the issue is read through a
     * DAO. On an Issue built by hand it stays null.
     */
    @ForeignCollectionField(orderAscending = false, orderColumnName = "date")
    private ForeignCollection<Comment> comments;

    /**
     * This count is set on its own, and nothing here keeps it in step with the size of comments.
     */
    private int commentSize;

    /**
     * This field is package-private, as are catId and subCatId, so classes in this package can
     * read and write them directly, bypassing the accessors.
     */
    int total_reinspections;

    private RoadCheckingFormResult roadcheckingform;

    /**
     * This is stored with ORMLite's DATE type. The comments collection sorts by the date column of
     * the Comment table, not by this field.
     */
    @DatabaseField(dataType = DataType.DATE)
    private Date date;

    /**
     * catId starts as the empty string, and so does subCatId, so getCatID and getSubCatID return
     * "" rather than null unless null is passed to their setters.
     */
    String catId = "";

    String subCatId = "";


    /**
     * Only the original video URL is stored; imageOriginalUrl below has no column and is lost on
     * reload.
     */
    @DatabaseField
    private String videoOriginalUrl;

    private String imageOriginalUrl;

    private boolean isSelected;

    private String errorMessage;

    private String issueNumber;
    private String swachhta_complaint_id;

    /**
     * Status, priority and tag are held here as code and name pairs without columns, so they read
     * 0 and null after a row is loaded.
     */
    private int status_code;
    private String status_name;
    private int priority_code;
    private String priority_name;
    private int tag_code;
    private String tag_name;

    private String wardId;

    /**
     * ORMLite needs this no-argument constructor to create an instance before it sets the column
     * values of a loaded row.
     */
    public Issue() {

    }

    public String getAddress() {
        return address;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public String getAssignedUserId() {
        return assignedUserId;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCatID() {
        return catId;
    }

    public String getCatInfoImage() {
        return cat_info_image;
    }

    public String getCatMainImage() {
        return cat_main_image;
    }

    public String getCatPinImage() {
        return cat_pin_image;
    }

    public String getCategory() {
        return category;
    }

    public int getCategoryId() {
        return category_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public int getCommentSize() {
        return commentSize;
    }

    public ForeignCollection<Comment> getComments() {
        return comments;
    }

    public Date getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getDesignation() {
        return designation;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getExpected_completion_date() {
        return expected_completion_date;
    }

    public String getFirst_name() {
        return first_name;
    }

    public int getId() {
        return id;
    }

    public String getImageOriginalUrl() {
        return imageOriginalUrl;
    }

    public Boolean getIs_airp_complaint() {
        return is_airp_complaint;
    }

    public String getIssueId() {
        return issue_id;
    }

    public String getIssueNumber() {
        return issueNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public Float getMyRating() {
        return myRating;
    }

    public String getPicture() {
        return picture;
    }

    public int getPriorityCode() {
        return priority_code;
    }

    public String getPriorityName() {
        return priority_name;
    }

    /**
     * Returns 0 if the field was left null, for example by a row loaded before any rating was
     * stored.
     */
    public float getRating() {
        return rating == null ? 0 : rating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public String getRemaining_days() {
        return remaining_days;
    }

    public RoadCheckingFormResult getRoadcheckingform() {
        return roadcheckingform;
    }

    public InnerSlaInfo getSla_info() {
        return sla_info;
    }

    public int getStatusCode() {
        return status_code;
    }

    public String getStatusName() {
        return status_name;
    }

    public String getSubCatID() {
        return subCatId;
    }

    public String getSubCategory() {
        return sub_category;
    }

    public int getSubCategoryId() {
        return sub_category_id;
    }

    public String getSwachhta_complaint_id() {
        return swachhta_complaint_id;
    }

    public int getTagCode() {
        return tag_code;
    }

    public String getTagName() {
        return tag_name;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal_reinspections() {
        return total_reinspections;
    }

    public String getUserId() {
        return user_id;
    }

    public int getUserRole() {
        return user_role;
    }

    public String getVideoOriginalUrl() {
        return videoOriginalUrl;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public String getVideoURL() {
        return videoURL;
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

    public int getZoneIssueCount() {
        return zoneIssueCount;
    }

    public String getZoneName() {
        return zoneName;
    }


    public Boolean isBookmarked() {
        // The primitive field is autoboxed, so despite the Boolean return type this never returns
        // null.
        return is_bookmarked;
    }

    public Boolean isClosed() {
        return closed;
    }

    public boolean isFollow() {
        return follow;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isRoadCheckingForm() {
        return is_road_checking_form;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isVideoPost() {
        return is_video_post;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public void setAssignedUserId(String assignedUserId) {
        this.assignedUserId = assignedUserId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBookmarked(Boolean bookmarked) {
        // The argument is unboxed into a primitive field, so passing null throws
        // NullPointerException.
        is_bookmarked = bookmarked;
    }

    public void setCatID(String catId) {
        this.catId = catId;
    }

    public void setCatInfoImage(String cat_info_image) {
        this.cat_info_image = cat_info_image;
    }

    public void setCatMainImage(String cat_main_image) {
        this.cat_main_image = cat_main_image;
    }

    public void setCatPinImage(String cat_pin_image) {
        this.cat_pin_image = cat_pin_image;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(int category_id) {
        this.category_id = category_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setClosed(Boolean closed) {
        this.closed = closed;
    }

    public void setCommentSize(int commentSize) {
        this.commentSize = commentSize;
    }

    public void setComments(ForeignCollection<Comment> comments) {
        this.comments = comments;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExpected_completion_date(String expected_completion_date) {
        this.expected_completion_date = expected_completion_date;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageOriginalUrl(String imageOriginalUrl) {
        this.imageOriginalUrl = imageOriginalUrl;
    }

    public void setIsRoadCheckingForm(boolean is_road_checking_form) {
        this.is_road_checking_form = is_road_checking_form;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public void setIs_airp_complaint(Boolean is_airp_complaint) {
        this.is_airp_complaint = is_airp_complaint;
    }

    public void setIssueId(String issue_id) {
        this.issue_id = issue_id;
    }

    public void setIssueNumber(String issueNumber) {
        this.issueNumber = issueNumber;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setMyRating(Float myRating) {
        // Unlike setRating, this keeps a null argument as null.
        this.myRating = myRating;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPriorityCode(int priority_code) {
        this.priority_code = priority_code;
    }

    public void setPriorityName(String priority_name) {
        this.priority_name = priority_name;
    }

    public void setRating(Float rating) {
        // A null argument is stored as 0, so after this call the field is not null and a save
        // writes 0 rather than NULL. For example, setRating(null) followed by getRating() gives
        // 0.0, and setRating(3.5f) gives 3.5.
        this.rating = rating == null ? 0 : rating;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public void setRemaining_days(String remaining_days) {
        this.remaining_days = remaining_days;
    }

    public void setRoadcheckingform(RoadCheckingFormResult roadcheckingform) {
        this.roadcheckingform = roadcheckingform;
    }

    public void setSla_info(InnerSlaInfo sla_info) {
        this.sla_info = sla_info;
    }

    public void setStatusCode(int status_code) {
        this.status_code = status_code;
    }

    public void setStatusName(String status_name) {
        this.status_name = status_name;
    }

    public void setSubCatID(String subCatId) {
        this.subCatId = subCatId;
    }

    public void setSubCategory(String sub_category) {
        this.sub_category = sub_category;
    }

    public void setSubCategoryId(int sub_category_id) {
        this.sub_category_id = sub_category_id;
    }

    public void setSwachhta_complaint_id(String swachhta_complaint_id) {
        this.swachhta_complaint_id = swachhta_complaint_id;
    }

    public void setTagCode(int tag_code) {
        this.tag_code = tag_code;
    }

    public void setTagName(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_reinspections(int total_reinspections) {
        this.total_reinspections = total_reinspections;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public void setUserRole(int user_role) {
        this.user_role = user_role;
    }

    public void setVideoOriginalUrl(String videoOriginalUrl) {
        this.videoOriginalUrl = videoOriginalUrl;
    }

    public void setVideoPost(boolean is_video_post) {
        this.is_video_post = is_video_post;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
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

    public void setZoneIssueCount(int zoneIssueCount) {
        this.zoneIssueCount = zoneIssueCount;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

}
