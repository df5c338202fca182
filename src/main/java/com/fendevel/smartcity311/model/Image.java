package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A downloaded image kept in the disk cache: its url and the path of the cached file.
 */
@DatabaseTable
public class Image implements Serializable {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(index = true)
	private String url;

	@DatabaseField
	private String path;

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
