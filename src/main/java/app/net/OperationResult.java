/*
 * A read-only outcome of an operation: a success flag, a message and an InnerError, exposed
 * through getters only.
 */
package app.net;

import com.fendevel.smartcity311.network.result.InnerError;

public class OperationResult {

	private boolean success;
	private String  message;
	private InnerError error;

	public InnerError getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

}
