/*
 * Describes a magistrate's profile as parsed from JSON by Gson and mapped to ORMLite columns, with
 * each field tied to its snake_case key through @SerializedName. The avatar is a foreign
 * InnerImage reference rather than inline columns. getAuthorName builds a display name from the
 * first and last names, passing each through getValue and then through UMApp's normalize and
 * orDefault helpers.
 */
package com.fendevel.smartcity311.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.j256.ormlite.field.DatabaseField;

public class MagistrateInfo {

    @DatabaseField
    @SerializedName("first_name")
    @Expose
    private String firstName;

    @DatabaseField
    @SerializedName("last_name")
    @Expose
    private String lastName;

    /**
     * As a foreign field, ORMLite keeps only the related InnerImage's id in this column, not the
     * image's own fields.
     */
    @DatabaseField(foreign = true)
    @SerializedName("avatar_url")
    @Expose
    private InnerImage avatarUrl;

    /**
     * Boxed Integer, so a missing user_role leaves null rather than 0.
     */
    @DatabaseField
    @SerializedName("user_role")
    @Expose
    private Integer userRole;

    @DatabaseField
    @SerializedName("email")
    @Expose
    private String email;

    @DatabaseField
    @SerializedName("gender")
    @Expose
    private String gender;

    @DatabaseField
    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;

    @DatabaseField
    @SerializedName("designation")
    @Expose
    private String designation;

    @DatabaseField
    @SerializedName("alternate_email")
    @Expose
    private String alternateEmail;

    /**
     * @return The firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName The first_name
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }


    /**
     * @return The lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName The last_name
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return The avatarUrl
     */
    public InnerImage getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * @param avatarUrl The avatar_url
     */
    public void setAvatarUrl(InnerImage avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * @return The userRole
     */
    public Integer getUserRole() {
        return userRole;
    }

    /**
     * @param userRole The user_role
     */
    public void setUserRole(Integer userRole) {
        this.userRole = userRole;
    }

    /**
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return The gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * @param gender The gender
     */

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * @return The mobileNumber
     */

    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * @param mobileNumber The mobile_number
     */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }


    /**
     * @return The designation
     */
    public String getDesignation() {
        return designation;
    }

    /**
     * @param designation The designation
     */
    public void setDesignation(String designation) {
        this.designation = designation;
    }

    /**
     * @return The alternateEmail
     */
    public String getAlternateEmail() {
        return alternateEmail;
    }

    /**
     * @param alternateEmail The alternate_email
     */
    public void setAlternateEmail(String alternateEmail) {
        this.alternateEmail = alternateEmail;
    }

    public String getAuthorName() {
        // getValue turns each name into "Other" when it is null or empty, before normalize sees
        // it. orDefault then gets "Unknown-" as the fallback for the first name and "User" for the
        // last, and one space joins the two parts. With both names null, both normalize calls
        // receive "Other".
        return UMApp.getInstance().orDefault(UMApp.getInstance().normalize(getValue(getFirstName())),"Unknown-") +
                " " + UMApp.getInstance().orDefault(UMApp.getInstance().normalize(getValue(getLastName())),"User");

    }

    public String getValue(String value)
    {
        // TextUtils.isEmpty tests for zero length only, so a name made of spaces is returned
        // unchanged rather than replaced by "Other".
        if(value == null || TextUtils.isEmpty(value))
        {
            return "Other";
        }

        return value;
    }
}
