/*
 * Holds the parsed reply for a dog's status history as a list of entries, each recording one
 * status change with who made it, the old and new status, photos, a timestamp, a remark and the
 * people, vehicle and place involved. Gson fills each field from the JSON key in its
 * @SerializedName. Java field and accessor names, camelCase or underscored, can therefore be
 * renamed freely, but the annotation strings must match the server's keys.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Adds only the history list to SimpleResult. When the JSON has no "dog_status_histories" key the
 * list stays null rather than empty, so callers must check before iterating.
 */
public class DogSterlilizationStatusResult extends SimpleResult {

    @SerializedName("dog_status_histories")
    private List<DogStatusHistoriesBean> dogStatusHistories;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it are seen by
     * every other holder of this result.
     */
    public List<DogStatusHistoriesBean> getDogStatusHistories() {
        return dogStatusHistories;
    }

    public void setDogStatusHistories(List<DogStatusHistoriesBean> dogStatusHistories) {
        this.dogStatusHistories = dogStatusHistories;
    }

    /**
     * Static nested, so an entry can be built with new DogStatusHistoriesBean() without an outer
     * result instance.
     */
    public static class DogStatusHistoriesBean{

        /**
         * The user tied to this entry, as an InnerUser object. It is null when the entry carries
         * no "user_info" key.
         */
        @SerializedName("user_info")
        private InnerUser userInfo;
        @SerializedName("status")
        private String status;
        @SerializedName("old_status")
        private String oldStatus;
        @SerializedName("photo")
        private String photo;
        /**
         * Read as a Java int. A JSON number that is fractional or outside the int range (above
         * 2147483647) makes Gson's parse of the whole reply fail. A missing key leaves 0.
         */
        @SerializedName("created_at")
        private int createdAt;
        @SerializedName("remark")
        private String remark;
        @SerializedName("action_taken_status")
        private String action_taken_status;
        @SerializedName("incharge_name")
        private String incharge_name;
        @SerializedName("doctor_name")
        private String doctor_name;
        /**
         * Names here mix camelCase and underscores, but only the annotation value decides the JSON
         * key. For example, vehiclePhoto reads "vehicle_photo" and vehicle_no reads "vehicle_no".
         */
        @SerializedName("vehicle_photo")
        private String vehiclePhoto;
        @SerializedName("cage_number")
        private String cage_number;
        @SerializedName("address")
        private String address;
        @SerializedName("landmark")
        private String landmark;
        @SerializedName("vehicle_no")
        private String vehicle_no;

        public String getAction_taken_status() {
            return action_taken_status;
        }

        public String getAddress() {
            return address;
        }

        public String getCage_number() {
            return cage_number;
        }

        public int getCreatedAt() {
            return createdAt;
        }

        public String getDoctor_name() {
            return doctor_name;
        }

        public String getIncharge_name() {
            return incharge_name;
        }

        public String getLandmark() {
            return landmark;
        }

        public String getOldStatus() {
            return oldStatus;
        }

        public String getPhoto() {
            return photo;
        }

        public String getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }

        public InnerUser getUserInfo() {
            return userInfo;
        }

        public String getVehiclePhoto() {
            return vehiclePhoto;
        }

        public String getVehicle_no() {
            return vehicle_no;
        }

        public void setAction_taken_status(String action_taken_status) {
            this.action_taken_status = action_taken_status;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCage_number(String cage_number) {
            this.cage_number = cage_number;
        }

        public void setCreatedAt(int createdAt) {
            this.createdAt = createdAt;
        }

        public void setDoctor_name(String doctor_name) {
            this.doctor_name = doctor_name;
        }

        public void setIncharge_name(String incharge_name) {
            this.incharge_name = incharge_name;
        }

        public void setLandmark(String landmark) {
            this.landmark = landmark;
        }

        public void setOldStatus(String oldStatus) {
            this.oldStatus = oldStatus;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUserInfo(InnerUser userInfo) {
            this.userInfo = userInfo;
        }

        public void setVehiclePhoto(String vehiclePhoto) {
            this.vehiclePhoto = vehiclePhoto;
        }

        public void setVehicle_no(String vehicle_no) {
            this.vehicle_no = vehicle_no;
        }
    }


}
