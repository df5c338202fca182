package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment of a cached issue, kept with the issue (column issue_id) so the issue's comment
 * collection lists it, newest first by date.
 */
@DatabaseTable
public class Comment implements Serializable {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String author;

	@DatabaseField
	private String comment;

	@DatabaseField(dataType = DataType.DATE)
	private Date date;

	@DatabaseField(foreign = true, columnName = "issue_id")
	private Issue issue;

	public int getId() {
		return id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Issue getIssue() {
		return issue;
	}

	public void setIssue(Issue issue) {
		this.issue = issue;
	}
}
