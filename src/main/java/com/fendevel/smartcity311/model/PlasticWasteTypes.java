package com.fendevel.smartcity311.model;

import com.google.gson.annotations.SerializedName;

public class PlasticWasteTypes {

	@SerializedName("name")
	private String name;

	@SerializedName("qty")
	private String qty;

	@SerializedName("units")
	private String units;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the units
	 */
	public String getUnits() {
		return units;
	}

	/**
	 * @param units
	 *            the units to set
	 */
	public void setUnits(String units) {
		this.units = units;
	}

	/**
	 * @return the count
	 */
	public String getCount() {
		return qty;
	}

	/**
	 * @param qty
	 *            the count to set
	 */
	public void setCount(String qty) {
		this.qty = qty;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
}
