/*
 * Gathers one inspection record's values through setters and, on the background thread, sends them
 * in a single createDcbInspection call, keeping the response for getResult. Every field is read
 * only in doInBackground, so all setters must be called before execute. A setter that is never
 * called leaves its String field null and its boolean field false in the request.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.network.result.CreateDCBInspectionResult;

import java.util.ArrayList;
import java.util.List;

public class CreateDcbInspectionTask extends ApiTask {
    /**
     * Null until doInBackground assigns it; callers read it from the listener callback, which
     * ApiTask's onPostExecute runs after the request returns.
     */
    private CreateDCBInspectionResult result;

    private String binId;
    private String inspectorId;
    private String dateTime;
    private String binType;
    private String capacity;
    /**
     * The list setters store the caller's references, not copies, so a list changed after
     * setAttachments, setVideoPaths or setPhotoPaths and before the request is sent goes out with
     * the changes.
     */
    private ArrayList<String> attachments;
    private boolean wasteSorted;
    private List<String> videoPaths;
    private List<String> photoPaths;
    private String streetName;
    private String areaCode;
    private String zoneCode;
    private String binState;
    private boolean needsRepair;
    private boolean needsCleaning;
    private String binNumber;
    private boolean hasLid;
    private boolean isEmpty;
    private String status;
    private boolean gpsEnabled;
    private boolean verified;
    private String comment;
    private boolean urgent;
    private boolean closed;
    private String reason;

    /**
     * This group is passed after reason in the same call; tippedOver is written by setTippedOver2.
     */
    private boolean tippedOver;
    private boolean overflowing;
    private String condition;
    private boolean graffitied;
    private boolean damaged;
    private String location;
    private boolean pestInfested;
    private boolean lidOpen;
    private String remarks;
    private String cleanedBy;
    private String ownerName, contactNumber;
    private String photoUrl;
    private String signature;
    private String inspectorNote;

    /**
     * loadingAreaMsg and the listener go to the ApiTask constructor; the listener receives the
     * success flag once the request returns.
     */
    public CreateDcbInspectionTask(Context context, String loadingAreaMsg, ResultListener listener) {
        super(context, loadingAreaMsg, listener);
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLidOpen(boolean value) {
        this.lidOpen = value;
    }

    public void setPestInfested(boolean value) {
        this.pestInfested = value;
    }

    public void setBinNumber(String value) {
        this.binNumber = value;
    }

    /**
     * Writes the isEmpty field; with no call it is sent as false.
     */
    public void setEmpty(boolean value) {
        this.isEmpty = value;
    }

    public void setHasLid(boolean value) {
        this.hasLid = value;
    }

    public void setBinId(String binId) {
        this.binId = binId;
    }

    public void setInspectorId(String inspectorId) {
        this.inspectorId = inspectorId;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setCleanedBy(String cleanedBy) {
        this.cleanedBy = cleanedBy;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        ApiClient apiClient = new ApiClient();
        // Arguments are matched by position to createDcbInspection's parameters; most are Strings
        // or booleans, so two swapped neighbours of the same type still compile but send each
        // value in the other's place. Nothing is caught here, so an exception from the call ends
        // doInBackground without a Boolean, and onPostExecute, and with it the listener, is not
        // run.
        result = apiClient.createDcbInspection(binId, inspectorId, dateTime, binType, capacity, attachments, wasteSorted, videoPaths, photoPaths, streetName,
                areaCode, zoneCode, binState, needsRepair, needsCleaning, binNumber, hasLid, isEmpty, status, gpsEnabled, verified, comment,
                urgent, closed, reason, tippedOver, overflowing, condition, graffitied, damaged, location, pestInfested,
                lidOpen,
                remarks, cleanedBy, ownerName, contactNumber, photoUrl, signature, inspectorNote);
        // A null result from createDcbInspection counts as failure.
        return result != null && result.isSuccess();
    }

    /**
     * Returns null before the task finishes and also when the call returned null, so callers check
     * for null before reading it.
     */
    public CreateDCBInspectionResult getResult() {
        return result;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setWasteSorted(boolean wasteSorted) {
        this.wasteSorted = wasteSorted;
    }

    public void setAttachments(ArrayList<String> attachments) {
        this.attachments = attachments;
    }

    public void setBinState(String binState) {
        this.binState = binState;
    }

    public void setNeedsCleaning(boolean needsCleaning) {
        this.needsCleaning = needsCleaning;
    }

    public void setNeedsRepair(boolean needsRepair) {
        this.needsRepair = needsRepair;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setOverflowing(boolean overflowing) {
        this.overflowing = overflowing;

    }

    /**
     * The only writer of the tippedOver field sent in the request.
     */
    public void setTippedOver2(boolean tippedOver2) {
        this.tippedOver = tippedOver2;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setGraffitied(boolean graffitied) {
        this.graffitied = graffitied;
    }

    public void setDamaged(boolean damaged) {
        this.damaged = damaged;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setGpsEnabled(boolean gpsEnabled) {
        this.gpsEnabled = gpsEnabled;
    }

    public void setInspectorNote(String inspectorNote) {
        this.inspectorNote = inspectorNote;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBinType(String binType) {
        this.binType = binType;
    }

    /**
     * Same reference rule as setAttachments; a null list is stored and passed on as null.
     */
    public void setVideoPaths(List<String> videoPaths) {
        this.videoPaths = videoPaths;
    }

    public void setPhotoPaths(List<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }
}
