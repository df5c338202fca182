/*
 * Holds a property-detail lookup result: a success flag, an error object and a list of property
 * entries, each with a name and an id. It has no persistence or JSON annotations, so the field
 * names themselves are the keys any field-based mapper would use.
 */
package com.fendevel.smartcity311.model;

import com.fendevel.smartcity311.network.result.InnerError;

import java.io.Serializable;
import java.util.List;

public class VBDInspectionFetchPropertyDetail implements Serializable {

	private List<PropertyDetailArray> property_details;
	private InnerError error;
	private boolean success;

	public InnerError getError() {
		return error;
	}

	public List<PropertyDetailArray> getProperty_details() {
		return property_details;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setError(InnerError error) {
		this.error = error;
	}

	public void setProperty_details(List<PropertyDetailArray> property_details) {
		this.property_details = property_details;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * A non-static inner class, so each entry carries a hidden reference to an enclosing response.
	 * Constructing one needs outer.new PropertyDetailArray(), and Java serialization of an entry
	 * also serializes that enclosing object.
	 */
	public class PropertyDetailArray implements Serializable
	{
		private String property_name;
		private String _id;

		public String getProperty_name() {
			return property_name;
		}

		public String get_id() {
			return _id;
		}

		public void setProperty_name(String property_name) {
			this.property_name = property_name;
		}

		public void set_id(String _id) {
			this._id = _id;
		}

		/**
		 * Returns the property name, possibly null, for displays that rely on toString.
		 */
		@Override
		public String toString() {
			return property_name;
		}
	}
}
