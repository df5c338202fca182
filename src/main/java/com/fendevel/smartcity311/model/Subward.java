/*
 * ORMLite-stored ward record with a name, a string id and a parent zone id. It also has fields
 * that are not columns: ward_id, ward_name, total and designations, which have getters but no
 * setters here. getWard_name falls back to a fixed label when the name is missing.
 */
package com.fendevel.smartcity311.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable
public class Subward implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String _id;

    @DatabaseField
    private String parent_id;

    @DatabaseField
    private boolean filtered = true;

    private String ward_id;

    private String ward_name;

    public String getWard_id() {
        return ward_id;
    }

    public String getWard_name() {
        // Null and "" both give the label "00-Other"; for example, a ward whose ward_name is ""
        // reports "00-Other".
        if (ward_name == null || TextUtils.isEmpty(ward_name))
            return "00-Other";
        return ward_name;
    }

    /**
     * Returns the stored _id, while getWard_id returns the separate ward_id field, which is not
     * stored, so the two can differ.
     */
    public String getWardId() {
        return _id;
    }

    public String getZoneId() {
        return parent_id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Writes parent_id, the same field that getZoneId reads.
     */
    public void setZoneId(String zone_id) {
        this.parent_id = zone_id;
    }

    private int total;

    private ArrayList<Designation> designations;

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public ArrayList<Designation> getDesignations() {
        return designations;
    }

    @Override
    public String toString() {
        return name;
    }
}
