package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The compost pit nearest to the given point, under "compost_pit".
 */
public class CompostPitResult extends SimpleResult {

	@SerializedName("compost_pit")
	private CompostPit compostPit;

	public CompostPit getCompositPit() {
		return compostPit;
	}

	/**
	 * A compost pit: its id and code.
	 */
	public static class CompostPit implements Serializable {

		@SerializedName("_id")
		private String id;
		@SerializedName("compost_pit_code")
		private String compostPitCode;

		public String getId() {
			return id;
		}

		public String getCompostPitCode() {
			return compostPitCode;
		}
	}
}
