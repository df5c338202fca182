/*
 * Models the response to an office location check: a success flag, a Data payload and an
 * InnerError. Data names an office by name, id and address, carries an in_office flag and a
 * current_office string, and nests a ZoneInfo with zone and ward ids and names. Both nested types
 * are non-static inner classes, so each instance is bound to an enclosing result object.
 */
package com.fendevel.smartcity311.network.result;

public class IsOfficeLocationResult {
			/**
			 * A primitive, so it is false until set, and a result whose flag was never set reads
			 * as unsuccessful.
			 */
			private boolean success;
			private Data data;
			private InnerError error;
			
			public Data getData() {
				return data;
			}

			public void setData(Data data) {
				this.data = data;
			}

			public InnerError getError() {
				return error;
			}

			public void setError(InnerError error) {
				this.error = error;
			}

			public boolean isSuccess() {
				return success;
			}

			public void setSuccess(boolean success) {
				this.success = success;
			}
			 /**
			  * Non-static inner class: code outside the result must create one through an
			  * enclosing instance, for example result.new Data().
			  */
			 public class Data {
				 private String office_name;
				 private String office_id;
				 /**
				  * Primitive boolean, so it defaults to false when never set, and its accessors
				  * are isInOffice/setInOffice, unlike the underscore-style names of the other Data
				  * accessors.
				  */
				 private boolean in_office;
				 private String current_office;
				 private String office_address;
				 private ZoneInfo zone_info;
				
				public String getOffice_name() {
					return office_name;
				}

				public void setOffice_name(String office_name) {
					this.office_name = office_name;
				}

				public String getOffice_id() {
					return office_id;
				}

				public void setOffice_id(String office_id) {
					this.office_id = office_id;
				}
				public boolean isInOffice() {
					return in_office;
				}

				public void setInOffice(boolean in_office) {
					this.in_office = in_office;
				}
				public String getCurrent_office() {
					return current_office;
				}

				public void setCurrent_office(String current_office) {
					this.current_office = current_office;
				}
				public String getOffice_address() {
					return office_address;
				}

				public void setOffice_address(String office_address) {
					this.office_address = office_address;
				}
				public ZoneInfo getZoneInfo() {
					return zone_info;
				}
				
				
				public void setZoneInfo(ZoneInfo zone_info) {
					this.zone_info =zone_info;
				}
			 }
			 /**
			  * Reached only through Data.getZoneInfo in this code, and that getter returns null
			  * until setZoneInfo is called; it is also an inner class bound to an enclosing result
			  * object.
			  */
			 public class ZoneInfo {
				 private String zone_id;
				 private String zone_name;
				 private String ward_id;
				 private String ward_name;
				 
				public String getZoneId() {
					return zone_id;
				}
				public void setZoneId(String zone_id) {
					this.zone_id = zone_id;
				}
				public String getZoneName() {
					return zone_name;
				}
				public void setZoneName(String zone_name) {
					this.zone_name = zone_name;
				}
				public String getWardId() {
					return ward_id;
				}
				public void setWardId(String ward_id) {
					this.ward_id = ward_id;
				}
				public String getWardName() {
					return ward_name;
				}
				public void setWardName(String ward_name) {
					this.ward_name = ward_name;
				}
			 }
}
