/*
 * Describes a zone that ORMLite stores as a table row and that holds its wards in memory. Only
 * _id, the generated id, name and filtered are persisted. The ward list, total, zone_id, zone_name
 * and subCategoryFiltered are not saved, so a loaded zone has a null ward list until setWards is
 * called.
 */
package com.fendevel.smartcity311.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable
public class Zone implements Serializable {

    @DatabaseField
    private String _id;
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String name;

    /**
     * Kept apart from filtered, defaults to false and is not persisted.
     */
    private boolean subCategoryFiltered;
    /**
     * total, zone_id and zone_name are public and have no setters here, so they are written only
     * by direct field access.
     */
    public int total;
    private List<Ward> wards;
    public String zone_id;
    public String zone_name;

    /**
     * Defaults to true and is saved, so a zone starts out selected.
     */
    @DatabaseField
    private boolean filtered = true;

    public String getName() {
        return this.name;
    }

    public int getTotal() {
        return this.total;
    }

    public List<Ward> getWards() {
        return this.wards;
    }

    public String getZoneId() {
        return this._id;
    }

    public String getZone_id() {
        return this.zone_id;
    }

    /**
     * Returns "00-Other" for a null or empty zone_name, the same fallback Ward.getWard_name uses.
     */
    public String getZone_name() {
        if(zone_name == null || TextUtils.isEmpty(zone_name))
            return "00-Other";
        return zone_name;
    }

    public boolean isFiltered() {
        return this.filtered;
    }

    public boolean isSubCategoryFiltered() {
        return this.subCategoryFiltered;
    }

    public void setFiltered(boolean isFiltered) {
        this.filtered = isFiltered;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubCategoryFiltered(boolean subCategoryFiltered) {
        this.subCategoryFiltered = subCategoryFiltered;
    }

    public void setWards(List<Ward> wards) {
        this.wards = wards;
    }

    public void setZoneId(String zoneId) {
        this._id = zoneId;
    }

    /**
     * Shows name rather than zone_name.
     */
    public String toString() {
        return this.name;
    }
}
