/*
 * Gson target for a list of leave requests, each naming its user, creation time, date range and
 * type.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Leave requests, under "leaves".
 */
public class LeaveListResult extends SimpleResult {

	/**
	 * The field name equals the JSON key; the list is null if it is absent.
	 */
	private List<LeavesBean> leaves;

	public List<LeavesBean> getLeaves() {
		return leaves;
	}

	/**
	 * One leave request.
	 */
	public static class LeavesBean implements Serializable {

		@SerializedName("user_info")
		private InnerUser userInfo;
		/**
		 * An int as sent, while the leave dates below stay strings, so the two use different
		 * formats.
		 */
		@SerializedName("created_at")
		private int createdAt;
		/**
		 * The range ends are strings as the server formats them; nothing here checks that from
		 * precedes to.
		 */
		@SerializedName("from_date")
		private String fromDate;
		@SerializedName("to_date")
		private String toDate;
		@SerializedName("leave_type")
		private String leaveType;

		public InnerUser getUserInfo() {
			return userInfo;
		}

		public int getCreatedAt() {
			return createdAt;
		}

		public String getFromDate() {
			return fromDate;
		}

		public String getToDate() {
			return toDate;
		}

		public String getLeaveType() {
			return leaveType;
		}
	}
}
