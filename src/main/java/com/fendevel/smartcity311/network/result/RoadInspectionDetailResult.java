/*
 * Gson target that unwraps one road inspection from its "road_inspection" key, inheriting
 * SimpleResult's fields.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One road inspection's detail, under the "road_inspection" key.
 */
public class RoadInspectionDetailResult extends SimpleResult {

	@Expose
	@SerializedName("road_inspection")
	private InnerRoadInspection roadInspection;

	public InnerRoadInspection getRoadInspection() {
		return roadInspection;
	}
}
