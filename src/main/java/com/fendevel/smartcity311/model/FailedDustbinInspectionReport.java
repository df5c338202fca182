/*
 * Stores a dustbin inspection as an ORMLite-mapped object: a creation time, a description, the
 * dustbin name, an error message, an image path, a server id, and ward and zone ids and names.
 * Every field is a plain getter/setter pair with no checks, so values are kept as given and any
 * string never set stays null.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class FailedDustbinInspectionReport implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With generatedId, the database assigns this key on insert and ORMLite writes it back into
     * id; until then it stays 0.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * createdAt is a 32-bit int stored exactly as passed to setCreatedAt; no unit or conversion is
     * applied here.
     */
    @DatabaseField
    private int createdAt;
    /**
     * No columnName is given, so each column takes its field's name. Renaming a field changes the
     * column it maps to.
     */
    @DatabaseField
    private String description;
    @DatabaseField
    private String dustbinName;
    @DatabaseField
    private String errorMessage;
    @DatabaseField
    private String imagePath;
    @DatabaseField
    private String serverId;
    @DatabaseField
    private String wardId;
    @DatabaseField
    private String wardName;
    @DatabaseField
    private String zoneId;
    @DatabaseField
    private String zoneName;

    public int getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getDustbinName() {
        return dustbinName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getServerId() {
        return serverId;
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

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDustbinName(String dustbinName) {
        this.dustbinName = dustbinName;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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

}
