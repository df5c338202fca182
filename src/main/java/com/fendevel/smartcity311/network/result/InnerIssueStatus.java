package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

/**
 * Issue count for one status (master "issue_status") or tag (master "issue_tag").
 */
public class InnerIssueStatus implements Serializable {

	private int code;
	private String name;
	private String color;
	private int count;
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
