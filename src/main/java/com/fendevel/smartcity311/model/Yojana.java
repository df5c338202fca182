/*
 * Stores a record keyed by yojana_id, with a checking date, as an ORMLite table row. The
 * PhaseDetail object is not a column; only phaseDetailBytes is persisted as a byte array. Nothing
 * here converts between the two, so a caller must encode PhaseDetail into the bytes before saving
 * and rebuild it after loading.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Yojana implements Serializable {
    /**
     * Fixes the serialization version, so serialized forms stay readable while the fields remain
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    @DatabaseField
    private String checking_date;
    /**
     * Generated by ORMLite when the row is inserted.
     */
    @DatabaseField(generatedId = true)
    private int id;
    private PhaseDetail phaseDetail;
    /**
     * Persisted as a blob; the getter and setter hand over the same array reference without
     * copying it.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] phaseDetailBytes;
    @DatabaseField
    private String yojana_id;

    public String getCheckingDate() {
        return this.checking_date;
    }

    public int getId() {
        return this.id;
    }

    public PhaseDetail getPhaseDetail() {
        return this.phaseDetail;
    }

    public byte[] getPhaseDetailBytes() {
        return this.phaseDetailBytes;
    }

    public String getYojanaId() {
        return this.yojana_id;
    }

    public void setCheckingDate(String checking_date) {
        this.checking_date = checking_date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhaseDetail(PhaseDetail phaseDetail) {
        this.phaseDetail = phaseDetail;
    }

    public void setPhaseDetailBytes(byte[] phaseDetailBytes) {
        this.phaseDetailBytes = phaseDetailBytes;
    }

    public void setYojanaId(String yojana_id) {
        this.yojana_id = yojana_id;
    }
}
