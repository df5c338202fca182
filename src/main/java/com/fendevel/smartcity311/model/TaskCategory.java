/*
 * ORMLite-stored task category with a name, numeric and string ids, version bounds, three URL
 * strings, a role string and a filtered flag. In memory it also holds a list of TaskSubCategory
 * children and a sub-category filter flag. toString yields the name. Accessors rename several
 * fields; for example, getServerId reads _id and getTaskCategoryId reads task_cat_id.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable
public class TaskCategory implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int task_cat_id;

    @DatabaseField
    private String _id;

    @DatabaseField
    private String max_version_300;

    @DatabaseField
    private String min_version_300;

    @DatabaseField
    private String name;

    @DatabaseField
    private String main_url;

    @DatabaseField
    private String info_url;

    @DatabaseField
    private String user_role_str;

    @DatabaseField
    private String pin_url;

    /**
     * Starts true for a new object; when ORMLite loads a row, the stored column value overwrites
     * it.
     */
    @DatabaseField
    private boolean filtered = true;


    /**
     * Not a column, so it is false by default and lost when the object is reloaded, unlike
     * filtered.
     */
    private boolean isSubCategoryFiltered;

    /**
     * Not a column, so a category read back from the database has a null list until
     * setTaskSubcategories is called.
     */
    private List<TaskSubCategory> task_subcategories;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServerId() {
        return _id;
    }

    public void setServerId(String _id) {
        this._id = _id;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public int getTaskCategoryId() {
        return task_cat_id;
    }

    public void setTaskCategoryId(int task_cat_id) {
        this.task_cat_id = task_cat_id;
    }

    public List<TaskSubCategory> getTaskSubcategories() {
        return task_subcategories;
    }

    public void setTaskSubcategories(List<TaskSubCategory> task_subcategories) {
        this.task_subcategories = task_subcategories;
    }

    /**
     * Both bounds are plain strings with no parsing, so no version comparison happens here.
     */
    public String getMinVersion() {
        return min_version_300;
    }

    public void setMinVersion(String min_version_300) {
        this.min_version_300 = min_version_300;
    }

    public String getMaxVersion() {
        return max_version_300;
    }

    public void setMaxVersion(String max_version_300) {
        this.max_version_300 = max_version_300;
    }

    public String getMainUrl() {
        return main_url;
    }

    public void setMainUrl(String main_url) {
        this.main_url = main_url;
    }

    public String getInfoUrl() {
        return info_url;
    }

    public void setInfoUrl(String info_url) {
        this.info_url = info_url;
    }

    public String getPinUrl() {
        return pin_url;
    }

    public void setPinUrl(String pin_url) {
        this.pin_url = pin_url;
    }

    /**
     * The roles are held as a single string, and no splitting or matching happens here.
     */
    public String getUserRoleStr() {
        return user_role_str;
    }

    public void setUserRoleStr(String user_role_str) {
        this.user_role_str = user_role_str;
    }

    public boolean isSubCategoryFiltered() {
        return isSubCategoryFiltered;
    }

    public void setSubCategoryFiltered(boolean subCategoryFiltered) {
        isSubCategoryFiltered = subCategoryFiltered;
    }

    @Override
    public String toString() {
        return name;
    }
}
