/*
 * Stores one generic lookup row: a code plus two free-text values, kept in an ORMLite table with a
 * generated local id and a sync id. Named accessors such as project code, zone or officer
 * designation are aliases that read and write value1 or value2, so one row serves many kinds of
 * list entry depending on its code.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Lookup implements Serializable {

    /**
     * Pins the serialized form's version so objects written by one build can be read by another
     * while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String sync_id;
    @DatabaseField
    private String lookup_code;
    @DatabaseField
    private String lookup_value1;
    @DatabaseField
    private String lookup_value2;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSyncId() {
        return sync_id;
    }

    public void setSyncId(String sync_id) {
        this.sync_id = sync_id;
    }

    public String getLookupCode() {
        return lookup_code;
    }

    public void setLookupCode(String lookup_code) {
        this.lookup_code = lookup_code;
    }

    public String getLookupValue1() {
        return lookup_value1;
    }

    public void setLookupValue1(String lookup_value1) {
        this.lookup_value1 = lookup_value1;
    }

    public String getLookupValue2() {
        return lookup_value2;
    }

    public void setLookupValue2(String lookup_value2) {
        this.lookup_value2 = lookup_value2;
    }

    // convenience accessors mapped onto the generic lookup values
    public String getProjectCode() {
        return getLookupValue1();
    }

    /**
     * Every alias backed by value1 shares that one slot, so setting the project code also changes
     * what getContractorName, getZone and the other value1 aliases return.
     */
    public void setProjectCode(String value) {
        setLookupValue1(value);
    }

    public String getContractorName() {
        return getLookupValue1();
    }

    public void setContractorName(String value) {
        setLookupValue1(value);
    }

    public String getOfficerName() {
        return getLookupValue1();
    }

    public void setOfficerName(String value) {
        setLookupValue1(value);
    }

    public String getCheckingLocation() {
        return getLookupValue1();
    }

    public void setCheckingLocation(String value) {
        setLookupValue1(value);
    }

    public String getRoadName() {
        return getLookupValue2();
    }

    /**
     * Road name and officer designation are the only single-value aliases stored in value2.
     */
    public void setRoadName(String value) {
        setLookupValue2(value);
    }

    public String getPlantLocation() {
        return getLookupValue1();
    }

    public void setPlantLocation(String value) {
        setLookupValue1(value);
    }

    public String getZone() {
        return getLookupValue1();
    }

    public void setZone(String value) {
        setLookupValue1(value);
    }

    public String getZoneAndRoadName() {
        // Joins value1 and value2 with " , ": a value1 of "Zone 4" and a value2 of "Ring Road"
        // give "Zone 4 , Ring Road". A null value appears as the text null.
        return getLookupValue1() + " , " + getLookupValue2();
    }

    public String getOfficer2() {
        // Builds the same " , " joined text as getZoneAndRoadName from the same two values.
        return getLookupValue1() + " , " + getLookupValue2();
    }

    public String getOfficerDesignation() {
        return getLookupValue2();
    }

    public void setOfficerDesignation(String value) {
        setLookupValue2(value);
    }

}
