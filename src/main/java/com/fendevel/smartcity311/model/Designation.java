/*
 * Holds a designation within a department, keyed by the server _id with a generated local row id.
 * It also carries a filter flag and a total that has no column.
 */
package com.fendevel.smartcity311.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Designation implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String _id;

    @DatabaseField
    private String name;

    @DatabaseField
    private boolean isFilter;

    @DatabaseField
    private String department_id;

    /**
     * Has no setter here and no column, so it reads 0 unless reflective code such as
     * deserialization fills it.
     */
    private int total;

    public String getDepartment_id() {
        return department_id;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        // Null and empty names both return "Unknown", so getName and toString never yield null or
        // an empty string.
        if(name!= null && !TextUtils.isEmpty(name)) {
            return name;
        }else{
            return "Unknown";
        }
    }

    public String getServerId() {
        return _id;
    }

    public int getTotal() {
        return total;
    }

    public void setServerId(String id) {
        this._id = id;
    }

    public boolean isFilter() {
        return isFilter;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public void setFilter(boolean filter) {
        isFilter = filter;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
