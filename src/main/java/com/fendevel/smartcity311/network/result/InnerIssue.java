/*
 * Holds one issue record as mutable fields with getters and setters, and works out a few values
 * instead of returning them raw. getDate turns the created_at seconds into a Date, getAssignedTo
 * and getAuthor build display names from the nested assigned and user objects, and getPopular and
 * isClosed reduce stored values to booleans. The ward, zone, subward and subzone name setters
 * replace null or the text "null" with placeholder labels. The nested employeeDetail and its
 * otherDetails hold employee data as public fields with accessors. No method needs another to be
 * called first, and nothing else is checked on the way in.
 */
package com.fendevel.smartcity311.network.result;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Viewer;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Implements Serializable, so every non-null object reachable from its fields must be Serializable
 * too, or writing an instance throws NotSerializableException.
 */
public class InnerIssue implements Serializable {
    /**
     * Primitive coordinates default to 0.0 when never set, so an unset location cannot be told
     * apart from the point at 0,0.
     */
    private double latitude, longitude;
    /**
     * Two image slots kept separately; nothing here falls back from one to the other.
     */
    private InnerImage image_url, image1_url;
    private InnerVideo video_url;
    /**
     * All three lists start null and are returned exactly as stored, so callers must handle null,
     * and a list passed to a setter is shared by reference with the getter.
     */
    private List<InnerComment> notes, comments, latest_comments;
    private List<InnerUser> approval_authorities;
    /**
     * category_id is a string while cat_id is an int; they are set and read on their own and
     * nothing keeps them consistent.
     */
    private String category_id;
    private int cat_id;
    private String cat_name;
    private String cat_info_image;
    private String cat_main_image;
    private String cat_pin_image;
    /**
     * subcat_id and subcategory_id follow the same split as cat_id and category_id, one int and
     * one string, set separately.
     */
    private int subcat_id;
    private String subcat_name;
    private int tag_code;
    private String tag_name;
    /**
     * Each code is paired with a separate name field; setting one never updates the other.
     */
    private int priority_code;
    private String priority_name;
    private int status_code;
    private String status_name;
    /**
     * following, is_road_checking_form and is_video_post are primitive and read false until set,
     * unlike the boxed flags further down, which can be null.
     */
    private boolean is_road_checking_form;
    private String _id;
    /**
     * getDate reads this as seconds; an int tops out at 2,147,483,647 seconds.
     */
    private int created_at;
    /**
     * Boxed, so it stays null when the payload omits it, and isClosed then returns false.
     */
    private Boolean closed;
    private String channel_id;
    private String channel_info;
    private String description, subcategory_id, swachhta_complaint_id, ward_id, ward_name, zone_id, zone_name, subzone_id, subzone_name, area, address, statutary_authority, manual_address;
    private boolean following;
    /**
     * Among the methods here only getAssignedTo and getAuthor look inside nested objects, and both
     * check for null first; sla_info, escalation and the others are returned as stored, possibly
     * null.
     */
    private InnerSlaInfo sla_info;
    /**
     * Counts are stored apart from the notes and comments lists; no code here derives them from
     * list sizes, so the two can disagree.
     */
    private int notes_count, comments_count;
    private InnerEscalation escalation;
    private InnerAssigned assigned;
    private String assignedTo;
    private String issue_number;
    private String title;
    private int followers_count;
    private InnerUser user;
    private String subward_id, subward_name;
    /**
     * Boxed, so getIs_airp_complaint returns null when it was never set.
     */
    private Boolean is_airp_complaint;
    private boolean is_video_post;
    /**
     * rating and my_rating are boxed Floats and may be null; rate_count is a separate int that
     * nothing here ties to them.
     */
    private Float rating;
    private int rate_count;
    /**
     * Stored as an int: getPopular treats any nonzero value as true, and the two setPopular
     * overloads write either 1 or 0, or the raw number.
     */
    private int popular;
    private String resolved_url;
    private Float my_rating;
    private int total_reinspections;
    private String registration_no;
    /**
     * remaining_days is a string rather than a number, so no arithmetic is done on it here.
     */
    private String remaining_days;
    /**
     * Starts false, but setBookmarked accepts null, so isBookmarked can still return null
     * afterwards.
     */
    private Boolean is_bookmarked = false;
    /**
     * Exposed through getListViewers and setListViewers, whose names differ from the field.
     */
    private List<Viewer> viewers;
    /**
     * The completion date is kept as a string and the day count as an int; no method derives one
     * from the other.
     */
    private String expected_completion_date;
    private int expected_completion_days;
    /**
     * Public as well as having accessors, so it can be replaced without going through
     * setEmployee_detail.
     */
    public employeeDetail employee_detail;
    private RoadCheckingFormResult roadcheckingform;
    private String resolved_url2;
    private String resolved_url3;

