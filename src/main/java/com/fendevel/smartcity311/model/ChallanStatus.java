/*
 * Describes one status entry read from JSON with Gson and cached locally through ORMLite. Fields
 * marked @Expose are the JSON ones; the local id and the filtered flag carry no @Expose, so a Gson
 * built with excludeFieldsWithoutExposeAnnotation skips them, though filtered is still a table
 * column. Display text comes from toString, which asks UMApp.valueOrDefault to choose between name
 * and the not_available string resource.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ChallanStatus implements Serializable  {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * ServerId holds the server's _id string; the generated int id is only the local row key.
     */
    @Expose
    @SerializedName("_id")
    @DatabaseField
    private String ServerId;

    @Expose
    @SerializedName("name")
    @DatabaseField
    private String name;

    @Expose
    @SerializedName("is_active")
    @DatabaseField
    private boolean isActive;


    @Expose
    @SerializedName("app_master_id")
    @DatabaseField
    private String appMasterId;

    @Expose
    @SerializedName("code")
    @DatabaseField
    private int code;

    /**
     * Stored in the table but not exposed in JSON, so when Gson skips it the value is the
     * constructor's true.
     */
    @DatabaseField
    private boolean filtered;

    /**
     * Gson and ORMLite both create instances through this no-argument constructor, so every new
     * object starts with filtered set to true until a stored column or a setter changes it.
     */
    public ChallanStatus(){
        this.filtered = true;
    }

    public String getServerId() {
        return ServerId;
    }

    public void setServerId(String serverId) {
        ServerId = serverId;
    }

    public String getAppMasterId() {
        return appMasterId;
    }

    public void setAppMasterId(String appMasterId) {
        this.appMasterId = appMasterId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    /**
     * Reads the string resource through UMApp on every call, so the display text follows the app's
     * current locale resources.
     */
    @Override
    public String toString() {
        return UMApp.getInstance().valueOrDefault(name ,
                UMApp.getInstance().getString(R.string.not_available));
    }
}
