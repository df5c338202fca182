/*
 * ORMLite-stored sub-type record holding a string server id, two int category ids, a name, version
 * bounds, a channel string and three flags. options has no @DatabaseField, so it is kept in memory
 * only. Several accessors rename their fields, and two of them cross over: getCategoryId reads
 * parent_cat_id while getSubCategoryId reads cat_id.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable
public class SubRequestType implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String _id;

    @DatabaseField
    private String max_version_300;

    @DatabaseField
    private String min_version_300;

    @DatabaseField
    private int cat_id;

    @DatabaseField
    private int parent_cat_id;

    @DatabaseField
    private String name;

    @DatabaseField
    private boolean filtered = true;

    @DatabaseField
    private boolean favourite;

    /**
     * columnName fixes the column as channel_id, the same column name SubRequestTypeChannel uses
     * for its own channel_id.
     */
    @DatabaseField(columnName = "channel_id")
    private String channel_id;

    /**
     * Set explicitly to false, matching favourite's implicit false default; of the three flags,
     * only filtered starts true.
     */
    @DatabaseField
    private boolean is_road_checking_enable = false;

    /**
     * Not annotated, so it is not written to the table and is null on rows read back from the
     * database until setOptions is called.
     */
    private List<String> options;

    public String get_id() {
        return _id;
    }

    public void set_id(String id) {
        this._id = id;
    }

    public int getCategoryId() {
        return parent_cat_id;
    }

    public void setCategoryId(int categoryId) {
        this.parent_cat_id = categoryId;
    }

    public int getSubCategoryId() {
        return cat_id;
    }

    public void setSubCategoryId(int subCategoryId) {
        this.cat_id = subCategoryId;
    }

    public String getChannelIds() {
        return channel_id;
    }

    public void setChannelIds(String channel_ids) {
        this.channel_id = channel_ids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    /**
     * The version bounds are returned as raw strings, with no parsing or comparison here.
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

    public boolean isRoadCheckingEnable() {
        return is_road_checking_enable;
    }

    public void setIsRoadCheckingEnable(boolean isRoadCheckingEnable) {
        this.is_road_checking_enable = isRoadCheckingEnable;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
