/*
 * Holds one page of a task's history from a single reply as two separate lists of entries, one for
 * changes of assignee and one for changes of status, with paging counters read from snake_case
 * keys.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of a task's assignee and status history.
 */
public class TaskHistoryResult extends SimpleResult {

	/**
	 * Both lists use the InnerHistory type and share one set of paging counters.
	 */
	@SerializedName("assignee_history")
	private List<InnerHistory> assigneeHistory;
	@SerializedName("status_history")
	private List<InnerHistory> statusHistory;
	private int page;
	@SerializedName("per_page")
	private int perPage;
	@SerializedName("total_count")
	private int totalCount;
	@SerializedName("total_pages")
	private int totalPages;

	public List<InnerHistory> getAssigneeHistory() {
		return assigneeHistory;
	}

	public List<InnerHistory> getStatusHistory() {
		return statusHistory;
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
