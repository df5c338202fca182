/*
 * Holds one page of a project list: the projects on that page, the page number, page size, total
 * record count and total page count, with a success flag and an error.
 */
package com.fendevel.smartcity311.network.result;

import java.util.List;

public class ProjectListResult
{
	
	private InnerError error;

	/**
	 * The paging ints read 0 when never set, so an unset page number and one set to 0 look the
	 * same to callers.
	 */
	private int page;
	
	private int per_page;
	
	private List<InnerProject> projects;

	private boolean success;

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
	
	public List<InnerProject> getProjects()
	{
		return projects;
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
	
	public void setProjects(List<InnerProject> projects)
	{
		this.projects = projects;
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
