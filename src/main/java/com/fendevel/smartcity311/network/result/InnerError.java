/*
 * Holds a code and message; message starts with a fallback text and has no setter.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

public class InnerError implements Serializable {

	private int code;
	private String message="Server error please try again";

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

}
