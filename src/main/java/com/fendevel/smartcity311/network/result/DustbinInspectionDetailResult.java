/*
 * Holds one dustbin inspection plus an error, a success flag and paging counters from a reply. It
 * can be written by Java serialization only if InnerDustbinInspection and InnerError are
 * Serializable too.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DustbinInspectionDetailResult implements Serializable {

	@Expose
	@SerializedName(value = "dustbin_inspection")
	private InnerDustbinInspection dustbinInspection;

	private InnerError              error;
	private boolean                 success;
	private int                     page, per_page, total_count, total_pages;

	public InnerDustbinInspection getDustbinInspection() {
		return dustbinInspection;
	}

	public InnerError getError() {
		return error;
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

	public void setDustbinInspection(InnerDustbinInspection dustbinInspection) {
		this.dustbinInspection = dustbinInspection;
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

	public void setTotalCount(int total_count) {
		this.total_count = total_count;
	}

	public void setTotalPages(int total_pages) {
		this.total_pages = total_pages;
	}

}
