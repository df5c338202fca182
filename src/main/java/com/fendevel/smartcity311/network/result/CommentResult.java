/*
 * Holds a reply that can carry a comment, a note, a task comment or a challan comment as
 * InnerComment objects, along with a message, a success flag and an InnerError. Any kind the reply
 * omits stays null, so callers check the one they expect.
 */
package com.fendevel.smartcity311.network.result;

public class CommentResult {
	private InnerComment challan_comment;
	private InnerComment comment;
	private InnerError error;
	/**
	 * This is null when the reply has no message.
	 */
	private String message;
	private InnerComment note;
	/**
	 * This is a primitive, so a missing key reads false.
	 */
	private boolean success;
	private InnerComment task_comment;

	public InnerComment getChallanComment() {
		return challan_comment;
	}

	public InnerComment getComment() {
		return comment;
	}

	public InnerError getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	public InnerComment getNote() {
		return note;
	}

	public InnerComment getTaskComment() {
		return task_comment;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setComment(InnerComment comment) {
		this.comment = comment;
	}

	public void setError(InnerError error) {
		this.error = error;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNote(InnerComment note) {
		this.note = note;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setTaskComment(InnerComment task_comment) {
		this.task_comment = task_comment;
	}
}
