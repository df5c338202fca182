/*
 * Holds one issue tag row with a name, description, numeric code, sort order, minimum and maximum
 * version, an active flag and the server _id, all stored as ORMLite columns of a table named after
 * the class. Values pass through plain getters and setters without checks.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class IssueTag {

    /**
     * The database generates this key on insert. The server's identifier is kept apart in _id.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String desc;

    @DatabaseField
    private int code;

    /**
     * This is stored as given, and the class defines no comparison that uses it.
     */
    @DatabaseField
    private int sort_order;

    @DatabaseField
    private int min_ver;

    @DatabaseField
    private int max_ver;

    @DatabaseField
    private String app_master_id;

    /**
     * This flag is false until it is set or read from a stored row.
     */
    @DatabaseField
    private boolean active;

    @DatabaseField
    private String _id;


    public String getAppMasterId() {
        return app_master_id;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public int getMaxVer() {
        return max_ver;
    }

    public int getMinVer() {
        return min_ver;
    }

    public String getName() {
        return name;
    }

    public String getServerId() {
        return _id;
    }

    public int getSortOrder() {
        return sort_order;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAppMasterId(String app_master_id) {
        this.app_master_id = app_master_id;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxVer(int maxVer) {
        this.max_ver = maxVer;
    }

    public void setMinVer(int minVer) {
        this.min_ver = minVer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServerId(String _id) {
        this._id = _id;
    }

    public void setSortOrder(int sortOrder) {
        this.sort_order = sortOrder;
    }

}
