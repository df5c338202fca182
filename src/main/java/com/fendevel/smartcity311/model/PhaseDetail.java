package com.fendevel.smartcity311.model;

import com.fendevel.smartcity311.network.result.InnerPhase;
import com.fendevel.smartcity311.network.result.InnerReportFormDef;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * Only the annotated fields are stored; phase and report_form_defination are kept in memory only,
 * and their persisted forms are phaseBytes and reportFromDefBytes, which the caller keeps in step.
 */
@DatabaseTable
public class PhaseDetail implements Serializable {
	/**
	 * Fixed so that serialized copies stay compatible across builds.
	 */
	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Not stored by ORMLite; after a row is loaded this is null unless it is rebuilt from
	 * phaseBytes.
	 */
	private InnerPhase phase;

	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	private byte[] phaseBytes;

	/**
	 * Not stored by ORMLite; its persisted form is reportFromDefBytes.
	 */
	private List<InnerReportFormDef> report_form_defination;

	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	private byte[] reportFromDefBytes;

	@DatabaseField
	private String yojana_description;

	@DatabaseField
	private String yojana_id;

	@DatabaseField
	private String yojana_name;

	@DatabaseField
	private String yojana_photo_url;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the phase
	 */
	public InnerPhase getPhase() {
		return phase;
	}

	/**
	 * @return the phaseBytes
	 */
	public byte[] getPhaseBytes() {
		return phaseBytes;
	}

	/**
	 * @return the report_form_defination
	 */
	public List<InnerReportFormDef> getReportFormDefination() {
		return report_form_defination;
	}

	/**
	 * @return the reportFromDefBytes
	 */
	public byte[] getReportFromDefBytes() {
		return reportFromDefBytes;
	}

	/**
	 * @return the yojana_description
	 */
	public String getYojanaDescription() {
		return yojana_description;
	}
	/**
	 * @return the yojana_id
	 */
	public String getYojanaId() {
		return yojana_id;
	}
	/**
	 * @return the yojana_name
	 */
	public String getYojanaName() {
		return yojana_name;
	}
	/**
	 * @return the yojana_photo_url
	 */
	public String getYojanaPhotoUrl() {
		return yojana_photo_url;
	}
	
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param phase
	 *            the phase to set
	 */
	public void setPhase(InnerPhase phase) {
		this.phase = phase;
	}

	/**
	 * @param phaseBytes
	 *            the phaseBytes to set
	 */
	public void setPhaseBytes(byte[] phaseBytes) {
		this.phaseBytes = phaseBytes;
	}

	/**
	 * @param reportFormDefination the report_form_defination to set
	 */
	public void setReportFormDefination(
			List<InnerReportFormDef> reportFormDefination) {
		report_form_defination = reportFormDefination;
	}

	/**
	 * @param reportFromDefBytes
	 *            the reportFromDefBytes to set
	 */
	public void setReportFromDefBytes(byte[] reportFromDefBytes) {
		this.reportFromDefBytes = reportFromDefBytes;
	}
	/**
	 * @param yojana_description the yojana_description to set
	 */
	public void setYojanaDescription(String yojana_description) {
		this.yojana_description = yojana_description;
	}
	/**
	 * @param yojana_id the yojana_id to set
	 */
	public void setYojanaId(String yojana_id) {
		this.yojana_id = yojana_id;
	}
	/**
	 * @param yojana_name the yojana_name to set
	 */
	public void setYojanaName(String yojana_name) {
		this.yojana_name = yojana_name;
	}
	/**
	 * @param yojana_photo_url the yojana_photo_url to set
	 */
	public void setYojanaPhotoUrl(String yojana_photo_url) {
		this.yojana_photo_url = yojana_photo_url;
	}

	
}
