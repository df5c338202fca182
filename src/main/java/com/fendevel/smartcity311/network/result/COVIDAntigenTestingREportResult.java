/*
 * Gson target for one page of a paged list reply, inheriting SimpleResult's fields. The items sit
 * under their own key, beside the four paging counters.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of Covid antigen test reports, under "covid_antigen_tests", with the paging counters.
 */
public class COVIDAntigenTestingREportResult extends SimpleResult {

	/**
	 * Read through getCovidReports. It is null rather than empty when the key is absent from the
	 * reply.
	 */
	@SerializedName("covid_antigen_tests")
	private List<InnerCovidInspection> covidAntigenTests;
	/**
	 * The counters are primitives, so any counter missing from the reply parses as 0.
	 */
	private int page;
	@SerializedName("per_page")
	private int perPage;
	@SerializedName("total_count")
	private int totalCount;
	@SerializedName("total_pages")
	private int totalPages;

	public List<InnerCovidInspection> getCovidReports() {
		return covidAntigenTests;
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
