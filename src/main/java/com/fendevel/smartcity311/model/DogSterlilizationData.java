/*
 * Carries one sterilization trip: a trip id, a vehicle photo and a list of spots. Each spot holds
 * its location, ward and zone, complaint details and the dogs found there. The classes are plain
 * Serializable holders with no database columns, and @SerializedName fixes the JSON keys of the
 * annotated spot fields.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DogSterlilizationData implements Serializable {


    /**
     * No defaults are set, so tripId, vehiclePhoto and spot stay null until they are set or filled
     * from JSON.
     */
    private String tripId;

    private String vehiclePhoto;

    private List<SpotBean> spot;


    public List<SpotBean> getSpot() {
        return spot;
    }


    public String getTripId() {
        return tripId;
    }


    /**
     * Replaces the whole spot list with the given reference; the list is not copied.
     */
    public void setSpot(List<SpotBean> spot) {
        this.spot = spot;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getVehiclePhoto() {
        return vehiclePhoto;
    }

    public void setVehiclePhoto(String vehiclePhoto) {
        this.vehiclePhoto = vehiclePhoto;
    }

    /**
     * Static nested, so a spot can be built without a DogSterlilizationData instance. It also
     * implements Serializable, so it is serialized along with its trip.
     */
    public static class SpotBean implements Serializable{



        /**
         * Boxed Double rather than double, so a spot whose location is unknown keeps null instead
         * of 0.
         */
        @SerializedName("latitude")
        private Double latitude;
        @SerializedName("longitude")
        private Double longitude;

        @SerializedName("ward_id")
        private String ward_id;
        @SerializedName("zone_id")
        private String zone_id;
        @SerializedName("colony")
        private String colony;
        @SerializedName("ward_name")
        private String ward_name;
        @SerializedName("zone_name")
        private String zone_name;
        @SerializedName("description")
        private String description;

        private String address;

        private String ccrsNo;

        private String complainType;

        private String complainerMobileNo;

        private String vehicleNumber;

        /**
         * The JSON key dog_details maps to this list; each element holds one dog's gender, colour
         * and photos.
         */
        @SerializedName("dog_details")
        private List<DogSterllizationDataModel> dogDetails;

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getWard_id() {
            return ward_id;
        }

        public void setWard_id(String ward_id) {
            this.ward_id = ward_id;
        }

        public String getZone_id() {
            return zone_id;
        }

        public void setZone_id(String zone_id) {
            this.zone_id = zone_id;
        }

        public String getColony() {
            return colony;
        }

        public void setColony(String colony) {
            this.colony = colony;
        }

        public String getWard_name() {
            return ward_name;
        }

        public void setWard_name(String ward_name) {
            this.ward_name = ward_name;
        }

        public String getZone_name() {
            return zone_name;
        }

        public void setZone_name(String zone_name) {
            this.zone_name = zone_name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCcrsNo() {
            return ccrsNo;
        }

        public void setCcrsNo(String ccrsNo) {
            this.ccrsNo = ccrsNo;
        }

        public String getComplainType() {
            return complainType;
        }

        public void setComplainType(String complainType) {
            this.complainType = complainType;
        }

        public String getComplainerMobileNo() {
            return complainerMobileNo;
        }

        public void setComplainerMobileNo(String complainerMobileNo) {
            this.complainerMobileNo = complainerMobileNo;
        }

        public String getVehicleNumber() {
            return vehicleNumber;
        }

        public void setVehicleNumber(String vehicleNumber) {
            this.vehicleNumber = vehicleNumber;
        }

        /**
         * Returns the stored list itself, so edits by the caller change this spot. It is null if
         * never set.
         */
        public List<DogSterllizationDataModel> getDogDetails() {
            return dogDetails;
        }

        public void setDogDetails(List<DogSterllizationDataModel> dogDetails) {
            this.dogDetails = dogDetails;
        }
    }





}
