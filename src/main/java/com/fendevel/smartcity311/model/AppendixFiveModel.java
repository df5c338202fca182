/*
 * Holds every answer of one appendix-five form as plain mutable state, filled and read only
 * through its setters and getters. Text, dates, coordinates and amounts are all kept as Strings,
 * so nothing is parsed, converted or validated here. Strings start as empty strings and the five
 * lists start as empty ArrayLists, so a new instance returns no null until a setter is given one.
 * Unlike the other two model classes here, it does not implement Serializable.
 */
package com.fendevel.smartcity311.model;

import java.util.ArrayList;

public class AppendixFiveModel {
    /**
     * Coordinates are text, not numbers, so any string is accepted, and an unset position reads as
     * an empty string, never null.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Each id is stored apart from its name. Setting zoneId leaves zoneName as it was, so callers
     * must set both to keep the pair consistent.
     */
    private String zoneId = "";
    private String zoneName = "";
    private String wardId = "";
    private String wardName = "";
    /**
     * Tender details are free text, and the resolution number is a String, so leading zeros or
     * letters survive unchanged.
     */
    private String tenderWorkName = "";
    private String approvingAuthority = "";
    private String department = "";
    private String approvingTenderResolutionNo = "";
    /**
     * Dates are held as strings in whatever format the caller chose, and no field here checks a
     * format or that an end date falls after its start date.
     */
    private String approvingTenderDatePicker = "";
    private String startDate = "";
    private String endDate = "";
    private String nameOfRoad = "";
    /**
     * Length, width, cost and expenditure are numeric in meaning but stored as text. Code that
     * does arithmetic must parse them and handle the empty default: Double.parseDouble("12.5")
     * gives 12.5, while Double.parseDouble("") throws NumberFormatException.
     */
    private String roadResurfaceLength = "";
    private String roadResurfaceWidth = "";
    private String projectCost = "";
    private String expenditureAmount = "";
    private String roadType = "";
    private String roadCarpetDetail = "";
    private String nameOfPMC = "";
    private String nameOfContractor = "";
    /**
     * completionDate and workCompletionDate are two separate fields, and setting one never changes
     * the other.
     */
    private String completionDate = "";
    private String areQualityCertificates = "";
    private String workCompletionDate = "";
    /**
     * The accessors keep this field's spelling, hence getdLpStartDate and setdLpStartDate with a
     * lowercase d after get and set.
     */
    private String dLpStartDate = "";
    private String dLpEndDate = "";
    /**
     * Each inspection check is stored as three parts, a value, a remark and a list of strings, and
     * the three are set independently.
     */
    private String beforeMonsoonRoad = "";
    private String beforeMonsoonRoadRemark = "";
    /**
     * Starts as an empty list so callers can add entries without a null check, though
     * setBeforeMonsoonRoadErosionList can still replace it with null.
     */
    private ArrayList<String> beforeMonsoonRoadErosionList = new ArrayList<>();
    private String afterMonsoonRoad = "";
    private String afterMonsoonRoadRemark = "";
    /**
     * Paired with afterMonsoonRoad but named without the Road part, so a search for
     * afterMonsoonRoad alone will miss this list.
     */
    private ArrayList<String> afterMonsoonList = new ArrayList<>();
    private String ifAnyErosion = "";
    private String ifAnyErosionRemark = "";
    private ArrayList<String> ifAnyErosionList = new ArrayList<>();
    private String ifAnyRepairs = "";
    private String ifAnyRepairsRemark = "";
    private ArrayList<String> ifAnyRepairsList = new ArrayList<>();
    /**
     * Unlike the checks above, this one has only a value, with no remark or list beside it.
     */
    private String afterCompletionOfRoadDefect = "";
    /**
     * The site visit keeps its list and its date in separate fields, with no link between them.
     */
    private ArrayList<String> siteVisitList = new ArrayList<>();
    private String siteVisitDate = "";
    /**
     * Each role is kept as a user id and a separate name field, and nothing here ties one to the
     * other.
     */
    private String assistantCityUserId = "";
    private String assistantCity = "";
    private String assistantEngineerUserId = "";
    private String assistantEngineer = "";
    /**
     * Single free-text fields with no id beside them, unlike the two roles above.
     */
    private String dpmc = "";
    private String contractorRepresentative = "";
    /**
     * The overall remark, empty by default like every String field in this class.
     */
    private String remark = "";

