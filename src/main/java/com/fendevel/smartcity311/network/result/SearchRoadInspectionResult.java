package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of road inspections found by a search, under the "road_inspections" key, with the paging counters.
 */
public class SearchRoadInspectionResult extends SimpleResult {

	@Expose
	@SerializedName("road_inspections")
	private List<InnerRoadInspection> inspections = new ArrayList<InnerRoadInspection>();

	private int page, per_page, total_count, total_pages;

	public List<InnerRoadInspection> getInnerRoadInspections() {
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
