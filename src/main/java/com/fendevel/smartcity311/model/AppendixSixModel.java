/*
 * Holds the text of one road-work record as plain mutable state: location and zone/ward ids,
 * tender and approval details, road size and cost, contractor and consultant names, several
 * answers each matched by name with a remark string and a string list, site-visit data and a
 * closing remark. Every value is a String or a list of Strings, so dates, amounts and coordinates
 * are stored exactly as supplied and are never parsed or checked here. Callers fill the object
 * through the setters and read it back through the getters; nothing else in the class reads or
 * changes the fields.
 */
package com.fendevel.smartcity311.model;

import java.util.ArrayList;

/**
 * No constructor is declared, so the default one yields an instance whose strings are all "" and
 * whose five lists are empty.
 */
public class AppendixSixModel {

    /**
     * Every string starts as "" rather than null, so a new model can be read and concatenated
     * without null checks. The setters do not keep this rule: passing null to any of them stores
     * null. Number-like fields such as projectCost, expenditureAmount, roadResurfaceLength and
     * roadResurfaceWidth are text too, and Double.parseDouble on the default "" throws
     * NumberFormatException, so a caller doing arithmetic must handle the empty case first.
     */
    private String latitude = "" , longitude = "" , zoneId = "" , zoneName = "", wardId = "" , wardName = "", tenderWorkName = "" , approvingAuthority = "",
                    department =  "" , approvingTenderResolutionNo = "", approvingTenderDatePicker = "" , startDate = "", endDate = "",
                    nameOfRoad = "" , roadResurfaceLength = "" , roadResurfaceWidth = "" , projectCost = "" , expenditureAmount = "",
                    roadType = "" , roadCarpetDetail = "" , nameOfPMC = "" , nameOfContractor = "" , completionDate = "" , areQualityCertificates = "",
                    workCompletionDate = "" , dLpStartDate = "" , dLpEndDate = "" , giveDetails = "" , giveDetailsRemark = "",
                    ifAnyErosionPotholes = "" , ifAnyErosionPotholesRemark = "" , ifAnyErosion = "" , ifAnyErosionRemark = "" ,
                    ifAnyRepairs = "" , ifAnyRepairsRemark = "" ,afterCompletionOfRoadDefect = "" , siteVisitDate = "" , assistantCityUserId = "",
                    assistantCity = "" , assistantEngineerUserId = "", assistantEngineer = "" ,dpmc = "" , contractorRepresentative = "" , remark = "" ;

    /**
     * Field initialisers run once per instance, so each model gets its own empty lists; two models
     * share a list only if a setter hands the same list to both.
     */
    private ArrayList<String> giveDetailsList = new ArrayList<String>();
    private ArrayList<String> ifAnyErosionPotholesList = new ArrayList<String>();
    private ArrayList<String> ifAnyErosionList = new ArrayList<String>();
    private ArrayList<String> ifAnyRepairsList = new ArrayList<String>();
    /**
     * Kept apart from siteVisitDate; the class does not tie the list's contents to that date or to
     * the assistant and engineer fields.
     */
    private ArrayList<String> siteVisitList = new ArrayList<String>();

    /**
     * String getters return the stored reference; because Java strings are immutable, callers
     * cannot alter the model through it.
     */
    public String getAfterCompletionOfRoadDefect() {
        return afterCompletionOfRoadDefect;
    }

    public String getApprovingAuthority() {
        return approvingAuthority;
    }

    public String getApprovingTenderDatePicker() {
        return approvingTenderDatePicker;
    }

    public String getApprovingTenderResolutionNo() {
        return approvingTenderResolutionNo;
    }

    public String getAreQualityCertificates() {
        return areQualityCertificates;
    }

    public String getAssistantCity() {
        return assistantCity;
    }

    public String getAssistantCityUserId() {
        return assistantCityUserId;
    }

    public String getAssistantEngineer() {
        return assistantEngineer;
    }

    public String getAssistantEngineerUserId() {
        return assistantEngineerUserId;
    }

    public String getCompletionDate() {
        return completionDate;
    }

    public String getContractorRepresentative() {
        return contractorRepresentative;
    }

    public String getDepartment() {
        return department;
    }

