/*
 * Maps one relation record both to a local ORMLite table and to the server's JSON. The int id is a
 * locally generated row key, while ServerId holds the server "_id". getId and setId read and write
 * ServerId, so no accessor exposes the int id.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class VendorRelation {


    @DatabaseField
    @Expose
    @SerializedName("app_master_id")
    private String appMasterId;
    @DatabaseField
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    @Expose
    @SerializedName("is_deleted")
    private boolean isDeleted;
    @DatabaseField
    @Expose
    @SerializedName("relation_name")
    private String relationName;
    @DatabaseField
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;



    @DatabaseField
    @Expose
    @SerializedName("_id")
    private String ServerId;


    public String getAppMasterId() {
        return appMasterId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return ServerId;
    }

    /**
     * Autoboxes the primitive field. setIsDeleted unboxes its argument, so passing null throws a
     * NullPointerException.
     */
    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setAppMasterId(String appMasterId) {
        this.appMasterId = appMasterId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(String id) {
        this.ServerId = id;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
