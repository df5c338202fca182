/*
 * Read-only response holder for a success flag, an error, a total user count and a Role list; with
 * no setters, only reflection fills its fields.
 */
package com.fendevel.smartcity311.network.result;

import com.fendevel.smartcity311.model.Role;

import java.util.List;

public class TotalOfficerResult {

	private InnerError error;
	private boolean success;
	private int total_users;
	private List<Role> roles;

	public InnerError getError() {
		return error;
	}

	public List<Role> getRoles() {
		return roles;
	}

	public int getTotalUsers() {
		return total_users;
	}

	public boolean isSuccess() {
		return success;
	}

}