    public String getDpmc() {
        return dpmc;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getExpenditureAmount() {
        return expenditureAmount;
    }

    public String getGiveDetails() {
        return giveDetails;
    }

    /**
     * Returns the live list, not a copy: adding to or clearing the result changes this model
     * directly. After a later setGiveDetailsList, a caller still holding this old list no longer
     * affects the model.
     */
    public ArrayList<String> getGiveDetailsList() {
        return giveDetailsList;
    }

    public String getGiveDetailsRemark() {
        return giveDetailsRemark;
    }

    public String getIfAnyErosion() {
        return ifAnyErosion;
    }

    /**
     * Same live-list rule as getGiveDetailsList; an empty list is the default, not a signal that
     * the question was skipped, since nothing here tracks that.
     */
    public ArrayList<String> getIfAnyErosionList() {
        return ifAnyErosionList;
    }

    public String getIfAnyErosionPotholes() {
        return ifAnyErosionPotholes;
    }

    public ArrayList<String> getIfAnyErosionPotholesList() {
        return ifAnyErosionPotholesList;
    }

    public String getIfAnyErosionPotholesRemark() {
        return ifAnyErosionPotholesRemark;
    }

    public String getIfAnyErosionRemark() {
        return ifAnyErosionRemark;
    }

    public String getIfAnyRepairs() {
        return ifAnyRepairs;
    }

    public ArrayList<String> getIfAnyRepairsList() {
        return ifAnyRepairsList;
    }

    public String getIfAnyRepairsRemark() {
        return ifAnyRepairsRemark;
    }

    /**
     * Latitude and longitude are separate strings with no pairing check, so one may be set while
     * the other is still "".
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNameOfContractor() {
        return nameOfContractor;
    }

    public String getNameOfPMC() {
        return nameOfPMC;
    }

    public String getNameOfRoad() {
        return nameOfRoad;
    }

    /**
     * projectCost and expenditureAmount are unrelated as far as this class goes; it never compares
     * them or requires either to be numeric.
     */
    public String getProjectCost() {
        return projectCost;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoadCarpetDetail() {
        return roadCarpetDetail;
    }

    public String getRoadResurfaceLength() {
        return roadResurfaceLength;
    }

    public String getRoadResurfaceWidth() {
        return roadResurfaceWidth;
    }

    public String getRoadType() {
        return roadType;
    }

    public String getSiteVisitDate() {
        return siteVisitDate;
    }

    /**
     * Live list like the others; its entries are whatever strings callers add, with no link
     * enforced to assistantCityUserId or assistantEngineerUserId.
     */
    public ArrayList<String> getSiteVisitList() {
        return siteVisitList;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTenderWorkName() {
        return tenderWorkName;
    }

    public String getWardId() {
        return wardId;
    }

    public String getWardName() {
        return wardName;
    }

    public String getWorkCompletionDate() {
        return workCompletionDate;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    /**
     * The accessor names for the two dLp dates keep the field's lowercase first letter, giving
     * getdLpEndDate and setdLpEndDate; any code that finds accessors by name must use exactly
     * these spellings.
     */
    public String getdLpEndDate() {
        return dLpEndDate;
    }

    public String getdLpStartDate() {
        return dLpStartDate;
    }

    /**
     * Setters store the argument as given, with no trimming, null replacement or format check.
     */
    public void setAfterCompletionOfRoadDefect(String afterCompletionOfRoadDefect) {
        this.afterCompletionOfRoadDefect = afterCompletionOfRoadDefect;
    }

    public void setApprovingAuthority(String approvingAuthority) {
        this.approvingAuthority = approvingAuthority;
    }

    public void setApprovingTenderDatePicker(String approvingTenderDatePicker) {
        this.approvingTenderDatePicker = approvingTenderDatePicker;
    }

    public void setApprovingTenderResolutionNo(String approvingTenderResolutionNo) {
        this.approvingTenderResolutionNo = approvingTenderResolutionNo;
    }

    public void setAreQualityCertificates(String areQualityCertificates) {
        this.areQualityCertificates = areQualityCertificates;
    }

    public void setAssistantCity(String assistantCity) {
        this.assistantCity = assistantCity;
    }

    public void setAssistantCityUserId(String assistantCityUserId) {
        this.assistantCityUserId = assistantCityUserId;
    }

    public void setAssistantEngineer(String assistantEngineer) {
        this.assistantEngineer = assistantEngineer;
    }

    public void setAssistantEngineerUserId(String assistantEngineerUserId) {
        this.assistantEngineerUserId = assistantEngineerUserId;
    }

    public void setCompletionDate(String completionDate) {
        this.completionDate = completionDate;
    }

    public void setContractorRepresentative(String contractorRepresentative) {
        this.contractorRepresentative = contractorRepresentative;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDpmc(String dpmc) {
        this.dpmc = dpmc;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setExpenditureAmount(String expenditureAmount) {
        this.expenditureAmount = expenditureAmount;
    }

    public void setGiveDetails(String giveDetails) {
        this.giveDetails = giveDetails;
    }

    /**
     * Stores the caller's list reference without copying, so later changes the caller makes to
     * that list show up in this model; passing null makes getGiveDetailsList return null instead
     * of an empty list.
     */
    public void setGiveDetailsList(ArrayList<String> giveDetailsList) {
        this.giveDetailsList = giveDetailsList;
    }

    public void setGiveDetailsRemark(String giveDetailsRemark) {
        this.giveDetailsRemark = giveDetailsRemark;
    }

    public void setIfAnyErosion(String ifAnyErosion) {
        this.ifAnyErosion = ifAnyErosion;
    }

    public void setIfAnyErosionList(ArrayList<String> ifAnyErosionList) {
        this.ifAnyErosionList = ifAnyErosionList;
    }

    public void setIfAnyErosionPotholes(String ifAnyErosionPotholes) {
        this.ifAnyErosionPotholes = ifAnyErosionPotholes;
    }

    public void setIfAnyErosionPotholesList(ArrayList<String> ifAnyErosionPotholesList) {
        this.ifAnyErosionPotholesList = ifAnyErosionPotholesList;
    }

    public void setIfAnyErosionPotholesRemark(String ifAnyErosionPotholesRemark) {
        this.ifAnyErosionPotholesRemark = ifAnyErosionPotholesRemark;
    }

    public void setIfAnyErosionRemark(String ifAnyErosionRemark) {
        this.ifAnyErosionRemark = ifAnyErosionRemark;
    }

    public void setIfAnyRepairs(String ifAnyRepairs) {
        this.ifAnyRepairs = ifAnyRepairs;
    }

    /**
     * Replaces the whole list; to append one entry, add to the list from getIfAnyRepairsList
     * instead of building and setting a new one.
     */
    public void setIfAnyRepairsList(ArrayList<String> ifAnyRepairsList) {
        this.ifAnyRepairsList = ifAnyRepairsList;
    }

    public void setIfAnyRepairsRemark(String ifAnyRepairsRemark) {
        this.ifAnyRepairsRemark = ifAnyRepairsRemark;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNameOfContractor(String nameOfContractor) {
        this.nameOfContractor = nameOfContractor;
    }

    public void setNameOfPMC(String nameOfPMC) {
        this.nameOfPMC = nameOfPMC;
    }

    public void setNameOfRoad(String nameOfRoad) {
        this.nameOfRoad = nameOfRoad;
    }

    public void setProjectCost(String projectCost) {
        this.projectCost = projectCost;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoadCarpetDetail(String roadCarpetDetail) {
        this.roadCarpetDetail = roadCarpetDetail;
    }

    public void setRoadResurfaceLength(String roadResurfaceLength) {
        this.roadResurfaceLength = roadResurfaceLength;
    }

    public void setRoadResurfaceWidth(String roadResurfaceWidth) {
        this.roadResurfaceWidth = roadResurfaceWidth;
    }

    public void setRoadType(String roadType) {
        this.roadType = roadType;
    }

    public void setSiteVisitDate(String siteVisitDate) {
        this.siteVisitDate = siteVisitDate;
    }

    /**
     * Same reference rule as the other list setters; after setSiteVisitList(null), code that
     * iterates getSiteVisitList throws NullPointerException.
     */
    public void setSiteVisitList(ArrayList<String> siteVisitList) {
        this.siteVisitList = siteVisitList;
    }

    /**
     * No check ties startDate to endDate, completionDate or the dLp dates, so an end earlier than
     * the start is stored as is; comparing these strings orders them correctly only if every
     * caller uses one sortable pattern such as yyyy-MM-dd.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTenderWorkName(String tenderWorkName) {
        this.tenderWorkName = tenderWorkName;
    }

    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public void setWorkCompletionDate(String workCompletionDate) {
        this.workCompletionDate = workCompletionDate;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setdLpEndDate(String dLpEndDate) {
        this.dLpEndDate = dLpEndDate;
    }

    /**
     * Set independently of setdLpEndDate; the model neither requires both nor checks their order.
     */
    public void setdLpStartDate(String dLpStartDate) {
        this.dLpStartDate = dLpStartDate;
    }




}
