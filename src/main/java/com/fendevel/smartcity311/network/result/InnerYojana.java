/*
 * Holds one yojana record: an id, a name, a photo URL, its list of phases and its list of report
 * form definitions. It implements Serializable, so an instance can be passed as a serialized
 * object, and Java serialization then writes the two lists too, so their element types must be
 * serializable whenever the lists hold items.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;
import java.util.List;

public class InnerYojana  implements Serializable{
	
	
	/**
	 * Fixed serialization version id; changing it stops instances serialized under the old value
	 * from being read back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The accessors expose _id as getId/setId and photo_url as getPhotoUrl/setPhotoUrl, while the
	 * fields keep the underscore spelling.
	 */
	private String _id;
	private String name;
	private String photo_url;
	private List<InnerPhase> phases;
	private List<InnerReportFormDef> report_form_defination;
	public String getId() {
		return _id;
	}
	public void setId(String _id) {
		this._id = _id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhotoUrl() {
		return photo_url;
	}
	public void setPhotoUrl(String photo_url) {
		this.photo_url = photo_url;
	}
	
	public List<InnerPhase> getPhases() {
		return phases;
	}
	public void setPhases(List<InnerPhase> phases) {
		this.phases = phases;
	}
	public List<InnerReportFormDef> getReportFormDefination() {
		return report_form_defination;
	}
	public void setReportFormDefination(
			List<InnerReportFormDef> innerReportFormDef) {
		this.report_form_defination = innerReportFormDef;
	}
	
	
	
	
	
}
