/*
 * Gson target for one page of dog sterilization cases plus the paging counters, inheriting
 * SimpleResult's fields.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of dog sterilization cases, under "dog_sterlilizations".
 */
public class DogSertililizationListResult extends SimpleResult {

	/**
	 * The annotation value is the exact key in the reply, spelling included; Gson matches keys
	 * exactly, so altering it leaves the list null.
	 */
	@SerializedName("dog_sterlilizations")
	private List<InnerDogSterlilization> dogSterlilizations;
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

	public List<InnerDogSterlilization> getDogSterlilizations() {
		return dogSterlilizations;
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
