/*
 * Records one captured survey entry for offline storage. The entity and sub-entity codes and
 * names, location, zone and ward, house details and creation time are ORMLite columns. The image
 * list is kept as JSON text: setImagePathsStrings serializes it into imagePathsStrings and
 * getImagePathsStrings parses it back. imagePaths, errorMessage and isSelected live only in
 * memory, so reloading a row loses them.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class DataCaptureFields implements Serializable
{

    @DatabaseField(columnName = "id",generatedId = true)
    private int id;

    @DatabaseField(columnName = "data_capture_entity_code")
    private int data_capture_entity_code;

    @DatabaseField(columnName = "data_capture_entity_name")
    private String data_capture_entity_name;

    @DatabaseField(columnName = "data_capture_entity_sub_code")
    private int data_capture_entity_sub_code;

    @DatabaseField(columnName = "data_capture_entity_sub_name")
    private String data_capture_entity_sub_name;

    /**
     * Both coordinates default to 0, so an entry saved before a location is set stores 0,0 rather
     * than an empty value.
     */
    @DatabaseField(columnName = "latitude")
    private double latitude = 0;

    @DatabaseField(columnName = "longitude")
    private double longitude = 0;

    @DatabaseField(columnName = "description")
    private String description;

    /**
     * Single path column, independent of the JSON list in imagePathsStrings; setting one does not
     * change the other.
     */
    @DatabaseField(columnName = "image_paths")
    private String imagePath;

    @DatabaseField(columnName = "zone_id")
    private String zoneId;

    @DatabaseField(columnName = "zone_name")
    private String zoneName;

    @DatabaseField(columnName = "ward_id")
    private String wardId;

    @DatabaseField(columnName = "ward_name")
    private String wardName;

    @DatabaseField(columnName = "userId")
    private String userId;

    /**
     * Stored as a Date column. It stays null unless setOfflineCreatedAt is called before the row
     * is saved.
     */
    @DatabaseField(columnName = "offline_created_at")
    private Date offlineCreatedAt;

    @DatabaseField(columnName = "survey_type")
    private String survey_type;

    @DatabaseField(columnName = "ipr_registration_no")
    private String iprRegistrationNo;

    @DatabaseField(columnName = "is_ipr_registered")
    private String isIprRegistered;

    @DatabaseField(columnName = "house_number")
    private String house_number;
    @DatabaseField(columnName = "house_owner_name")
    private String house_owner_name;
    /**
     * Counts are kept as text, and this class does no parsing or range checking of them.
     */
    @DatabaseField(columnName = "no_of_households")
    private String no_of_households;
    @DatabaseField(columnName = "no_of_people_living")
    private String no_of_people_living;
    @DatabaseField(columnName = "informations")
    private String informations;
    /**
     * JSON text of the image list, written only by setImagePathsStrings. It is null until that
     * method is first called with a non-null list.
     */
    @DatabaseField(columnName = "image_paths_Strings")
    private String imagePathsStrings;

    /**
     * In-memory image list with no column. setImagePaths does not update imagePathsStrings, so to
     * persist images the list must also be passed to setImagePathsStrings before saving.
     */
    private ArrayList<InnerImage> imagePaths;
    /**
     * errorMessage and isSelected hold per-session state and have no columns, so a reload resets
     * them to null and false.
     */
    private String errorMessage;
    private boolean isSelected;

    public int getData_capture_entity_code() {
        return data_capture_entity_code;
    }

    public String getData_capture_entity_name() {
        return data_capture_entity_name;
    }

    public int getData_capture_entity_sub_code() {
        return data_capture_entity_sub_code;
    }

    public String getData_capture_entity_sub_name() {
        return data_capture_entity_sub_name;
    }

    public String getDescription() {
        return description;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getHouse_number() {
        return house_number;
    }

    public String getHouse_owner_name() {
        return house_owner_name;
    }

    public int getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public ArrayList<InnerImage> getImagePaths() {
        return imagePaths;
    }

    /**
     * Parses imagePathsStrings with Gson on every call, so each call returns a new list and edits
     * to it are not written back. Example: a stored two-element JSON array yields a fresh
     * ArrayList of two InnerImage objects; a null string yields null.
     */
    public ArrayList<InnerImage> getImagePathsStrings() {

        Gson gson = new Gson();

        // Returns null for an entry whose images were never set.
        if(imagePathsStrings == null){
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type, which a plain
        // ArrayList.class would lose, so Gson builds InnerImage elements.
        Type type = new TypeToken<ArrayList<InnerImage>>() {}.getType();

        return gson.fromJson(this.imagePathsStrings, type);

    }

    public String getInformations() {
        return informations;
    }

    public String getIprRegistrationNo() {
        return iprRegistrationNo;
    }

    public String getIsIprRegistered() {
        return isIprRegistered;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getNo_of_households() {
        return no_of_households;
    }

    public String getNo_of_people_living() {
        return no_of_people_living;
    }

    public Date getOfflineCreatedAt() {
        return offlineCreatedAt;
    }

    public String getSurvey_type() {
        return survey_type;
    }

    public String getUserId() {
        return userId;
    }

    public String getWardId() {
        return wardId;
    }

    public String getWardName() {
        return wardName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setData_capture_entity_code(int data_capture_entity_code) {
        this.data_capture_entity_code = data_capture_entity_code;
    }

    public void setData_capture_entity_name(String data_capture_entity_name) {
        this.data_capture_entity_name = data_capture_entity_name;
    }

    public void setData_capture_entity_sub_code(int data_capture_entity_sub_code) {
        this.data_capture_entity_sub_code = data_capture_entity_sub_code;
    }

    public void setData_capture_entity_sub_name(String data_capture_entity_sub_name) {
        this.data_capture_entity_sub_name = data_capture_entity_sub_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public void setHouse_owner_name(String house_owner_name) {
        this.house_owner_name = house_owner_name;
    }

    /**
     * Overwrites the generated key, and ORMLite uses this value to locate the row on update or
     * delete.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImagePaths(ArrayList<InnerImage> imagePaths) {
        this.imagePaths = imagePaths;
    }

    /**
     * Serializes the list to JSON and stores the text. A null list is ignored, so the previous
     * value stays and this method cannot clear the column. An empty list stores "[]", which
     * getImagePathsStrings reads back as an empty list.
     */
    public void setImagePathsStrings(ArrayList<InnerImage> imagePaths) {
        if(imagePaths != null){
            Gson gson = new Gson();
            String json = gson.toJson(imagePaths);
            this.imagePathsStrings = json;
        }

    }

    public void setInformations(String informations) {
        this.informations = informations;
    }

    public void setIprRegistrationNo(String iprRegistrationNo) {
        this.iprRegistrationNo = iprRegistrationNo;
    }

    public void setIsIprRegistered(String isIprRegistered) {
        this.isIprRegistered = isIprRegistered;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNo_of_households(String no_of_households) {
        this.no_of_households = no_of_households;
    }

    public void setNo_of_people_living(String no_of_people_living) {
        this.no_of_people_living = no_of_people_living;
    }

    public void setOfflineCreatedAt(Date offlineCreatedAt) {
        this.offlineCreatedAt = offlineCreatedAt;
    }

    /**
     * Writes the in-memory isSelected flag only; it is never persisted.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSurvey_type(String survey_type) {
        this.survey_type = survey_type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
