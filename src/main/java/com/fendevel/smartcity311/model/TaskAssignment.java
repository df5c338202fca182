/*
 * Task record with text, category ids, location, creation and due dates, priority, assignee data
 * and image references, most of them marked as ORMLite columns. Two ids coexist: the generated int
 * id returned by getId, and the string _id returned by getServerId, which has no column and is not
 * stored. errorMessage and isSelected are also kept in memory only.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class TaskAssignment implements Serializable {

    /**
     * generatedId means ORMLite assigns the value on insert, so a new object reports 0 until it is
     * created.
     */
    @DatabaseField(generatedId = true)
    private int id;

    private String _id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String cat_id;

    @DatabaseField
    private String description;

    @DatabaseField
    private String address;

    /**
     * DataType.DATE stores the whole Date value, including the time of day, in the column.
     */
    @DatabaseField(dataType = DataType.DATE)
    private Date date;

    @DatabaseField(dataType = DataType.DATE)
    private Date dueDate;

    /**
     * Primitive doubles, so an unset coordinate reads 0.0 and cannot be told apart from a real
     * 0.0.
     */
    @DatabaseField
    private double latitude;

    @DatabaseField
    private double longitude;

    @DatabaseField
    private int numberOfAssignee;

    /**
     * Officer details are kept as one string rather than a list, so any structure inside it is
     * built and parsed outside this class; ImageDetailString is handled the same way.
     */
    @DatabaseField
    private String officerDetailString;

    /**
     * The priority code and name are separate columns, and nothing here keeps them in agreement.
     */
    @DatabaseField
    private int priority_code;

    @DatabaseField
    private String priority_name;

    @DatabaseField
    private String sub_cat_id;

    /**
     * The field name starts with an uppercase letter, and ORMLite's default column name follows it
     * as written.
     */
    @DatabaseField
    private String ImageDetailString;

    @DatabaseField
    private String thumbImage;

    private String errorMessage;

    private boolean isSelected;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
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

    public int getNumberOfAssignee() {
        return numberOfAssignee;
    }

    public void setNumberOfAssignee(int numberOfAssignee) {
        this.numberOfAssignee = numberOfAssignee;
    }

    public String getOfficerDetailString() {
        return officerDetailString;
    }

    public void setOfficerDetailString(String officerDetailString) {
        this.officerDetailString = officerDetailString;
    }

    /**
     * The accessor names drop the underscores of priority_code and priority_name, while the
     * columns keep the field names.
     */
    public int getPriorityCode() {
        return priority_code;
    }

    public void setPriorityCode(int priority_code) {
        this.priority_code = priority_code;
    }

    public String getPriorityName() {
        return priority_name;
    }

    public void setPriorityName(String priority_name) {
        this.priority_name = priority_name;
    }

    public String getSub_cat_id() {
        return sub_cat_id;
    }

    public void setSub_cat_id(String sub_cat_id) {
        this.sub_cat_id = sub_cat_id;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServerId() {
        return _id;
    }

    public void setServerId(String _id) {
        this._id = _id;
    }

    public String getImageDetailString() {
        return ImageDetailString;
    }

    public void setImageDetailString(String ImageDetailString) {
        this.ImageDetailString = ImageDetailString;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }
}
