/*
 * Maps one row of the ORMLite table appendix_six_draft: a generated integer key, a text date and a
 * single text column named appendixSixArrayList. The class does no encoding, so whatever string
 * form the caller stores is returned unchanged.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "appendix_six_draft")
public class AppendixSixModel_DB {

    /**
     * ORMLite fills this when the row is created; setId is for rows already read back.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String offline_date = "";

    /**
     * No initialiser, so this is null until set, unlike offline_date, which starts as "".
     */
    @DatabaseField
    private String appendixSixArrayList ;

    public String getAppendixSixArrayList() {
        return appendixSixArrayList;
    }

    public int getId() {
        return id;
    }

    public String getOffline_date() {
        return offline_date;
    }

    public void setAppendixSixArrayList(String appendixSixArrayList) {
        this.appendixSixArrayList = appendixSixArrayList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOffline_date(String offline_date) {
        this.offline_date = offline_date;
    }
}
