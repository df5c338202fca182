/*
 * Holds project statistics: a success flag, an error, a total project count as text, and a list of
 * InnerProjectZoneStatistics rows. Each row names a zone and can also carry department fields, a
 * main category name, a text total, its own departments and wards, and further rows of the same
 * type under zones, so the data can nest to any depth. InnerProjectWardStatistics and
 * InnerProjectDepartments are flat rows, each holding only an id, a name and a total.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;
import java.util.List;

public class ProjectStatisticsResult
{
	private List<InnerProjectZoneStatistics> data;

	private InnerError error;
	
	private boolean success;
	
	/**
	 * Text; parse it before arithmetic.
	 */
	private String total_projects;
	
	public List<InnerProjectZoneStatistics> getData()
	{
		return data;
	}
	
	public InnerError getError()
	{
		return error;
	}

	public String getTotalProjects()
	{
		return total_projects;
	}

	public boolean isSuccess()
	{
		return success;
	}
	
	public void setData(List<InnerProjectZoneStatistics> data)
	{
		this.data = data;
	}
	
	public void setError(InnerError error)
	{
		this.error = error;
	}
	
	public void setSuccess(boolean success)
	{
		this.success = success;
	}
	
	public void setTotalProjects(String total_projects)
	{
		this.total_projects = total_projects;
	}
	
	/**
	 * A non-static inner class, like the other two, so building one by hand needs an enclosing
	 * instance, as in stats.new InnerProjectWardStatistics().
	 */
	public class InnerProjectWardStatistics implements Serializable
	{
		private String total;

		private String ward_id;
		
		private String ward_name;
		
		public String getTotal()
		{
			return total;
		}
		
		public String getWardId()
		{
			return ward_id;
		}
		
		public String getWardName()
		{
			return ward_name;
		}

		public void setTotal(String total)
		{
			this.total = total;
		}
		
		public void setWardId(String ward_id)
		{
			this.ward_id = ward_id;
		}
		
		public void setWardName(String ward_name)
		{
			this.ward_name = ward_name;
		}
	}

	/**
	 * One class serves several row shapes; which of the zone, department or category fields are
	 * filled is up to the data set into it, so code must check for null rather than assume a zone
	 * row.
	 */
	public class InnerProjectZoneStatistics implements Serializable
	{
		private String department_id;
	
		private String department_name;
		
		private List<InnerProjectDepartments> departments;

		private String main_category_name;
		
		/**
		 * Total is a String at every level, so summing totals, for example "3" and "4" into 7,
		 * needs Integer.parseInt on each and a guard for null.
		 */
		private String total;
		
		private List<InnerProjectWardStatistics> wards;

		private String zone_id;
		
		private String zone_name;
		
		/**
		 * Recursive: a row can hold child rows of its own type, and a walk through them must stop
		 * at a null or empty list.
		 */
		private List<InnerProjectZoneStatistics> zones;

		/**
		 * These getters keep the underscores of their fields, unlike getZoneId and getZoneName in
		 * the same class, so callers must use both styles.
		 */
		public String getDepartment_id()
		{
			return department_id;
		}

		public String getDepartment_name()
		{
			return department_name;
		}
	
		public List<InnerProjectDepartments> getDepartments()
		{
			return departments;
		}
	
		public String getMain_category_name()
		{
			return main_category_name;
		}

		public String getTotal()
		{
			return total;
		}

		public List<InnerProjectWardStatistics> getWards()
		{
			return wards;
		}
	
		public String getZoneId()
		{
			return zone_id;
		}
	
		public String getZoneName()
		{
			return zone_name;
		}
	
		public List<InnerProjectZoneStatistics> getZones()
		{
			return zones;
		}
	
		public void setDepartment_id(String department_id)
		{
			this.department_id = department_id;
		}
	
		public void setDepartment_name(String department_name)
		{
			this.department_name = department_name;
		}
	
		public void setDepartments(List<InnerProjectDepartments> departments)
		{
			this.departments = departments;
		}

		public void setMain_category_name(String main_category_name)
		{
			this.main_category_name = main_category_name;
		}

		public void setTotal(String total)
		{
			this.total = total;
		}

		public void setWards(List<InnerProjectWardStatistics> wards)
		{
			this.wards = wards;
		}
	
		public void setZoneId(String zone_id)
		{
			this.zone_id = zone_id;
		}
	
		public void setZoneName(String zone_name)
		{
			this.zone_name = zone_name;
		}
	
		public void setZones(List<InnerProjectZoneStatistics> zones)
		{
			this.zones = zones;
		}
	}

	public class InnerProjectDepartments implements Serializable
	{
		private String department_id;

		private String department_name;
		
		private String total;
		
		public String getDepartment_id()
		{
			return department_id;
		}
		
		public String getDepartment_name()
		{
			return department_name;
		}
		
		public String getTotal()
		{
			return total;
		}
		
		public void setDepartment_id(String department_id)
		{
			this.department_id = department_id;
		}
		
		public void setDepartment_name(String department_name)
		{
			this.department_name = department_name;
		}
		
		public void setTotal(String total)
		{
			this.total = total;
		}
	}
}
