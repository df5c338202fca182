package com.fendevel.smartcity311.network.result;


/**
 * Reply to rating an issue: the issue with its new rating, under "issue".
 */
public class RateResult extends SimpleResult {

	private InnerIssue issue;

	public InnerIssue getIssue() {
		return issue;
	}
}
