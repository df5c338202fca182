/*
 * Holds the reply to a project status change: success and deleted flags, an error, a message, a
 * status string and a project info object.
 */
package com.fendevel.smartcity311.network.result;

public class ProjectStatusResult
{
	
	private InnerError error;
	
	/**
	 * Primitive like success, so both read false unless set; a reply that never sets deleted reads
	 * as not deleted.
	 */
	private boolean deleted;
	
	private String  message;
	
	private InnerProject project_info;

	private String status;
	
	private boolean success;
	
	public InnerError getError()
	{
		return error;
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public InnerProject getProjectInfo()
	{
		return project_info;
	}
	
	public String getStatus()
	{
		return status;
	}

	public boolean isDeleted()
	{
		return deleted;
	}
	
	public boolean isSuccess()
	{
		return success;
	}
	
	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}
	
	public void setError(InnerError error)
	{
		this.error = error;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}
	
	public void setProjectInfo(InnerProject project_info)
	{
		this.project_info = project_info;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	public void setSuccess(boolean success)
	{
		this.success = success;
	}

}
