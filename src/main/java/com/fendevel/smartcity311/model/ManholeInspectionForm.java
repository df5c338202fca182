/*
 * Holds every value of a manhole inspection as plain strings, plus four photo-path lists and a
 * list of connecting-pipe entries, behind getters and setters with no checks. At the end, several
 * getters read fields already exposed under other names, so one field can be reached through two
 * or three getters. Strings start as "" and lists as empty ArrayLists, but setters store whatever
 * they get, null included.
 */
package com.fendevel.smartcity311.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Everything entered over the manhole inspection steps (start, pipe inspection, connecting pipes,
 * gas monitoring, repair work). It travels between the steps as the "data" extra, is kept as JSON
 * in ManholeInspectionModel_DB for drafts and is sent whole on submit. Text fields start as "" and
 * lists start empty, since the steps compare them without null checks.
 */
public class ManholeInspectionForm implements Serializable {

    /**
     * Zone and ward are each an id/name pair set through separate setters; nothing here keeps the
     * pair consistent, so a caller changing the id must also change the name.
     */
    private String zoneId = "";
    private String zoneName = "";
    private String wardId = "";
    private String wardName = "";
    private String roadName = "";
    /**
     * The chosen manhole's id, code and description; like zone and ward, three independent fields.
     */
    private String manholeId = "";
    private String manholeCode = "";
    private String manholeDescription = "";
    /**
     * Coordinates are text, with "" meaning not captured; Double.parseDouble("") throws
     * NumberFormatException, so readers that parse must test for "" first.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Free text with no unit or allowed set enforced here; "12" and "12 mm" are both stored as
     * given.
     */
    private String diaOfPipe = "";
    private String typeOfCover = "";
    private String waterDepthDownstream = "";
    private String manholeType = "";
    /**
     * From misplaceCover to silting, each condition is a value/remark pair stored independently,
     * so a remark can survive after its value is reset to "".
     */
    private String misplaceCover = "";
    private String misplaceCoverRemark = "";
    private String drainageOverflow = "";
    private String drainageOverflowRemark = "";
    private String damagedCover = "";
    private String damagedCoverRemark = "";
    private String poisonousGas = "";
    private String poisonousGasRemark = "";
    private String eventOfIndustrialDischarge = "";
    private String eventOfIndustrialDischargeRemark = "";
    private String silting = "";
    private String siltingRemark = "";
    /**
     * Also returned by getConnectingPipeCount; it is not linked to connectingPipes, so "3" here
     * with two list entries is possible.
     */
    private String connectingPipeDetail = "";
    /**
     * Six gases, each as a reading/status pair of strings, from hydrogenSulphide through oxygen;
     * no numeric range or status value is checked.
     */
    private String hydrogenSulphide = "";
    private String hydrogenSulphideStatus = "";
    private String ammonia = "";
    private String ammoniaStatus = "";
    private String carbonMonoxide = "";
    private String carbonMonoxideStatus = "";
    private String methane = "";
    private String methaneStatus = "";
    private String nitrogenOxide = "";
    private String nitrogenOxideStatus = "";
    private String oxygen = "";
    private String oxygenStatus = "";
    /**
     * from, to, length and workDate are plain strings; no date format is enforced and length is
     * not derived from from and to.
     */
    private String repairIn30Days = "";
    private String from = "";
    private String to = "";
    private String length = "";
    private String workDate = "";
    /**
     * Rating/remark pairs for the repair work. coverRepairRating is followed by frameRemark rather
     * than a remark of its own name.
     */
    private String coverReplacementRating = "";
    private String coverReplacementRemark = "";
    private String coverRepairRating = "";
    private String frameRemark = "";
    private String desiltingRating = "";
    private String desiltingRemark = "";
    /**
     * cctvRemark is also read by getInspectorName, so it carries two meanings.
     */
    private String cctvRating = "";
    private String cctvRemark = "";
    private String pumpSuctionRating = "";
    private String pumpSuctionRemark = "";
    private String pipeRepairRating = "";
    private String pipeRepairRemark = "";
    private String pipeReplacementRating = "";
    private String pipeReplacementRemark = "";
    private String cleaningRating = "";
    private String cleaningRemark = "";
    private String selectedOption = "";
    /**
     * Created eagerly so that get...().add(path) works on a fresh form without a null check; a
     * setter passing null removes that guarantee.
     */
    private ArrayList<String> photos = new ArrayList<>();
    private ArrayList<String> conditionPhotos = new ArrayList<>();
    private ArrayList<String> landmarkPhotos = new ArrayList<>();
    private ArrayList<String> workDetailPhotos = new ArrayList<>();
    /**
     * Entries are kept in insertion order; duplicates are not filtered here.
     */
    private ArrayList<ConnectingPipeConditionModel> connectingPipes = new ArrayList<>();

