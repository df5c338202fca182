/*
 * Holds a report as a row in an ORMLite table, keyed by a generated id and by a unique reportId.
 * It stores category, subcategory, status, priority and tag as name and int code pairs, along with
 * the assignee, ward and zone location, several more text fields and a user id. The getters and
 * setters use camel-case names while several fields, and so their columns, use underscores. Only
 * getDate alters a value on the way out.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class FailedReports implements Serializable {

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns this key on insert and ORMLite writes it back into id, which is 0
	 * before the row exists.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * uniqueCombo on this one field makes reportId unique across rows. Inserting a second row with
	 * the same reportId fails with a SQL error rather than adding a duplicate.
	 */
	@DatabaseField(uniqueCombo = true)
	private String reportId;

	@DatabaseField
	private String author;

	@DatabaseField
	private String categoryName;

	/**
	 * Column names come from field names, so category_id, status_name and the other underscore
	 * fields are the stored column names. Renaming a field stops it from mapping to rows saved
	 * under the old name.
	 */
	@DatabaseField
	private int category_id;


	@DatabaseField
	private String date;

	@DatabaseField
	private String description;

	@DatabaseField
	private String errorMessage;

	@DatabaseField
	private String imagePath;

	@DatabaseField
	private String status_name;

	/**
	 * Each code field is an int that stays 0 when never set, so a code of 0 cannot be told apart
	 * from an unset code here.
	 */
	@DatabaseField
	private int status_code;

	@DatabaseField
	private String priority_name;

	@DatabaseField
	private int priority_code;

	@DatabaseField
	private String tag_name;

	@DatabaseField
	private int tag_code;


	@DatabaseField
	private String subCategoryName;

	@DatabaseField
	private int sub_category_id;

	@DatabaseField
	private String assign_to_id;

	@DatabaseField
	private String assign_to_name;

	@DatabaseField
	private String reportType;

	@DatabaseField
	private String wardId;

	@DatabaseField
	private String wardName;

	@DatabaseField
	private String zoneId;

	@DatabaseField
	private String zoneName;

	@DatabaseField
	private String projectCode;

	@DatabaseField
	private String rcf_no;

	@DatabaseField
	private String rcf_location;

	@DatabaseField
	private String issueNumber;

	@DatabaseField
	private String user_id;


	/**
	 * Accessor names differ from field names; for example, getAssignToId reads assign_to_id. Only
	 * the field names matter to ORMLite.
	 */
	public String getAssignToId() {
		return assign_to_id;
	}

	public String getAssignToName() {
		return assign_to_name;
	}

	public String getAuthor() {
		return author;
	}

	public int getCategoryId() {
		return category_id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * Returns an empty string instead of null when no date is stored. The other String getters
	 * here return their field as is and may return null.
	 */
	public String getDate() {
		return date != null ? date : "";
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

	public String getIssueNumber() {
		return issueNumber;
	}

	public int getPriorityCode() {
		return priority_code;
	}

	public String getPriorityName() {
		return priority_name;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public String getRcfLocation() {
		return rcf_location;
	}

	public String getRcfNo() {
		return rcf_no;
	}

	public String getReportId() {
		return reportId;
	}

	public String getReportType() {
		return reportType;
	}

	public int getStatusCode() {
		return status_code;
	}

	public String getStatusName() {
		return status_name;
	}

	public int getSubCategoryId() {
		return sub_category_id;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public int getTagCode() {
		return tag_code;
	}

	public String getTagName() {
		return tag_name;
	}

	public String getUserId() {
		return user_id;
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

	public void setAssignToId(String assign_to_id) {
		this.assign_to_id = assign_to_id;
	}

	public void setAssignToName(String assign_to_name) {
		this.assign_to_name = assign_to_name;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setCategoryId(int category_id) {
		this.category_id = category_id;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * Stores null as given; the empty-string fallback applies only when reading through getDate.
	 */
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

	public void setIssueNumber(String issueNumber) {
		this.issueNumber = issueNumber;
	}

	public void setPriorityCode(int priority_code) {
		this.priority_code = priority_code;
	}

	public void setPriorityName(String priority_name) {
		this.priority_name = priority_name;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public void setRcfLocation(String rcf_location) {
		this.rcf_location = rcf_location;
	}

	public void setRcfNo(String rcf_no) {
		this.rcf_no = rcf_no;
	}

	/**
	 * Stores the value without checking uniqueness; the unique constraint applies only when the
	 * row is written.
	 */
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public void setStatusCode(int status_code) {
		this.status_code = status_code;
	}

	public void setStatusName(String status_name) {
		this.status_name = status_name;
	}

	public void setSubCategoryId(int sub_category_id) {
		this.sub_category_id = sub_category_id;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}

	public void setTagCode(int tag_code) {
		this.tag_code = tag_code;
	}

	public void setTagName(String tag_name) {
		this.tag_name = tag_name;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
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
