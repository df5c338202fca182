/*
 * Holds one page of compost pit search results as Gson fills it from the reply: paging counters
 * from snake_case keys, on top of the success, message and error fields of SimpleResult.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to a compost pit search.
 */
public class SearchCompostPitResult extends SimpleResult {

	private int page;
	@SerializedName("per_page")
	private int perPage;
	@SerializedName("total_count")
	private int totalCount;
	@SerializedName("total_pages")
	private int totalPages;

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

	/**
	 * With no initializer, this list stays null when the reply has no "compost_pits" key.
	 */
	@SerializedName("compost_pits")
	private List<CompostPitResult.CompostPit> compostPits;

	/** The reports of this page. */
	public List<CompostPitResult.CompostPit> getCompostPits() {
		return compostPits;
	}
}
