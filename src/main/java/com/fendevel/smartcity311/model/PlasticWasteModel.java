package com.fendevel.smartcity311.model;

import java.util.ArrayList;

/**
 * Plain holder with every quantity and coordinate kept as a String, so no numeric checks or sums
 * happen here.
 */
public class PlasticWasteModel {

	/**
	 * Spelling kept as is; getter and setter names depend on it.
	 */
	private String totalWeste;

	private String totalRecycledWaste;

	private String totalNonRecycledWaste;

	private String totalDryWeste;

	private String totalMaterialSeized;

	private String totalChallanIssued;

	private String totalChallanAmount;
	
	private String amountDeposit;

	private ArrayList<PlasticWasteTypes> segregatedData;

	private ArrayList<PlasticWasteTypes> processedData;

	private String reporterName;

	private String reporterMobile;

	/**
	 * Held as text, not double, unlike ParkingInspection; callers parse it when they need a
	 * number.
	 */
	private String latitude;

	private String longitude;

	private String agency;

	/**
	 * @return the agency
	 */
	public String getAgency() {
		return agency;
	}

	/**
	 * @return the totalWeste
	 */
	public String getTotalWeste() {
		return totalWeste;
	}

	/**
	 * @param totalWeste the totalWeste to set
	 */
	public void setTotalWeste(String totalWeste) {
		this.totalWeste = totalWeste;
	}

	/**
	 * @return the totalRecycledWaste
	 */
	public String getTotalRecycledWaste() {
		return totalRecycledWaste;
	}

	/**
	 * @param totalRecycledWaste the totalRecycledWaste to set
	 */
	public void setTotalRecycledWaste(String totalRecycledWaste) {
		this.totalRecycledWaste = totalRecycledWaste;
	}

	/**
	 * @return the totalNonRecycledWaste
	 */
	public String getTotalNonRecycledWaste() {
		return totalNonRecycledWaste;
	}

	/**
	 * @return the totalDryWeste
	 */
	public String getTotalDryWeste() {
		return totalDryWeste;
	}

	/**
	 * @param totalDryWeste the totalDryWeste to set
	 */
	public void setTotalDryWeste(String totalDryWeste) {
		this.totalDryWeste = totalDryWeste;
	}

	/**
	 * @return the totalMaterialSeized
	 */
	public String getTotalMaterialSeized() {
		return totalMaterialSeized;
	}

	/**
	 * @param totalMaterialSeized the totalMaterialSeized to set
	 */
	public void setTotalMaterialSeized(String totalMaterialSeized) {
		this.totalMaterialSeized = totalMaterialSeized;
	}

	/**
	 * @return the totalChallanIssued
	 */
	public String getTotalChallanIssued() {
		return totalChallanIssued;
	}

	/**
	 * @param totalChallanIssued
	 *            the totalChallanIssued to set
	 */
	public void setTotalChallanIssued(String totalChallanIssued) {
		this.totalChallanIssued = totalChallanIssued;
	}

	/**
	 * @return the totalChallanAmount
	 */
	public String getTotalChallanAmount() {
		return totalChallanAmount;
	}

	/**
	 * @param totalChallanAmount
	 *            the totalChallanAmount to set
	 */
	public void setTotalChallanAmount(String totalChallanAmount) {
		this.totalChallanAmount = totalChallanAmount;
	}

	/**
	 * @return the segregatedData
	 */
	public ArrayList<PlasticWasteTypes> getSegregatedData() {
		return segregatedData;
	}

	/**
	 * @return the amountDeposit
	 */
	public String getAmountDeposit() {
		return amountDeposit;
	}

	/**
	 * @param amountDeposit the amountDeposit to set
	 */
	public void setAmountDeposit(String amountDeposit) {
		this.amountDeposit = amountDeposit;
	}

	/**
	 * @param segregatedData
	 *            the segregatedData to set
	 */
	public void setSegregatedData(ArrayList<PlasticWasteTypes> segregatedData) {
		this.segregatedData = segregatedData;
	}

	/**
	 * @return the processedData
	 */
	public ArrayList<PlasticWasteTypes> getProcessedData() {
		return processedData;
	}

	/**
	 * @param totalNonRecycledWaste
	 *            the totalNonRecycledWaste to set
	 */
	public void setTotalNonRecycledWaste(String totalNonRecycledWaste) {
		this.totalNonRecycledWaste = totalNonRecycledWaste;
	}

	/**
	 * @param processedData
	 *            the processedData to set
	 */
	public void setProcessedData(ArrayList<PlasticWasteTypes> processedData) {
		this.processedData = processedData;
	}

	/**
	 * @return the reporterName
	 */
	public String getReporterName() {
		return reporterName;
	}

	/**
	 * @param reporterName
	 *            the reporterName to set
	 */
	public void setReporterName(String reporterName) {
		this.reporterName = reporterName;
	}

	/**
	 * @return the reporterMobile
	 */
	public String getReporterMobile() {
		return reporterMobile;
	}

	/**
	 * @param reporterMobile
	 *            the reporterMobile to set
	 */
	public void setReporterMobile(String reporterMobile) {
		this.reporterMobile = reporterMobile;
	}

	/**
	 * @return the latitude
	 */
	public String getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return the longitude
	 */
	public String getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * @param agency
	 *            the agency to set
	 */
	public void setAgency(String agency) {
		this.agency = agency;
	}
}
