/*
 * Holds one leave type as a row in an ORMLite table, with a server-side string id kept apart from
 * the local generated integer id. The class is also a Comparator that orders leave types by
 * sort_order, and toString returns the name, so a list of these can be sorted and shown by name.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Comparator;

@DatabaseTable
public class LeaveType implements Comparator<LeaveType>, Serializable {


    /**
     * Id assigned by the server, read and written through getServerId and setServerId; unlike id
     * below, the database never fills it.
     */
    @DatabaseField
    private String _id;
    @DatabaseField
    private String app_master_id;
    @DatabaseField
    private int code;
    @DatabaseField
    private String desc;
    @DatabaseField
    private int max_ver;
    @DatabaseField
    private int min_ver;
    @DatabaseField
    private String name;
    @DatabaseField
    private int sort_order;
    @DatabaseField
    private boolean active;
    /**
     * Local primary key that ORMLite assigns when the row is created, so a new object holds 0
     * until then.
     */
    @DatabaseField(generatedId = true)
    private int id;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServerId() {
        return _id;
    }

    public void setServerId(String _id) {
        this._id = _id;
    }


    public String getAppMasterId() {
        return app_master_id;
    }

    public void setAppMasterId(String app_master_id) {
        this.app_master_id = app_master_id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getMaxVer() {
        return max_ver;
    }

    public void setMaxVer(int max_ver) {
        this.max_ver = max_ver;
    }

    public int getMinVer() {
        return min_ver;
    }

    public void setMinVer(int min_ver) {
        this.min_ver = min_ver;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getSortOrder() {
        return sort_order;
    }

    public void setSortOrder(int sort_order) {
        this.sort_order = sort_order;
    }

    @Override
    public int compare(LeaveType o1, LeaveType o2) {
        return o1.sort_order - o2.sort_order;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
