/*
 * Wraps the reply for a single issue: a success flag, an error, and two InnerIssue slots, issue
 * and fieldreport, which share one type but are stored, set and read independently.
 */
package com.fendevel.smartcity311.network.result;

public class IssueDetailsResult {
	
	private boolean success;
	private InnerIssue issue;
	private InnerIssue fieldreport;
	private InnerError error;
	
	public InnerIssue getFieldreport() {
		return fieldreport;
	}
	public void setFieldreport(InnerIssue fieldreport) {
		this.fieldreport = fieldreport;
	}

	public InnerError getError() {
		return error;
	}
	public void setError(InnerError error) {
		this.error = error;
	}

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	public InnerIssue getIssue() {
		return issue;
	}
	public void setIssue(InnerIssue issue) {
		this.issue = issue;
	}


	
}
