package com.fendevel.smartcity311.model;

import java.io.Serializable;

/**
 * A tracked file as read from its QR code (JSON, fields under their server names): number, subject, sender and where it is.
 */
public class FileTrackingInfo implements Serializable {

	private String file_tracking_id;
	private String file_tracking_num;
	private String subject;
	private String description;
	private String category;
	private String department;
	private String designation;
	private String sent_by;

	public String getFile_tracking_id() {
		return file_tracking_id;
	}

	public String getFile_tracking_num() {
		return file_tracking_num;
	}

	public String getSubject() {
		return subject;
	}

	public String getDescription() {
		return description;
	}

	public String getCategory() {
		return category;
	}

	public String getDepartment() {
		return department;
	}

	public String getDesignation() {
		return designation;
	}

	public String getSent_by() {
		return sent_by;
	}
}
