/*
 * Carries one fine entry with a title, an amount and two ids as public fields. Callers can read
 * them directly or through the matching getters and setters.
 */
package com.fendevel.smartcity311.model;

import java.io.Serializable;

public class MChallanAMC implements Serializable {

	public String title="";

	public int fine   = 0;

	/**
	 * Both ids start at -1 rather than 0 until a setter or direct assignment replaces them.
	 */
	public int edFineId = -1;

	public int cbActionId = -1;


	public int getCbActionId() {
		return cbActionId;
	}

	public void setCbActionId(int cbActionId) {
		this.cbActionId = cbActionId;
	}

	public int getEdFineId() {
		return edFineId;
	}

	public void setEdFineId(int edFineId) {
		this.edFineId = edFineId;
	}

	public int getFine() {
		return fine;
	}

	public void setFine(int fine) {
		this.fine = fine;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
