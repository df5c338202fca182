package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of dustbin inspections found by a search, under the "dustbin_inspections" key, with the paging counters.
 */
public class SearchDustbinInspectionResult extends SimpleResult {

	@Expose
	@SerializedName("dustbin_inspections")
	private List<InnerDustbinInspection> inspections = new ArrayList<InnerDustbinInspection>();

	private int page, per_page, total_count, total_pages;

	public List<InnerDustbinInspection> getInnerDustbinInspections() {
		return inspections;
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
}
