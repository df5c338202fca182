/*
 * Gson target for a single count entry, where master names the group the entry belongs to.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

/**
 * Task count for one status (master "task_status") or priority.
 */
public class InnerAssignmentTaskStatus implements Serializable {

	private int code;
	private String name;
	/**
	 * The colour is kept as the server's string; nothing here parses it.
	 */
	private String color;
	private int count;
	/**
	 * Tells status entries from priority entries when both kinds arrive in one list.
	 */
	private String master;

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getColor() {
		return color;
	}

	public int getCount() {
		return count;
	}

	public String getMaster() {
		return master;
	}
}
