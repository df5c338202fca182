/*
 * Holds a page of feedback entries with the success flag, an error object and paging counters from
 * a list reply.
 */
package com.fendevel.smartcity311.network.result;

import java.util.List;

public class FeedbackListResult {
	/**
	 * None of these fields carries an annotation, so JSON keys must match the field names. A
	 * missing key leaves null, false or 0.
	 */
	private boolean          success;
	private List<InnerFeedback> feedbacks;
	private InnerError       error;

	/**
	 * setPerPage writes per_page and setTotalCount writes total_count, even though the accessor
	 * names are camelCase.
	 */
	private int             page, total_pages, per_page, total_count;

	public InnerError getError() {
		return error;
	}

	public List<InnerFeedback> getFeedbacks() {
		return feedbacks;
	}

	public int getPage() {
		return page;
	}

	public int getPerPage() {
		return per_page;
	}

	public int getTotalCount() {
		return total_count;
	}

	public int getTotalPages() {
		return total_pages;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setError(InnerError error) {
		this.error = error;
	}

	public void setFeedbacks(List<InnerFeedback> feedbacks) {
		this.feedbacks = feedbacks;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPerPage(int per_page) {
		this.per_page = per_page;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setTotalCount(int total_count) {
		this.total_count = total_count;
	}

	public void setTotalPages(int total_pages) {
		this.total_pages = total_pages;
	}
}
