/*
 * Carries an employee's id, face id, photo URL and linked user record from a reply, on top of
 * SimpleResult. Each field is read from the JSON key named in its @SerializedName.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmployerResult extends SimpleResult {

    @Expose
    @SerializedName("employee_id")
	String employeeId;

    @Expose
    @SerializedName("face_id")
	String faceId;

    @Expose
    @SerializedName("photo_url")
	String photoUrl;

	@Expose
	@SerializedName("user")
	UserObject user;

	public UserObject getUser() {
		return user;
	}

	public void setUser(UserObject user) {
		this.user = user;
	}

	/**
	 * Accessor names use underscores while the field is camelCase. JSON mapping goes by the
	 * annotation, not by these names.
	 */
	public String getEmployee_id() {
		return employeeId;
	}

	public void setEmployee_id(String employeeId) {
		this.employeeId = employeeId;
	}

	public String getFace_id() {
		return faceId;
	}

	public void setFace_id(String faceId) {
		this.faceId = faceId;
	}

	public String getPhoto_url() {
		return photoUrl;
	}

	public void setPhoto_url(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	/**
	 * A non-static inner class, so Java code must create it through an outer instance, as in
	 * result.new UserObject(). Its getters return null for keys the reply omits.
	 */
	public class UserObject {
		@Expose
		@SerializedName("first_name")
		String firstName;

		@Expose
		@SerializedName("last_name")
		String lastName;

		@Expose
		@SerializedName("user_id")
		String userId;


		public String getFirst_name() {
			return firstName;
		}

		public void setFirst_name(String first_name) {
			this.firstName = first_name;
		}

		public String getLast_name() {
			return lastName;
		}

		public void setLast_name(String last_name) {
			this.lastName = last_name;
		}

		public String getUser_id() {
			return userId;
		}

		public void setUser_id(String user_id) {
			this.userId = user_id;
		}
    }
}
