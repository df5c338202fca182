package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Paginated response carrying one inspection record.
 */
public class ParkingInspectionDetailResult implements Serializable
{

	/** The field containing error details of the request */
	private InnerError error;

	/** The field containing page number of the paginated response */
	private int page;

	/**
	 * Bound to the JSON key "dustbin_inspection", not to the field name; renaming the field does
	 * not change the binding, but changing this key does.
	 */
	@SerializedName("dustbin_inspection")
	@Expose
	private InnerParkingInspection parkingInspection;

	/** The field containing the number of entries displayed per page */
	private int per_page;
	
	/** The field containing the status of the request */
	private boolean success;

	/** The field containing the total number of records */
	private int total_count;
	
	/** The field containing the total number of pages in the paginated result */
	private int total_pages;

	public InnerError getError()
	{
		return error;
	}
	
	public int getPage()
	{
		return page;
	}

	public InnerParkingInspection getParkingInspection() {
		return parkingInspection;
	}

	public int getPerPage()
	{
		return per_page;
	}
	
	public int getTotalCount()
	{
		return total_count;
	}
	
	public int getTotalPages()
	{
		return total_pages;
	}
	
	public boolean isSuccess()
	{
		return success;
	}
	
	public void setError(InnerError error)
	{
		this.error = error;
	}

	public void setPage(int page)
	{
		this.page = page;
	}

	public void setParkingInspection(InnerParkingInspection parkingInspection) {
		this.parkingInspection = parkingInspection;
	}

	public void setPerPage(int per_page)
	{
		this.per_page = per_page;
	}
	
	public void setSuccess(boolean success)
	{
		this.success = success;
	}
	
	public void setTotalCount(int total_count)
	{
		this.total_count = total_count;
	}
	
	public void setTotalPages(int total_pages)
	{
		this.total_pages = total_pages;
	}

}
