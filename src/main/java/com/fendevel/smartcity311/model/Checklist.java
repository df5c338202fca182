/*
 * Describes one checklist question as carried in JSON and stored with ORMLite: the server's id,
 * title, description, inspection area, category and priority codes and names, sort order and a
 * list of answers. send_answers, finalanswer, finalsendanswer, checkedId and filtered are exposed
 * and stored as well, and the constructor gives each of them a known starting value. Lists are
 * persisted as serialised blobs, which is why they are declared as ArrayList.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Checklist implements Serializable {

    /**
     * Local generated key, separate from serverId, which holds the server's _id.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @Expose
    @SerializedName("_id")
    @DatabaseField
    private String serverId;

    @Expose
    @SerializedName("title")
    @DatabaseField
    private String title;

    @Expose
    @SerializedName("desc")
    @DatabaseField
    private String desc;

    @Expose
    @SerializedName("inspection_area_id")
    @DatabaseField
    private String inspectionAreaId;

    @Expose
    @SerializedName("inspection_area_name")
    @DatabaseField
    private String inspectionAreaName;

    @Expose
    @SerializedName("checklist_category_code")
    @DatabaseField
    private int checklistCategoryCode;

    @Expose
    @SerializedName("checklist_category_name")
    @DatabaseField
    private String checklistCategoryName;

    @Expose
    @SerializedName("priority_code")
    @DatabaseField
    private int priorityCode;

    @Expose
    @SerializedName("priority_name")
    @DatabaseField
    private String priorityName;

    /**
     * Stored as given; the class does not sort by it, so callers order lists themselves.
     */
    @Expose
    @SerializedName("sort_order")
    @DatabaseField
    private int sortOrder;

    /**
     * DataType.SERIALIZABLE stores the whole list as one blob column and needs the field type
     * itself to be Serializable, which ArrayList is and List is not.
     */
    @Expose
    @SerializedName("answers")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> answers;

    @Expose
    @SerializedName("send_answer")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> send_answers;

    @Expose
    @SerializedName("finalsendanswer")
    @DatabaseField(columnName ="finalsendanswer")
    private String finalsendanswer;

    @Expose
    @SerializedName("checkedId")
    @DatabaseField(columnName ="checkedId")
    private int checkedId;

    @Expose
    @SerializedName("finalanswer")
    @DatabaseField(columnName ="finalanswer")
    private String finalanswer;

    /**
     * Unlike CheckListCategories, here filtered is both exposed to JSON and stored as a column, so
     * its value survives a save and reload.
     */
    @Expose
    @SerializedName("filtered")
    @DatabaseField
    private boolean filtered;

    /**
     * Gson and ORMLite build instances through this constructor, so a question whose JSON omits
     * the answer keys still has empty lists, empty strings and checkedId 0 instead of nulls.
     */
    public Checklist(){
        send_answers = new ArrayList<String>();
        answers = new ArrayList<String>();
        finalanswer ="";
        finalsendanswer ="";
        checkedId = 0;
        filtered = true;
    }

    /**
     * Returns the stored ArrayList typed as List; it is the same object, so changes through it
     * alter this question's answers. There is no setter for answers, so after construction only
     * reflection-based filling by Gson or ORMLite or this live list changes it.
     */
    public List<String> getAnswers() {
        return answers;
    }

    public int getCheckedId() {
        return checkedId;
    }

    public int getChecklistCategoryCode() {
        return checklistCategoryCode;
    }

    public String getChecklistCategoryName() {
        return checklistCategoryName;
    }

    public String getDesc() {
        return desc;
    }

    public String getFinalanswer() {
        return finalanswer;
    }

    public String getFinalsendanswer() {
        return finalsendanswer;
    }

    public String getInspectionAreaId() {
        return inspectionAreaId;
    }

    public String getInspectionAreaName() {
        return inspectionAreaName;
    }

    public int getPriorityCode() {
        return priorityCode;
    }

    public String getPriorityName() {
        return priorityName;
    }

    /**
     * Returns the live list, so adding to it records entries without calling setSend_answers.
     */
    public ArrayList<String> getSend_answers() {
        return send_answers;
    }

    public String getServerId() {
        return serverId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFiltered() {
        return filtered;
    }

    /**
     * 0 is the constructor's starting value; the class itself gives no meaning to any particular
     * number.
     */
    public void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
    }

    public void setChecklistCategoryCode(int checklistCategoryCode) {
        this.checklistCategoryCode = checklistCategoryCode;
    }

    public void setChecklistCategoryName(String checklistCategoryName) {
        this.checklistCategoryName = checklistCategoryName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public void setFinalanswer(String finalanswer) {
        this.finalanswer = finalanswer;
    }

    public void setFinalsendanswer(String finalsendanswer) {
        this.finalsendanswer = finalsendanswer;
    }

    public void setInspectionAreaId(String inspectionAreaId) {
        this.inspectionAreaId = inspectionAreaId;
    }

    public void setInspectionAreaName(String inspectionAreaName) {
        this.inspectionAreaName = inspectionAreaName;
    }

    public void setPriorityCode(int priorityCode) {
        this.priorityCode = priorityCode;
    }

    public void setPriorityName(String priorityName) {
        this.priorityName = priorityName;
    }

    /**
     * Stores the reference without copying; passing null makes getSend_answers return null instead
     * of the constructor's empty list.
     */
    public void setSend_answers(ArrayList<String> send_answers) {
        this.send_answers = send_answers;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
