/*
 * Holds one page of project tracking reports in projecttrackings, with page number, page size,
 * total record count, total page count, a success flag and an error.
 */
package com.fendevel.smartcity311.network.result;

import java.util.List;

public class ProjectTrackingReportsResult
{
	private InnerError error;
	
	private int page;
	
	private int per_page;
	
	private List<InnerProjectTrackingReport> projecttrackings;

	private boolean success;
	
	/**
	 * The count and page fields are ints that read 0 when unset, while projecttrackings stays null
	 * then, so an empty page and a missing list need separate checks.
	 */
	private int total_count;

	private int total_pages;

	public InnerError getError()
	{
		return error;
	}
	
	public int getPage()
	{
		return page;
	}

	public int getPerPage()
	{
		return per_page;
	}

	public List<InnerProjectTrackingReport> getProjecttrackings()
	{
		return projecttrackings;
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

	public void setPerPage(int per_page)
	{
		this.per_page = per_page;
	}

	public void setProjecttrackings(List<InnerProjectTrackingReport> projecttrackings)
	{
		this.projecttrackings = projecttrackings;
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