    public String getZoneId() {
        return zoneId;
    }

    /**
     * Every setter stores its argument as given: after setZoneId(null), getZoneId returns null,
     * not "".
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getWardId() {
        return wardId;
    }

    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    public String getWardName() {
        return wardName;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public String getManholeId() {
        return manholeId;
    }

    public void setManholeId(String manholeId) {
        this.manholeId = manholeId;
    }

    public String getManholeCode() {
        return manholeCode;
    }

    public void setManholeCode(String manholeCode) {
        this.manholeCode = manholeCode;
    }

    public String getManholeDescription() {
        return manholeDescription;
    }

    public void setManholeDescription(String manholeDescription) {
        this.manholeDescription = manholeDescription;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Kept verbatim: setLatitude("26.2389") makes getLatitude return exactly "26.2389", with no
     * rounding or parsing.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDiaOfPipe() {
        return diaOfPipe;
    }

    public void setDiaOfPipe(String diaOfPipe) {
        this.diaOfPipe = diaOfPipe;
    }

    public String getTypeOfCover() {
        return typeOfCover;
    }

    public void setTypeOfCover(String typeOfCover) {
        this.typeOfCover = typeOfCover;
    }

    public String getWaterDepthDownstream() {
        return waterDepthDownstream;
    }

    public void setWaterDepthDownstream(String waterDepthDownstream) {
        this.waterDepthDownstream = waterDepthDownstream;
    }

    public String getManholeType() {
        return manholeType;
    }

    public void setManholeType(String manholeType) {
        this.manholeType = manholeType;
    }

    public String getMisplaceCover() {
        return misplaceCover;
    }

    public void setMisplaceCover(String misplaceCover) {
        this.misplaceCover = misplaceCover;
    }

    public String getMisplaceCoverRemark() {
        return misplaceCoverRemark;
    }

    public void setMisplaceCoverRemark(String misplaceCoverRemark) {
        this.misplaceCoverRemark = misplaceCoverRemark;
    }

    public String getDrainageOverflow() {
        return drainageOverflow;
    }

    public void setDrainageOverflow(String drainageOverflow) {
        this.drainageOverflow = drainageOverflow;
    }

    public String getDrainageOverflowRemark() {
        return drainageOverflowRemark;
    }

    public void setDrainageOverflowRemark(String drainageOverflowRemark) {
        this.drainageOverflowRemark = drainageOverflowRemark;
    }

    public String getDamagedCover() {
        return damagedCover;
    }

    public void setDamagedCover(String damagedCover) {
        this.damagedCover = damagedCover;
    }

    public String getDamagedCoverRemark() {
        return damagedCoverRemark;
    }

    public void setDamagedCoverRemark(String damagedCoverRemark) {
        this.damagedCoverRemark = damagedCoverRemark;
    }

    public String getPoisonousGas() {
        return poisonousGas;
    }

    public void setPoisonousGas(String poisonousGas) {
        this.poisonousGas = poisonousGas;
    }

    public String getPoisonousGasRemark() {
        return poisonousGasRemark;
    }

    public void setPoisonousGasRemark(String poisonousGasRemark) {
        this.poisonousGasRemark = poisonousGasRemark;
    }

    public String getEventOfIndustrialDischarge() {
        return eventOfIndustrialDischarge;
    }

    public void setEventOfIndustrialDischarge(String eventOfIndustrialDischarge) {
        this.eventOfIndustrialDischarge = eventOfIndustrialDischarge;
    }

    public String getEventOfIndustrialDischargeRemark() {
        return eventOfIndustrialDischargeRemark;
    }

    public void setEventOfIndustrialDischargeRemark(String eventOfIndustrialDischargeRemark) {
        this.eventOfIndustrialDischargeRemark = eventOfIndustrialDischargeRemark;
    }

    public String getSilting() {
        return silting;
    }

    public void setSilting(String silting) {
        this.silting = silting;
    }

    public String getSiltingRemark() {
        return siltingRemark;
    }

    public void setSiltingRemark(String siltingRemark) {
        this.siltingRemark = siltingRemark;
    }

    public String getConnectingPipeDetail() {
        return connectingPipeDetail;
    }

    public void setConnectingPipeDetail(String connectingPipeDetail) {
        this.connectingPipeDetail = connectingPipeDetail;
    }

    public String getHydrogenSulphide() {
        return hydrogenSulphide;
    }

    public void setHydrogenSulphide(String hydrogenSulphide) {
        this.hydrogenSulphide = hydrogenSulphide;
    }

    public String getHydrogenSulphideStatus() {
        return hydrogenSulphideStatus;
    }

    public void setHydrogenSulphideStatus(String hydrogenSulphideStatus) {
        this.hydrogenSulphideStatus = hydrogenSulphideStatus;
    }

    public String getAmmonia() {
        return ammonia;
    }

    public void setAmmonia(String ammonia) {
        this.ammonia = ammonia;
    }

    public String getAmmoniaStatus() {
        return ammoniaStatus;
    }

    public void setAmmoniaStatus(String ammoniaStatus) {
        this.ammoniaStatus = ammoniaStatus;
    }

    public String getCarbonMonoxide() {
        return carbonMonoxide;
    }

    public void setCarbonMonoxide(String carbonMonoxide) {
        this.carbonMonoxide = carbonMonoxide;
    }

    public String getCarbonMonoxideStatus() {
        return carbonMonoxideStatus;
    }

    public void setCarbonMonoxideStatus(String carbonMonoxideStatus) {
        this.carbonMonoxideStatus = carbonMonoxideStatus;
    }

    public String getMethane() {
        return methane;
    }

    public void setMethane(String methane) {
        this.methane = methane;
    }

    public String getMethaneStatus() {
        return methaneStatus;
    }

    public void setMethaneStatus(String methaneStatus) {
        this.methaneStatus = methaneStatus;
    }

    public String getNitrogenOxide() {
        return nitrogenOxide;
    }

    public void setNitrogenOxide(String nitrogenOxide) {
        this.nitrogenOxide = nitrogenOxide;
    }

    public String getNitrogenOxideStatus() {
        return nitrogenOxideStatus;
    }

    public void setNitrogenOxideStatus(String nitrogenOxideStatus) {
        this.nitrogenOxideStatus = nitrogenOxideStatus;
    }

    public String getOxygen() {
        return oxygen;
    }

    public void setOxygen(String oxygen) {
        this.oxygen = oxygen;
    }

    public String getOxygenStatus() {
        return oxygenStatus;
    }

    public void setOxygenStatus(String oxygenStatus) {
        this.oxygenStatus = oxygenStatus;
    }

    public String getRepairIn30Days() {
        return repairIn30Days;
    }

    public void setRepairIn30Days(String repairIn30Days) {
        this.repairIn30Days = repairIn30Days;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getCoverReplacementRating() {
        return coverReplacementRating;
    }

    public void setCoverReplacementRating(String coverReplacementRating) {
        this.coverReplacementRating = coverReplacementRating;
    }

    public String getCoverReplacementRemark() {
        return coverReplacementRemark;
    }

    public void setCoverReplacementRemark(String coverReplacementRemark) {
        this.coverReplacementRemark = coverReplacementRemark;
    }

    public String getCoverRepairRating() {
        return coverRepairRating;
    }

    public void setCoverRepairRating(String coverRepairRating) {
        this.coverRepairRating = coverRepairRating;
    }

    public String getFrameRemark() {
        return frameRemark;
    }

    public void setFrameRemark(String frameRemark) {
        this.frameRemark = frameRemark;
    }

    public String getDesiltingRating() {
        return desiltingRating;
    }

    public void setDesiltingRating(String desiltingRating) {
        this.desiltingRating = desiltingRating;
    }

    public String getDesiltingRemark() {
        return desiltingRemark;
    }

    public void setDesiltingRemark(String desiltingRemark) {
        this.desiltingRemark = desiltingRemark;
    }

    public String getCctvRating() {
        return cctvRating;
    }

    public void setCctvRating(String cctvRating) {
        this.cctvRating = cctvRating;
    }

    public String getCctvRemark() {
        return cctvRemark;
    }

    public void setCctvRemark(String cctvRemark) {
        this.cctvRemark = cctvRemark;
    }

    public String getPumpSuctionRating() {
        return pumpSuctionRating;
    }

    public void setPumpSuctionRating(String pumpSuctionRating) {
        this.pumpSuctionRating = pumpSuctionRating;
    }

    public String getPumpSuctionRemark() {
        return pumpSuctionRemark;
    }

    public void setPumpSuctionRemark(String pumpSuctionRemark) {
        this.pumpSuctionRemark = pumpSuctionRemark;
    }

    public String getPipeRepairRating() {
        return pipeRepairRating;
    }

    public void setPipeRepairRating(String pipeRepairRating) {
        this.pipeRepairRating = pipeRepairRating;
    }

    public String getPipeRepairRemark() {
        return pipeRepairRemark;
    }

    public void setPipeRepairRemark(String pipeRepairRemark) {
        this.pipeRepairRemark = pipeRepairRemark;
    }

    public String getPipeReplacementRating() {
        return pipeReplacementRating;
    }

    public void setPipeReplacementRating(String pipeReplacementRating) {
        this.pipeReplacementRating = pipeReplacementRating;
    }

    public String getPipeReplacementRemark() {
        return pipeReplacementRemark;
    }

    public void setPipeReplacementRemark(String pipeReplacementRemark) {
        this.pipeReplacementRemark = pipeReplacementRemark;
    }

    public String getCleaningRating() {
        return cleaningRating;
    }

    public void setCleaningRating(String cleaningRating) {
        this.cleaningRating = cleaningRating;
    }

    public String getCleaningRemark() {
        return cleaningRemark;
    }

    public void setCleaningRemark(String cleaningRemark) {
        this.cleaningRemark = cleaningRemark;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    /**
     * Returns the form's own list, not a copy; getPhotos().add(p) changes the form, and the same
     * object is returned by getPhotoPaths and getPhotoImages.
     */
    public ArrayList<String> getPhotos() {
        return photos;
    }