    public String getAddress() {
        return address;
    }

    public List<InnerUser> getApproval_authorities() {
        return approval_authorities;
    }

    public String getArea() {
        return area;
    }

    public InnerAssigned getAssigned() {
        return assigned;
    }

    /**
     * Ignores the assignedTo field and builds the text from assigned.userInfo, falling back to
     * "Unassigned" when either is null. A null first name gives an empty part.
     */
    public String getAssignedTo() {
        // This default is kept when there is no assignment or the assignment has no user info.
        String value = "Unassigned";
        if(getAssigned() != null && getAssigned().getUserInfo() != null){
            // The first name is trimmed before formatting and the last name is not.
            String first = getAssigned().getUserInfo().getFirst_name();
            // The "%s%s" format puts nothing between the two parts, so any spacing between first
            // and last name can only come from formatNamePart.
            value = String.format("%s%s", UMApp.formatNamePart(first == null ? null : first.trim()),
                    UMApp.formatNamePart(getAssigned().getUserInfo().getLast_name()));
        }

        return value;
    }

    /**
     * A null user gives "Unknown User"; otherwise each name part passes through orDefault with
     * "Unknown" and "User" as the defaults, and the two are joined by one space.
     */
    public String getAuthor() {
        return ((getUser() == null) ? "Unknown User" : (UMApp.getInstance().orDefault(getUser().getFirst_name(), "Unknown") + " " + UMApp.getInstance().orDefault(getUser().getLast_name(), "User")));
    }

    public int getCatId() {
        return cat_id;
    }

    public String getCatInfoImage() {
        return cat_info_image;
    }

    public String getCatMainImage() {
        return cat_main_image;
    }

    public String getCatName() {
        return cat_name;
    }

