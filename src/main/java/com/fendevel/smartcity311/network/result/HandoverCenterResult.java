/*
 * Models a reply listing dog sterilization centers, read from the dog_sterlilization_centers key
 * on top of whatever SimpleResult carries. Each DogSterlilizationCentersBean holds one captured
 * record: identifiers, zone and ward, coordinates both as separate latitude and longitude and as a
 * location list, attachments, the submitting user, and a DataCaptureEntityValuesBean with the NGO
 * or doctor name and address. Both nested classes are static, so they need no enclosing instance.
 * Both toString methods return the NGO name, which is what string rendering of a center shows.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HandoverCenterResult extends SimpleResult {

    /**
     * The annotation value must match the reply's key character for character, including its
     * spelling, or the list stays null.
     */
    @SerializedName("dog_sterlilization_centers")
    private List<DogSterlilizationCentersBean> dogSterlilizationCenters;

    public List<DogSterlilizationCentersBean> getDogSterlilizationCenters() {
        return dogSterlilizationCenters;
    }

    public void setDogSterlilizationCenters(List<DogSterlilizationCentersBean> dogSterlilizationCenters) {
        this.dogSterlilizationCenters = dogSterlilizationCenters;
    }

    /**
     * One record. Every field is a boxed or reference type, so any key missing from the reply
     * leaves its field null rather than a default such as 0 or false.
     */
    public static class DogSterlilizationCentersBean {

        /**
         * The reply's _id key has a leading underscore, which this annotation maps onto the plain
         * Java name id.
         */
        @SerializedName("_id")
        private String id;
        @SerializedName("updated_at")
        private String updatedAt;
        @SerializedName("attachments")
        private InnerImage attachments;
        @SerializedName("is_deleted")
        private Boolean isDeleted;
        /**
         * Typed as Object, so Gson picks the runtime type from the JSON value: a number becomes a
         * Double, a string a String, an object a map, and null stays null.
         */
        @SerializedName("offline_created_at")
        private Object offlineCreatedAt;
        @SerializedName("user_info")
        private InnerUser userInfo;
        @SerializedName("longitude")
        private Double longitude;
        @SerializedName("ward_name")
        private String wardName;
        @SerializedName("data_capture_entity_values")
        private DataCaptureEntityValuesBean dataCaptureEntityValues;
        @SerializedName("app_master_id")
        private String appMasterId;
        /**
         * An Integer, unlike updated_at, which is a String. A number outside the int range or with
         * a fraction makes the parse fail rather than being truncated.
         */
        @SerializedName("created_at")
        private Integer createdAt;
        @SerializedName("data_capture_entity_code")
        private Integer dataCaptureEntityCode;
        @SerializedName("zone_id")
        private String zoneId;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("data_capture_entity_sub_code")
        private Integer dataCaptureEntitySubCode;
        @SerializedName("latitude")
        private Double latitude;
        /**
         * Also Object, so its runtime type depends on the JSON value in the same way as
         * offlineCreatedAt.
         */
        @SerializedName("data_capture_entity_sub_name")
        private Object dataCaptureEntitySubName;
        @SerializedName("geo_near_distance")
        private Double geoNearDistance;
        @SerializedName("data_capture_entity_name")
        private String dataCaptureEntityName;
        @SerializedName("ward_id")
        private String wardId;
        @SerializedName("description")
        private String description;
        /**
         * Holds the coordinates as a list of Doubles next to the separate latitude and longitude
         * fields. Nothing here checks that the two agree.
         */
        @SerializedName("location")
        private List<Double> location;
        @SerializedName("zone_name")
        private String zoneName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public InnerImage getAttachments() {
            return attachments;
        }

        public void setAttachments(InnerImage attachments) {
            this.attachments = attachments;
        }

        /**
         * The getter and setter drop the is prefix of the field. getDeleted returns null, not
         * false, when is_deleted was absent.
         */
        public Boolean getDeleted() {
            return isDeleted;
        }

        public void setDeleted(Boolean deleted) {
            isDeleted = deleted;
        }

        public Object getOfflineCreatedAt() {
            return offlineCreatedAt;
        }

        public void setOfflineCreatedAt(Object offlineCreatedAt) {
            this.offlineCreatedAt = offlineCreatedAt;
        }

        public InnerUser getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(InnerUser userInfo) {
            this.userInfo = userInfo;
        }

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public String getWardName() {
            return wardName;
        }

        public void setWardName(String wardName) {
            this.wardName = wardName;
        }

        public DataCaptureEntityValuesBean getDataCaptureEntityValues() {
            return dataCaptureEntityValues;
        }

        public void setDataCaptureEntityValues(DataCaptureEntityValuesBean dataCaptureEntityValues) {
            this.dataCaptureEntityValues = dataCaptureEntityValues;
        }

        public String getAppMasterId() {
            return appMasterId;
        }

        public void setAppMasterId(String appMasterId) {
            this.appMasterId = appMasterId;
        }

        public Integer getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(Integer createdAt) {
            this.createdAt = createdAt;
        }

        public Integer getDataCaptureEntityCode() {
            return dataCaptureEntityCode;
        }

        public void setDataCaptureEntityCode(Integer dataCaptureEntityCode) {
            this.dataCaptureEntityCode = dataCaptureEntityCode;
        }

        public String getZoneId() {
            return zoneId;
        }

        public void setZoneId(String zoneId) {
            this.zoneId = zoneId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public Integer getDataCaptureEntitySubCode() {
            return dataCaptureEntitySubCode;
        }

        public void setDataCaptureEntitySubCode(Integer dataCaptureEntitySubCode) {
            this.dataCaptureEntitySubCode = dataCaptureEntitySubCode;
        }

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Object getDataCaptureEntitySubName() {
            return dataCaptureEntitySubName;
        }

        public void setDataCaptureEntitySubName(Object dataCaptureEntitySubName) {
            this.dataCaptureEntitySubName = dataCaptureEntitySubName;
        }

        public Double getGeoNearDistance() {
            return geoNearDistance;
        }

        public void setGeoNearDistance(Double geoNearDistance) {
            this.geoNearDistance = geoNearDistance;
        }

        public String getDataCaptureEntityName() {
            return dataCaptureEntityName;
        }

        public void setDataCaptureEntityName(String dataCaptureEntityName) {
            this.dataCaptureEntityName = dataCaptureEntityName;
        }

        public String getWardId() {
            return wardId;
        }

        public void setWardId(String wardId) {
            this.wardId = wardId;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<Double> getLocation() {
            return location;
        }

        public void setLocation(List<Double> location) {
            this.location = location;
        }

        public String getZoneName() {
            return zoneName;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }

        /**
         * Delegates to the nested values bean, so the center renders as its NGO or doctor name.
         * dataCaptureEntityValues must be non-null when this runs.
         */
        @Override
        public String toString() {
            return dataCaptureEntityValues.getNgoName();
        }

        /**
         * Keys of this object contain spaces and a slash, which Java field names cannot hold, so
         * each field needs its SerializedName.
         */
        public static class DataCaptureEntityValuesBean {

            @SerializedName("NGO Name / Private Doctor Name")
            private String ngoName;
            @SerializedName("NGO Address")
            private String ngoAddress;

            public String getNgoName() {
                return ngoName;
            }

            public void setNgoName(String ngoName) {
                this.ngoName = ngoName;
            }

            public String getNgoAddress() {
                return ngoAddress;
            }

            public void setNgoAddress(String ngoAddress) {
                this.ngoAddress = ngoAddress;
            }

            /**
             * Returns ngoName, which is null if its key was absent from the reply.
             */
            @Override
            public String toString() {
                return ngoName;
            }
        }
    }
}
