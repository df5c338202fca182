/*
 * Holds one set of patient, test and follow-up values as plain serializable strings. Every field
 * starts as "" and is read and written only through its own getter and setter, with no checks.
 */
package com.fendevel.smartcity311.model;

import java.io.Serializable;

public class VBDPositiveModel implements Serializable
{
    /**
     * Initialised to "", so a getter returns an empty string rather than null until a value is
     * set. A setter still accepts null and stores it as given.
     */
    private  String patientName  = "";
    private  String phone = "";
    private  String age = "";
    private  String gender = "";
    /**
     * The test date is kept as raw text and is never parsed or validated here.
     */
    private  String rdt_bs_date = "";
    private  String test_result ="";
    private String hospitals = "";

    /**
     * result and test_result are stored independently; nothing keeps the two consistent.
     */
    private String result = "";
    private String rt_date = "";
    private String followup_date = "";
    private String smiyar = "";

    /**
     * The two image paths and the two remarks are separate pairs, and each pair is set on its own.
     * The paths are kept as text only and are never opened or checked here.
     */
    private String imagePath = "";
    private String remark = "";
    private String imagePathFogging = "";
    private String remarkFogging = "";

    public String getAge() {
        return age;
    }

    public String getFollowup_date() {
        return followup_date;
    }

    public String getGender() {
        return gender;
    }

    public String getHospitals() {
        return hospitals;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImagePathFogging() {
        return imagePathFogging;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPhone() {
        return phone;
    }

    public String getRdt_bs_date() {
        return rdt_bs_date;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemarkFogging() {
        return remarkFogging;
    }

    public String getResult() {
        return result;
    }

    public String getRt_date() {
        return rt_date;
    }

    public String getSmiyar() {
        return smiyar;
    }

    public String getTest_result() {
        return test_result;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setFollowup_date(String followup_date) {
        this.followup_date = followup_date;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHospitals(String hospitals) {
        this.hospitals = hospitals;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImagePathFogging(String imagePathFogging) {
        this.imagePathFogging = imagePathFogging;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRdt_bs_date(String rdt_bs_date) {
        this.rdt_bs_date = rdt_bs_date;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemarkFogging(String remarkFogging) {
        this.remarkFogging = remarkFogging;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRt_date(String rt_date) {
        this.rt_date = rt_date;
    }

    public void setSmiyar(String smiyar) {
        this.smiyar = smiyar;
    }

    public void setTest_result(String test_result) {
        this.test_result = test_result;
    }
}
