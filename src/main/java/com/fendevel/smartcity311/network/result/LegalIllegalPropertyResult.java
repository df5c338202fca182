/*
 * Models a paged JSON response of property information requests for Gson. Each @SerializedName
 * maps a snake_case key, such as total_pages or _id, onto a field, and Gson fills the fields by
 * reflection rather than through the setters. The outer object carries paging counters plus a list
 * of PropInfoRequestsBean records, and each record nests an AssignedUserInfoBean and a
 * UserInfoBean. Every class here implements Serializable, and the nested ones are static, so they
 * can be created without an outer instance. No method holds logic, so checks for missing or empty
 * data fall to the caller.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Extends SimpleResult, and Gson also reads fields declared in a superclass, so the same JSON
 * object feeds those fields and the paging keys below.
 */
public class LegalIllegalPropertyResult extends SimpleResult implements Serializable{

    /**
     * Only the annotation's key string has to match the JSON, so the Java field can be renamed
     * freely. These counters are primitives: a missing key or a JSON null leaves 0, and a JSON
     * number outside the int range makes the whole parse fail.
     */
    @SerializedName("total_pages")
    private int totalPages;
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("page")
    private int page;
    @SerializedName("per_page")
    private int perPage;
    /**
     * Gson builds an ArrayList for this List. An absent key leaves null, while [] gives an empty
     * list, so callers must handle both cases before iterating.
     */
    @SerializedName("prop_info_requests")
    private List<PropInfoRequestsBean> propInfoRequests;

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPage() {
        return page;
    }

