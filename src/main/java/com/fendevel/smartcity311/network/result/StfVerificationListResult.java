/*
 * Holds a page of STF verifications with the current page number and the page count from
 * "total_pages"; unlike the other paged results it reads no per_page or total_count.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of STF verifications, under "stf_verifications".
 */
public class StfVerificationListResult extends SimpleResult {

	@SerializedName("stf_verifications")
	private List<InnerStfVerification> stfVerifications;
	private int page;
	@SerializedName("total_pages")
	private int totalPages;

	/**
	 * The getter keeps the JSON key's underscore form even though the field itself is camelCase.
	 */
	public List<InnerStfVerification> getStf_verifications() {
		return stfVerifications;
	}

	public int getPage() {
		return page;
	}

	public int getTotal_pages() {
		return totalPages;
	}
}
