/*
 * Wraps a paged list reply: a success flag, paging counters, a status summary, two InnerIssue
 * lists named issues and fieldreports, and an error. The counters are plain ints stored as given,
 * and nothing here checks them against each other or against the sizes of the lists.
 */
package com.fendevel.smartcity311.network.result;

import java.util.List;

public class IssuesResult {
	
	private boolean success;
	/**
	 * All four paging ints default to 0 when never set, so an unset result reads as page 0 of 0
	 * pages with 0 items per page and a total count of 0.
	 */
	private int total_pages;
	private int total_count;
	private int per_page;
	private int page;
	private List<InnerIssueStatus> summary;
	private List<InnerIssue> issues;
	private List<InnerIssue> fieldreports;
	private InnerError error;
	
	public InnerError getError() {
		return error;
	}
	public void setError(InnerError error) {
		this.error = error;
	}

	public List<InnerIssue> getFieldreports() {
		return fieldreports;
	}
	public void setFieldreports(List<InnerIssue> fieldreports) {
		this.fieldreports = fieldreports;
	}

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public int getTotalPages() {
		return total_pages;
	}
	public void setTotalPages(int total_pages) {
		this.total_pages = total_pages;
	}
	public int getTotalCount() {
		return total_count;
	}
	public void setTotalCount(int total_count) {
		this.total_count = total_count;
	}
	public int getPerPage() {
		return per_page;
	}
	public void setPerPage(int per_page) {
		this.per_page = per_page;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public List<InnerIssueStatus> getSummary() {
		return summary;
	}
	public void setSummary(List<InnerIssueStatus> summary) {
		this.summary = summary;
	}
	public List<InnerIssue> getIssues() {
		return issues;
	}
	public void setIssues(List<InnerIssue> issues) {
		this.issues = issues;
	}

}
