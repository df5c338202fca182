/*
 * Gson target for one inspection summary in a list: its ids, owner, inspecting user and location
 * names.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One DCB (dengue/chikungunya breeding) inspection in a report list.
 */
public class InnerDCBInspection implements Serializable {

	@SerializedName("_id")
	private String id;
	/**
	 * An int as sent; a missing value parses as 0.
	 */
	@SerializedName("created_at")
	private int createdAt;
	@SerializedName("owner_name")
	private String ownerName;
	@SerializedName("owner_mobile")
	private String ownerMobile;
	/**
	 * The field name matches the JSON key "user", which nests an InnerUser object.
	 */
	private InnerUser user;
	/**
	 * The ward and zone arrive as display names, not ids.
	 */
	@SerializedName("ward_name")
	private String wardName;
	@SerializedName("zone_name")
	private String zoneName;

	public String getId() {
		return id;
	}

	public int getCreatedAt() {
		return createdAt;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getOwnerMobile() {
		return ownerMobile;
	}

	public InnerUser getUser() {
		return user;
	}

	public String getWardName() {
		return wardName;
	}

	public String getZoneName() {
		return zoneName;
	}
}
