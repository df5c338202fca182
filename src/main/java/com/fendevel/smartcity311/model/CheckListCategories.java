/*
 * Category entry parsed from JSON by _id, name and code and stored through ORMLite. The
 * constructor sets filtered to true, but filtered is not a table column, so a row read back from
 * the database starts filtered again whatever value it had before saving.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class CheckListCategories implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @SerializedName("_id")
    @DatabaseField
    private String _id;

    @SerializedName("name")
    @DatabaseField
    private String name;

    @SerializedName("code")
    @DatabaseField
    private int code;

    private boolean filtered;

    public CheckListCategories(){
        this.filtered = true;
    }

    public int getCode() {
        return code;
    }

    /**
     * getId and setId work on the string _id, not on the generated int id, which has no accessor
     * here.
     */
    public String getId() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public void setId(String id) {
        this._id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
