/*
 * Serializable holder, with no persistence annotations, for one chainage entry. It stores seven
 * text values: the chainage plus Dbm and Bc readings at lhs, central and rhs positions.
 */
package com.fendevel.smartcity311.model;

import java.io.Serializable;

public class ThicknessOfTheLayerModel implements Serializable {

	/**
	 * Every value starts as an empty string rather than null, so the getters return "" until a
	 * setter runs.
	 */
	private String Chainage = "", lhsDbm = "", centralDbm = "", rhsDbm = "", lhsBc = "", centralBc = "", rhsBc = "";

	public String getCentralBc() {
		return centralBc;
	}

	public String getCentralDbm() {
		return centralDbm;
	}

	public String getChainage() {
		return Chainage;
	}

	public String getLhsBc() {
		return lhsBc;
	}

	public String getLhsDbm() {
		return lhsDbm;
	}

	public String getRhsBc() {
		return rhsBc;
	}

	public String getRhsDbm() {
		return rhsDbm;
	}

	public void setCentralBc(String centralBc) {
		this.centralBc = centralBc;
	}

	public void setCentralDbm(String centralDbm) {
		this.centralDbm = centralDbm;
	}

	/**
	 * The field is spelled with a capital C, so the parameter does not shadow it and no this. is
	 * needed.
	 */
	public void setChainage(String chainage) {
		Chainage = chainage;
	}

	public void setLhsBc(String lhsBc) {
		this.lhsBc = lhsBc;
	}

	public void setLhsDbm(String lhsDbm) {
		this.lhsDbm = lhsDbm;
	}

	public void setRhsBc(String rhsBc) {
		this.rhsBc = rhsBc;
	}

	public void setRhsDbm(String rhsDbm) {
		this.rhsDbm = rhsDbm;
	}
}
