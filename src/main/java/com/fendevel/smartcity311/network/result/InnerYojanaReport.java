/*
 * Carries one yojana report: creation time, document type, photo, transaction number, submitting
 * user, ward and zone names, and the yojana and phase it belongs to. Most accessors read or write
 * a field unchanged. The ward and zone setters replace a missing value with a placeholder label,
 * so after either setter is called its getter never returns null.
 */
package com.fendevel.smartcity311.network.result;

public class InnerYojanaReport {

	/**
	 * Stored as an int, read through getCreatedAt and written through setCreatedaAt, whose name is
	 * spelled differently from the getter.
	 */
	private int created_at;
	private String documenttype_id;
	private String photo;
	private String transaction_number;
	private InnerUser user;
	private String ward_name;
	private String yojana_name;
	private String yojana_phase_code;
	private String yojana_phase_name;
	private String zone_name;

	public int getCreatedAt() {

		return created_at;
	}

	public void setCreatedaAt(int created_at) {
		this.created_at = created_at;
	}

	public String getDocumenttypeId() {
		return documenttype_id;
	}

	public void setDocumenttypeId(String documenttype_id) {
		this.documenttype_id = documenttype_id;
	}
	
	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
	
	
	/**
	 * Caption and value pair; as a non-static inner class, an instance can only be created through
	 * an enclosing InnerYojanaReport.
	 */
	class InnerExtraField {

		private String caption;
		private String value;

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	
	}

	public String getTransactionNumber() {
		return transaction_number;
	}

	public void setTransactionNumber(String transaction_number) {
		this.transaction_number = transaction_number;
	}
	
	public InnerUser getUser() {
		return user;
	}

	public void setUser(InnerUser user) {
		this.user = user;
	}

	public String getWardName() {
		return ward_name;
	}

	public void setWardName(String ward_name) {
		// A Java null and the literal text "null" both count as missing, so setWardName(null) and
		// setWardName("null") each store "No Ward"; an empty string is stored as given.
		if(ward_name!=null && !ward_name.equals("null")){
			this.ward_name = ward_name;
		}else{
			this.ward_name = "No Ward";
		}
		
	}

	public String getYojanaName() {
		return yojana_name;
	}

	public void setYojanaName(String yojana_name) {
		this.yojana_name = yojana_name;
	}

	public String getYojanaPhaseCode() {
		return yojana_phase_code;
	}

	public void setYojanaPhaseCode(String yojana_phase_code) {
		this.yojana_phase_code = yojana_phase_code;
	}

	public String getYojanaPhaseName() {
		return yojana_phase_name;
	}

	public void setYojanaPhaseName(String yojana_phase_name) {
		this.yojana_phase_name = yojana_phase_name;
	}

	public String getZoneName() {
		return zone_name;
	}

	public void setZoneName(String zone_name) {
		// Uses the same rule as the ward setter: null or the text "null" becomes "No Zone", and
		// any other value, including an empty string, is kept.
		if(zone_name!=null && !zone_name.equals("null")){
			this.zone_name = zone_name;
		}else{
			this.zone_name = "No Zone";
			
		}		
	}
}
