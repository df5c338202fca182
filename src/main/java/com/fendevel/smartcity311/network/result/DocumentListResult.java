package com.fendevel.smartcity311.network.result;

import java.util.List;

/**
 * The schemes (yojana) with their phases, under "yojana".
 */
public class DocumentListResult extends SimpleResult {

	private List<InnerYojana> yojana;

	public List<InnerYojana> getYojana() {
		return yojana;
	}
}
