package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InnerMChallan implements Serializable {

    /**
     * The Java field is named Id but maps to the JSON key "_id"; renaming the field is harmless as
     * long as the annotation keeps "_id".
     */
    @SerializedName("_id")
    @Expose
    private String Id;
    @SerializedName("action_on_receptacle")
    @Expose
    private String actionOnReceptacle;
    @SerializedName("action_type")
    @Expose
    private String actionType;
    @SerializedName("challan_date")
    @Expose
    private String challanDate;
    @SerializedName("challan_no")
    @Expose
    private String challanNo;
    /**
     * Held as a primitive int, so a missing challan_status_code parses to 0 rather than null; 0
     * cannot be told apart from a real status code of zero.
     */
    @SerializedName("challan_status_code")
    @Expose
    private int challanStatusCode;
    @SerializedName("challan_status_name")
    @Expose
    private String challanStatusName;
    @SerializedName("challan_time")
    @Expose
    private String challanTime;
    @SerializedName("channel_location")
    @Expose
    private String channelLocation;
    @SerializedName("channel_position")
    @Expose
    private String channelPosition;
    @SerializedName("channel_type")
    @Expose
    private String channelType;
    /**
     * Boxed Integer, unlike the other numbers here, so a missing or null charged_amt stays null;
     * callers that unbox it must check for null first.
     */
    @SerializedName("charged_amt")
    @Expose
    private Integer chargedAmt;
    /**
     * Declared as ArrayList rather than List and has no initial value, so it is null when the JSON
     * has no "comments" key; the getter and setter share this concrete type.
     */
    @SerializedName("comments")
    @Expose
    private ArrayList<InnerComment> comments;
    /**
     * Parsed on its own and never derived from comments, so this count and the list size can
     * differ.
     */
    @SerializedName("comments_count")
    @Expose
    private int commentsCount;
    /**
     * A long, unlike the int createdAt in the parking and news feed models, so larger timestamp
     * values fit here without overflow.
     */
    @SerializedName("created_at")
    @Expose
    private long createdAt;
    @SerializedName("encroacher_father_name")
    @Expose
    private String encroacherFatherName;
    @SerializedName("encroacher_name")
    @Expose
    private String encroacherName;
    @SerializedName("encroacher_work")
    @Expose
    private String encroacherWork;
    @SerializedName("encroacher_workplace")
    @Expose
    private String encroacherWorkplace;
    @SerializedName("encroachment_obj")
    @Expose
    private String encroachmentObj;
    @SerializedName("encroachment_on")
    @Expose
    private String encroachmentOn;
    @SerializedName("encroachment_type")
    @Expose
    private String encroachmentType;
    @SerializedName("form_type")
    @Expose
    private String formType;
    @SerializedName("garbage_collection_type")
    @Expose
    private String garbageCollectionType;
    @SerializedName("garbage_type")
    @Expose
    private String garbageType;
    /**
     * Held as an int, so a hearing date sent as a formatted string will not parse into this field;
     * absent values read as 0.
     */
    @SerializedName("hearing_date")
    @Expose
    private int hearingDate;
    /**
     * Held as an int like hearingDate; absent values read as 0.
     */
    @SerializedName("hearing_time")
    @Expose
    private int hearingTime;
    /**
     * Starts as an empty list, but Gson replaces it, and an explicit JSON null sets it to null, so
     * callers cannot rely on it being non-null.
     */
    @SerializedName("image_files")
    @Expose
    private List<InnerImage> imageFiles = new ArrayList<InnerImage>();
    @SerializedName("impede_action")
    @Expose
    private String impedeAction;
    @SerializedName("insanitary_action_section")
    @Expose
    private String insanitaryActionSection;
    @SerializedName("insanitary_reason")
    @Expose
    private String insanitaryReason;
    @SerializedName("insanitary_type")
    @Expose
    private String insanitaryType;
    /**
     * The getter is isBookmarked() and the setter is setBookmarked(); the JSON key is
     * "is_bookmarked".
     */
    @SerializedName("is_bookmarked")
    @Expose
    private boolean isBookmarked;
    @SerializedName("latitude")
    @Expose
    private double latitude;
    /**
     * A coordinate list kept apart from the latitude and longitude fields; nothing here keeps the
     * two in step, and the order of values depends on the server.
     */
    @SerializedName("location")
    @Expose
    private List<Double> location = new ArrayList<Double>();
    @SerializedName("longitude")
    @Expose
    private double longitude;
    @SerializedName("magistrate_name")
    @Expose
    private String magistrateName;
    @SerializedName("magistrate_office_name")
    @Expose
    private String magistrateOfficeName;
    @SerializedName("obstruction_reason")
    @Expose
    private String obstructionReason;
    @SerializedName("occupied_portion")
    @Expose
    private String occupiedPortion;
    @SerializedName("passage_type")
    @Expose
    private String passageType;
    @SerializedName("premises_no")
    @Expose
    private String premisesNo;
    /**
     * The field keeps the snake_case name, so its accessors are getReady_to_pay and
     * setReady_to_pay.
     */
    @SerializedName("ready_to_pay")
    @Expose
    private String ready_to_pay;
    @SerializedName("room_no")
    @Expose
    private String roomNo;
    @SerializedName("section_type")
    @Expose
    private String sectionType;
    @SerializedName("structural_action")
    @Expose
    private String structuralAction;
    @SerializedName("structural_position")
    @Expose
    private String structuralPosition;
    /**
     * structuralType ("structural_type") and structureType ("structure_type") are separate keys;
     * changing one annotation does not affect the other.
     */
    @SerializedName("structural_type")
    @Expose
    private String structuralType;
    @SerializedName("structure_type")
    @Expose
    private String structureType;
    /**
     * A nested user object, parsed on its own and separate from the userId string below; either
     * one can be absent without the other.
     */
    @SerializedName("user")
    @Expose
    private InnerUser user;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("ward_id")
    @Expose
    private String wardId;
    @SerializedName("ward_name")
    @Expose
    private String wardName;
    @SerializedName("work_type")
    @Expose
    private String workType;
    @SerializedName("zone_id")
    @Expose
    private String zoneId;
    @SerializedName("zone_name")
    @Expose
    private String zoneName;

    /**
     * @return The actionOnReceptacle
     */
    public String getActionOnReceptacle() {
        return actionOnReceptacle;
    }

    /**
     * @param actionOnReceptacle The action_on_receptacle
     */
    public void setActionOnReceptacle(String actionOnReceptacle) {
        this.actionOnReceptacle = actionOnReceptacle;
    }

    /**
     * @return The actionType
     */
    public String getActionType() {
        return actionType;
    }

    /**
     * @param actionType The action_type
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * @return The challanDate
     */
    public String getChallanDate() {
        return challanDate;
    }

    /**
     * @param challanDate The challan_date
     */
    public void setChallanDate(String challanDate) {
        this.challanDate = challanDate;
    }

    /**
     * @return The challanNo
     */
    public String getChallanNo() {
        return challanNo;
    }

    /**
     * @param challanNo The challan_no
     */
    public void setChallanNo(String challanNo) {
        this.challanNo = challanNo;
    }

    /**
     * @return The challanStatusCode
     */
    public int getChallanStatusCode() {
        return challanStatusCode;
    }

    /**
     * @param challanStatusCode The challan_status_code
     */
    public void setChallanStatusCode(int challanStatusCode) {
        this.challanStatusCode = challanStatusCode;
    }

    /**
     * @return The challanStatusName
     */
    public String getChallanStatusName() {
        return challanStatusName;
    }

    /**
     * @param challanStatusName The challan_status_name
     */
    public void setChallanStatusName(String challanStatusName) {
        this.challanStatusName = challanStatusName;
    }

    /**
     * @return The challanTime
     */
    public String getChallanTime() {
        return challanTime;
    }

    /**
     * @param challanTime The challan_time
     */
    public void setChallanTime(String challanTime) {
        this.challanTime = challanTime;
    }

    /**
     * @return The channelLocation
     */
    public String getChannelLocation() {
        return channelLocation;
    }

    /**
     * @param channelLocation The channel_location
     */
    public void setChannelLocation(String channelLocation) {
        this.channelLocation = channelLocation;
    }

    /**
     * @return The channelPosition
     */
    public String getChannelPosition() {
        return channelPosition;
    }

    /**
     * @param channelPosition The channel_position
     */
    public void setChannelPosition(String channelPosition) {
        this.channelPosition = channelPosition;
    }

    /**
     * @return The channelType
     */
    public String getChannelType() {
        return channelType;
    }

    /**
     * @param channelType The channel_type
     */
    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * @return The chargedAmt
     */
    public Integer getChargedAmt() {
        return chargedAmt;
    }

    /**
     * @param chargedAmt The charged_amt
     */
    public void setChargedAmt(Integer chargedAmt) {
        this.chargedAmt = chargedAmt;
    }

    /**
     * @return The comments
     */
    public ArrayList<InnerComment> getComments() {
        return comments;
    }

    /**
     * @param comments The comments
     */
    public void setComments(ArrayList<InnerComment> comments) {
        this.comments = comments;
    }

    /**
     * @return The commentsCount
     */
    public int getCommentsCount() {
        return commentsCount;
    }

    /**
     * @param commentsCount The comments_count
     */
    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    /**
     * @return The createdAt
     */
    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * @param createdAt The created_at
     */
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @return The encroacherFatherName
     */
    public String getEncroacherFatherName() {
        return encroacherFatherName;
    }

    /**
     * @param encroacherFatherName The encroacher_father_name
     */
    public void setEncroacherFatherName(String encroacherFatherName) {
        this.encroacherFatherName = encroacherFatherName;
    }

    /**
     * @return The encroacherName
     */
    public String getEncroacherName() {
        return encroacherName;
    }

    /**
     * @param encroacherName The encroacher_name
     */
    public void setEncroacherName(String encroacherName) {
        this.encroacherName = encroacherName;
    }

    /**
     * @return The encroacherWork
     */
    public String getEncroacherWork() {
        return encroacherWork;
    }

    /**
     * @param encroacherWork The encroacher_work
     */
    public void setEncroacherWork(String encroacherWork) {
        this.encroacherWork = encroacherWork;
    }

    /**
     * @return The encroacherWorkplace
     */
    public String getEncroacherWorkplace() {
        return encroacherWorkplace;
    }

    /**
     * @param encroacherWorkplace The encroacher_workplace
     */
    public void setEncroacherWorkplace(String encroacherWorkplace) {
        this.encroacherWorkplace = encroacherWorkplace;
    }

    /**
     * @return The encroachmentObj
     */
    public String getEncroachmentObj() {
        return encroachmentObj;
    }

    /**
     * @param encroachmentObj The encroachment_obj
     */
    public void setEncroachmentObj(String encroachmentObj) {
        this.encroachmentObj = encroachmentObj;
    }

    /**
     * @return The encroachmentOn
     */
    public String getEncroachmentOn() {
        return encroachmentOn;
    }

    /**
     * @param encroachmentOn The encroachment_on
     */
    public void setEncroachmentOn(String encroachmentOn) {
        this.encroachmentOn = encroachmentOn;
    }

    /**
     * @return The encroachmentType
     */
    public String getEncroachmentType() {
        return encroachmentType;
    }

    /**
     * @param encroachmentType The encroachment_type
     */
    public void setEncroachmentType(String encroachmentType) {
        this.encroachmentType = encroachmentType;
    }

    /**
     * @return The formType
     */
    public String getFormType() {
        return formType;
    }

    /**
     * @param formType The form_type
     */
    public void setFormType(String formType) {
        this.formType = formType;
    }

    /**
     * @return The garbageCollectionType
     */
    public String getGarbageCollectionType() {
        return garbageCollectionType;
    }

    /**
     * @param garbageCollectionType The garbage_collection_type
     */
    public void setGarbageCollectionType(String garbageCollectionType) {
        this.garbageCollectionType = garbageCollectionType;
    }

    /**
     * @return The garbageType
     */
    public String getGarbageType() {
        return garbageType;
    }

    /**
     * @param garbageType The garbage_type
     */
    public void setGarbageType(String garbageType) {
        this.garbageType = garbageType;
    }

    /**
     * @return The hearingDate
     */
    public int getHearingDate() {
        return hearingDate;
    }

    /**
     * @param hearingDate The hearing_date
     */
    public void setHearingDate(int hearingDate) {
        this.hearingDate = hearingDate;
    }

    /**
     * @return The hearingTime
     */
    public int getHearingTime() {
        return hearingTime;
    }

    /**
     * @param hearingTime The hearing_time
     */
    public void setHearingTime(int hearingTime) {
        this.hearingTime = hearingTime;
    }

    /**
     * @return The imageFiles
     */
    public List<InnerImage> getImageFiles() {
        return imageFiles;
    }

    /**
     * @param imageFiles The image_files
     */
    public void setImageFiles(List<InnerImage> imageFiles) {
        this.imageFiles = imageFiles;
    }

    /**
     * @return The impedeAction
     */
    public String getImpedeAction() {
        return impedeAction;
    }

    /**
     * @param impedeAction The impede_action
     */
    public void setImpedeAction(String impedeAction) {
        this.impedeAction = impedeAction;
    }

    /**
     * @return The insanitaryActionSection
     */
    public String getInsanitaryActionSection() {
        return insanitaryActionSection;
    }

    /**
     * @param insanitaryActionSection The insanitary_action_section
     */
    public void setInsanitaryActionSection(String insanitaryActionSection) {
        this.insanitaryActionSection = insanitaryActionSection;
    }

    /**
     * @return The insanitaryReason
     */
    public String getInsanitaryReason() {
        return insanitaryReason;
    }

    /**
     * @param insanitaryReason The insanitary_reason
     */
    public void setInsanitaryReason(String insanitaryReason) {
        this.insanitaryReason = insanitaryReason;
    }

    /**
     * @return The insanitaryType
     */
    public String getInsanitaryType() {
        return insanitaryType;
    }

    /**
     * @param insanitaryType The insanitary_type
     */
    public void setInsanitaryType(String insanitaryType) {
        this.insanitaryType = insanitaryType;
    }

    /**
     * @return The isBookmarked
     */
    public boolean isBookmarked() {
        return isBookmarked;
    }

    /**
     * @param isBookmarked The is_bookmarked
     */
    public void setBookmarked(boolean isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    /**
     * @return The latitude
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * @param latitude The latitude
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * @return The location
     */
    public List<Double> getLocation() {
        return location;
    }

    /**
     * @param location The location
     */
    public void setLocation(List<Double> location) {
        this.location = location;
    }

    /**
     * @return The longitude
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * @param longitude The longitude
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * @return The magistrateName
     */
    public String getMagistrateName() {
        return magistrateName;
    }

    /**
     * @param magistrateName The magistrate_name
     */
    public void setMagistrateName(String magistrateName) {
        this.magistrateName = magistrateName;
    }

    /**
     * @return The magistrateOfficeName
     */
    public String getMagistrateOfficeName() {
        return magistrateOfficeName;
    }

    /**
     * @param magistrateOfficeName The magistrate_office_name
     */
    public void setMagistrateOfficeName(String magistrateOfficeName) {
        this.magistrateOfficeName = magistrateOfficeName;
    }

    /**
     * @return The obstructionReason
     */
    public String getObstructionReason() {
        return obstructionReason;
    }

    /**
     * @param obstructionReason The obstruction_reason
     */
    public void setObstructionReason(String obstructionReason) {
        this.obstructionReason = obstructionReason;
    }

    /**
     * @return The occupiedPortion
     */
    public String getOccupiedPortion() {
        return occupiedPortion;
    }

    /**
     * @param occupiedPortion The occupied_portion
     */
    public void setOccupiedPortion(String occupiedPortion) {
        this.occupiedPortion = occupiedPortion;
    }

    /**
     * @return The passageType
     */
    public String getPassageType() {
        return passageType;
    }

    /**
     * @param passageType The passage_type
     */
    public void setPassageType(String passageType) {
        this.passageType = passageType;
    }

    /**
     * @return The premisesNo
     */
    public String getPremisesNo() {
        return premisesNo;
    }

    /**
     * @param premisesNo The premises_no
     */
    public void setPremisesNo(String premisesNo) {
        this.premisesNo = premisesNo;
    }

    /**
     * @return The ready_to_pay
     */
    public String getReady_to_pay() {
        return ready_to_pay;
    }

    /**
     * @param ready_to_pay The ready_to_pay
     */
    public void setReady_to_pay(String ready_to_pay) {
        this.ready_to_pay = ready_to_pay;
    }

    /**
     * @return The roomNo
     */
    public String getRoomNo() {
        return roomNo;
    }

    /**
     * @param roomNo The room_no
     */
    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    /**
     * @return The sectionType
     */
    public String getSectionType() {
        return sectionType;
    }

    /**
     * @param sectionType The section_type
     */
    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    /**
     * @return The structuralAction
     */
    public String getStructuralAction() {
        return structuralAction;
    }

    /**
     * @param structuralAction The structural_action
     */
    public void setStructuralAction(String structuralAction) {
        this.structuralAction = structuralAction;
    }

    /**
     * @return The structuralPosition
     */
    public String getStructuralPosition() {
        return structuralPosition;
    }

    /**
     * @param structuralPosition The structural_position
     */
    public void setStructuralPosition(String structuralPosition) {
        this.structuralPosition = structuralPosition;
    }

    /**
     * @return The structuralType
     */
    public String getStructuralType() {
        return structuralType;
    }

    /**
     * @param structuralType The structural_type
     */
    public void setStructuralType(String structuralType) {
        this.structuralType = structuralType;
    }

    /**
     * @return The structureType
     */
    public String getStructureType() {
        return structureType;
    }

    /**
     * @param structureType The structure_type
     */
    public void setStructureType(String structureType) {
        this.structureType = structureType;
    }

    /**
     * @return The user
     */
    public InnerUser getUser() {
        return user;
    }

    /**
     * @param user The user
     */
    public void setUser(InnerUser user) {
        this.user = user;
    }

    /**
     * @return The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId The user_id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return The wardId
     */
    public String getWardId() {
        return wardId;
    }

    /**
     * @param wardId The ward_id
     */
    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    /**
     * @return The wardName
     */
    public String getWardName() {
        return wardName;
    }

    /**
     * @param wardName The ward_name
     */
    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    /**
     * @return The workType
     */
    public String getWorkType() {
        return workType;
    }

    /**
     * @param workType The work_type
     */
    public void setWorkType(String workType) {
        this.workType = workType;
    }

    /**
     * @return The zoneId
     */
    public String getZoneId() {
        return zoneId;
    }

    /**
     * @param zoneId The zone_id
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * @return The zoneName
     */
    public String getZoneName() {
        return zoneName;
    }

    /**
     * @param zoneName The zone_name
     */
    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * @return The Id
     */
    public String getId() {
        return Id;
    }

    /**
     * @param Id The _id
     */
    public void setId(String Id) {
        this.Id = Id;
    }
}
