/*
 * Maps a Gson payload whose "beats" key holds an array of records, decoding each into a BeatsBean,
 * and inherits whatever SimpleResult maps. Each BeatsBean field carries @SerializedName, so the
 * annotation fixes the JSON key and a Java field can be renamed without changing what it reads.
 * The field types decide how values decode: boxed Boolean, Integer and Double stay null when a key
 * is missing, String fields take text, and Object fields accept any JSON shape. The nested
 * CategoryInfoBean and DepartmentInfoBean have no fields, so decoding keeps only whether their
 * objects were present.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfficeListResult extends SimpleResult{

    /**
     * No initializer, so the list is null, not empty, when the payload has no "beats" key; callers
     * must check before iterating.
     */
    @SerializedName("beats")
    private List<BeatsBean> beats;

    /**
     * Returns the live list, so changes a caller makes to it are seen by every later reader of
     * this result.
     */
    public List<BeatsBean> getBeats() {
        return beats;
    }

    public void setBeats(List<BeatsBean> beats) {
        this.beats = beats;
    }

    /**
     * One record from the "beats" array; as a static nested class it can be built without an
     * enclosing OfficeListResult.
     */
    public static class BeatsBean {
        @SerializedName("address")
        private String address;
        @SerializedName("administrative_area_level_1")
        private String administrativeAreaLevel1;
        @SerializedName("administrative_area_level_2")
        private String administrativeAreaLevel2;
        /**
         * Declared as Object, so Gson picks the Java type from the JSON value: text becomes a
         * String, any number a Double, an object a map and an array a list; callers must check the
         * type before casting.
         */
        @SerializedName("administrative_area_level_3")
        private Object administrativeAreaLevel3;
        @SerializedName("app_master_id")
        private String appMasterId;
        @SerializedName("category_id")
        private String categoryId;
        /**
         * CategoryInfoBean has no fields, so Gson reads the nested object and drops every key
         * inside it; the result only shows whether the object was there (non-null) or missing or
         * null. A value that is not a JSON object, such as a string, makes decoding fail.
         */
        @SerializedName("category_info")
        private CategoryInfoBean categoryInfo;
        /**
         * Boxed Boolean: null means the key was absent or null, which differs from false, and
         * unboxing it as in if (getClosed()) throws NullPointerException in that case.
         */
        @SerializedName("closed")
        private Boolean closed;
        @SerializedName("country")
        private String country;
        /**
         * Integer, so a missing value stays null; a JSON number outside the int range or with a
         * fractional part, such as 1.5, makes Gson fail to decode it.
         */
        @SerializedName("created_at")
        private Integer createdAt;
        /**
         * Kept as text alongside the numeric created_at, and nothing here keeps the two
         * consistent.
         */
        @SerializedName("created_date")
        private String createdDate;
        /**
         * Object-typed, so a numeric id such as 12 comes back as the Double 12.0 and a textual id
         * as a String; comparing it with the String ids such as categoryId needs a conversion
         * first.
         */
        @SerializedName("department_id")
        private Object departmentId;
        @SerializedName("department_info")
        private DepartmentInfoBean departmentInfo;
        @SerializedName("description")
        private String description;
        /**
         * Double, so an integral JSON value like 250 is read as 250.0, and it is null when the key
         * is absent.
         */
        @SerializedName("geo_near_distance")
        private Double geoNearDistance;
        /**
         * The JSON key is "_id" while the Java name is id, so the accessors use id but the payload
         * must carry _id.
         */
        @SerializedName("_id")
        private String id;
        /**
         * The image_* fields decode one by one with no link between them, so any one may be set
         * while another is null.
         */
        @SerializedName("image_content_type")
        private String imageContentType;
        @SerializedName("image_file_name")
        private String imageFileName;
        @SerializedName("image_file_size")
        private Integer imageFileSize;
        @SerializedName("image_fingerprint")
        private String imageFingerprint;
        @SerializedName("image_updated_at")
        private String imageUpdatedAt;
        @SerializedName("in_queue")
        private Boolean inQueue;
        /**
         * The JSON key is is_deleted, while the accessors drop the prefix and are named getDeleted
         * and setDeleted.
         */
        @SerializedName("is_deleted")
        private Boolean isDeleted;
        /**
         * Keyed as is_video_post; its accessors are getVideoPost and setVideoPost, and nothing
         * derives it from the video_* fields.
         */
        @SerializedName("is_video_post")
        private Boolean isVideoPost;
        /**
         * latitude, longitude and the location list are separate fields; nothing here derives one
         * from the others or checks that they agree.
         */
        @SerializedName("latitude")
        private Double latitude;
        /**
         * The local_image_* fields are all Object-typed, so a size such as 2048 arrives as the
         * Double 2048.0 rather than an Integer as in imageFileSize, and casting it to Integer
         * throws ClassCastException.
         */
        @SerializedName("local_image_content_type")
        private Object localImageContentType;
        @SerializedName("local_image_file_name")
        private Object localImageFileName;
        @SerializedName("local_image_file_size")
        private Object localImageFileSize;
        @SerializedName("local_image_fingerprint")
        private Object localImageFingerprint;
        @SerializedName("local_image_updated_at")
        private Object localImageUpdatedAt;
        @SerializedName("locality")
        private String locality;
        /**
         * A JSON array of numbers read as a List of Double; its length and order are not checked,
         * so an empty or one-element list decodes without error.
         */
        @SerializedName("location")
        private List<Double> location;
        @SerializedName("longitude")
        private Double longitude;
        @SerializedName("manual_address")
        private String manualAddress;
        /**
         * Object-typed, so this value may arrive as a String, a Double or null depending on the
         * payload, unlike updated_at, which is always a String.
         */
        @SerializedName("offline_created_at")
        private Object offlineCreatedAt;
        @SerializedName("postal_code")
        private String postalCode;
        @SerializedName("route")
        private String route;
        /**
         * The selfie_photo_* fields mirror the image_* fields with String, Integer and String
         * types, so this size is an Integer while the local_image_* size is an Object.
         */
        @SerializedName("selfie_photo_content_type")
        private String selfiePhotoContentType;
        @SerializedName("selfie_photo_file_name")
        private String selfiePhotoFileName;
        @SerializedName("selfie_photo_file_size")
        private Integer selfiePhotoFileSize;
        @SerializedName("selfie_photo_fingerprint")
        private String selfiePhotoFingerprint;
        @SerializedName("selfie_photo_updated_at")
        private String selfiePhotoUpdatedAt;
        @SerializedName("street_number")
        private String streetNumber;
        @SerializedName("subcategory_id")
        private String subcategoryId;
        @SerializedName("subdepartment_id")
        private String subdepartmentId;
        /**
         * The subward and subzone ids and names are Object-typed while the ward and zone ids and
         * names are Strings, so only the sub-level values need a type check before use as text.
         */
        @SerializedName("subward_id")
        private Object subwardId;
        @SerializedName("subward_name")
        private Object subwardName;
        @SerializedName("subzone_id")
        private Object subzoneId;
        @SerializedName("subzone_name")
        private Object subzoneName;
        @SerializedName("title")
        private String title;
        @SerializedName("updated_at")
        private String updatedAt;
        @SerializedName("user_id")
        private String userId;
        /**
         * Decoded from the nested user_info object into InnerUser; null when the key is absent.
         */
        @SerializedName("user_info")
        private InnerUser userInfo;
        /**
         * All video_* fields are Object-typed, so each can hold a String, Double, map, list,
         * Boolean or null.
         */
        @SerializedName("video_content_type")
        private Object videoContentType;
        @SerializedName("video_file_name")
        private Object videoFileName;
        @SerializedName("video_file_size")
        private Object videoFileSize;
        @SerializedName("video_fingerprint")
        private Object videoFingerprint;
        @SerializedName("video_updated_at")
        private Object videoUpdatedAt;
        @SerializedName("ward_id")
        private String wardId;
        @SerializedName("ward_name")
        private String wardName;
        @SerializedName("zone_id")
        private String zoneId;
        @SerializedName("zone_name")
        private String zoneName;

        /**
         * Getters return the stored references as they are, so mutable values, such as the
         * location list or a map decoded into an Object field, can be changed through them.
         */
        public String getAddress() {
            return address;
        }

        public String getAdministrativeAreaLevel1() {
            return administrativeAreaLevel1;
        }

        public String getAdministrativeAreaLevel2() {
            return administrativeAreaLevel2;
        }

        /**
         * Returns whatever type Gson chose for the JSON value, so callers should test it with
         * instanceof before casting.
         */
        public Object getAdministrativeAreaLevel3() {
            return administrativeAreaLevel3;
        }

        public String getAppMasterId() {
            return appMasterId;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public CategoryInfoBean getCategoryInfo() {
            return categoryInfo;
        }

        public Boolean getClosed() {
            return closed;
        }

        public String getCountry() {
            return country;
        }

        public Integer getCreatedAt() {
            return createdAt;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        /**
         * Returns the is_deleted value, which may be null; Boolean.TRUE.equals(getDeleted())
         * treats null as false without unboxing.
         */
        public Boolean getDeleted() {
            return isDeleted;
        }

        public Object getDepartmentId() {
            return departmentId;
        }

        public DepartmentInfoBean getDepartmentInfo() {
            return departmentInfo;
        }

        public String getDescription() {
            return description;
        }

        public Double getGeoNearDistance() {
            return geoNearDistance;
        }

        public String getId() {
            return id;
        }

        public String getImageContentType() {
            return imageContentType;
        }

        public String getImageFileName() {
            return imageFileName;
        }

        public Integer getImageFileSize() {
            return imageFileSize;
        }

        public String getImageFingerprint() {
            return imageFingerprint;
        }

        public String getImageUpdatedAt() {
            return imageUpdatedAt;
        }

        public Boolean getInQueue() {
            return inQueue;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Object getLocalImageContentType() {
            return localImageContentType;
        }

        public Object getLocalImageFileName() {
            return localImageFileName;
        }

        public Object getLocalImageFileSize() {
            return localImageFileSize;
        }

        public Object getLocalImageFingerprint() {
            return localImageFingerprint;
        }

        public Object getLocalImageUpdatedAt() {
            return localImageUpdatedAt;
        }

        public String getLocality() {
            return locality;
        }

        /**
         * Returns the same list Gson built, not a copy.
         */
        public List<Double> getLocation() {
            return location;
        }

        public Double getLongitude() {
            return longitude;
        }

        public String getManualAddress() {
            return manualAddress;
        }

        public Object getOfflineCreatedAt() {
            return offlineCreatedAt;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getRoute() {
            return route;
        }

        public String getSelfiePhotoContentType() {
            return selfiePhotoContentType;
        }

        public String getSelfiePhotoFileName() {
            return selfiePhotoFileName;
        }

        public Integer getSelfiePhotoFileSize() {
            return selfiePhotoFileSize;
        }

        public String getSelfiePhotoFingerprint() {
            return selfiePhotoFingerprint;
        }

        public String getSelfiePhotoUpdatedAt() {
            return selfiePhotoUpdatedAt;
        }

        public String getStreetNumber() {
            return streetNumber;
        }

        public String getSubcategoryId() {
            return subcategoryId;
        }

        public String getSubdepartmentId() {
            return subdepartmentId;
        }

        public Object getSubwardId() {
            return subwardId;
        }

        public Object getSubwardName() {
            return subwardName;
        }

        public Object getSubzoneId() {
            return subzoneId;
        }

        public Object getSubzoneName() {
            return subzoneName;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getUserId() {
            return userId;
        }

        public InnerUser getUserInfo() {
            return userInfo;
        }

        public Object getVideoContentType() {
            return videoContentType;
        }

        public Object getVideoFileName() {
            return videoFileName;
        }

        public Object getVideoFileSize() {
            return videoFileSize;
        }

        public Object getVideoFingerprint() {
            return videoFingerprint;
        }

        /**
         * Returns the is_video_post value, with the same null handling as getDeleted.
         */
        public Boolean getVideoPost() {
            return isVideoPost;
        }

        public Object getVideoUpdatedAt() {
            return videoUpdatedAt;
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

        /**
         * Setters store values as given, with no null, range or format checks, so a later Gson
         * serialization writes whatever was set under the annotated keys; Gson leaves out null
         * fields unless it is built to serialize nulls.
         */
        public void setAddress(String address) {
            this.address = address;
        }

        public void setAdministrativeAreaLevel1(String administrativeAreaLevel1) {
            this.administrativeAreaLevel1 = administrativeAreaLevel1;
        }

        public void setAdministrativeAreaLevel2(String administrativeAreaLevel2) {
            this.administrativeAreaLevel2 = administrativeAreaLevel2;
        }

        public void setAdministrativeAreaLevel3(Object administrativeAreaLevel3) {
            this.administrativeAreaLevel3 = administrativeAreaLevel3;
        }

        public void setAppMasterId(String appMasterId) {
            this.appMasterId = appMasterId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryInfo(CategoryInfoBean categoryInfo) {
            this.categoryInfo = categoryInfo;
        }

        public void setClosed(Boolean closed) {
            this.closed = closed;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCreatedAt(Integer createdAt) {
            this.createdAt = createdAt;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        /**
         * The parameter is named deleted, so isDeleted is assigned without this. and no shadowing
         * occurs.
         */
        public void setDeleted(Boolean deleted) {
            isDeleted = deleted;
        }

        public void setDepartmentId(Object departmentId) {
            this.departmentId = departmentId;
        }

        public void setDepartmentInfo(DepartmentInfoBean departmentInfo) {
            this.departmentInfo = departmentInfo;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setGeoNearDistance(Double geoNearDistance) {
            this.geoNearDistance = geoNearDistance;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImageContentType(String imageContentType) {
            this.imageContentType = imageContentType;
        }

        public void setImageFileName(String imageFileName) {
            this.imageFileName = imageFileName;
        }

        public void setImageFileSize(Integer imageFileSize) {
            this.imageFileSize = imageFileSize;
        }

        public void setImageFingerprint(String imageFingerprint) {
            this.imageFingerprint = imageFingerprint;
        }

        public void setImageUpdatedAt(String imageUpdatedAt) {
            this.imageUpdatedAt = imageUpdatedAt;
        }

        public void setInQueue(Boolean inQueue) {
            this.inQueue = inQueue;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public void setLocalImageContentType(Object localImageContentType) {
            this.localImageContentType = localImageContentType;
        }

        public void setLocalImageFileName(Object localImageFileName) {
            this.localImageFileName = localImageFileName;
        }

        public void setLocalImageFileSize(Object localImageFileSize) {
            this.localImageFileSize = localImageFileSize;
        }

        public void setLocalImageFingerprint(Object localImageFingerprint) {
            this.localImageFingerprint = localImageFingerprint;
        }

        public void setLocalImageUpdatedAt(Object localImageUpdatedAt) {
            this.localImageUpdatedAt = localImageUpdatedAt;
        }

        public void setLocality(String locality) {
            this.locality = locality;
        }

        /**
         * Keeps the caller's list reference, so later changes to that list show up in this bean.
         */
        public void setLocation(List<Double> location) {
            this.location = location;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public void setManualAddress(String manualAddress) {
            this.manualAddress = manualAddress;
        }

        public void setOfflineCreatedAt(Object offlineCreatedAt) {
            this.offlineCreatedAt = offlineCreatedAt;
        }

        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }

        public void setRoute(String route) {
            this.route = route;
        }

        public void setSelfiePhotoContentType(String selfiePhotoContentType) {
            this.selfiePhotoContentType = selfiePhotoContentType;
        }

        public void setSelfiePhotoFileName(String selfiePhotoFileName) {
            this.selfiePhotoFileName = selfiePhotoFileName;
        }

        public void setSelfiePhotoFileSize(Integer selfiePhotoFileSize) {
            this.selfiePhotoFileSize = selfiePhotoFileSize;
        }

        public void setSelfiePhotoFingerprint(String selfiePhotoFingerprint) {
            this.selfiePhotoFingerprint = selfiePhotoFingerprint;
        }

        public void setSelfiePhotoUpdatedAt(String selfiePhotoUpdatedAt) {
            this.selfiePhotoUpdatedAt = selfiePhotoUpdatedAt;
        }

        public void setStreetNumber(String streetNumber) {
            this.streetNumber = streetNumber;
        }

        public void setSubcategoryId(String subcategoryId) {
            this.subcategoryId = subcategoryId;
        }

        public void setSubdepartmentId(String subdepartmentId) {
            this.subdepartmentId = subdepartmentId;
        }

        public void setSubwardId(Object subwardId) {
            this.subwardId = subwardId;
        }

        public void setSubwardName(Object subwardName) {
            this.subwardName = subwardName;
        }

        public void setSubzoneId(Object subzoneId) {
            this.subzoneId = subzoneId;
        }

        public void setSubzoneName(Object subzoneName) {
            this.subzoneName = subzoneName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserInfo(InnerUser userInfo) {
            this.userInfo = userInfo;
        }

        public void setVideoContentType(Object videoContentType) {
            this.videoContentType = videoContentType;
        }

        public void setVideoFileName(Object videoFileName) {
            this.videoFileName = videoFileName;
        }

        public void setVideoFileSize(Object videoFileSize) {
            this.videoFileSize = videoFileSize;
        }

        public void setVideoFingerprint(Object videoFingerprint) {
            this.videoFingerprint = videoFingerprint;
        }

        /**
         * Assigns isVideoPost directly, since the parameter name videoPost does not shadow it.
         */
        public void setVideoPost(Boolean videoPost) {
            isVideoPost = videoPost;
        }

        public void setVideoUpdatedAt(Object videoUpdatedAt) {
            this.videoUpdatedAt = videoUpdatedAt;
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

        /**
         * No fields, so a decoded category_info object becomes an empty instance and Gson
         * serializes it back as {}.
         */
        public static class CategoryInfoBean {
        }

        /**
         * Empty like CategoryInfoBean, so department_info keeps only its presence, while the
         * separate departmentId field carries the id.
         */
        public static class DepartmentInfoBean {
        }

        /**
         * Only the address is returned, so toString gives null when address was never set, and two
         * records with the same address render identically.
         */
        @Override
        public String toString() {
            return address;
        }
    }
}
