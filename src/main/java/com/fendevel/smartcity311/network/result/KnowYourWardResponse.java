/*
 * Gson target for a ward contact list. Unlike the other paged replies, it carries only the totals,
 * with no page or per_page.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * The ward's contacts ("dcs": title, phone, description) with paging counters.
 */
public class KnowYourWardResponse extends SimpleResult {

	/**
	 * The field name equals the JSON key "dcs"; the list is null when the key is absent.
	 */
	private List<DcsBean> dcs;
	@SerializedName("total_count")
	private int totalCount;
	@SerializedName("total_pages")
	private int totalPages;

	public List<DcsBean> getDcs() {
		return dcs;
	}

	/**
	 * Both totals parse as 0 when missing.
	 */
	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalPages() {
		return totalPages;
	}

	/**
	 * One contact of the ward.
	 */
	public static class DcsBean implements Serializable {

		/**
		 * Each contact's strings are shown as sent, and none is checked here.
		 */
		private String title;
		private String phone;
		private String description;

		public String getTitle() {
			return title;
		}

		public String getPhone() {
			return phone;
		}

		public String getDescription() {
			return description;
		}
	}
}
