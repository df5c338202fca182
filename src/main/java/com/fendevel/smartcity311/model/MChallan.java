/*
 * Holds one challan record as a plain bean whose annotated fields ORMLite maps to a table:
 * generated row id, department and challan type, offender name, pages filled, extra data, first
 * image path, draft and payment flags, coordinates, offline creation date and user id. The many
 * unannotated fields hold checkbox flags, radio and spinner selections, hearing, magistrate,
 * payment and location details, plus lists of MChallanAMC and MChallanMCD entries, and live only
 * in memory and in Java serialization. Each accessor reads or writes exactly one field directly,
 * with no validation, conversion or copying. A record saved to the table and read back keeps only
 * its annotated columns; the rest come back as null, false, or the values set at declaration.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * No tableName is given, so ORMLite derives the table name from the class name, and each column
 * name from its field name. Renaming an annotated field therefore renames its column. ORMLite
 * builds instances through the no-argument constructor, which here is the implicit default one;
 * adding a constructor with parameters removes it unless a no-argument one is also declared. Since
 * no serialVersionUID is declared, the JVM computes one from the class shape, so adding or
 * removing fields breaks deserialization of instances serialized before that change.
 */
@DatabaseTable
public class MChallan implements Serializable {
    /**
     * Public text constant for other code to use; it contains a space, so any lookup keyed on it
     * must match the value exactly.
     */
    public static final String CHALLAN_ID = "Challan Id";
    /**
     * ORMLite assigns this value when the row is inserted. Until then it holds the int default of
     * 0, which is how a new, unsaved record can be told apart from a stored one.
     */
    @DatabaseField(generatedId = true)
    int rowId;

    /**
     * The annotation applies to every variable in this declaration, so all six strings are
     * separate columns. imagePath1 is the only image path stored in the table; paths two to five
     * further down are not.
     */
    @DatabaseField
    String challanDepartmentType, challanType, offenderName, pagesFilled,
            extraData, imagePath1;

    /**
     * Both flags are columns, so unlike fromDraft and isSelected they survive a save and reload.
     * New objects start with false for each.
     */
    @DatabaseField
    boolean validationForDraftStatus, readyToPay;
    /**
     * Coordinates are kept as text, not numbers, so callers must parse them before doing any
     * arithmetic. A null here is stored as a null column.
     */
    @DatabaseField
    String latitude, longitude;
    /**
     * The date type is named explicitly on the annotation rather than left to ORMLite's default
     * mapping. This is a java.util.Date, unlike the String field named Date declared further down.
     */
    @DatabaseField(dataType = DataType.DATE)
    private Date offlineCreatedDate;
    /**
     * Starts as an empty string, so a newly built record returns "" from getUserId instead of null
     * until a caller sets it.
     */
    @DatabaseField
    private String userId = "";

    /**
     * From here on, fields without DatabaseField are ignored by ORMLite. Their values exist only
     * in memory and in Java serialization of this object, and are lost when a record is loaded
     * back from the table.
     */
    private String spinnerSelectioniOrii264265;
    private String iorii264265;

    /**
     * Separate from the PremisesNumber field declared further down; writing one leaves the other
     * unchanged.
     */
    private String PremisesNumber264265;

    private String spinnerSelectioniOrii357397;
    private String iorii357397;

    /**
     * Unlike imagePath1, these four paths are not columns, so a record read back from the table
     * has them all null.
     */
    private String imagePath2;
    private String imagePath3;
    private String imagePath4;
    private String imagePath5;

    /**
     * Two independent strings; nothing here derives one from the other or keeps them in step.
     */
    private String ActionNamePresent;
    private String ActionNamePast;

    /**
     * Returns the persisted extraData column as written; no format is imposed on its contents
     * here.
     */
    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * The only image path that survives a round trip through the table.
     */
    public String getImagePath1() {
        return imagePath1;
    }

