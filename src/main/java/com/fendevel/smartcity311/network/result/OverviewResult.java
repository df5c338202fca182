/*
 * Holds a summary response that gives the same four text figures, through InnerOverview, for five
 * periods: today, yesterday, this month, last month and lifetime, along with a success flag, an
 * error and a total user count. Each period is a separate object that stays null if it was never
 * set, so a screen showing all periods must check each one.
 */
package com.fendevel.smartcity311.network.result;

public class OverviewResult
{
	private InnerError error;

	private InnerOverview lastmonth;
	
	private InnerOverview lifetime;
	
	private boolean success;
	
	private InnerOverview thismonth;
	private InnerOverview today;
	/**
	 * Text rather than a number; parse it before comparing or summing.
	 */
	private String total_users;

	private InnerOverview yesterday;
	
	public InnerError getError()
	{
		return error;
	}
	
	public InnerOverview getLastmonth()
	{
		return lastmonth;
	}
	
	public InnerOverview getLifetime()
	{
		return lifetime;
	}
	
	public InnerOverview getThismonth()
	{
		return thismonth;
	}

	public InnerOverview getToday()
	{
		return today;
	}

	public String getTotalUsers()
	{
		return total_users;
	}
	
	public InnerOverview getYesterday()
	{
		return yesterday;
	}
	
	public boolean isSuccess()
	{
		return success;
	}
	
	public void setError(InnerError error)
	{
		this.error = error;
	}
	
	public void setLastmonth(InnerOverview lastmonth)
	{
		this.lastmonth = lastmonth;
	}
	
	public void setLifetime(InnerOverview lifetime)
	{
		this.lifetime = lifetime;
	}
	
	public void setSuccess(boolean success)
	{
		this.success = success;
	}
	
	public void setThismonth(InnerOverview thismonth)
	{
		this.thismonth = thismonth;
	}
	
	public void setToday(InnerOverview today)
	{
		this.today = today;
	}

	public void setYesterday(InnerOverview yesterday)
	{
		this.yesterday = yesterday;
	}

	/**
	 * All four figures, including performance_percentage, are strings, so a caller must parse them
	 * and decide what to show when one is null or not numeric.
	 */
	public class InnerOverview
	{
		private String performance;
		
		private String performance_count;
		
		private String performance_percentage;
		
		private String total_tickets;
		
		public String getPerformance()
		{
			return performance;
		}
		
		public String getPerformanceCount()
		{
			return performance_count;
		}
		
		public String getPerformancePercentage()
		{
			return performance_percentage;
		}
		
		public String getTotalTickets()
		{
			return total_tickets;
		}
		
		public void setPerformance(String performance)
		{
			this.performance = performance;
		}
		
		public void setPerformanceCount(String performance_count)
		{
			this.performance_count = performance_count;
		}
		
		public void setPerformancePercentage(String performance_percentage)
		{
			this.performance_percentage = performance_percentage;
		}
		
		public void setTotalTickets(String total_tickets)
		{
			this.total_tickets = total_tickets;
		}
	}

}
