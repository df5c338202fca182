/*
 * Wraps one InnerProjectTrackingReport in projecttracking, next to a success flag and an error;
 * getProjecttracking returns null whenever the report was never set, so check it first.
 */
package com.fendevel.smartcity311.network.result;

public class ProjectTrackingDetailResult
{
	private InnerError error;
	
	private InnerProjectTrackingReport projecttracking;
	
	private boolean success;
	
	public InnerError getError()
	{
		return error;
	}
	
	public InnerProjectTrackingReport getProjecttracking()
	{
		return projecttracking;
	}

	public boolean isSuccess()
	{
		return success;
	}
	
	public void setError(InnerError error)
	{
		this.error = error;
	}
	
	public void setProjecttracking(InnerProjectTrackingReport projecttracking)
	{
		this.projecttracking = projecttracking;
	}
	
	public void setSuccess(boolean success)
	{
		this.success = success;
	}
}
