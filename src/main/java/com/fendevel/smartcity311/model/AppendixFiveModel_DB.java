/*
 * Maps one row of the appendix_five_draft table through ORMLite: a generated integer key, one text
 * column and an offline_date text column.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "appendix_five_draft")
public class AppendixFiveModel_DB {


    /**
     * With generatedId, the database assigns the key on create and ORMLite writes it back into
     * this field.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String appendixFiveArrayList;

    /**
     * Defaults to an empty string, so a row created without setting it stores that rather than
     * null.
     */
    @DatabaseField
    private String offline_date = "";

    public String getAppendixFiveArrayList() {
        return appendixFiveArrayList;
    }

    public int getId() {
        return id;
    }

    public String getOffline_date() {
        return offline_date;
    }

    public void setAppendixFiveArrayList(String appendixFiveArrayList) {
        this.appendixFiveArrayList = appendixFiveArrayList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOffline_date(String offline_date) {
        this.offline_date = offline_date;
    }
}
