/*
 * ORMLite row pairing one channel id string with one SubRequestType, so a sub-type can be linked
 * to several channels through separate rows.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class SubRequestTypeChannel implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "channel_id")
    private String channel_id;

    /**
     * foreign = true stores only the referenced SubRequestType's generated id in the SubCategory
     * column. Without foreignAutoRefresh, a loaded object has only that id filled in.
     */
    @DatabaseField(foreign = true, columnName = "SubCategory")
    private SubRequestType subCategory;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannelId() {
        return channel_id;
    }

    public void setChannelId(String channel_id) {
        this.channel_id = channel_id;
    }

    public SubRequestType getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(SubRequestType subCategory) {
        this.subCategory = subCategory;
    }
}
