/*
 * Holds one row of work-done figures for a zone and project code. It splits them into two groups,
 * marked by the suffixes Dbm and Bc, each with a trip count, a weighed total and a theoretical
 * total. Every value is plain text behind a getter and setter, with no parsing or checks.
 */
package com.fendevel.smartcity311.model;

import java.io.Serializable;

public class WorkDoneModel implements Serializable {
    /**
     * Every field starts as an empty string, so a fresh instance never returns null from a getter;
     * only passing null to a setter can make one null.
     */
    private String zone = "";
    private String projectCode = "";

    /**
     * These three Dbm fields mirror the three Bc fields below; the numbers are held as text, so
     * any sum or comparison needs parsing by the caller.
     */
    private String nosOfTripDbm = "";
    private String totalWeighDbm = "";
    private String totalTheoreticalDbm = "";

    private String nosOfTripBc = "";
    private String totalWeighBc = "";
    private String totalTheoreticalBc = "";

    public String getNosOfTripBc() {
        return nosOfTripBc;
    }

    public String getNosOfTripDbm() {
        return nosOfTripDbm;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getTotalTheoreticalBc() {
        return totalTheoreticalBc;
    }

    public String getTotalTheoreticalDbm() {
        return totalTheoreticalDbm;
    }

    public String getTotalWeighBc() {
        return totalWeighBc;
    }

    public String getTotalWeighDbm() {
        return totalWeighDbm;
    }

    public String getZone() {
        return zone;
    }

    public void setNosOfTripBc(String nosOfTripBc) {
        this.nosOfTripBc = nosOfTripBc;
    }

    public void setNosOfTripDbm(String nosOfTripDbm) {
        this.nosOfTripDbm = nosOfTripDbm;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setTotalTheoreticalBc(String totalTheoreticalBc) {
        this.totalTheoreticalBc = totalTheoreticalBc;
    }

    public void setTotalTheoreticalDbm(String totalTheoreticalDbm) {
        this.totalTheoreticalDbm = totalTheoreticalDbm;
    }

    public void setTotalWeighBc(String totalWeighBc) {
        this.totalWeighBc = totalWeighBc;
    }

    public void setTotalWeighDbm(String totalWeighDbm) {
        this.totalWeighDbm = totalWeighDbm;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
