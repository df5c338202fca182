package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of parking inspections found by a search, under the "parking_inspections" key, with the paging counters.
 */
public class SearchParkingInspectionResult extends SimpleResult {

	@Expose
	@SerializedName("parking_inspections")
	private List<InnerParkingInspection> inspections = new ArrayList<InnerParkingInspection>();

	private int page, per_page, total_count, total_pages;

	public List<InnerParkingInspection> getInnerParkingInspections() {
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
