/*
 * Holds one page of field inspection records parsed by Gson, each field mapped from its JSON key
 * through @SerializedName, alongside the page number, page size, total count and total pages.
 * Fields declared in SimpleResult are filled from the same JSON object. Boxed numbers stay null
 * when a key is missing, so a caller reading the paging data must check for null before doing
 * arithmetic such as comparing page with totalPages.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FieldReportResult extends SimpleResult{


    /**
     * Inspection records for this page; null when the key is missing, and an empty list when the
     * server sends [].
     */
    @SerializedName("field_inpections")
    private List<FieldInpectionsBean> fieldInpections;
    @SerializedName("page")
    private Integer page;
    @SerializedName("per_page")
    private Integer perPage;
    @SerializedName("total_count")
    private Integer totalCount;
    @SerializedName("total_pages")
    private Integer totalPages;

    public List<FieldInpectionsBean> getFieldInpections() {
        return fieldInpections;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getPerPage() {
        return perPage;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setFieldInpections(List<FieldInpectionsBean> fieldInpections) {
        this.fieldInpections = fieldInpections;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setPerPage(Integer perPage) {
        this.perPage = perPage;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * One inspection record; being static, Gson creates it without an outer FieldReportResult.
     */
    public  static class FieldInpectionsBean {
        @SerializedName("created_at")
        private Integer createdAt;
        @SerializedName("_id")
        private String id;
        @SerializedName("image_url")
        private String imageUrl;
        @SerializedName("inspection_type")
        private String inspectionType;
        /**
         * Numeric code sent next to the text inspectionType; the class keeps both as received and
         * does not check that they agree.
         */
        @SerializedName("inspection_type_code")
        private Integer inspectionTypeCode;
        @SerializedName("latitude")
        private Double latitude;
        @SerializedName("longitude")
        private Double longitude;
        /**
         * Nested JSON object parsed into InnerUser using that class's own field mapping; null when
         * the key is absent or its value is null.
         */
        @SerializedName("user_info")
        private InnerUser userInfo;
        /**
         * The ward and zone values are typed as Object, so Gson hands back a String, a Double for
         * any number, a map or list for nested JSON, or null. The caller must test the type before
         * casting, and this holds for all four of these fields.
         */
        @SerializedName("ward_id")
        private Object wardId;
        @SerializedName("ward_name")
        private Object wardName;
        @SerializedName("zone_id")
        private Object zoneId;
        @SerializedName("zone_name")
        private Object zoneName;

        public Integer getCreatedAt() {
            return createdAt;
        }

        public String getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getInspectionType() {
            return inspectionType;
        }

        public Integer getInspectionTypeCode() {
            return inspectionTypeCode;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public InnerUser getUserInfo() {
            return userInfo;
        }

        public Object getWardId() {
            return wardId;
        }

        public Object getWardName() {
            return wardName;
        }

        public Object getZoneId() {
            return zoneId;
        }

        public Object getZoneName() {
            return zoneName;
        }

        public void setCreatedAt(Integer createdAt) {
            this.createdAt = createdAt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setInspectionType(String inspectionType) {
            this.inspectionType = inspectionType;
        }

        public void setInspectionTypeCode(Integer inspectionTypeCode) {
            this.inspectionTypeCode = inspectionTypeCode;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public void setUserInfo(InnerUser userInfo) {
            this.userInfo = userInfo;
        }

        public void setWardId(Object wardId) {
            this.wardId = wardId;
        }

        public void setWardName(Object wardName) {
            this.wardName = wardName;
        }

        public void setZoneId(Object zoneId) {
            this.zoneId = zoneId;
        }

        public void setZoneName(Object zoneName) {
            this.zoneName = zoneName;
        }
    }
}
