package com.fendevel.smartcity311.network.result;


/**
 * The zone and ward that contain a point, under "data".
 */
public class GetZoneWardDetailsResult extends SimpleResult {

	private InnerZoneWardDetails data;

	public InnerZoneWardDetails getData() {
		return data;
	}
}
