/*
 * Gson target for the dashboard counts. Overall and per-user complaint counts, SLA buckets and an
 * agency split arrive as ints, and per-agency detail arrives as a list. Every count is a
 * primitive, so a missing key reads as 0 rather than failing.
 */
package com.fendevel.smartcity311.network.result;

import com.fendevel.smartcity311.model.AgencyWiseData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Complaint counts for the dashboard, counted by the server from the stored issues.
 */
public class SdmcDashboardResult extends SimpleResult {

	/**
	 * Overall counts; nothing here checks that pending plus resolved equals the total.
	 */
	@SerializedName("total_complaints")
	private int totalComplaints;
	@SerializedName("pending_complaints")
	private int pendingComplaints;
	@SerializedName("resolved_complaints")
	private int resolvedComplaints;
	/**
	 * SLA buckets kept as three independent ints, as sent.
	 */
	@SerializedName("without_sla")
	private int withoutSla;
	@SerializedName("beyond_sla")
	private int beyondSla;
	@SerializedName("within_sla")
	private int withinSla;
	/**
	 * The split between this agency's own count and all other agencies.
	 */
	@SerializedName("sdmc_count")
	private int sdmcCount;
	@SerializedName("other_agency_count")
	private int otherAgencyCount;
	/**
	 * The same three counts, limited to the current user.
	 */
	@SerializedName("user_total_complaints")
	private int userTotalComplaints;
	@SerializedName("user_pending_complaints")
	private int userPendingComplaints;
	@SerializedName("user_resolved_complaints")
	private int userResolvedComplaints;
	/**
	 * Declared as ArrayList, so a caller gets that concrete type; null when absent.
	 */
	@SerializedName("agency_wise_data")
	private ArrayList<AgencyWiseData> agencyWiseData;

	public int getTotal_complaints() {
		return totalComplaints;
	}

	public int getPending_complaints() {
		return pendingComplaints;
	}

	public int getResolved_complaints() {
		return resolvedComplaints;
	}

	public int getWithout_sla() {
		return withoutSla;
	}

	public int getBeyond_sla() {
		return beyondSla;
	}

	public int getWithin_sla() {
		return withinSla;
	}

	public int getSdmc_count() {
		return sdmcCount;
	}

	public int getOther_agency_count() {
		return otherAgencyCount;
	}

	public int getUser_total_complaints() {
		return userTotalComplaints;
	}

	public int getUser_pending_complaints() {
		return userPendingComplaints;
	}

	public int getUser_resolved_complaints() {
		return userResolvedComplaints;
	}

	public ArrayList<AgencyWiseData> getAgency_wise_data() {
		return agencyWiseData;
	}

	/**
	 * Returns the inherited isSuccess, offering the same flag under a getSuccess name.
	 */
	public boolean getSuccess() {
		return isSuccess();
	}
}
