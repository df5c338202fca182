package com.fendevel.smartcity311.model;

import java.io.Serializable;

/**
 * The user attached to a C&D waste registration ("user_info"), as the server sends it.
 */
public class UserInfo implements Serializable {

	private String _id;
	private String first_name;
	private String last_name;
	private String mobile_number;

	public String get_id() {
		return _id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public String getMobile_number() {
		return mobile_number;
	}
}
