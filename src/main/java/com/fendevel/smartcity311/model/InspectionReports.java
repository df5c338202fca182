/*
 * Holds one inspection report: image and selfie file paths, a date string, latitude and longitude
 * kept as text, category and subcategory as both ids and names, a description and a video flag.
 * ORMLite maps each field marked @DatabaseField to a column of a table named after the class, so
 * those values round-trip through the local database. isSelected and errorMessage have no column
 * and exist only in memory and in Java serialization. Objects are filled through the setters and
 * read back through the getters, with no validation or derived state except the date getter's null
 * handling.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class InspectionReports implements Serializable {


    /**
     * A fixed serialization version means the class version is not recomputed from its shape, so
     * edits that keep fields compatible do not break reading serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this key on insert and ORMLite writes it back into the field, so a new,
     * unsaved object holds 0.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String imagePath;

    @DatabaseField
    private String selfieImagePath;

    @DatabaseField
    private String date;

    /**
     * Latitude and longitude are stored as text rather than numbers, so nothing here checks their
     * format or range.
     */
    @DatabaseField
    private String location_latitude;

    @DatabaseField
    private String location_longitude;

    @DatabaseField
    private String categoryName;

    @DatabaseField
    private String subCategoryName;

    @DatabaseField
    private String description;

    /**
     * Both the numeric category ids and the names above are stored, and nothing keeps an id and
     * its name consistent with each other.
     */
    @DatabaseField
    private int category;

    @DatabaseField
    private int subCategory;

    @DatabaseField
    private boolean is_video_post;

    private boolean isSelected;

    private String errorMessage;

    /**
     * ORMLite needs this no-argument constructor to create an instance before it sets the column
     * values of a loaded row.
     */
    public InspectionReports() {

    }

    public int getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDate() {
        // A null date, for example from a row saved without one, comes back as the empty string,
        // so this getter never returns null.
        return date == null ? "" : date;
    }

    public String getDescription() {
        return description;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLocation_latitude() {
        return location_latitude;
    }

    public String getLocation_longitude() {
        return location_longitude;
    }

    public String getSelfieImagePath() {
        return selfieImagePath;
    }

    public int getSubCategory() {
        return subCategory;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isVideoPost() {
        return is_video_post;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setLocation_latitude(String location_latitude) {
        this.location_latitude = location_latitude;
    }

    public void setLocation_longitude(String location_longitude) {
        this.location_longitude = location_longitude;
    }

    public void setSelfieImagePath(String selfieImagePath) {
        this.selfieImagePath = selfieImagePath;
    }

    public void setSubCategory(int subCategory) {
        this.subCategory = subCategory;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public void setVideoPost(boolean is_video_post) {
        this.is_video_post = is_video_post;
    }

}
