/*
 * Maps one row of the ORMLite table vbd_inspection_draft, holding a draft's content as a single
 * text column plus an offline date string. The database assigns id when the row is inserted.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "vbd_inspection_draft")
public class VbdInspectionAmcModel_DB {
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * The whole draft content is stored as one string, and this class neither builds nor parses
     * it.
     */
    @DatabaseField
    private String vbdArrayList;

    @DatabaseField
    private String offline_date = "";



    public int getId() {
        return id;
    }

    public String getOffline_date() {
        return offline_date;
    }

    public String getVbdArrayList() {
        return vbdArrayList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOffline_date(String offline_date) {
        this.offline_date = offline_date;
    }

    public void setVbdArrayList(String vbdArrayList) {
        this.vbdArrayList = vbdArrayList;
    }
}
