/*
 * Describes one uploaded image: three size variants (original, medium, thumb), its own id, a
 * title, and latitude and longitude kept as strings rather than numbers.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

public class InnerImage implements Serializable {

	private String original;
	private String medium;
	private String thumb;
	private String longitude;
	private String latitude;
	private String _id;
	/**
	 * Defaults to an empty string, so getImageTitle returns non-null unless setImageTitle is
	 * passed null.
	 */
	private String imageTitle = "";


	public String getImageTitle() {
		return imageTitle;
	}
	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMedium() {
		return medium;
	}

	public String getOriginal() {
		return original;
	}

	public String getThumb() {
		return thumb;
	}

	public String get_id() {
		return _id;
	}

	public void setImageTitle(String imageTitle) {
		this.imageTitle = imageTitle;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMedium(String medium) {
		this.medium = medium;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	/**
	 * Prints only the three variant fields; the id, coordinates and title are left out of the
	 * text.
	 */
	@Override
	public String toString() {
		return "InnerImage{" +
				"original='" + original + '\'' +
				", medium='" + medium + '\'' +
				", thumb='" + thumb + '\'' +
				'}';
	}
}
