/*
 * Holds a category and subcategory name pair; the accessors read and write the snake_case fields
 * directly, with no checks.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

public class InnerCategoryInfo implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String category_name;
    private String subcategory_name;

    public String getCategoryName() {
        return category_name;
    }

    public String getSubcategoryName() {
        return subcategory_name;
    }

    public void setCategoryName(String category_name) {
        this.category_name = category_name;
    }

    public void setSubcategoryName(String subcategory_name) {
        this.subcategory_name = subcategory_name;
    }

}
