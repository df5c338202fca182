/*
 * Reads a list of Swachhata surveys from the "swachta_surveys" key. Each SwachtaSurveysBean
 * carries the survey's id, creation time, name, mobile number, representative, survey type, ward,
 * zone and whether the assessment is done, all mapped from snake_case keys.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Swachhata surveys, under "swachta_surveys".
 */
public class SwachhataSurveyResult extends SimpleResult {

	/**
	 * This stays null when the key is missing, since the field has no initializer.
	 */
	@SerializedName("swachta_surveys")
	private List<SwachtaSurveysBean> swachtaSurveys;

	public List<SwachtaSurveysBean> getSwachtaSurveys() {
		return swachtaSurveys;
	}

	/**
	 * One survey.
	 */
	public static class SwachtaSurveysBean implements Serializable {

		@SerializedName("_id")
		private String id;
		@SerializedName("created_at")
		private int createdAt;
		private String name;
		@SerializedName("mobile_number")
		private String mobileNumber;
		@SerializedName("representative_name")
		private String representativeName;
		@SerializedName("survey_type")
		private String surveyType;
		@SerializedName("ward_name")
		private String wardName;
		@SerializedName("zone_name")
		private String zoneName;
		/**
		 * The field is isAssessmentDone, read from the "is_assessment_done" key, but its getter is
		 * named isIs_assessment_done, so callers must use that name.
		 */
		@SerializedName("is_assessment_done")
		private boolean isAssessmentDone;

		public String getId() {
			return id;
		}

		public int getCreatedAt() {
			return createdAt;
		}

		public String getName() {
			return name;
		}

		public String getMobileNumber() {
			return mobileNumber;
		}

		public String getRepresentativeName() {
			return representativeName;
		}

		public String getSurveyType() {
			return surveyType;
		}

		public String getWardName() {
			return wardName;
		}

		public String getZoneName() {
			return zoneName;
		}

		public boolean isIs_assessment_done() {
			return isAssessmentDone;
		}
	}
}
