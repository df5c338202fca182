/*
 * Gson target for a paged comment list, inheriting SimpleResult's fields. The field name matches
 * the JSON key, so the list needs no @SerializedName.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of the comments or notes on a record, under "comments".
 */
public class CommentsListResult extends SimpleResult {

	private List<InnerComment> comments;
	private int page;
	@SerializedName("per_page")
	private int perPage;
	@SerializedName("total_count")
	private int totalCount;
	@SerializedName("total_pages")
	private int totalPages;

	public List<InnerComment> getComments() {
		return comments;
	}

	/**
	 * getHistory and getTaskComments return the same list as getComments, so the three getters
	 * differ only in name.
	 */
	public List<InnerComment> getHistory() {
		return comments;
	}

	public List<InnerComment> getTaskComments() {
		return comments;
	}

	/**
	 * A counter missing from the reply parses as 0.
	 */
	public int getPage() {
		return page;
	}

	public int getPerPage() {
		return perPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalPages() {
		return totalPages;
	}
}
