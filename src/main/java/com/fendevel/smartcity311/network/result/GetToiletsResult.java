/*
 * Holds one page of a toilet list reply: the InnerToiletListResponse entries under toilets, plus
 * page number, page size, total count, total pages, a success flag and an optional InnerError.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetToiletsResult implements Serializable {
	private InnerError error;

	/**
	 * Fields keep the reply's snake_case key names so they bind without annotations, while the
	 * accessors use camelCase. Every int is 0 and success is false when its key is absent.
	 */
	private int page;

	private int per_page;

    @Expose
    @SerializedName("toilets")
	private List<InnerToiletListResponse> toilets;

	private int total_count;

	private int total_pages;

	private boolean success;

	public InnerError getError() {
		return error;
	}


	public int getPage() {
		return page;
	}

	public int getPerPage() {
		return per_page;
	}

	public List<InnerToiletListResponse> getToilets() {
		return toilets;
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

	public void setToilets(List<InnerToiletListResponse> toilets) {
		this.toilets = toilets;
	}

	public void setTotalCount(int total_count) {
		this.total_count = total_count;
	}

	public void setTotalPages(int total_pages) {
		this.total_pages = total_pages;
	}


}
