/*
 * Holds one feedback entry: its text, id, creation time, linked user, and user name, email and
 * phone strings. Accessors read and write fields directly with no checks; getId and setId use the
 * _id field.
 */
package com.fendevel.smartcity311.network.result;

/**
 * Does not implement Serializable, so ObjectOutputStream rejects it. user and user_name are
 * independent fields, so the name string need not match the linked user.
 */
public class InnerFeedback {

	private InnerUser user;
	private String content;
	private String _id;
	private String user_name;
	private String email;
	private String mobile_phone;
	private int created_at;

	public String getContent() {
		return content;
	}

	public int getCreated_at() {
		return created_at;
	}

	public String getEmail() {
		return email;
	}

	public String getId() {
		return _id;
	}

	public String getMobilePhone() {
		return mobile_phone;
	}

	public InnerUser getUser() {
		return user;
	}

	public String getUserName() {
		return user_name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreated_at(int created_at) {
		this.created_at = created_at;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setId(String _id) {
		this._id = _id;
	}

	public void setMobilePhone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public void setUser(InnerUser user) {
		this.user = user;
	}

	public void setUserName(String user_name) {
		this.user_name = user_name;
	}

}