    public String getCatPinImage() {
        return cat_pin_image;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getChannelInfo() {
        return channel_info;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public List<InnerComment> getComments() {
        return comments;
    }

    public int getCommentsCount() {
        return comments_count;
    }

    public int getCreatedAt() {
        return created_at;
    }

    public Date getDate() {
        // Widens to long before multiplying so the milliseconds cannot overflow int: 1,000,000,000
        // seconds times 1000 is 1,000,000,000,000, far beyond the int limit of about 2.1 billion.
        return new Date(((long) getCreatedAt()) * 1000);
    }

    public String getDescription() {
        return description;
    }

    public employeeDetail getEmployee_detail() {
        return employee_detail;
    }

    public InnerEscalation getEscalation() {
        return escalation;
    }

    public String getExpected_completion_date() {
        return expected_completion_date;
    }

    public int getExpected_completion_days() {
        return expected_completion_days;
    }

    public int getFollowersCount() {
        return followers_count;
    }

    public InnerImage getImage1_url() {
        return image1_url;
    }

    public InnerImage getImage_url() {
        return image_url;
    }

    public Boolean getIs_airp_complaint() {
        return is_airp_complaint;
    }

    public String getIssueNumber() {
        return issue_number;
    }

    public List<InnerComment> getLatest_comments() {
        return latest_comments;
    }

    public double getLatitude() {
        return latitude;
    }

    public List<Viewer> getListViewers() {
        return viewers;
    }

    /**
     * Boxes the primitive field, so the result is never null even though the return type allows
     * it.
     */
    public Double getLongitude() {
        return longitude;
    }

    public String getManualAddress() {
        return manual_address;
    }

    public Float getMy_rating() {
        return my_rating;
    }

    public List<InnerComment> getNotes() {
        return notes;
    }

    public int getNotesCount() {
        return notes_count;
    }

    /**
     * Any nonzero stored value reads as true, for example 2 or -1; only 0 gives false, and the
     * result is never null.
     */
    public Boolean getPopular() {
        return popular != 0;
    }

    public int getPriorityCode() {
        return priority_code;
    }

    public String getPriority_name() {
        return priority_name;
    }

    public int getRateCount() {
        return rate_count;
    }

    public Float getRating() {
        return rating;
    }

    public String getRegistration_no() {
        return registration_no;
    }

    public String getRemaining_days() {
        return remaining_days;
    }

    public String getResolved_url() {
        return resolved_url;
    }

    public String getResolved_url2() {
        return resolved_url2;
    }

    public String getResolved_url3() {
        return resolved_url3;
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

    public String getStatutary_authority() {
        return statutary_authority;
    }

    public int getSubCatId() {
        return subcat_id;
    }

    public String getSubCatName() {
        return subcat_name;
    }

    public String getSubcategory_id() {
        return subcategory_id;
    }

    public String getSubward_id() {
        return subward_id;
    }

    public String getSubward_name() {
        return subward_name;
    }

    public String getSubzone_id() {
        return subzone_id;
    }

    public String getSubzone_name() {
        return subzone_name;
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

    public InnerUser getUser() {
        return user;
    }

    public InnerVideo getVideo_url() {
        return video_url;
    }

    public String getWardId() {
        return ward_id;
    }

    public String getWardName() {
        return ward_name;
    }

    public String getZoneId() {
        return zone_id;
    }

    public String getZoneName() {
        return zone_name;
    }

    public String get_id() {
        return _id;
    }

    /**
     * Can return null if setBookmarked(null) was called.
     */
    public Boolean isBookmarked() {
        return is_bookmarked;
    }

    /**
     * Unboxes the Boolean field, returning false when closed was never set.
     */
    public boolean isClosed() {
        return closed != null && closed;
    }

    public boolean isFollowing() {
        return following;
    }

    public boolean isRoadCheckingForm() {
        return is_road_checking_form;
    }

    public boolean isVideoPost() {
        return is_video_post;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApproval_authorities(List<InnerUser> list) {
        approval_authorities = list;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAssigned(InnerAssigned assigned) {
        this.assigned = assigned;
    }

    public void setBookmarked(Boolean value) {
        is_bookmarked = value;
    }

    public void setCatId(int catId) {
        cat_id =   catId;
    }

    public void setCatInfoImage(String catInfoImage) {
        cat_info_image = catInfoImage;
    }

    public void setCatMainImage(String catMainImage) {
        cat_main_image = catMainImage;
    }

    public void setCatName(String catName) {
        cat_name =  catName;
    }

    public void setCatPinImage(String catPinImage) {
        cat_pin_image = catPinImage;
    }

    public void setCategory_id(String categoryId) {
        category_id = categoryId;
    }

    public void setChannelInfo(String channelInfo) {
        channel_info = channelInfo;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * Autoboxes into the Boolean field, so after any call isClosed reflects the argument rather
     * than the null default.
     */
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setComments(List<InnerComment> comments) {
        this.comments = comments;
    }

    public void setCommentsCount(int count) {
        comments_count = count;
    }

    public void setCreatedAt(int createdAt) {
        created_at = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmployee_detail(employeeDetail detail) {
        employee_detail = detail;
    }

    public void setEscalation(InnerEscalation innerEscalation) {
        escalation = innerEscalation;
    }

    public void setExpected_completion_date(String completionDate) {
        expected_completion_date = completionDate;
    }

    public void setExpected_completion_days(int completionDays) {
        expected_completion_days = completionDays;
    }

    public void setFollowersCount(int followersCount) {
        followers_count = followersCount;
    }

    public void setFollowing(boolean isFollowing) {
        this.following = isFollowing;
    }

    public void setImage1_url(InnerImage image) {
        image1_url = image;
    }

    public void setImage_url(InnerImage image) {
        image_url = image;
    }

    public void setIsRoadCheckingForm(boolean roadCheckingForm) {
        is_road_checking_form = roadCheckingForm;
    }

    public void setIs_airp_complaint(Boolean airpComplaint) {
        is_airp_complaint = airpComplaint;
    }

    public void setIssueNumber(String issueNumber) {
        issue_number = issueNumber;
    }

    public void setLatest_comments(List<InnerComment> latestComments) {
        latest_comments = latestComments;
    }

    public void setLatitude(double lat) {
        latitude = lat;
    }

    public void setListViewers(List<Viewer> listViewers) {
        viewers = listViewers;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException.
     */
    public void setLongitude(Double lng) {
        longitude = lng;
    }

    public void setManualAddress(String manualAddress) {
        manual_address =  manualAddress;
    }

    public void setMy_rating(Float rate) {
        my_rating = rate;
    }

    public void setNotes(List<InnerComment> noteList) {
        notes = noteList;
    }

    public void setNotesCount(int count) {
        notes_count =count;
    }

    /**
     * Stores 1 for true and 0 for false; a null argument throws NullPointerException when unboxed.
     */
    public void setPopular(Boolean val) {
        popular =  val ? 1 : 0;
    }

    public void setPriorityCode(int priorityCode) {
        priority_code = priorityCode;
    }

    public void setPriority_name(String priorityName) {
        priority_name = priorityName;
    }

    public void setRateCount(int rateCount) {
        rate_count = rateCount;
    }

    public void setRating(Float value) {
        rating = value;
    }

    public void setRegistration_no(String registrationNo) {
        registration_no = registrationNo;
    }

    public void setRemaining_days(String remainingDays) {
        remaining_days = remainingDays;
    }

    public void setResolved_url(String resolvedUrl) {
        resolved_url =  resolvedUrl;
    }

    public void setResolved_url2(String url) {
        resolved_url2 = url;
    }

    public void setResolved_url3(String url) {
        resolved_url3 = url;
    }

    public void setRoadcheckingform(RoadCheckingFormResult form) {
        roadcheckingform = form;
    }

    public void setSla_info(InnerSlaInfo slaInfo) {
        sla_info = slaInfo;
    }

    public void setStatusCode(int statusCode) {
        status_code = statusCode;
    }

    public void setStatusName(String statusName) {
        status_name =  statusName;
    }

    public void setStatutary_authority(String authority) {
        statutary_authority = authority;
    }

    public void setSubCatId(int subcatId) {
        subcat_id = subcatId;
    }

    public void setSubCatName(String subcatName) {
        subcat_name = subcatName;
    }

    public void setSubcategory_id(String subcategoryId) {
        subcategory_id = subcategoryId;
    }

    public void setSubward_id(String subwardId) {
        subward_id = subwardId;
    }

    public void setSubward_name(String name) {
        // Both a real null and the four-letter text "null" count as missing, so
        // setSubward_name("null") stores "No Sub ward"; the field itself stays null if this setter
        // is never called.
        if (name == null || name.equals("null")) {
            name = "No Sub ward";
        }
        subward_name = name;
    }

    public void setSubzone_id(String subzoneId) {
        subzone_id = subzoneId;
    }

    public void setSubzone_name(String name) {
        // Same rule as setSubward_name, with "No Sub zone" as the placeholder.
        if (name == null || name.equals("null")) {
            name = "No Sub zone";
        }
        subzone_name = name;
    }

    public void setSwachhta_complaint_id(String swachhtaComplaintId) {
        swachhta_complaint_id = swachhtaComplaintId;
    }

    public void setTagCode(int tagCode) {
        tag_code = tagCode;
    }

    public void setTagName(String tagName) {
        tag_name = tagName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_reinspections(int reinspections) {
        total_reinspections = reinspections;
    }

    public void setUser(InnerUser innerUser) {
        this.user = innerUser;
    }

    public void setVideoPost(boolean isVideoPost) {
        is_video_post = isVideoPost;
    }

    public void setVideo_url(InnerVideo video) {
        video_url = video;
    }

    public void setWardId(String wardId) {
        ward_id = wardId;
    }

    public void setWardName(String name) {
        // For example setWardName(null) stores "No Ward"; any other string, even a blank one, is
        // stored unchanged.
        if (name == null || name.equals("null")) {
            name = "No Ward";
        }
        ward_name =  name;
    }

    public void setZoneId(String zoneId) {
        zone_id = zoneId;
    }

    public void setZoneName(String name) {
        // Same substitution for the zone name; getZoneName returns whatever was last stored, with
        // no placeholder if this setter was never used.
        if (name == null || name.equals("null")) {
            name = "No Zone";
        }
        zone_name = name;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Overload that stores the number as given, so getPopular returns true for any nonzero value
     * passed here.
     */
    public void setPopular(int popular) {
        this.popular = popular;
    }

    /**
     * Employee details attached to the issue. Being non-static, it cannot be built without an
     * InnerIssue instance.
     */
    public class employeeDetail implements Serializable {
        /**
         * Public fields, readable and writable directly as well as through the accessors below.
         */
        public String employee_id;
        public String first_name;
        public String last_name;
        public otherDetails other_details;

        /**
         * Also a non-static inner class, so an instance is tied to an enclosing employeeDetail,
         * which is tied in turn to an InnerIssue; Java serialization of it writes those enclosing
         * objects too.
         */
        public class otherDetails implements Serializable {
            public String address;
            public String category;
            public String department_name;
            public String designation_name;
            public String mobile_number;
            public String name;
            public String ward_name;
            public String zone_name;

            public String getAddress() {
                return address;
            }

            public String getCategory() {
                return category;
            }

            public String getDepartment_name() {
                return department_name;
            }

            public String getDesignation_name() {
                return designation_name;
            }

            public String getMobile_number() {
                return mobile_number;
            }

            public String getName() {
                return name;
            }

            public String getWard_name() {
                return ward_name;
            }

            public String getZone_name() {
                return zone_name;
            }

            public void setAddress(String address) {
                this.address =  address;
            }

            public void setCategory(String category) {
                this.category =  category;
            }

            public void setDepartment_name(String departmentName) {
                department_name = departmentName;
            }

            public void setDesignation_name(String designationName) {
                designation_name = designationName;
            }

            public void setMobile_number(String mobileNumber) {
                mobile_number = mobileNumber;
            }

            public void setName(String name) {
                this.name =  name;
            }

            public void setWard_name(String wardName) {
                ward_name = wardName;
            }

            public void setZone_name(String zoneName) {
                zone_name =  zoneName;
            }
        }

        public String getEmployee_id() {
            return employee_id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public otherDetails getOther_details() {
            return other_details;
        }

        public void setEmployee_id(String employeeId) {
            employee_id =  employeeId;
        }

        public void setFirst_name(String firstName) {
            first_name =  firstName;
        }

        public void setLast_name(String lastName) {
            last_name = lastName;
        }

        public void setOther_details(otherDetails details) {
            other_details = details;
        }
    }
}
