/*
 * Gson target listing projects, each holding descriptive strings and a nested list of daily
 * entries. Every measurement, including feet completed, arrives as a String. Callers must parse
 * these strings before doing arithmetic and must handle a value that is not a number.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Road checking forms consolidated per project ("rcf_projects"), each with its daily reports.
 */
public class ConsolidatedReportResult extends SimpleResult {

	/**
	 * Null, not empty, when "rcf_projects" is missing from the reply.
	 */
	@SerializedName("rcf_projects")
	private List<CosnsolidatedRCFproject> rcfProjects;

	public List<CosnsolidatedRCFproject> getRcfProjects() {
		return rcfProjects;
	}

	/**
	 * One project with the work it has done and its daily reports.
	 */
	public static class CosnsolidatedRCFproject implements Serializable {

		@SerializedName("project_code")
		private String projectCode;
		@SerializedName("checking_location")
		private String checkingLocation;
		@SerializedName("contractor_name")
		private String contractorName;
		@SerializedName("plant_location")
		private String plantLocation;
		@SerializedName("zone_road")
		private String zoneRoad;
		/**
		 * A String as sent, not a number; nothing here relates it to the sum of the daily feet
		 * values.
		 */
		@SerializedName("total_feet_work_completed")
		private String totalFeetWorkCompleted;
		/**
		 * This project's daily entries, each parsed into ConsolidatedDailyReport; null if the key
		 * is absent.
		 */
		@SerializedName("daily_report")
		private List<ConsolidatedDailyReport> dailyReport;

		public String getProjectCode() {
			return projectCode;
		}

		public String getCheckingLocation() {
			return checkingLocation;
		}

		public String getContractorName() {
			return contractorName;
		}

		public String getPlantLocation() {
			return plantLocation;
		}

		public String getZoneRoad() {
			return zoneRoad;
		}

		public String getTotalFeetWorkCompleted() {
			return totalFeetWorkCompleted;
		}

		public List<ConsolidatedDailyReport> getDailyReport() {
			return dailyReport;
		}
	}

	/**
	 * One day of a project: who checked it, when, and the feet completed.
	 */
	public static class ConsolidatedDailyReport implements Serializable {

		/**
		 * Two officer slots are kept as separate strings; either may be null when the reply omits
		 * it.
		 */
		@SerializedName("checking_officer1")
		private String checkingOfficer1;
		@SerializedName("checking_officer2")
		private String checkingOfficer2;
		/**
		 * Kept exactly as the server formats it; no date parsing happens here.
		 */
		@SerializedName("checking_date")
		private String checkingDate;
		/**
		 * A String like totalFeetWorkCompleted, so any total across days has to be computed by the
		 * caller after parsing.
		 */
		@SerializedName("daily_work_completed_feet")
		private String dailyWorkCompletedFeet;

		public String getCheckingOfficer1() {
			return checkingOfficer1;
		}

		public String getCheckingOfficer2() {
			return checkingOfficer2;
		}

		public String getCheckingDate() {
			return checkingDate;
		}

		public String getDailyWorkCompletedFeet() {
			return dailyWorkCompletedFeet;
		}
	}
}
