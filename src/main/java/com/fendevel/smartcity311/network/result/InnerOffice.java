/*
 * Gson target for an office reference.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * An office: its id, name and address.
 */
public class InnerOffice implements Serializable {

	/**
	 * Maps the server's "_id" key to id.
	 */
	@SerializedName("_id")
	private String id;
	private String name;
	private String address;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
