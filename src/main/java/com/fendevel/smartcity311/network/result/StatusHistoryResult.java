/*
 * Holds a page of status history entries as Gson maps them from "history", plus the paging
 * counters, whose snake_case keys are mapped by @SerializedName; page needs no mapping because its
 * key matches the field name.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of a record's status history, under "history".
 */
public class StatusHistoryResult extends SimpleResult {

	private List<InnerHistory> history;
	private int page;
	@SerializedName("per_page")
	private int perPage;
	@SerializedName("total_count")
	private int totalCount;
	@SerializedName("total_pages")
	private int totalPages;

	public List<InnerHistory> getHistory() {
		return history;
	}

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
