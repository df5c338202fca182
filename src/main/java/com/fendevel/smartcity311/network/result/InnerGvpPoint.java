/*
 * Holds the GVP point an inspection refers to: its id, the site_alloted value and its address,
 * each bound by @SerializedName to the JSON key shown, and Serializable so it can be serialized
 * inside an InnerGvpInspection.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InnerGvpPoint implements Serializable {

	@Expose @SerializedName("_id")
	private String id;

	@Expose @SerializedName("site_alloted")
	private String site_alloted;

	@Expose @SerializedName("address")
	private String address;


	public String getAddress() {
		return address;
	}

	public String getId() {
		return id;
	}

	public String getSite_alloted() {
		return site_alloted;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSite_alloted(String site_alloted) {
		this.site_alloted = site_alloted;
	}

}
