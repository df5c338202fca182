/*
 * Gson target for one person, both parsed from the server and built locally. Every field has a
 * setter, so a screen can fill a Member and have Gson write it back out. Each field has @Expose
 * and @SerializedName, so the JSON keys stay fixed even if a field is renamed.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One person at a hawker's site (the vendor himself or a family member/helper), kept in
 * VendorDetail's "members" list and sent with the hawker inspection.
 */
public class Member implements Serializable {

    /**
     * The server id; null for a member created locally and not yet saved.
     */
    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    /**
     * Age and date of birth are separate strings; nothing here derives one from the other or keeps
     * them consistent.
     */
    @Expose
    @SerializedName("age")
    private String age;

    @Expose
    @SerializedName("dob")
    private String dob;

    @Expose
    @SerializedName("gender")
    private String gender;

    @Expose
    @SerializedName("relationship")
    private String relationship;

    /**
     * These three identity numbers are kept as strings, so leading zeros and letters survive
     * parsing.
     */
    @Expose
    @SerializedName("election_id")
    private String election_id;

    @Expose
    @SerializedName("ration_card_no")
    private String ration_card_no;

    @Expose
    @SerializedName("aadhar_card_no")
    private String aadhar_card_no;

    /**
     * Three sizes of the member's photo, each its own key, so one may be set while another is
     * null.
     */
    @Expose
    @SerializedName("thumb")
    private String thumb;

    @Expose
    @SerializedName("medium")
    private String medium;

    @Expose
    @SerializedName("original")
    private String original;

    /**
     * A primitive that defaults to false when the key is missing. Its getter is isSelected and its
     * setter setIsSelected, while Gson reads and writes the field directly.
     */
    @Expose
    @SerializedName("is_selected")
    private boolean isSelected;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getDob() { return dob; }
    public void setDob(String dob) { this.dob = dob; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getRelationship() { return relationship; }
    public void setRelationship(String relationship) { this.relationship = relationship; }
    public String getElection_id() { return election_id; }
    public void setElection_id(String election_id) { this.election_id = election_id; }
    public String getRation_card_no() { return ration_card_no; }
    public void setRation_card_no(String ration_card_no) { this.ration_card_no = ration_card_no; }
    public String getAadhar_card_no() { return aadhar_card_no; }
    public void setAadhar_card_no(String aadhar_card_no) { this.aadhar_card_no = aadhar_card_no; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getMedium() { return medium; }
    public void setMedium(String medium) { this.medium = medium; }
    public String getOriginal() { return original; }
    public void setOriginal(String original) { this.original = original; }
    public boolean isSelected() { return isSelected; }
    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }
}
