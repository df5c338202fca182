package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of toilet inspections found by a search, under the "toilet_inspections" key, with the paging counters.
 */
public class SearchToiletInspectionResult extends SimpleResult {

	@Expose
	@SerializedName("toilet_inspections")
	private List<InnerToiletInspection> inspections = new ArrayList<InnerToiletInspection>();

	private int page, per_page, total_count, total_pages;

	public List<InnerToiletInspection> getInnerToiletInspections() {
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
