package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of gvp inspections found by a search, under the "gvp_inspections" key, with the paging counters.
 */
public class SearchGvpInspectionResult extends SimpleResult {

	@Expose
	@SerializedName("gvp_inspections")
	private List<InnerGvpInspection> inspections = new ArrayList<InnerGvpInspection>();

	private int page, per_page, total_count, total_pages;

	public List<InnerGvpInspection> getInnerGvpInspections() {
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
