/*
 * Groups seven lists of InnerLookup entries, one per lookup kind, behind getters and setters that
 * add a Lookups suffix to camelCase names. Each list is stored and returned by reference and stays
 * null until set.
 */
package com.fendevel.smartcity311.network.result;

import java.util.List;

public class InnerLookupDetail {
    /**
     * Field names differ from accessor names; for example checking_location is read through
     * getCheckingLocationLookups.
     */
    private List<InnerLookup> checking_location;
    private List<InnerLookup> contractor_name;
    private List<InnerLookup> officer2;
    private List<InnerLookup> plant_location;
    private List<InnerLookup> project_code;
    /**
     * yojana_lookups already ends in lookups, so its accessor is getYojanaLookups with no extra
     * suffix.
     */
    private List<InnerLookup> yojana_lookups;
    private List<InnerLookup> zone_road_name;

    public List<InnerLookup> getCheckingLocationLookups() {
        return checking_location;
    }

    public List<InnerLookup> getContractorNameLookups() {
        return contractor_name;
    }

    public List<InnerLookup> getOfficer2Lookups() {
        return officer2;
    }

    public List<InnerLookup> getPlantLocationLookups() {
        return plant_location;
    }

    public List<InnerLookup> getProjectCodeLookups() {
        return project_code;
    }

    public List<InnerLookup> getYojanaLookups() {
        return yojana_lookups;
    }

    public List<InnerLookup> getZoneRoadNameLookups() {
        return zone_road_name;
    }

    /**
     * Replaces the whole list; the caller's list object is kept, so later changes to it show
     * through the getter.
     */
    public void setCheckingLocationLookups(List<InnerLookup> list) {
        checking_location = list;
    }

    public void setContractorNameLookups(List<InnerLookup> list) {
        contractor_name = list;
    }

    public void setOfficer2Lookups(List<InnerLookup> list) {
        officer2 = list;
    }

    public void setPlantLocationLookups(List<InnerLookup> list) {
        plant_location = list;
    }

    public void setProjectCodeLookups(List<InnerLookup> list) {
        project_code = list;
    }

    public void setYojanaLookups(List<InnerLookup> list) {
        yojana_lookups = list;
    }

    public void setZoneRoadNameLookups(List<InnerLookup> list) {
        zone_road_name = list;
    }
}
