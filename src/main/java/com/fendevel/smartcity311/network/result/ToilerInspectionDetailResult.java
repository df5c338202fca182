/*
 * Holds the response for a single toilet inspection lookup: the inspection object, a success flag,
 * an error object and paging counters, each with a getter and setter.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ToilerInspectionDetailResult implements Serializable {

	private int total_count;
	private InnerError error;

	@Expose
	@SerializedName("toilet_inspection")
	private InnerToiletInspection toiletInspection;
	/**
	 * page, per_page and total_pages, like total_count and success, are primitives that stay 0 or
	 * false when their keys are absent.
	 */
	private int page;
	private boolean success;
	private int per_page;
	private int total_pages;

	public InnerError getError() {
		return error;
	}

	public int getPage() {
		return page;
	}

	public int getPerPage() {
		return per_page;
	}

	public InnerToiletInspection getToiletInspection() {
		return toiletInspection;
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

	public void setPage(int page) {
		this.page = page;
	}

	public void setPerPage(int per_page) {
		this.per_page = per_page;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setToiletInspection(InnerToiletInspection toiletInspection) {
		this.toiletInspection = toiletInspection;
	}

	public void setTotalCount(int total_count) {
		this.total_count = total_count;
	}

	public void setTotalPages(int total_pages) {
		this.total_pages = total_pages;
	}

}
