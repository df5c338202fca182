/*
 * Holds one land request record for Gson, with each field bound to a JSON key of the same name
 * through @SerializedName and marked @Expose, plus plain getters and setters that store and return
 * values without any checks.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so a whole request can be written out as one object; all its fields are strings or
 * primitives.
 */
public class InnerLandRequest  implements Serializable {

    @SerializedName("request_number")
    @Expose
    private String request_number;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("zone_name")
    @Expose
    private String zone_name;
    @SerializedName("ward_name")
    @Expose
    private String ward_name;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Primitive, so a missing key leaves it false rather than null.
     */
    @SerializedName("officer_reply")
    @Expose
    private boolean officer_reply;
    @SerializedName("citizen_document")
    @Expose
    private String citizen_document;
    /**
     * Kept as a raw int with no conversion to a date in this class.
     */
    @SerializedName("created_at")
    @Expose
    private int created_at;
    @SerializedName("mobile_no")
    @Expose
    private String mobile_no;
    @SerializedName("remark")
    @Expose
    private String remark;
    /**
     * Mapped like the other fields, so a value set through setSelected is included when Gson
     * serializes the object.
     */
    @SerializedName("selected")
    @Expose
    private boolean selected;

    @SerializedName("_id")
    @Expose
    private String _id;

    public String getAddress() {
        return address;
    }

    public String getCitizen_document() {
        return citizen_document;
    }

    public int getCreated_at() {
        return created_at;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getRequest_number() {
        return request_number;
    }

    public String getWard_name() {
        return ward_name;
    }

    public String getZone_name() {
        return zone_name;
    }

    public String get_id() {
        return _id;
    }

    public boolean isOfficer_reply() {
        return officer_reply;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCitizen_document(String citizen_document) {
        this.citizen_document = citizen_document;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfficer_reply(boolean officer_reply) {
        this.officer_reply = officer_reply;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRequest_number(String request_number) {
        this.request_number = request_number;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setWard_name(String ward_name) {
        this.ward_name = ward_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
