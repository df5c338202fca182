/*
 * ORMLite-stored record of a named sub-department linked to a parent by a string id. toString
 * returns the name, so the object can be shown wherever its String form is used.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class SubDepartment implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String parent_id;

    @DatabaseField
    private String _id;

    /**
     * Starts true for a new object; on load, the stored column value replaces it.
     */
    @DatabaseField
    private boolean filtered = true;

    /**
     * Returns the string _id, not the generated int id column, which has no accessor.
     */
    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    /**
     * Exposes parent_id under a department name, and no other parent reference is kept.
     */
    public String getDepartmentId() {

        return parent_id;
    }

    public void setDepartmentId(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    @Override public String toString() {
        return name;
    }
}
