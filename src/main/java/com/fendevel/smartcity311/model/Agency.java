/*
 * ORMLite-mapped agency record with a generated integer key, a name and a separate string _id,
 * plus a filtered flag kept only in memory.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Agency implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String _id;

    /**
     * Not a DatabaseField, so it is not stored; each new instance, including those ORMLite builds
     * when loading rows, starts at true.
     */
    private boolean filtered = true;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String get_id() {
        return _id;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