    public void setImagePath1(String imagePath1) {
        this.imagePath1 = imagePath1;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * zoneId and the ward and zone fields below are declared near the end of the class and are not
     * columns, so they are null after loading from the table.
     */
    public String getZoneId() {
        return zoneId;
    }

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

    public String getIorii357397() {
        return iorii357397;
    }

    public void setIorii357397(String iorii357397) {
        this.iorii357397 = iorii357397;
    }

    public String getPremisesNumber264265() {
        return PremisesNumber264265;
    }

    public void setPremisesNumber264265(String premisesNumber264265) {
        PremisesNumber264265 = premisesNumber264265;
    }

    /**
     * The backing field tp_number is declared just below these accessors; Java allows a field to
     * be used before its declaration inside methods.
     */
    public String getTp_number() {
        return tp_number;
    }

    public void setTp_number(String tp_number) {
        this.tp_number = tp_number;
    }

    /**
     * Not a column, so it is null on records loaded from the table.
     */
    private String tp_number;

    public String getSpinnerSelectioniOrii264265() {
        return spinnerSelectioniOrii264265;
    }

    public void setSpinnerSelectioniOrii264265(String spinnerSelectioniOrii264265) {
        this.spinnerSelectioniOrii264265 = spinnerSelectioniOrii264265;
    }

    public String getIorii264265() {
        return iorii264265;
    }

    public void setIorii264265(String iorii264265) {
        this.iorii264265 = iorii264265;
    }

    public String getSpinnerSelectioniOrii357397() {
        return spinnerSelectioniOrii357397;
    }

    public void setSpinnerSelectioniOrii357397(String spinnerSelectioniOrii357397) {
        this.spinnerSelectioniOrii357397 = spinnerSelectioniOrii357397;
    }

    public String getImagePath2() {
        return imagePath2;
    }

    public void setImagePath2(String imagePath2) {
        this.imagePath2 = imagePath2;
    }

    public String getImagePath3() {
        return imagePath3;
    }

    public void setImagePath3(String imagePath3) {
        this.imagePath3 = imagePath3;
    }

    public String getImagePath4() {
        return imagePath4;
    }

    public void setImagePath4(String imagePath4) {
        this.imagePath4 = imagePath4;
    }

    public String getImagePath5() {
        return imagePath5;
    }

    public void setImagePath5(String imagePath5) {
        this.imagePath5 = imagePath5;
    }

    /**
     * Returns the stored Date object itself rather than a copy, so a caller that mutates it
     * changes this record's value too.
     */
    public Date getOfflineCreatedDate() {
        return offlineCreatedDate;
    }

    /**
     * Keeps the caller's Date reference; later changes to that object show up here and in what
     * ORMLite writes on the next save.
     */
    public void setOfflineCreatedDate(Date offlineCreatedDate) {
        this.offlineCreatedDate = offlineCreatedDate;
    }

    /**
     * The accessor name carries an underscore and "Status", but it backs the persisted column
     * validationForDraftStatus.
     */
    public boolean isValidationForDraft_Status() {
        return validationForDraftStatus;
    }

    public void setValidationForDraft_Status(boolean validationForDraftStatus) {
        this.validationForDraftStatus = validationForDraftStatus;
    }

    /**
     * readyToPay is a persisted column, so its value survives reloading, unlike the in-memory
     * selection flags.
     */
    public boolean isReadyToPay() {
        return readyToPay;
    }

    public void setReadyToPay(boolean readyToPay) {
        this.readyToPay = readyToPay;
    }

    public String getOffenderName() {
        return offenderName;
    }

    public void setOffenderName(String offenderName) {
        this.offenderName = offenderName;
    }

    /**
     * pagesFilled is a String column, not a number; callers must parse it to count or compare
     * pages.
     */
    public String getPages_filled() {
        return pagesFilled;
    }

    public void setPages_filled(String pagesFilled) {
        this.pagesFilled = pagesFilled;
    }

    /**
     * fromDraft is not a column, so every record loaded from the table reports false here until a
     * caller sets it.
     */
    public boolean isFromDraft() {
        return fromDraft;
    }

    public void setFromDraft(boolean fromDraft) {
        this.fromDraft = fromDraft;
    }

    /**
     * Both flags start false at construction, which is also what ORMLite-built instances get,
     * since the no-argument constructor runs these initializers.
     */
    private boolean fromDraft = false;
    private boolean isSelected = false;

    /**
     * The property is called Id, but it reads rowId, the generated key. It returns 0 for a record
     * that has not yet been inserted.
     */
    public int getId() {
        return rowId;
    }

    /**
     * Overwrites the generated key. ORMLite updates and deletes by id, so changing it makes later
     * updates and deletes act on whichever row carries the new value.
     */
    public void setId(int rowId) {
        this.rowId = rowId;
    }


    /**
     * Along with setSelected, exposes the bean property "selected" over the field isSelected; the
     * value is held in memory only.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The accessor names use underscores and odd capitalisation, while the backing columns are
     * challanDepartmentType and challanType.
     */
    public String getChallan_Departmenttype() {
        return challanDepartmentType;
    }

    public void setChallan_Departmenttype(String challanDepartmentType) {
        this.challanDepartmentType = challanDepartmentType;
    }

    public String getChallan_Type() {
        return challanType;
    }

    public void setChallan_Type(String challanType) {
        this.challanType = challanType;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this record directly. It is never
     * null unless null was passed to the setter.
     */
    public ArrayList<MChallanMCD> getSelectedChallanMCD() {
        return selectedChallanMCD;
    }

    /**
     * Despite the parameter name, this replaces the MCD list, not the AMC list held in
     * selectedChallan. The caller's list becomes shared with this record.
     */
    public void setSelectedChallanMCD(ArrayList<MChallanMCD> selectedChallan) {
        this.selectedChallanMCD = selectedChallan;
    }

    /**
     * Amounts are held as text here and in amount; nothing in this class converts or checks them.
     */
    private String charged_amt;
    /**
     * A String counterpart to the boolean CheckBoxReasonOfInsanitaryCondition declared below; the
     * two are stored separately and not kept in agreement.
     */
    private String StringCheckboxReasonOfInsanitaryCondition;

    private String MagistarteName;
    /**
     * This String field shares its name with java.util.Date. Java keeps type and variable names
     * apart, so the offlineCreatedDate declaration above still resolves to the Date class. getDate
     * returns this text, not the offline date.
     */
    private String Date;
    private String Time;
    private String Address225;
    private String AddressOfObstacle;
    private String MagistarteId;
    private String PositionOfObstacleii;
    private String PositionOfObstaclei;
    private String AddressOfOccupationOrBusiness;
    private String OfficerDesignation;
    private String OfficerName;
    private String MagistrateAddress;
    private String colony;
    /**
     * Hearing time and date are free text; no parsing or ordering rule is enforced.
     */
    private String HearingTime;
    private String HearingDate;
    private String EncroachingObjectItems224;
    private String OtherEncroachingObject224;
    private String EncroachingObjectItems225;
    private String OtherEncroachingObject225;
    private String OtherObject224;
    private String OtherObject225;

    private String OffenderSalutation;
    private String OffernderFatherName;
    private String OccupationOrBusinessOf;
    private String OffenderRelation;
    private String MICR;
    private String OffenderContact;
    private String OffenderGender;
    private String residenceOfOffender;

    /**
     * These four flags are capitalised, unlike the lowercase checkBox fields further down, but
     * their accessors still use the isCheckBox and setCheckBox prefixes.
     */
    private boolean CheckBoxFilth;
    private boolean CheckBoxPollutants;
    private boolean CheckBoxObnoxiousMatter;
    private boolean CheckBoxReasonOfInsanitaryCondition;
    private String GarbageType;
    private String RadioResultCauseOfInfraction;
    private String PremisesNumber;

    private String PhotoCount;
    private String RadioResult_Salutation;
    private String RadioNuisanceDescription;
    private String RadioResultNuisance;
    private String RadioResultEncroachmentType;
    private String RadioResultEncroachmentBy;
    private String RadioResultDrainOpenChannel;
    private String RadioResultDischargedCausedDischarge;

    /**
     * Starts null, unlike the two challan lists, so callers must check for null before iterating
     * it.
     */
    private ArrayList<String> list_rule_for_action;
    /**
     * A single string kept alongside the list above; writing one does not update the other.
     */
    private String rule_for_action;
    /**
     * Returns the stored list reference, or null if the setter was never called.
     */
    public ArrayList<String> getList_rule_for_action() {
        return list_rule_for_action;
    }


    /**
     * Stores the caller's list without copying, so later changes the caller makes to it are
     * visible through this record.
     */
    public void setList_rule_for_action(ArrayList<String> list_rule_for_action) {
        this.list_rule_for_action = list_rule_for_action;
    }

    public String getRule_for_action() {
        return rule_for_action;
    }

    public void setRule_for_action(String rule_for_action) {
        this.rule_for_action = rule_for_action;
    }
    /**
     * Each radio result is a String that stays null until set, so "no selection" shows up as null,
     * not as an empty string.
     */
    private String RadioResultRemovedTo;
    private String RadioResultStructureFixture;
    private String RadioResultCausingInterference;
    private String RadioResultImpeding;
    private String RadioResultOccupiedPortion;
    private String RadioResultSafeConvinient;
    private String RadioResultOwnerOccupier;
    private String RadioResultInsanitoryReason1;
    private String RadioResultBusinessOccupation;
    private String RadioResultInsanitaryCondition;
    private String RadioResultActionName;
    private String RadioinsanitaryDescription;

    private String spinnerSelectionReason;
    private String spinnerSelectioniOrii;


    /**
     * Null until set. Nothing in this class fills it in; it carries whatever message a caller puts
     * there.
     */
    private String errorMessage;
    /**
     * Every flag in this declaration defaults to false and none is a column, so all of them read
     * false on a record loaded from the table.
     */
    private boolean checkBoxUsing, checkBoxStoring, checkBoxSettingUp, checkBoxPlacing,
            checkBoxErecting, checkBoxAdding, checkBoxOther224,checkBoxOther225, checkBoxSelling,
            checkBoxConstruction, checkBoxFence, checkBoxWall, checkBoxBooth, checkBoxPost,
            checkBoxGarbageThrowing, checkBoxGarbageBurning,
             checkBoxChair,  checkBoxBale, checkBoxLadder, checkBoxBench,
            checkBoxBox, checkBoxStall, checkBoxStep,
             checkBoxRail, checkBoxOverHanging, checkBoxInsanitation,
            checkBoxEncroachOn, checkBoxEncroachUpon,
            checkBoxPossesion,checkBoxJuttingPosition,  checkBoxJutting,
            checkBoxObstruct, checkBoxProjectingInto, checkBoxProjectingIntoPosition;

    /**
     * The getter is isEditPreviewScreen1 but the setter is setIsEditPreviewScreen1, so the pair
     * does not form one standard bean property name.
     */
    private boolean isEditPreviewScreen1;

    public boolean isCheckBoxPollutants() {
        return CheckBoxPollutants;
    }

    public void setCheckBoxPollutants(boolean checkBoxPollutants) {
        CheckBoxPollutants = checkBoxPollutants;
    }

    public boolean isCheckBoxObnoxiousMatter() {
        return CheckBoxObnoxiousMatter;
    }

    public void setCheckBoxObnoxiousMatter(boolean checkBoxObnoxiousMatter) {
        CheckBoxObnoxiousMatter = checkBoxObnoxiousMatter;
    }

    /**
     * Reads the boolean form; the text form of the same reason is read through
     * getStringCheckboxReasonOfInsanitaryCondition.
     */
    public boolean isCheckBoxReasonOfInsanitaryCondition() {
        return CheckBoxReasonOfInsanitaryCondition;
    }

    public void setCheckBoxReasonOfInsanitaryCondition(boolean checkBoxReasonOfInsanitaryCondition) {
        CheckBoxReasonOfInsanitaryCondition = checkBoxReasonOfInsanitaryCondition;
    }

    public String getStringCheckboxReasonOfInsanitaryCondition() {
        return StringCheckboxReasonOfInsanitaryCondition;
    }

    public void setStringCheckboxReasonOfInsanitaryCondition(String stringCheckboxReasonOfInsanitaryCondition) {
        StringCheckboxReasonOfInsanitaryCondition = stringCheckboxReasonOfInsanitaryCondition;
    }


    /**
     * Backs PremisesNumber only, not PremisesNumber264265; the two premises values are
     * independent.
     */
    public String getPremisesNumber() {
        return PremisesNumber;
    }

    public void setPremisesNumber(String premisesNumber) {
        PremisesNumber = premisesNumber;
    }

    /**
     * Text that goes with the checkBoxOther224 flag; setting the flag does not clear or fill this
     * value, or the reverse.
     */
    public String getOtherObject224() {
        return OtherObject224;
    }

    public void setOtherObject224(String otherObject224) {
        OtherObject224 = otherObject224;
    }

    public String getOtherObject225() {
        return OtherObject225;
    }

    public void setOtherObject225(String otherObject225) {
        OtherObject225 = otherObject225;
    }

    /**
     * Only a flag; the accompanying free text is kept in OtherObject224.
     */
    public boolean isCheckBoxOther224() {
        return checkBoxOther224;
    }

    public void setCheckBoxOther224(boolean checkBoxOther224) {
        this.checkBoxOther224 = checkBoxOther224;
    }

    public boolean isCheckBoxOther225() {
        return checkBoxOther225;
    }

    public void setCheckBoxOther225(boolean checkBoxOther225) {
        this.checkBoxOther225 = checkBoxOther225;
    }

    public boolean isCheckBoxJuttingPosition() {
        return checkBoxJuttingPosition;
    }

    public void setCheckBoxJuttingPosition(boolean checkBoxJuttingPosition) {
        this.checkBoxJuttingPosition = checkBoxJuttingPosition;
    }

    /**
     * GarbageType is text and separate from the garbage throwing and burning flags; nothing keeps
     * them consistent.
     */
    public String getGarbageType() {
        return GarbageType;
    }

    public void setGarbageType(String garbageType) {
        GarbageType = garbageType;
    }

    /**
     * Returns whatever text was last set, or null.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Reads the capitalised field CheckBoxFilth, one of the four upper-case checkbox fields.
     */
    public boolean isCheckBoxFilth() {
        return CheckBoxFilth;
    }

    public void setCheckBoxFilth(boolean checkBoxFilth) {
        CheckBoxFilth = checkBoxFilth;
    }

    public boolean isCheckBoxUsing() {
        return checkBoxUsing;
    }

    public void setCheckBoxUsing(boolean checkBoxUsing) {
        this.checkBoxUsing = checkBoxUsing;
    }

    public boolean isCheckBoxStoring() {
        return checkBoxStoring;
    }

    public void setCheckBoxStoring(boolean checkBoxStoring) {
        this.checkBoxStoring = checkBoxStoring;
    }

    public boolean isCheckBoxSettingUp() {
        return checkBoxSettingUp;
    }

    public void setCheckBoxSettingUp(boolean checkBoxSettingUp) {
        this.checkBoxSettingUp = checkBoxSettingUp;
    }

    public boolean isCheckBoxPlacing() {
        return checkBoxPlacing;
    }

    public void setCheckBoxPlacing(boolean checkBoxPlacing) {
        this.checkBoxPlacing = checkBoxPlacing;
    }

    public boolean isCheckBoxGarbageBurning() {
        return checkBoxGarbageBurning;
    }

    public void setCheckBoxGarbageBurning(boolean checkBoxGarbageBurning) {
        this.checkBoxGarbageBurning = checkBoxGarbageBurning;
    }

    public boolean isCheckBoxGarbageThrowing() {
        return checkBoxGarbageThrowing;
    }

    public void setCheckBoxGarbageThrowing(boolean checkBoxGarbageThrowing) {
        this.checkBoxGarbageThrowing = checkBoxGarbageThrowing;
    }

    public boolean isCheckBoxChair() {
        return checkBoxChair;
    }

    public void setCheckBoxChair(boolean checkBoxChair) {
        this.checkBoxChair = checkBoxChair;
    }

    public boolean isCheckBoxBox() {
        return checkBoxBox;
    }

    public void setCheckBoxBox(boolean checkBoxBox) {
        this.checkBoxBox = checkBoxBox;
    }

    public boolean isCheckBoxRail() {
        return checkBoxRail;
    }

    public void setCheckBoxRail(boolean checkBoxRail) {
        this.checkBoxRail = checkBoxRail;
    }

    public boolean isCheckBoxOverHanging() {
        return checkBoxOverHanging;
    }

    public void setCheckBoxOverHanging(boolean checkBoxOverHanging) {
        this.checkBoxOverHanging = checkBoxOverHanging;
    }

    public boolean isCheckBoxInsanitation() {
        return checkBoxInsanitation;
    }

    public void setCheckBoxInsanitation(boolean checkBoxInsanitation) {
        this.checkBoxInsanitation = checkBoxInsanitation;
    }

    public boolean isCheckBoxEncroachOn() {
        return checkBoxEncroachOn;
    }

    public void setCheckBoxEncroachOn(boolean checkBoxEncroachOn) {
        this.checkBoxEncroachOn = checkBoxEncroachOn;
    }

    public boolean isCheckBoxEncroachUpon() {
        return checkBoxEncroachUpon;
    }

    public void setCheckBoxEncroachUpon(boolean checkBoxEncroachUpon) {
        this.checkBoxEncroachUpon = checkBoxEncroachUpon;
    }

    public boolean isCheckBoxPossesion() {
        return checkBoxPossesion;
    }

    public void setCheckBoxPossesion(boolean checkBoxPossesion) {
        this.checkBoxPossesion = checkBoxPossesion;
    }

    public boolean isCheckBoxProjectingIntoPosition() {
        return checkBoxProjectingIntoPosition;
    }

    public void setCheckBoxProjectingIntoPosition(boolean checkBoxProjectingIntoPosition) {
        this.checkBoxProjectingIntoPosition = checkBoxProjectingIntoPosition;
    }

    public boolean isCheckBoxJutting() {
        return checkBoxJutting;
    }

    public void setCheckBoxJutting(boolean checkBoxJutting) {
        this.checkBoxJutting = checkBoxJutting;
    }

    public boolean isCheckBoxObstruct() {
        return checkBoxObstruct;
    }

    public void setCheckBoxObstruct(boolean checkBoxObstruct) {
        this.checkBoxObstruct = checkBoxObstruct;
    }

    public boolean isCheckBoxProjectingInto() {
        return checkBoxProjectingInto;
    }

    public void setCheckBoxProjectingInto(boolean checkBoxProjectingInto) {
        this.checkBoxProjectingInto = checkBoxProjectingInto;
    }

    public boolean isCheckBoxAdding() {
        return checkBoxAdding;
    }

    public void setCheckBoxAdding(boolean checkBoxAdding) {
        this.checkBoxAdding = checkBoxAdding;
    }

    public boolean isCheckBoxErecting() {
        return checkBoxErecting;
    }

    public void setCheckBoxErecting(boolean checkBoxErecting) {
        this.checkBoxErecting = checkBoxErecting;
    }

    public boolean isCheckBoxSelling() {
        return checkBoxSelling;
    }

    public void setCheckBoxSelling(boolean checkBoxSelling) {
        this.checkBoxSelling = checkBoxSelling;
    }

    public boolean isCheckBoxConstruction() {
        return checkBoxConstruction;
    }

    public void setCheckBoxConstruction(boolean checkBoxConstruction) {
        this.checkBoxConstruction = checkBoxConstruction;
    }

    public boolean isCheckBoxFence() {
        return checkBoxFence;
    }

    public void setCheckBoxFence(boolean checkBoxFence) {
        this.checkBoxFence = checkBoxFence;
    }

    public boolean isCheckBoxWall() {
        return checkBoxWall;
    }

    public void setCheckBoxWall(boolean checkBoxWall) {
        this.checkBoxWall = checkBoxWall;
    }

    public boolean isCheckBoxBooth() {
        return checkBoxBooth;
    }

    public void setCheckBoxBooth(boolean checkBoxBooth) {
        this.checkBoxBooth = checkBoxBooth;
    }

    public boolean isCheckBoxPost() {
        return checkBoxPost;
    }

    public void setCheckBoxPost(boolean checkBoxPost) {
        this.checkBoxPost = checkBoxPost;
    }

    public boolean isCheckBoxStep() {
        return checkBoxStep;
    }

    public void setCheckBoxStep(boolean checkBoxStep) {
        this.checkBoxStep = checkBoxStep;
    }

    public boolean isCheckBoxLadder() {
        return checkBoxLadder;
    }

    public void setCheckBoxLadder(boolean checkBoxLadder) {
        this.checkBoxLadder = checkBoxLadder;
    }

    public boolean isCheckBoxStall() {
        return checkBoxStall;
    }

    public void setCheckBoxStall(boolean checkBoxStall) {
        this.checkBoxStall = checkBoxStall;
    }

    public boolean isCheckBoxBench() {
        return checkBoxBench;
    }

    public void setCheckBoxBench(boolean checkBoxBench) {
        this.checkBoxBench = checkBoxBench;
    }

    public boolean isCheckBoxBale() {
        return checkBoxBale;
    }

    public void setCheckBoxBale(boolean checkBoxBale) {
        this.checkBoxBale = checkBoxBale;
    }

    /**
     * charged_amt and amount are two separate text fields; each accessor touches only its own.
     */
    public String getCharged_amt() {
        return charged_amt;
    }

    public void setCharged_amt(String charged_amt) {
        this.charged_amt = charged_amt;
    }

    /**
     * paymentMode is declared near the end of the class and is not a column.
     */
    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getPlotArea() {
        return plotArea;
    }

    public void setPlotArea(String plotArea) {
        this.plotArea = plotArea;
    }

    public String getSpinnerSelectionReason() {
        return spinnerSelectionReason;
    }

    public void setSpinnerSelectionReason(String spinnerSelectionReason) {
        this.spinnerSelectionReason = spinnerSelectionReason;
    }

    public String getSpinnerSelectioniOrii() {
        return spinnerSelectioniOrii;
    }

    public void setSpinnerSelectioniOrii(String spinnerSelectioniOrii) {
        this.spinnerSelectioniOrii = spinnerSelectioniOrii;
    }

    public String getAddressOfObstacle() {
        return AddressOfObstacle;
    }

    public void setAddressOfObstacle(String addressOfObstacle) {
        AddressOfObstacle = addressOfObstacle;
    }

    public String getAddressOfOccupationOrBusiness() {
        return AddressOfOccupationOrBusiness;
    }

    public void setAddressOfOccupationOrBusiness(String addressOfOccupationOrBusiness) {
        AddressOfOccupationOrBusiness = addressOfOccupationOrBusiness;
    }

    /**
     * The matching setter, setAddressAmc, sits further down; addressAmc is distinct from
     * Address225 and AddressOfObstacle.
     */
    public String getAddressAmc() {
        return addressAmc;
    }

    public String getOfficerDesignation() {
        return OfficerDesignation;
    }

    public void setOfficerDesignation(String officerDesignation) {
        OfficerDesignation = officerDesignation;
    }

    /**
     * The matching setter, setOfficerName, is declared near the end of the class.
     */
    public String getOfficerName() {
        return OfficerName;
    }

    public String getMagistrateAddress() {
        return MagistrateAddress;
    }

    public void setMagistrateAddress(String magistrateAddress) {
        MagistrateAddress = magistrateAddress;
    }

    public String getColony() {
        return colony;
    }

    public void setColony(String colony) {
        this.colony = colony;
    }

    /**
     * Time is text, unrelated to the offlineCreatedDate column.
     */
    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getActionNamePresent() {
        return ActionNamePresent;
    }

    public void setActionNamePresent(String actionNamePresent) {
        ActionNamePresent = actionNamePresent;
    }

    public String getActionNamePast() {
        return ActionNamePast;
    }

    public void setActionNamePast(String actionNamePast) {
        ActionNamePast = actionNamePast;
    }

    public String getHearingTime() {
        return HearingTime;
    }

    public void setHearingTime(String hearingTime) {
        HearingTime = hearingTime;
    }

    public String getHearingDate() {
        return HearingDate;
    }

    public void setHearingDate(String hearingDate) {
        HearingDate = hearingDate;
    }

    /**
     * The matching setter, setAddress225, is declared near the end of the class.
     */
    public String getAddress225() {
        return Address225;
    }

    public String getPositionOfObstaclei() {
        return PositionOfObstaclei;
    }

    public void setPositionOfObstaclei(String positionOfObstaclei) {
        PositionOfObstaclei = positionOfObstaclei;
    }

    public String getPositionOfObstacleii() {
        return PositionOfObstacleii;
    }

    public void setPositionOfObstacleii(String positionOfObstacleii) {
        PositionOfObstacleii = positionOfObstacleii;
    }

    public String getEncroachingObjectItems224() {
        return EncroachingObjectItems224;
    }

    public void setEncroachingObjectItems224(String encroachingObjectItems224) {
        EncroachingObjectItems224 = encroachingObjectItems224;
    }

    public String getEncroachingObjectItems225() {
        return EncroachingObjectItems225;
    }

    public void setEncroachingObjectItems225(String encroachingObjectItems225) {
        EncroachingObjectItems225 = encroachingObjectItems225;
    }

    public String getOtherEncroachingObject224() {
        return OtherEncroachingObject224;
    }

    public void setOtherEncroachingObject224(String otherEncroachingObject224) {
        OtherEncroachingObject224 = otherEncroachingObject224;
    }

    public String getOtherEncroachingObject225() {
        return OtherEncroachingObject225;
    }

    public void setOtherEncroachingObject225(String otherEncroachingObject225) {
        OtherEncroachingObject225 = otherEncroachingObject225;
    }

    public String getRadioNuisanceDescription() {
        return RadioNuisanceDescription;
    }

    public void setRadioNuisanceDescription(String radioNuisanceDescription) {
        RadioNuisanceDescription = radioNuisanceDescription;
    }

    public String getRadioResultActionName() {
        return RadioResultActionName;
    }

    public void setRadioResultActionName(String radioResultActionName) {
        RadioResultActionName = radioResultActionName;
    }

    public String getRadioResultBusinessOccupation() {
        return RadioResultBusinessOccupation;
    }

    public void setRadioResultBusinessOccupation(String radioResultBusinessOccupation) {
        RadioResultBusinessOccupation = radioResultBusinessOccupation;
    }

    public String getRadioResultCauseOfInfraction() {
        return RadioResultCauseOfInfraction;
    }

    public void setRadioResultCauseOfInfraction(String radioResultCauseOfInfraction) {
        RadioResultCauseOfInfraction = radioResultCauseOfInfraction;
    }

    public String getRadioResultCausingInterference() {
        return RadioResultCausingInterference;
    }

    public void setRadioResultCausingInterference(String radioResultCausingInterference) {
        RadioResultCausingInterference = radioResultCausingInterference;
    }

    public String getRadioResultDischargedCausedDischarge() {
        return RadioResultDischargedCausedDischarge;
    }

    public void setRadioResultDischargedCausedDischarge(String radioResultDischargedCausedDischarge) {
        RadioResultDischargedCausedDischarge = radioResultDischargedCausedDischarge;
    }

    public String getRadioResultDrainOpenChannel() {
        return RadioResultDrainOpenChannel;
    }

    public void setRadioResultDrainOpenChannel(String radioResultDrainOpenChannel) {
        RadioResultDrainOpenChannel = radioResultDrainOpenChannel;
    }

    public String getRadioResultEncroachmentBy() {
        return RadioResultEncroachmentBy;
    }

    public void setRadioResultEncroachmentBy(String radioResultEncroachmentBy) {
        RadioResultEncroachmentBy = radioResultEncroachmentBy;
    }

    public String getRadioResultEncroachmentType() {
        return RadioResultEncroachmentType;
    }

    public void setRadioResultEncroachmentType(String radioResultEncroachmentType) {
        RadioResultEncroachmentType = radioResultEncroachmentType;
    }

    public String getRadioResultImpeding() {
        return RadioResultImpeding;
    }

    public void setRadioResultImpeding(String radioResultImpeding) {
        RadioResultImpeding = radioResultImpeding;
    }

    public String getRadioResultInsanitaryCondition() {
        return RadioResultInsanitaryCondition;
    }

    public void setRadioResultInsanitaryCondition(String radioResultInsanitaryCondition) {
        RadioResultInsanitaryCondition = radioResultInsanitaryCondition;
    }

    public String getRadioResultInsanitoryReason1() {
        return RadioResultInsanitoryReason1;
    }

    public void setRadioResultInsanitoryReason1(String radioResultInsanitoryReason1) {
        RadioResultInsanitoryReason1 = radioResultInsanitoryReason1;
    }

    public String getRadioResultNuisance() {
        return RadioResultNuisance;
    }

    public void setRadioResultNuisance(String radioResultNuisance) {
        RadioResultNuisance = radioResultNuisance;
    }

    public String getRadioResultOccupiedPortion() {
        return RadioResultOccupiedPortion;
    }

    public void setRadioResultOccupiedPortion(String radioResultOccupiedPortion) {
        RadioResultOccupiedPortion = radioResultOccupiedPortion;
    }

    public String getRadioResultOwnerOccupier() {
        return RadioResultOwnerOccupier;
    }

    public void setRadioResultOwnerOccupier(String radioResultOwnerOccupier) {
        RadioResultOwnerOccupier = radioResultOwnerOccupier;
    }

    public String getRadioResultRemovedTo() {
        return RadioResultRemovedTo;
    }

    public void setRadioResultRemovedTo(String radioResultRemovedTo) {
        RadioResultRemovedTo = radioResultRemovedTo;
    }

    public String getRadioResultSafeConvinient() {
        return RadioResultSafeConvinient;
    }

    public void setRadioResultSafeConvinient(String radioResultSafeConvinient) {
        RadioResultSafeConvinient = radioResultSafeConvinient;
    }

    public String getRadioResultStructureFixture() {
        return RadioResultStructureFixture;
    }

    public void setRadioResultStructureFixture(String radioResultStructureFixture) {
        RadioResultStructureFixture = radioResultStructureFixture;
    }

    /**
     * Stored apart from OffenderSalutation; writing one does not change the other.
     */
    public String getRadioResult_Salutation() {
        return RadioResult_Salutation;
    }

    public void setRadioResult_Salutation(String radioResult_Salutation) {
        RadioResult_Salutation = radioResult_Salutation;
    }

    public String getRadioinsanitaryDescription() {
        return RadioinsanitaryDescription;
    }

    public void setRadioinsanitaryDescription(String radioinsanitaryDescription) {
        RadioinsanitaryDescription = radioinsanitaryDescription;
    }

    /**
     * Returns the live MChallanAMC list, which starts empty rather than null.
     */
    public ArrayList<MChallanAMC> getSelectedChallan() {
        return selectedChallan;
    }

    /**
     * Replaces the list with the caller's own reference, so a null argument makes
     * getSelectedChallan return null afterwards.
     */
    public void setSelectedChallan(ArrayList<MChallanAMC> selectedChallan) {
        this.selectedChallan = selectedChallan;
    }

    /**
     * Initialised at declaration, so a fresh or ORMLite-built record starts with an empty list
     * instead of null. Serializing this object also requires each element to be serializable.
     */
    private ArrayList<MChallanAMC> selectedChallan = new ArrayList<MChallanAMC>();

    /**
     * Same rule as the AMC list: it starts empty, and its elements must be serializable for this
     * object to serialize.
     */
    private ArrayList<MChallanMCD> selectedChallanMCD = new ArrayList<MChallanMCD>();

    /**
     * RoomNumber and the payment, ward and zone fields below are in-memory only.
     */
    private String RoomNumber;
    private String amount;

    private String remark;
    private String chequeNo;
    private String bankName;
    private String branchName;
    private String paymentMode;
    private String plotArea;
    private String wardId;
    private String wardName;
    private String zoneId;
    private String zoneName;

    /**
     * countName has a setter but no getter of the same name; its value is read back through
     * getCourtName.
     */
    private String countName;
    private String countAddress;

    /**
     * environment_action and addressAmc follow the same in-memory-only rule as the other
     * unannotated fields.
     */
    private String addressAmc;
    private String environment_action;

    public String getEnvironment_action() {
        return environment_action;
    }

    public void setEnvironment_action(String environment_action) {
        this.environment_action = environment_action;
    }

    public String getMagistarteId() {
        return MagistarteId;
    }

    public void setMagistarteId(String magistarteId) {
        MagistarteId = magistarteId;
    }

    public String getOffenderSalutation() {
        return OffenderSalutation;
    }

    public void setOffenderSalutation(String offenderSalutation) {
        OffenderSalutation = offenderSalutation;
    }

    public String getOffernderFatherName() {
        return OffernderFatherName;
    }

    public void setOffernderFatherName(String offernderFatherName) {
        OffernderFatherName = offernderFatherName;
    }

    public String getOccupationOrBusinessOf() {
        return OccupationOrBusinessOf;
    }

    public void setOccupationOrBusinessOf(String occupationOrBusinessOf) {
        OccupationOrBusinessOf = occupationOrBusinessOf;
    }

    public String getOffenderRelation() {
        return OffenderRelation;
    }

    public void setOffenderRelation(String offenderRelation) {
        OffenderRelation = offenderRelation;
    }

    /**
     * MICR is held as text; no length or digit check happens here.
     */
    public String getMICR() {
        return MICR;
    }

    public void setMICR(String MICR) {
        this.MICR = MICR;
    }

    public String getOffenderContact() {
        return OffenderContact;
    }

    public void setOffenderContact(String offenderContact) {
        OffenderContact = offenderContact;
    }

    public String getOffenderGender() {
        return OffenderGender;
    }

    public void setOffenderGender(String offenderGender) {
        OffenderGender = offenderGender;
    }

    public String getResidenceOfOffender() {
        return residenceOfOffender;
    }

    public void setResidenceOfOffender(String residenceOfOffender) {
        this.residenceOfOffender = residenceOfOffender;
    }

    /**
     * PhotoCount is text and is not derived from how many imagePath fields are set; nothing here
     * keeps the two in step.
     */
    public String getPhotoCount() {
        return PhotoCount;
    }

    public void setPhotoCount(String photoCount) {
        PhotoCount = photoCount;
    }

    public String getRoomNumber() {
        return RoomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        RoomNumber = roomNumber;
    }

    /**
     * Writes countName, which getCourtName returns; setCountName is therefore the only way to set
     * the court name.
     */
    public void setCountName(String countName) {
        this.countName = countName;
    }

    public String getCountAddress() {
        return countAddress;
    }

    public void setCountAddress(String countAddress) {
        this.countAddress = countAddress;
    }

    public boolean isEditPreviewScreen1() {
        return isEditPreviewScreen1;
    }

    /**
     * Writes isEditPreviewScreen1, which isEditPreviewScreen1() reads.
     */
    public void setIsEditPreviewScreen1(boolean isEditPreviewScreen1) {
        this.isEditPreviewScreen1 = isEditPreviewScreen1;
    }

    public String getMagistarteName() {
        return MagistarteName;
    }

    /**
     * Reads the countName field.
     */
    public String getCourtName() {
        return countName;
    }

    /**
     * Returns the String field named Date, not the java.util.Date held in offlineCreatedDate.
     */
    public String getDate() {
        return Date;
    }

    public String getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getChequeNo() {
        return chequeNo;
    }

    /**
     * Returns "" for a newly built record that has no user id assigned yet.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMagistarteName(String magistarteName) {
        MagistarteName = magistarteName;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setChequeNo(String chequeNo) {
        this.chequeNo = chequeNo;
    }

    public void setAddressAmc(String addressAmc) {
        this.addressAmc = addressAmc;
    }

    /**
     * The isDepositing, isLittering and isUrinatinginPublic fields are declared at the bottom of
     * the class and default to false.
     */
    public void setDepositing(boolean isDepositing) {
        this.isDepositing = isDepositing;
    }

    public void setLittering(boolean isLittering) {
        this.isLittering = isLittering;
    }

    public void setUrinatinginPublic(boolean isUrinatinginPublic) {
        this.isUrinatinginPublic = isUrinatinginPublic;
    }

    public boolean isDepositing() {
        return isDepositing;
    }

    public boolean isLittering() {
        return isLittering;
    }

    public boolean isUrinatinginPublic() {
        return isUrinatinginPublic;
    }

    /**
     * ngtDescription is not a column and stays null until set.
     */
    public String getNgtDescription() {
        return ngtDescription;
    }

    public void setNgtDescription(String ngtDescription) {
        this.ngtDescription = ngtDescription;
    }

    public void setOfficerName(String officerName) {
        OfficerName = officerName;
    }

    public void setAddress225(String address225) {
        Address225 = address225;
    }

    /**
     * These three flags are not columns, so they read false on every record loaded from the table.
     */
    private boolean isLittering;
    private boolean isDepositing;
    private boolean isUrinatinginPublic;

    /**
     * Null until setNgtDescription is called; it is held in memory and in serialization only.
     */
    private String ngtDescription;

}
