/*
 * Holds one toilet entry from a list response: id, name, address, coordinates, a checklist
 * category code and name, and a local filtered flag. No field is annotated, so Gson matches keys
 * to field names exactly.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

public class InnerToiletListResponse implements Serializable
{
    private String _id;
    private String address;
    /**
     * An int code stored next to its category name; it is 0 when the key is missing.
     */
    private int checklist_category_code;
    private String checklist_category_name;
    /**
     * Starts true, and Gson keeps that default when the JSON has no "filtered" key, because the
     * implicit no-arg constructor runs the initializer. A "filtered" key, when present, overwrites
     * it, and setFiltered changes it afterwards.
     */
    private boolean filtered = true;
    private double latitude;
    private double longitude;
    private String name;

    public String getAddress() {
        return this.address;
    }

    public int getChecklist_category_code() {
        return this.checklist_category_code;
    }

    public String getChecklist_category_name() {
        return this.checklist_category_name;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getName() {
        return this.name;
    }

    public String get_id() {
        return this._id;
    }

    public boolean isFiltered() {
        return this.filtered;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setChecklist_category_code(int checklist_category_code) {
        this.checklist_category_code = checklist_category_code;
    }

    public void setChecklist_category_name(String checklist_category_name) {
        this.checklist_category_name = checklist_category_name;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
