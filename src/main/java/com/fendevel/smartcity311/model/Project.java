/*
 * Holds a project's id and code plus a filtered flag, with plain accessors and no validation.
 */
package com.fendevel.smartcity311.model;

import java.io.Serializable;

public class Project implements Serializable{

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isFiltered() {
		return filtered;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	/**
	 * Starts true, so a new Project counts as filtered until setFiltered(false) is called.
	 */
	private boolean filtered = true;
	private String _id;
	private String code;

}
