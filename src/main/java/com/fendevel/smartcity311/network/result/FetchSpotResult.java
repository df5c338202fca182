/*
 * Holds one page of spot records parsed from a JSON response: Gson fills each field from the JSON
 * key named in its @SerializedName annotation, and the nested bean describes one spot. The paging
 * numbers sit beside the list so a caller can tell which page it holds and how many pages exist.
 * Any fields declared in SimpleResult are filled from the same JSON object, because Gson also
 * reads superclass fields. Every numeric field is boxed, so a key missing from the response leaves
 * it null rather than zero, and callers must check for null before unboxing.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FetchSpotResult extends SimpleResult {

    /**
     * List of spots for this page; it stays null, not empty, when the key is absent, and holds an
     * empty list when the response sends [].
     */
    @SerializedName("dog_sterlilizations_spots")
    private List<DogSterlilizationsSpotsBean> dogSterlilizationsSpots;
    /**
     * Paging values are copied straight from the response; nothing here checks that page is within
     * totalPages or that the list size matches perPage.
     */
    @SerializedName("page")
    private Integer page;
    @SerializedName("per_page")
    private Integer perPage;
    @SerializedName("total_count")
    private Integer totalCount;
    @SerializedName("total_pages")
    private Integer totalPages;

    public List<DogSterlilizationsSpotsBean> getDogSterlilizationsSpots() {
        return dogSterlilizationsSpots;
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

    public void setDogSterlilizationsSpots(List<DogSterlilizationsSpotsBean> dogSterlilizationsSpots) {
        this.dogSterlilizationsSpots = dogSterlilizationsSpots;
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
     * One spot as sent by the server; being static, Gson can build it without an enclosing
     * FetchSpotResult. Field types follow the JSON, and a value that does not fit its declared
     * type, such as text under created_at, makes the whole parse fail.
     */
    public static class DogSterlilizationsSpotsBean {
        @SerializedName("colony")
        private String colony;
        /**
         * Read as an Integer, so a JSON number with a fraction or beyond the int range makes
         * parsing fail instead of being truncated.
         */
        @SerializedName("created_at")
        private Integer createdAt;
        @SerializedName("description")
        private String description;
        @SerializedName("dog_sterlilization_trip_id")
        private String dogSterlilizationTripId;
        @SerializedName("_id")
        private String id;
        @SerializedName("latitude")
        private Double latitude;
        /**
         * Kept as sent, separate from latitude and longitude; nothing in this class ties the list
         * entries to those two fields.
         */
        @SerializedName("location")
        private List<Double> location;
        @SerializedName("longitude")
        private Double longitude;
        @SerializedName("spot_number")
        private String spotNumber;
        @SerializedName("trip_number")
        private String tripNumber;
        @SerializedName("vehicle_number")
        private String vehicle_number;
        /**
         * Typed as Object, so Gson stores whatever JSON arrives: a String for text, a Double for
         * any number, a map or list for nested JSON, or null. Callers must check the runtime type
         * before casting, and the same holds for zoneName below.
         */
        @SerializedName("ward_name")
        private Object wardName;
        @SerializedName("zone_name")
        private Object zoneName;

        public String getColony() {
            return colony;
        }

        public Integer getCreatedAt() {
            return createdAt;
        }

        public String getDescription() {
            return description;
        }

        public String getDogSterlilizationTripId() {
            return dogSterlilizationTripId;
        }

        public String getId() {
            return id;
        }

        public Double getLatitude() {
            return latitude;
        }

        public List<Double> getLocation() {
            return location;
        }

        public Double getLongitude() {
            return longitude;
        }

        public String getSpotNumber() {
            return spotNumber;
        }

        public String getTripNumber() {
            return tripNumber;
        }

        public String getVehicle_number() {
            return vehicle_number;
        }

        public Object getWardName() {
            return wardName;
        }

        public Object getZoneName() {
            return zoneName;
        }

        public void setColony(String colony) {
            this.colony = colony;
        }

        public void setCreatedAt(Integer createdAt) {
            this.createdAt = createdAt;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDogSterlilizationTripId(String dogSterlilizationTripId) {
            this.dogSterlilizationTripId = dogSterlilizationTripId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public void setLocation(List<Double> location) {
            this.location = location;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public void setSpotNumber(String spotNumber) {
            this.spotNumber = spotNumber;
        }

        public void setTripNumber(String tripNumber) {
            this.tripNumber = tripNumber;
        }

        public void setVehicle_number(String vehicle_number) {
            this.vehicle_number = vehicle_number;
        }

        public void setWardName(Object wardName) {
            this.wardName = wardName;
        }

        public void setZoneName(Object zoneName) {
            this.zoneName = zoneName;
        }
    }
}
