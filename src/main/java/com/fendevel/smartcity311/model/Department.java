/*
 * Describes a department for local storage and filtering. Its server id, name and filtered flag
 * are columns, while its sub-departments and the sub-department filter flag stay in memory.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable
public class Department implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String _id;

    @DatabaseField
    private String name;

    private List<SubDepartment> subdepartments;

    @DatabaseField
    private boolean filtered = true;

    /**
     * No column, so every object loaded from the database starts with this flag set to true,
     * whatever was set before.
     */
    private boolean subDepartmentFiltered = true;

    public String getDepartmentId() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public List<SubDepartment> getSubdepartments() {
        return subdepartments;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public boolean isSubDepartmentFiltered() {
        return subDepartmentFiltered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    /**
     * Sets the server id held in _id, not the generated row key id, which has no setter here.
     */
    public void setId(String departmentId) {
        this._id = departmentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubDepartmentFiltered(boolean subDepartmentFiltered) {
        this.subDepartmentFiltered = subDepartmentFiltered;
    }

    public void setSubdepartments(List<SubDepartment> subdepartments) {
        this.subdepartments = subdepartments;
    }

    /**
     * Returns the name, or null when none is set.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
