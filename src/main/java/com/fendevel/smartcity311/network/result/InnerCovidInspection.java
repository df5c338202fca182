/*
 * Maps one inspection record from JSON to fields through Gson's @SerializedName keys, so Java
 * names can change freely while the quoted keys must match the payload. Gson fills the fields
 * directly by reflection; the getters and setters only read and write them, with no checks or
 * conversion. Every value, including the nested InnerImage and InnerUser objects, is kept as the
 * payload sends it. A key absent from the payload leaves its field at the Java default: null, 0,
 * 0.0 or false.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;

/**
 * It does not implement Serializable, so writing an instance with ObjectOutputStream throws
 * NotSerializableException.
 */
public class InnerCovidInspection {
    @SerializedName("zone_name")
    private String zoneName;
    /**
     * Bound to the payload's "_id" key; getId and setId expose it under the plain name id.
     */
    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * Parsed as an int, so an absent key gives 0. A fractional or out-of-range number such as 34.5
     * makes Gson fail the whole parse rather than round it.
     */
    @SerializedName("age")
    private int age;
    @SerializedName("gender")
    private String gender;
    @SerializedName("mobile_number")
    private String mobileNumber;
    @SerializedName("address")
    private String address;
    @SerializedName("ward_name")
    private String wardName;
    @SerializedName("zone_id")
    private String zoneId;
    @SerializedName("ward_id")
    private String wardId;
    @SerializedName("category")
    private String category;
    @SerializedName("area_type")
    private String areaType;
    @SerializedName("leader_name")
    private String leaderName;
    @SerializedName("area")
    private String area;
    /**
     * Kept as a String, as are aarogyaSetuAppDownloaded and symptomatic. Nothing in this class
     * converts them, so callers must compare against whatever text the payload sends.
     */
    @SerializedName("refer_for_rtpct")
    private String referForRtpct;
    @SerializedName("user_id")
    private String userId;
    /**
     * Times and dates here, including sampleCollectionTime and testingDate, are raw strings; no
     * parsing or format check happens in this class.
     */
    @SerializedName("sample_tested_time")
    private String sampleTestedTime;
    @SerializedName("covid_status")
    private String covidStatus;
    /**
     * Despite the key name, Gson reads this value into an InnerImage object rather than keeping it
     * as a String.
     */
    @SerializedName("image_url")
    private InnerImage imageUrl;
    @SerializedName("sample_collection_time")
    private String sampleCollectionTime;
    /**
     * Plain doubles, so a record without coordinates reads as 0.0, 0.0. That cannot be told apart
     * from a real point at that position, so callers that plot records must treat that pair with
     * care.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("testing_date")
    private String testingDate;
    @SerializedName("surveyor_name")
    private String surveyorName;
    /**
     * An int, so the payload value must fit in 32 bits; a larger number makes Gson fail the parse
     * instead of truncating it.
     */
    @SerializedName("created_at")
    private int createdAt;
    @SerializedName("surveyor_mobile")
    private String surveyorMobile;
    @SerializedName("remark")
    private String remark;
    @SerializedName("team_no")
    private String teamNo;
    @SerializedName("aarogya_setu_app_downloaded")
    private String aarogyaSetuAppDownloaded;
    @SerializedName("symptomatic")
    private String symptomatic;
    /**
     * Null when the payload has no "user_info" object, so callers must check it before reading
     * user fields.
     */
    @SerializedName("user_info")
    private InnerUser userInfo;
    private boolean selected;

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getId() {
        return id;
    }

    /**
     * Setters store the value as given, with no null or format checks, and the same holds for
     * every setter below.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWardName() {
        return wardName;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getWardId() {
        return wardId;
    }

    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getReferForRtpct() {
        return referForRtpct;
    }

    public void setReferForRtpct(String referForRtpct) {
        this.referForRtpct = referForRtpct;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSampleTestedTime() {
        return sampleTestedTime;
    }

    public void setSampleTestedTime(String sampleTestedTime) {
        this.sampleTestedTime = sampleTestedTime;
    }

    public String getCovidStatus() {
        return covidStatus;
    }

    public void setCovidStatus(String covidStatus) {
        this.covidStatus = covidStatus;
    }

    public InnerImage getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(InnerImage imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSampleCollectionTime() {
        return sampleCollectionTime;
    }

    public void setSampleCollectionTime(String sampleCollectionTime) {
        this.sampleCollectionTime = sampleCollectionTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTestingDate() {
        return testingDate;
    }

    public void setTestingDate(String testingDate) {
        this.testingDate = testingDate;
    }

    public String getSurveyorName() {
        return surveyorName;
    }

    public void setSurveyorName(String surveyorName) {
        this.surveyorName = surveyorName;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public String getSurveyorMobile() {
        return surveyorMobile;
    }

    public void setSurveyorMobile(String surveyorMobile) {
        this.surveyorMobile = surveyorMobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTeamNo() {
        return teamNo;
    }

    public void setTeamNo(String teamNo) {
        this.teamNo = teamNo;
    }

    public String getAarogyaSetuAppDownloaded() {
        return aarogyaSetuAppDownloaded;
    }

    public void setAarogyaSetuAppDownloaded(String aarogyaSetuAppDownloaded) {
        this.aarogyaSetuAppDownloaded = aarogyaSetuAppDownloaded;
    }

    public String getSymptomatic() {
        return symptomatic;
    }

    public void setSymptomatic(String symptomatic) {
        this.symptomatic = symptomatic;
    }

    public InnerUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(InnerUser userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
