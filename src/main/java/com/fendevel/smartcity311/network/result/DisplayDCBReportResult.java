/*
 * Gson target for one page of DCB inspections plus the shared paging counters, inheriting
 * SimpleResult's fields.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of DCB inspections, under "dcb_inspections".
 */
public class DisplayDCBReportResult extends SimpleResult {

	/**
	 * Gson fills this from the "dcb_inspections" array, giving one InnerDCBInspection per element,
	 * or null when the key is absent.
	 */
	@SerializedName("dcb_inspections")
	private List<InnerDCBInspection> dcbInspections;
	/**
	 * A counter missing from the reply parses as 0.
	 */
	private int page;
	@SerializedName("per_page")
	private int perPage;
	@SerializedName("total_count")
	private int totalCount;
	@SerializedName("total_pages")
	private int totalPages;

	public List<InnerDCBInspection> getDcbInspections() {
		return dcbInspections;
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
