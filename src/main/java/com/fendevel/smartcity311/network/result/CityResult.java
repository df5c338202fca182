/*
 * Wraps a reply that lists InnerApp entries, with its own success flag and an InnerError that is
 * null when absent.
 */
package com.fendevel.smartcity311.network.result;

import java.util.List;

public class CityResult {
	/**
	 * This is null, not empty, when the key is missing.
	 */
	private List<InnerApp> apps;
	private InnerError error;
	private boolean success;

	public List<InnerApp> getApps() {
		return apps;
	}

	public InnerError getError() {
		return error;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setApps(List<InnerApp> apps) {
		this.apps = apps;
	}

	public void setError(InnerError error) {
		this.error = error;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
