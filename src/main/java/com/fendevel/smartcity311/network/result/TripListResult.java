/*
 * Reads dog sterilization trips from the "dog_sterlilizations_trips" key, whose spelling must stay
 * exactly so for Gson to match it. Each trip holds its id, trip number, start date and status as
 * text, plus a user info object.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Dog catching trips, under "dog_sterlilizations_trips".
 */
public class TripListResult extends SimpleResult {

	@SerializedName("dog_sterlilizations_trips")
	private List<DogSterlilizationsTripsBean> dogSterlilizationsTrips;

	public List<DogSterlilizationsTripsBean> getDogSterlilizationsTrips() {
		return dogSterlilizationsTrips;
	}

	/**
	 * One trip.
	 */
	public static class DogSterlilizationsTripsBean implements Serializable {

		private String _id;

		@SerializedName("trip_number")
		private String tripNumber;
		/**
		 * The start date is kept as the string sent in the reply; nothing here parses it.
		 */
		@SerializedName("start_date")
		private String startDate;
		private String status;
		@SerializedName("user_info")
		private InnerUser userInfo;

		public String get_id() {
			return _id;
		}

		public String getTripNumber() {
			return tripNumber;
		}

		public String getStartDate() {
			return startDate;
		}

		public String getStatus() {
			return status;
		}

		public InnerUser getUserInfo() {
			return userInfo;
		}
	}
}
