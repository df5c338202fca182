package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

/**
 * An uploaded video: the file URL and its thumbnail.
 */
public class InnerVideo implements Serializable {

	private String original;
	private String thumb;

	public String getOriginal() {
		return original;
	}

	public String getThumb() {
		return thumb;
	}
}
