package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

/**
 * The common reply of the server: a success flag, an optional message and, on failure, an error
 * with a code and a message. Most results extend it and add their own payload.
 */
public class SimpleResult implements Serializable {

	private boolean success;
	private String message;
	private InnerError error;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public InnerError getError() {
		return error;
	}
}