    public String getAfterCompletionOfRoadDefect() {
        return afterCompletionOfRoadDefect;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to the result changes this model. The
     * same holds for every list getter here.
     */
    public ArrayList<String> getAfterMonsoonList() {
        return afterMonsoonList;
    }

    public String getAfterMonsoonRoad() {
        return afterMonsoonRoad;
    }

    public String getAfterMonsoonRoadRemark() {
        return afterMonsoonRoadRemark;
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

    public String getBeforeMonsoonRoad() {
        return beforeMonsoonRoad;
    }

    public ArrayList<String> getBeforeMonsoonRoadErosionList() {
        return beforeMonsoonRoadErosionList;
    }

    public String getBeforeMonsoonRoadRemark() {
        return beforeMonsoonRoadRemark;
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

    public String getIfAnyErosion() {
        return ifAnyErosion;
    }

    public ArrayList<String> getIfAnyErosionList() {
        return ifAnyErosionList;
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
     * Returned exactly as stored. An empty string means either no value was set or an empty one
     * was, and this class cannot tell which.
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
     * The accessor name is built from the raw field name, so code looking for getDLpEndDate will
     * not find it.
     */
    public String getdLpEndDate() {
        return dLpEndDate;
    }

    public String getdLpStartDate() {
        return dLpStartDate;
    }

    public void setAfterCompletionOfRoadDefect(String afterCompletionOfRoadDefect) {
        this.afterCompletionOfRoadDefect = afterCompletionOfRoadDefect;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later edits by the caller show
     * here. Passing null makes getAfterMonsoonList return null.
     */
    public void setAfterMonsoonList(ArrayList<String> afterMonsoonList) {
        this.afterMonsoonList = afterMonsoonList;
    }

    public void setAfterMonsoonRoad(String afterMonsoonRoad) {
        this.afterMonsoonRoad = afterMonsoonRoad;
    }

    public void setAfterMonsoonRoadRemark(String afterMonsoonRoadRemark) {
        this.afterMonsoonRoadRemark = afterMonsoonRoadRemark;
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

    public void setBeforeMonsoonRoad(String beforeMonsoonRoad) {
        this.beforeMonsoonRoad = beforeMonsoonRoad;
    }

    /**
     * Follows the same reference-keeping rule as the other list setters, and the previous list is
     * dropped, not merged.
     */
    public void setBeforeMonsoonRoadErosionList(ArrayList<String> beforeMonsoonRoadErosionList) {
        this.beforeMonsoonRoadErosionList = beforeMonsoonRoadErosionList;
    }

    public void setBeforeMonsoonRoadRemark(String beforeMonsoonRoadRemark) {
        this.beforeMonsoonRoadRemark = beforeMonsoonRoadRemark;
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

    public void setIfAnyErosion(String ifAnyErosion) {
        this.ifAnyErosion = ifAnyErosion;
    }

    public void setIfAnyErosionList(ArrayList<String> ifAnyErosionList) {
        this.ifAnyErosionList = ifAnyErosionList;
    }

    public void setIfAnyErosionRemark(String ifAnyErosionRemark) {
        this.ifAnyErosionRemark = ifAnyErosionRemark;
    }

    public void setIfAnyRepairs(String ifAnyRepairs) {
        this.ifAnyRepairs = ifAnyRepairs;
    }

    public void setIfAnyRepairsList(ArrayList<String> ifAnyRepairsList) {
        this.ifAnyRepairsList = ifAnyRepairsList;
    }

    public void setIfAnyRepairsRemark(String ifAnyRepairsRemark) {
        this.ifAnyRepairsRemark = ifAnyRepairsRemark;
    }

    /**
     * Accepts any text, including null or a value that is not a number, and no conversion happens.
     */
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

    /**
     * Stores the text as given, so a value like "12.5 m" is kept whole and would fail a later
     * numeric parse.
     */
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
     * Replaces the whole site visit list and leaves siteVisitDate untouched.
     */
    public void setSiteVisitList(ArrayList<String> siteVisitList) {
        this.siteVisitList = siteVisitList;
    }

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
     * Like the other setters, it accepts null, after which the getter returns null instead of the
     * empty default.
     */
    public void setdLpStartDate(String dLpStartDate) {
        this.dLpStartDate = dLpStartDate;
    }
}
