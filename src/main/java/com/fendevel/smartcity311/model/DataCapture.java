/*
 * Holds one data-capture entity as it comes from the server, with JSON keys fixed by
 * @SerializedName, and as it is stored locally through ORMLite columns. Its list of sub-entities
 * is attached in memory only.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

public class DataCapture implements Serializable {

    @Expose
    @SerializedName("_id")
    @DatabaseField
    private String serverId;

    @Expose
    @SerializedName("name")
    @DatabaseField
    private String name;

    @Expose
    @SerializedName("code")
    @DatabaseField
    private int code;

    @Expose
    @SerializedName("app_master_id")
    @DatabaseField
    private String app_master_id;

    /**
     * Starts true, so every new instance counts as active until setActive or a loaded value
     * replaces it.
     */
    @Expose
    @SerializedName("active")
    @DatabaseField
    private boolean active=true;

    /**
     * Local row key that ORMLite generates on insert. It is separate from serverId, which keeps
     * the server's _id.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Not a column, so ORMLite never stores or loads it. After a read from the database it is null
     * until setDataCaptureSubEntities is called.
     */
    private List<DataCaptureSubEntities> sub_entities;

    public String getApp_master_id() {
        return app_master_id;
    }

    public int getCode() {
        return code;
    }

    public List<DataCaptureSubEntities> getDataCaptureSubEntities() {
        return sub_entities;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getServerId() {
        return serverId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setApp_master_id(String app_master_id) {
        this.app_master_id = app_master_id;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDataCaptureSubEntities(List<DataCaptureSubEntities> sub_entities) {
        this.sub_entities = sub_entities;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
