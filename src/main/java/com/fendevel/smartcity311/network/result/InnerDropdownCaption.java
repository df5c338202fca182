package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

/**
 * A caption shown for a dropdown of a form definition.
 */
public class InnerDropdownCaption implements Serializable {

	private String caption;

	public String getCaption() {
		return caption;
	}
}