    /**
     * Keeps the caller's list itself, so later edits to it change the form, and every photo getter
     * then returns it.
     */
    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    /**
     * The same list object that getConditionImages returns.
     */
    public ArrayList<String> getConditionPhotos() {
        return conditionPhotos;
    }

    /**
     * Stores the reference, so getConditionImages sees the new list too.
     */
    public void setConditionPhotos(ArrayList<String> conditionPhotos) {
        this.conditionPhotos = conditionPhotos;
    }

    public ArrayList<String> getLandmarkPhotos() {
        return landmarkPhotos;
    }

    public void setLandmarkPhotos(ArrayList<String> landmarkPhotos) {
        this.landmarkPhotos = landmarkPhotos;
    }

    /**
     * Live list; additions through the returned reference change the form.
     */
    public ArrayList<String> getWorkDetailPhotos() {
        return workDetailPhotos;
    }

    public void setWorkDetailPhotos(ArrayList<String> workDetailPhotos) {
        this.workDetailPhotos = workDetailPhotos;
    }

    /**
     * Returns the stored list itself; callers that add or remove entries change the form directly.
     */
    public ArrayList<ConnectingPipeConditionModel> getConnectingPipes() {
        return connectingPipes;
    }

    /**
     * Replaces the list by reference; connectingPipeDetail is not updated to match its size.
     */
    public void setConnectingPipes(ArrayList<ConnectingPipeConditionModel> connectingPipes) {
        this.connectingPipes = connectingPipes;
    }

    /** The number of connecting pipes, entered on the pipe inspection step as the pipe detail. */
    public String getConnectingPipeCount() {
        // No separate count field: setConnectingPipeDetail("3") makes this return "3", and
        // non-numeric text passes through unchanged.
        return connectingPipeDetail;
    }

    /** The photos of the pipe inspection step, under the name the draft list and submit use. */
    public ArrayList<String> getPhotoPaths() {
        // Same object as getPhotos, so a photo added through either getter appears in both.
        return photos;
    }

    /**
     * A third name for photos: after getPhotos().add("a.jpg"), getPhotoPaths and getPhotoImages
     * both contain "a.jpg".
     */
    public ArrayList<String> getPhotoImages() {
        return photos;
    }

    /**
     * Returns conditionPhotos itself, the same list as getConditionPhotos.
     */
    public ArrayList<String> getConditionImages() {
        return conditionPhotos;
    }

    /** The repair-work step keeps the inspector's name in the CCTV remark field. */
    public String getInspectorName() {
        // Shares cctvRemark: after setCctvRemark("R"), this returns "R", so writing a CCTV remark
        // also replaces the inspector name.
        return cctvRemark;
    }
}
