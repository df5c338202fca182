/*
 * Holds a department and subdepartment name pair; the accessors keep the snake_case field names
 * and store values as given, with no checks.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

public class InnerDepartmentInfo implements Serializable {

    /**
     * Changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String department_name;
    private String subdepartment_name;

    public String getDepartment_name() {
        return department_name;
    }

    public String getSubdepartment_name() {
        return subdepartment_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public void setSubdepartment_name(String subdepartment_name) {
        this.subdepartment_name = subdepartment_name;
    }

}