    public int getPerPage() {
        return perPage;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * result.
     */
    public List<PropInfoRequestsBean> getPropInfoRequests() {
        return propInfoRequests;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list are seen here, and
     * null is accepted.
     */
    public void setPropInfoRequests(List<PropInfoRequestsBean> propInfoRequests) {
        this.propInfoRequests = propInfoRequests;
    }

    /**
     * One record from the prop_info_requests array. created_at is its only primitive field and
     * defaults to 0; every other field is an object and stays null when its key is absent.
     */
    public static class PropInfoRequestsBean implements Serializable{

        @SerializedName("request_number")
        private String requestNumber;
        @SerializedName("zone_name")
        private String zoneName;
        @SerializedName("status_name")
        private String statusName;
        @SerializedName("ward_name")
        private String wardName;
        @SerializedName("owner_name")
        private String ownerName;
        @SerializedName("building_east")
        private String buildingEast;
        /**
         * The _id key lands in id. AssignedUserInfoBean and UserInfoBean map their own _id keys
         * the same way, so one record can carry three separate id values.
         */
        @SerializedName("_id")
        private String id;
        @SerializedName("building_south")
        private String buildingSouth;
        @SerializedName("colony_name")
        private String colonyName;
        /**
         * Filled from a nested JSON object; null when the key is absent or null, so check
         * getAssignedUserInfo() before reading its fields.
         */
        @SerializedName("assigned_user_info")
        private AssignedUserInfoBean assignedUserInfo;
        @SerializedName("email")
        private String email;
        @SerializedName("building_no")
        private String buildingNo;
        @SerializedName("property_subtype")
        private String propertySubtype;
        @SerializedName("occupancy_status")
        private String occupancyStatus;
        @SerializedName("plot_status")
        private String plotStatus;
        @SerializedName("mobile_number")
        private String mobileNumber;
        /**
         * This field and its accessors keep the underscore (getOther_document), as officer_remark
         * and property_id do. Renaming the field leaves the JSON mapping intact, but renaming the
         * accessors breaks their callers.
         */
        @SerializedName("other_document")
        private String other_document;
        @SerializedName("multi_name")
        private String multiName;
        @SerializedName("officer_remark")
        private String officer_remark;
        /**
         * noOfFloors and plotSize are strings. Gson's string adapter also accepts a JSON number,
         * so 3 arrives as "3", and any arithmetic needs parsing that copes with null or
         * non-numeric text.
         */
        @SerializedName("no_of_floors")
        private String noOfFloors;
        @SerializedName("plot_size")
        private String plotSize;
        @SerializedName("building_details")
        private String buildingDetails;
        @SerializedName("remark")
        private String remark;
        @SerializedName("building_west")
        private String buildingWest;
        /**
         * photo1 to photo5 and property_document are each read from their own nested object, and
         * each may be null independently of the others.
         */
        @SerializedName("photo5")
        private InnerImage photo5;
        @SerializedName("building_north")
        private String buildingNorth;
        @SerializedName("property_id")
        private String property_id;
        @SerializedName("property_type")
        private String propertyType;
        @SerializedName("photo4")
        private InnerImage photo4;
        @SerializedName("photo3")
        private InnerImage photo3;
        @SerializedName("photo2")
        private InnerImage photo2;
        @SerializedName("photo1")
        private InnerImage photo1;
        @SerializedName("aadhar_card")
        private String aadharCard;
        @SerializedName("allotment_letter")
        private String allotmentLetter;
        @SerializedName("father_name")
        private String fatherName;
        /**
         * Held as an int, so Gson rejects a fractional value such as 1.5 or anything beyond the
         * int range, and that failure aborts the parse of the whole response.
         */
        @SerializedName("created_at")
        private int created_at;
        /**
         * The field is camel case, but its accessors are getProperty_document and
         * setProperty_document. The JSON key property_document is what Gson actually reads.
         */
        @SerializedName("property_document")
        private InnerImage propertyDocument;
        /**
         * Null when user_info is absent, independently of assigned_user_info.
         */
        @SerializedName("user_info")
        private UserInfoBean userInfo;

        public String getRequestNumber() {
            return requestNumber;
        }

        public String getZoneName() {
            return zoneName;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getWardName() {
            return wardName;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public String getBuildingEast() {
            return buildingEast;
        }

        public String getId() {
            return id;
        }

        public String getBuildingSouth() {
            return buildingSouth;
        }

        public String getColonyName() {
            return colonyName;
        }

        public AssignedUserInfoBean getAssignedUserInfo() {
            return assignedUserInfo;
        }

        public String getEmail() {
            return email;
        }

        public String getBuildingNo() {
            return buildingNo;
        }

        public String getPropertySubtype() {
            return propertySubtype;
        }

        public String getOccupancyStatus() {
            return occupancyStatus;
        }

        public String getPlotStatus() {
            return plotStatus;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getOther_document() {
            return other_document;
        }

        public String getMultiName() {
            return multiName;
        }

        public String getOfficer_remark() {
            return officer_remark;
        }

        public String getNoOfFloors() {
            return noOfFloors;
        }

        public String getPlotSize() {
            return plotSize;
        }

        public String getBuildingDetails() {
            return buildingDetails;
        }

        public String getRemark() {
            return remark;
        }

        public String getBuildingWest() {
            return buildingWest;
        }

        public InnerImage getPhoto5() {
            return photo5;
        }

        public String getBuildingNorth() {
            return buildingNorth;
        }

        public String getProperty_id() {
            return property_id;
        }

        public String getPropertyType() {
            return propertyType;
        }

        public InnerImage getPhoto4() {
            return photo4;
        }

        public InnerImage getPhoto3() {
            return photo3;
        }

        public InnerImage getPhoto2() {
            return photo2;
        }

        public InnerImage getPhoto1() {
            return photo1;
        }

        public String getAadharCard() {
            return aadharCard;
        }

        public String getAllotmentLetter() {
            return allotmentLetter;
        }

        public String getFatherName() {
            return fatherName;
        }

        public int getCreated_at() {
            return created_at;
        }

        public InnerImage getProperty_document() {
            return propertyDocument;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setRequestNumber(String requestNumber) {
            this.requestNumber = requestNumber;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setWardName(String wardName) {
            this.wardName = wardName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public void setBuildingEast(String buildingEast) {
            this.buildingEast = buildingEast;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setBuildingSouth(String buildingSouth) {
            this.buildingSouth = buildingSouth;
        }

        public void setColonyName(String colonyName) {
            this.colonyName = colonyName;
        }

        public void setAssignedUserInfo(AssignedUserInfoBean assignedUserInfo) {
            this.assignedUserInfo = assignedUserInfo;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setBuildingNo(String buildingNo) {
            this.buildingNo = buildingNo;
        }

        public void setPropertySubtype(String propertySubtype) {
            this.propertySubtype = propertySubtype;
        }

        public void setOccupancyStatus(String occupancyStatus) {
            this.occupancyStatus = occupancyStatus;
        }

        public void setPlotStatus(String plotStatus) {
            this.plotStatus = plotStatus;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        public void setOther_document(String other_document) {
            this.other_document = other_document;
        }

        public void setMultiName(String multiName) {
            this.multiName = multiName;
        }

        public void setOfficer_remark(String officer_remark) {
            this.officer_remark = officer_remark;
        }

        public void setNoOfFloors(String noOfFloors) {
            this.noOfFloors = noOfFloors;
        }

        public void setPlotSize(String plotSize) {
            this.plotSize = plotSize;
        }

        public void setBuildingDetails(String buildingDetails) {
            this.buildingDetails = buildingDetails;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setBuildingWest(String buildingWest) {
            this.buildingWest = buildingWest;
        }

        public void setPhoto5(InnerImage photo5) {
            this.photo5 = photo5;
        }

        public void setBuildingNorth(String buildingNorth) {
            this.buildingNorth = buildingNorth;
        }

        public void setProperty_id(String property_id) {
            this.property_id = property_id;
        }

        public void setPropertyType(String propertyType) {
            this.propertyType = propertyType;
        }

        public void setPhoto4(InnerImage photo4) {
            this.photo4 = photo4;
        }

        public void setPhoto3(InnerImage photo3) {
            this.photo3 = photo3;
        }

        public void setPhoto2(InnerImage photo2) {
            this.photo2 = photo2;
        }

        public void setPhoto1(InnerImage photo1) {
            this.photo1 = photo1;
        }

        public void setAadharCard(String aadharCard) {
            this.aadharCard = aadharCard;
        }

        public void setAllotmentLetter(String allotmentLetter) {
            this.allotmentLetter = allotmentLetter;
        }

        public void setFatherName(String fatherName) {
            this.fatherName = fatherName;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public void setProperty_document(InnerImage propertyDocument) {
            this.propertyDocument = propertyDocument;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * Every field is a String taken from the assigned_user_info object, so a missing key
         * simply leaves null.
         */
        public static class AssignedUserInfoBean implements Serializable {

            @SerializedName("last_name")
            private String lastName;
            @SerializedName("mobile_number")
            private String mobileNumber;
            @SerializedName("first_name")
            private String firstName;
            @SerializedName("email")
            private String email;
            @SerializedName("_id")
            private String id;

            public String getLastName() {
                return lastName;
            }

            public String getMobileNumber() {
                return mobileNumber;
            }

            public String getFirstName() {
                return firstName;
            }

            public String getEmail() {
                return email;
            }

            public String getId() {
                return id;
            }

            public void setLastName(String lastName) {
                this.lastName = lastName;
            }

            public void setMobileNumber(String mobileNumber) {
                this.mobileNumber = mobileNumber;
            }

            public void setFirstName(String firstName) {
                this.firstName = firstName;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        /**
         * Mixes strings, two ints, a boolean, an InnerImage and two Object fields. When their keys
         * are absent or null, the primitives default to 0 or false, and the rest default to null.
         */
        public static class UserInfoBean implements Serializable {

            @SerializedName("last_name")
            private String lastName;
            /**
             * Integer code kept as received. A missing key or JSON null leaves 0, which cannot be
             * told apart from a real 0.
             */
            @SerializedName("platform")
            private int platform;
            @SerializedName("ward_id")
            private String wardId;
            @SerializedName("mobile_number")
            private String mobileNumber;
            @SerializedName("zone_id")
            private String zoneId;
            @SerializedName("first_name")
            private String firstName;
            /**
             * Declared as Object, so Gson chooses the Java type from the JSON value: a string
             * becomes a String, a number a Double, an object a map, an array a list, and null
             * stays null. Check the type before casting.
             */
            @SerializedName("rwa_office_id")
            private Object rwaOfficeId;
            @SerializedName("gender")
            private String gender;
            /**
             * Read with the same Object rules as rwaOfficeId, so its runtime type also depends on
             * the JSON value.
             */
            @SerializedName("designation")
            private Object designation;
            @SerializedName("email")
            private String email;
            @SerializedName("_id")
            private String id;
            @SerializedName("alternate_email")
            private String alternateEmail;
            /**
             * Integer code like platform; 0 when the key is missing.
             */
            @SerializedName("user_role")
            private int userRole;
            @SerializedName("avatar_url")
            private InnerImage avatarUrl;
            /**
             * Defaults to false when the key is missing or null, so false can also mean the value
             * was never sent.
             */
            @SerializedName("rwa_varified")
            private boolean rwaVarified;
            @SerializedName("device_token")
            private String deviceToken;

            public String getLastName() {
                return lastName;
            }

            public int getPlatform() {
                return platform;
            }

            public String getWardId() {
                return wardId;
            }

            public String getMobileNumber() {
                return mobileNumber;
            }

            public String getZoneId() {
                return zoneId;
            }

            public String getFirstName() {
                return firstName;
            }

            public Object getRwaOfficeId() {
                return rwaOfficeId;
            }

            public String getGender() {
                return gender;
            }

            public Object getDesignation() {
                return designation;
            }

            public String getEmail() {
                return email;
            }

            public String getId() {
                return id;
            }

            public String getAlternateEmail() {
                return alternateEmail;
            }

            public int getUserRole() {
                return userRole;
            }

            public InnerImage getAvatarUrl() {
                return avatarUrl;
            }

            public boolean isRwaVarified() {
                return rwaVarified;
            }

            public String getDeviceToken() {
                return deviceToken;
            }

            public void setLastName(String lastName) {
                this.lastName = lastName;
            }

            public void setPlatform(int platform) {
                this.platform = platform;
            }

            public void setWardId(String wardId) {
                this.wardId = wardId;
            }

            public void setMobileNumber(String mobileNumber) {
                this.mobileNumber = mobileNumber;
            }

            public void setZoneId(String zoneId) {
                this.zoneId = zoneId;
            }

            public void setFirstName(String firstName) {
                this.firstName = firstName;
            }

            public void setRwaOfficeId(Object rwaOfficeId) {
                this.rwaOfficeId = rwaOfficeId;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setDesignation(Object designation) {
                this.designation = designation;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setAlternateEmail(String alternateEmail) {
                this.alternateEmail = alternateEmail;
            }

            public void setUserRole(int userRole) {
                this.userRole = userRole;
            }

            public void setAvatarUrl(InnerImage avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public void setRwaVarified(boolean rwaVarified) {
                this.rwaVarified = rwaVarified;
            }

            /**
             * Stores whatever string it is given, including null, without any format check.
             */
            public void setDeviceToken(String deviceToken) {
                this.deviceToken = deviceToken;
            }

        }
    }
}
