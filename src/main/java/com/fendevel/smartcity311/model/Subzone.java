/*
 * ORMLite-stored zone record with a name and a string id. In memory it also carries a list of
 * Subward children and some public fields that are not columns. getZone_name substitutes a fixed
 * label for a missing name, and toString returns the stored name.
 */
package com.fendevel.smartcity311.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable
public class Subzone implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String _id;

    @DatabaseField
    private boolean filtered = true;

    private List<Subward> subwards;

    /**
     * A plain in-memory flag, false by default and never stored, unlike filtered, which is a
     * column that starts true.
     */
    private boolean subCategoryFiltered;

    /**
     * Public and not annotated, so any code can write these directly and they are never stored.
     */
    public String zone_id;
    public int total;
    public String zone_name;

    public String getZone_name() {
        // Returns "00-Other" when zone_name is null or empty.
        if (zone_name == null || TextUtils.isEmpty(zone_name))
            return "00-Other";
        return zone_name;
    }

    public String getZone_id() {
        return zone_id;
    }

    /**
     * Reads _id, which is separate from the public zone_id that getZone_id returns.
     */
    public String getZoneId() {
        return _id;
    }

    public void setZoneId(String id) {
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

    public boolean isFiltered() {
        return filtered;
    }

    public boolean isSubCategoryFiltered() {
        return subCategoryFiltered;
    }

    public void setSubCategoryFiltered(boolean subCategoryFiltered) {
        this.subCategoryFiltered = subCategoryFiltered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    /**
     * These ward-named accessors read and write the subwards list. It is not a column and stays
     * null until setWards is called.
     */
    public List<Subward> getWards() {
        return subwards;
    }

    public void setWards(List<Subward> subwards) {
        this.subwards = subwards;
    }

    @Override
    public String toString() {
        return name;
    }
}
