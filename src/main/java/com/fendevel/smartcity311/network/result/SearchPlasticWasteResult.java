/*
 * Holds one page of plastic waste search results as Gson fills it. The paging counters come from
 * snake_case keys, and the "plastic_wastes" key gives a list of PlasticWaste entries that carry
 * only an id and the area, zone and ward names.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to a plastic waste report search.
 */
public class SearchPlasticWasteResult extends SimpleResult {

	private int page;
	@SerializedName("per_page")
	private int perPage;
	@SerializedName("total_count")
	private int totalCount;
	@SerializedName("total_pages")
	private int totalPages;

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

	/**
	 * Unlike the inspection search results, this list has no initializer, so a reply without
	 * "plastic_wastes" leaves it null.
	 */
	@SerializedName("plastic_wastes")
	private List<PlasticWaste> plasticWastes;

	/** The reports of this page. */
	public List<PlasticWaste> getPlasticWastes() {
		return plasticWastes;
	}

	/** One plastic waste report as listed. */
	public static class PlasticWaste implements Serializable {
		/**
		 * The server's "_id" key is mapped onto id here.
		 */
		@SerializedName("_id")
		private String id;
		@SerializedName("area_name")
		private String areaName;
		@SerializedName("zone_name")
		private String zoneName;
		@SerializedName("ward_name")
		private String wardName;

		public String getId() {
			return id;
		}

		public String getAreaName() {
			return areaName;
		}

		public String getZoneName() {
			return zoneName;
		}

		public String getWardName() {
			return wardName;
		}
	}
}
