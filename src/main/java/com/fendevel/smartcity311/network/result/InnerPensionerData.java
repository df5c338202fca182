/*
 * Holds one pensioner record as read from JSON by Gson. Each @SerializedName ties a private field
 * to a snake_case key, so the Java names can change freely while the annotation strings must keep
 * matching the payload. Photo, signature and user details arrive as nested InnerImage and
 * InnerUser objects. Every field has a plain getter and setter with no checks or conversion, and
 * keys absent from the payload leave object fields null and createdAt at 0.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field changes it and makes instances serialized before the change
 * unreadable.
 */
public class InnerPensionerData implements Serializable {

    @SerializedName("aadhar_no")
    private String aadharNo;

    @SerializedName("account_no")
    private String accountNo;

    @SerializedName("address")
    private String address;

    @SerializedName("created_at")
    private int createdAt;

    @SerializedName("_id")
    private String id;

    @SerializedName("member_id")
    private String memberId;

    @SerializedName("mobile_no")
    private String mobileNo;

    @SerializedName("name")
    private String name;

    @SerializedName("pension_month")
    private String pensionMonth;

    @SerializedName("pensioner_photo")
    private InnerImage pensionerPhoto;

    @SerializedName("pensioner_signature")
    private InnerImage pensionerSignature;

    @SerializedName("status")
    private String status;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_info")
    private InnerUser userInfo;

    @SerializedName("ward_name")
    private String wardName;

    @SerializedName("zone_name")
    private String zoneName;


    public String getAadharNo() {
        return aadharNo;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAddress() {
        return address;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }

    public String getPensionMonth() {
        return pensionMonth;
    }

    public InnerImage getPensionerPhoto() {
        return pensionerPhoto;
    }

    public InnerImage getPensionerSignature() {
        return pensionerSignature;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public InnerUser getUserInfo() {
        return userInfo;
    }

    public String getWardName() {
        return wardName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setAadharNo(String aadharNo) {
        this.aadharNo = aadharNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPensionMonth(String pensionMonth) {
        this.pensionMonth = pensionMonth;
    }

    public void setPensionerPhoto(InnerImage pensionerPhoto) {
        this.pensionerPhoto = pensionerPhoto;
    }

    public void setPensionerSignature(InnerImage pensionerSignature) {
        this.pensionerSignature = pensionerSignature;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserInfo(InnerUser userInfo) {
        this.userInfo = userInfo;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
