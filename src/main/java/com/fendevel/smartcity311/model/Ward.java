/*
 * Describes a ward that ORMLite stores as a table row and that is also passed around as a
 * Serializable object. Only the annotated fields are columns: _id, the generated id, name,
 * parent_id and filtered. The fields designations, total, ward_id and ward_name live only in
 * memory. Two id pairs exist side by side: getWardId reads _id while getWard_id reads ward_id.
 * getZoneId and setZoneId both go to parent_id.
 */
package com.fendevel.smartcity311.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable
public class Ward implements Serializable {
    @DatabaseField
    private String _id;
    private ArrayList<Designation> designations;
    /**
     * Row key assigned by ORMLite on insert; it is separate from _id and has no accessor here.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String parent_id;
    private int total;
    private String ward_id;
    private String ward_name;
    /**
     * Defaults to true and is persisted, so a newly built ward counts as selected until
     * setFiltered(false) is called.
     */
    @DatabaseField
    private boolean filtered = true;

    public ArrayList<Designation> getDesignations() {
        return this.designations;
    }

    public String getName() {
        return this.name;
    }

    public int getTotal() {
        return this.total;
    }

    public String getWardId() {
        return this._id;
    }

    public String getWard_id() {
        return this.ward_id;
    }

    /**
     * Substitutes the label "00-Other" when ward_name is null or empty; TextUtils.isEmpty also
     * treats null as empty.
     */
    @SuppressLint("SuspiciousIndentation")
    public String getWard_name() {
        if (this.ward_name == null || TextUtils.isEmpty(this.ward_name))
            return "00-Other";
        return this.ward_name;
    }

    public String getZoneId() {
        return this.parent_id;
    }

    public boolean isFiltered() {
        return this.filtered;
    }

    public void setFiltered(boolean isFiltered) {
        this.filtered = isFiltered;
    }

    public void setId(String id) {
        this._id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setZoneId(String zoneId) {
        this.parent_id = zoneId;
    }

    /**
     * Returns name, not ward_name, so the text shown is the stored column and may be null when
     * name was never set.
     */
    public String toString() {
        return this.name;
    }
}
