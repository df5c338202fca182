/*
 * Reads one category's subcategories from the reply as Gson fills it; each SubcategoriesBean holds
 * just the id, taken from the "_id" key, and the name.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * One category's subcategories, under "subcategories".
 */
public class SingleCategoryResult extends SimpleResult {

	/**
	 * This stays null when the reply has no "subcategories" key.
	 */
	private List<SubcategoriesBean> subcategories;

	public List<SubcategoriesBean> getSubcategories() {
		return subcategories;
	}

	/**
	 * One subcategory.
	 */
	public static class SubcategoriesBean implements Serializable {

		@SerializedName("_id")
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
