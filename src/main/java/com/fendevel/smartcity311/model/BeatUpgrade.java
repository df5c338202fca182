/*
 * Plain record of a named entry with its string ids, ward id and zone id, mapped as ORMLite
 * columns and Serializable so it can be passed whole. toString returns the name, so components
 * that render items through toString show it directly.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class BeatUpgrade implements Serializable {
    /**
     * id is the local generated key and is separate from _id, which holds the string id stored in
     * column _id.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName ="_id")
    private String _id;
    @DatabaseField(columnName ="name")
    private String name;
    @DatabaseField(columnName ="ward_id")
    private String ward_id;
    @DatabaseField(columnName ="zone_id")
    private String zone_id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWard_id() {
        return ward_id;
    }

    public String getZone_id() {
        return zone_id;
    }

    public String get_id() {
        return _id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWard_id(String ward_id) {
        this.ward_id = ward_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
    /**
     * Returns null when no name has been set, since name has no default.
     */
    @Override
    public String toString() {
        return getName();
    }

}
