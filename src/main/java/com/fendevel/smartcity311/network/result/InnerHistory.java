/*
 * Describes one history entry for a change: old and new status, ward, zone and category, the users
 * involved, a remark and created_at as its time. Implementing Comparable on created_at lets a list
 * of entries be sorted chronologically with Collections.sort.
 */
package com.fendevel.smartcity311.network.result;

import java.util.Date;

public class InnerHistory implements  Comparable<InnerHistory> {

	private String history_type;
	private String remark;
	private int status_code;
	private String status_name;
	private int old_status_code;
	private String old_status_name;
	private int created_at;
	private InnerUser from_user_info;
	private InnerUser to_user_info;
	private InnerUser user_info;
	private String ward_name;
	private String old_ward_name;
	private String old_zone_name;
	/**
	 * Nothing in this class assigns the category fields, so their values come from code that sets
	 * fields directly, such as a reflection-based JSON parser.
	 */
	private categoryInfo category_info;
	private String zone_name;
	private categoryInfo old_category_info;


	public categoryInfo getCategoryInfo() {
		return category_info;
	}

	public int getCreatedAt() {
		return created_at;
	}

	public InnerUser getFromUserInfo() {
		return from_user_info;
	}

	public String getHistoryType() {
		return history_type;
	}

	public categoryInfo getOldCategoryInfo() {
		return old_category_info;
	}

	public int getOldStatusCode() {
		return old_status_code;
	}

	public String getOldStatusName() {
		return old_status_name;
	}

	public String getOldWardName() {
		return old_ward_name;
	}

	public String getOldZoneName() {
		return old_zone_name;
	}


	public String getRemark() {
		return remark;
	}

	public int getStatusCode() {
		return status_code;
	}

	public String getStatusName() {
		return status_name;
	}

	public InnerUser getToUserInfo() {
		return to_user_info;
	}
	public InnerUser getUserInfo() {
		return user_info;
	}

	public String getWardName() {
		return ward_name;
	}

	public String getZoneName() {
		return zone_name;
	}

	public void setCreatedAt(int created_at) {
		this.created_at = created_at;
	}

	public void setFromUserInfo(InnerUser from_user_info) {
		this.from_user_info = from_user_info;
	}

	public void setOldStatusCode(int old_status_code) {
		this.old_status_code = old_status_code;
	}

	public void setOldStatusName(String old_status_name) {
		this.old_status_name = old_status_name;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatusCode(int status_code) {
		this.status_code = status_code;
	}

	public void setStatusName(String status_name) {
		this.status_name = status_name;
	}

	public void setToUserInfo(InnerUser to_user_info) {
		this.to_user_info = to_user_info;
	}
	public void setUserInfo(InnerUser user_info) {
		this.user_info = user_info;
	}

	/**
	 * Reads created_at as seconds: multiplying by 1000L promotes to long before Date takes
	 * milliseconds, so 2,000,000,000 becomes 2,000,000,000,000 ms without int overflow. For 100
	 * versus 200 the dates are 100,000 and 200,000 ms, the result is negative, and an ascending
	 * sort puts the older entry first.
	 */
	@Override
	public int compareTo(InnerHistory another) {
		Date date1 = new Date(this.getCreatedAt()*1000L);
		Date date2 = new Date(another.getCreatedAt()*1000L);

		return date1.compareTo(date2);
	}


	/**
	 * Holds category and subcategory names, read only through its getters and never assigned in
	 * this file.
	 */
	public class categoryInfo {

		String categoryName;
		String subcategoryName;

		public String getCategoryName() {
			return categoryName;
		}

		public String getSubcategoryName() {
			return subcategoryName;
		}
	}

}
