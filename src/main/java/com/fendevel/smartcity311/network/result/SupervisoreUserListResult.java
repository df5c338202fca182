/*
 * Lists the users under a supervisor as Gson fills them from the "users" key. The fields of each
 * users entry have the same snake_case names as the JSON keys, so they need no @SerializedName.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The users a supervisor looks after, under "users".
 */
public class SupervisoreUserListResult extends SimpleResult {

	/**
	 * This field is public and starts as an empty list, so a reply with no "users" key leaves it
	 * empty rather than null.
	 */
	@SerializedName("users")
	public ArrayList<users> usersArrayList = new ArrayList<users>();

	/**
	 * One supervised user.
	 */
	public static class users implements Serializable {

		private String _id;
		private String first_name;
		private String last_name;
		private String email;
		private String mobile_number;
		private InnerImage avatar_url;

		public String get_id() {
			return _id;
		}

		public String getFirst_name() {
			return first_name;
		}

		public String getLast_name() {
			return last_name;
		}

		public String getEmail() {
			return email;
		}

		public String getMobile_number() {
			return mobile_number;
		}

		public InnerImage getAvatar_url() {
			return avatar_url;
		}
	}
}
