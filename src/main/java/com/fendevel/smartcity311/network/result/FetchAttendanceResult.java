/*
 * Holds two attendance lists, attendances and users, plus the success flag and error from an
 * attendance reply.
 */
package com.fendevel.smartcity311.network.result;

import java.util.List;

public class FetchAttendanceResult {
	private boolean      success;
	private List<InnerAttendance> attendances, users;
	private InnerError   error;

	public InnerError getError() {
		return error;
	}

	/**
	 * getOfficers and setOfficers read and write the attendances field, so the accessor name and
	 * the field name differ. Any field-name-based parse matches the key "attendances".
	 */
	public List<InnerAttendance> getOfficers() {
		return attendances;
	}

	public List<InnerAttendance> getUsers() {
		return users;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setError(InnerError error) {
		this.error = error;
	}

	public void setOfficers(List<InnerAttendance> attendances) {
		this.attendances = attendances;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setUsers(List<InnerAttendance> users) {
		this.users = users;
	}
}
