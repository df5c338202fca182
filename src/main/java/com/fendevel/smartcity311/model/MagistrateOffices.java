/*
 * Represents one magistrate office as received in JSON and cached in an ORMLite table. Fields
 * marked @DatabaseField are persisted. The inactive dates and the nested MagistrateInfo are filled
 * only from JSON and are absent from rows loaded back from the database. The filtered flag works
 * the other way: it is stored locally but never read from or written to JSON when Gson honours
 * @Expose.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class MagistrateOffices {

    /**
     * Local primary key generated by the database on insert, separate from ServerId, which holds
     * the server's _id.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @SerializedName("_id")
    @DatabaseField
    @Expose
    private String ServerId;

    @SerializedName("app_master_id")
    @DatabaseField
    @Expose
    private String appMasterId;

    @SerializedName("office_name")
    @DatabaseField
    @Expose
    private String officeName;

    @SerializedName("address")
    @DatabaseField
    @Expose
    private String address;

    /**
     * isActive and isDeleted are boxed, so they stay null when the JSON omits them, and callers
     * unboxing them must allow for that.
     */
    @SerializedName("is_active")
    @DatabaseField
    @Expose
    private Boolean isActive;

    @SerializedName("is_deleted")
    @DatabaseField
    @Expose
    private Boolean isDeleted;

    @SerializedName("user_id")
    @DatabaseField
    @Expose
    private String userId;

    @SerializedName("contact_number")
    @DatabaseField
    @Expose
    private String contactNumber;

    /**
     * Timestamps are kept as the raw strings received; nothing here parses them.
     */
    @SerializedName("created_at")
    @DatabaseField
    @Expose
    private String createdAt;

    @SerializedName("updated_at")
    @DatabaseField
    @Expose
    private String updatedAt;

    /**
     * Typed as Object, so Gson fills this with whatever JSON shape arrives, for example a String
     * for text, a Double for a number, or null; it has no database column.
     */
    @SerializedName("inactive_start_date")
    @Expose
    private Object inactiveStartDate;

    @SerializedName("inactive_end_date")
    @Expose
    private Object inactiveEndDate;

    /**
     * Nested magistrate details, filled only by Gson; a row read from the table leaves this null
     * because it has no column.
     */
    @SerializedName("magistrate_info")
    @Expose
    private MagistrateInfo magistrateInfo;

    /**
     * Local-only flag with no JSON mapping. It starts true for every new instance, including those
     * Gson builds through the no-argument constructor, and is saved with the row.
     */
    @DatabaseField
    private boolean filtered = true;


    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    /**
     * @return The ServerId
     */
    public String getServerId() {
        return ServerId;
    }

    /**
     * @param ServerId The _id
     */
    public void setServerId(String ServerId) {
        this.ServerId = ServerId;
    }

    /**
     * @return The appMasterId
     */
    public String getAppMasterId() {
        return appMasterId;
    }

    /**
     * @param appMasterId The app_master_id
     */
    public void setAppMasterId(String appMasterId) {
        this.appMasterId = appMasterId;
    }

    /**
     * @return The officeName
     */
    public String getOfficeName() {
        return officeName;
    }

    /**
     * @param officeName The office_name
     */
    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    /**
     * @return The address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @param address The address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return The isActive
     */
    public Boolean getIsActive() {
        return isActive;
    }

    /**
     * @param isActive The is_active
     */
    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * @return The isDeleted
     */
    public Boolean getIsDeleted() {
        return isDeleted;
    }

    /**
     * @param isDeleted The is_deleted
     */
    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * @return The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId The user_id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return The contactNumber
     */
    public String getContactNumber() {
        return contactNumber;
    }

    /**
     * @param contactNumber The contact_number
     */
    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    /**
     * @return The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * @param createdAt The created_at
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @return The updatedAt
     */
    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * @param updatedAt The updated_at
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * @return The inactiveStartDate
     */
    public Object getInactiveStartDate() {
        return inactiveStartDate;
    }

    /**
     * @param inactiveStartDate The inactive_start_date
     */
    public void setInactiveStartDate(Object inactiveStartDate) {
        this.inactiveStartDate = inactiveStartDate;
    }

    /**
     * @return The inactiveEndDate
     */
    public Object getInactiveEndDate() {
        return inactiveEndDate;
    }

    /**
     * @param inactiveEndDate The inactive_end_date
     */
    public void setInactiveEndDate(Object inactiveEndDate) {
        this.inactiveEndDate = inactiveEndDate;
    }


    /**
     * @return The magistrateInfo
     */
    public MagistrateInfo getMagistrateInfo() {
        return magistrateInfo;
    }

    /**
     * @param magistrateInfo The magistrate_info
     */
    public void setMagistrateInfo(MagistrateInfo magistrateInfo) {
        this.magistrateInfo = magistrateInfo;
    }

}
