/*
 * Holds one zone and ward pairing, both ids and both names, as strings. Gson maps each field from
 * the JSON key named in its @SerializedName, and @Expose includes the field when Gson is set to
 * honor only exposed fields. It is Serializable, so an instance can be passed as a serialized
 * object.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InnerZoneWardDetails implements Serializable {
	
	@Expose
	@SerializedName("ward_id")
	private String wardId;
	@Expose
	@SerializedName("ward_name")
	private String wardName;
	@Expose
	@SerializedName("zone_id")
	private String zoneId;
	@Expose
	@SerializedName("zone_name")
	private String zoneName;
	
	public String getWardId() {
		return wardId;
	}
	public String getWardName() {
		return wardName;
	}
	public String getZoneId() {
		return zoneId;
	}
	public String getZoneName() {
		return zoneName;
	}
	public void setWardId(String wardId) {
		this.wardId = wardId;
	}
	
	public void setWardName(String wardName) {
		this.wardName = wardName;
	}
	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
}
