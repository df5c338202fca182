/*
 * Saves a manhole inspection draft as a row in the manhole_inspection_draft table, with a
 * generated id, the draft's list data packed into one text column, and an offline date.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "manhole_inspection_draft")
public class ManholeInspectionModel_DB {
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String dataArrayList;

    /**
     * Starts as an empty string, so a draft saved without a date stores "" rather than null.
     */
    @DatabaseField
    private String offline_date="";


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDataArrayList() {
        return dataArrayList;
    }

    public void setDataArrayList(String dataArrayList) {
        this.dataArrayList = dataArrayList;
    }

    public String getOffline_date() {
        return offline_date;
    }

    public void setOffline_date(String offline_date) {
        this.offline_date = offline_date;
    }
}
