/*
 * Holds a detailed overview response: a success flag with an optional error, a ticket total and a
 * time value kept as text, and several lists of breakdown rows. Categories, zones, zone users and
 * top performers all reuse InnerOverviewDetail, which nests rows of its own type through
 * subcategories and wards, so one class describes every level of the tree. The data list groups
 * InnerUniqueUserData records under a time string through InnerUniqueUserTimeData. Each getter
 * returns the stored value as it is, so anything never set reads as null, false or 0, and callers
 * must check lists before iterating.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;
import java.util.List;

public class OverviewDetailResult implements Serializable
{
	private List<InnerOverviewDetail> categories;

	private List<InnerUniqueUserTimeData> data;
	
	/** Contains list of designations. */
	private List<String> designation_list;

	private InnerError error;

	/**
	 * The field is spelled inactiveusers while its accessors say InActiveUsers; renaming the field
	 * changes the property name a reflection-based mapper sees, even though callers of the getter
	 * would not notice.
	 */
	private List<InnerUser> inactiveusers;

	/**
	 * Primitive, so it reads false until set; a response that never sets it looks the same as an
	 * explicit failure.
	 */
	private boolean success;

	private String time;

	private List<InnerOverviewDetail> topperformers;

	/**
	 * Kept as a String rather than a number, so parse it before any arithmetic and expect null
	 * when it was never set.
	 */
	private String total_tickets;

	private List<InnerOverviewDetail> zones;

	private List<InnerOverviewDetail> zoneusers;
	
	public List<InnerOverviewDetail> getCategories()
	{
		return categories;
	}
	
	public List<InnerUniqueUserTimeData> getData()
	{
		return data;
	}
	
	public List<String> getDesignation_list()
	{
		return designation_list;
	}
	
	public InnerError getError()
	{
		return error;
	}
	
	public List<InnerUser> getInActiveUsers()
	{
		return inactiveusers;
	}
	
	public String getTime()
	{
		return time;
	}
	
	public List<InnerOverviewDetail> getTopperformers()
	{
		return topperformers;
	}
	
	public String getTotalTickets()
	{
		return total_tickets;
	}
	
	public List<InnerOverviewDetail> getZones()
	{
		return zones;
	}
	
	public List<InnerOverviewDetail> getZoneusers()
	{
		return zoneusers;
	}
	
	public boolean isSuccess()
	{
		return success;
	}
	
	public void setCategories(List<InnerOverviewDetail> categories)
	{
		this.categories = categories;
	}
	
	public void setData(List<InnerUniqueUserTimeData> data)
	{
		this.data = data;
	}
	
	public void setDesignation_list(List<String> designation_list)
	{
		this.designation_list = designation_list;
	}
	
	public void setError(InnerError error)
	{
		this.error = error;
	}
	
	public void setInActiveUsers(List<InnerUser> inActiveUsers)
	{
		this.inactiveusers = inActiveUsers;
	}
	
	public void setSuccess(boolean success)
	{
		this.success = success;
	}
	
	public void setTime(String time)
	{
		this.time = time;
	}
	
	public void setTopperformers(List<InnerOverviewDetail> topperformers)
	{
		this.topperformers = topperformers;
	}
	
	public void setTotalTickets(String total_tickets)
	{
		this.total_tickets = total_tickets;
	}
	
	public void setZones(List<InnerOverviewDetail> zones)
	{
		this.zones = zones;
	}
	
	public void setZoneusers(List<InnerOverviewDetail> zoneusers)
	{
		this.zoneusers = zoneusers;
	}
	
	/**
	 * A non-static inner class, so each instance is tied to an enclosing OverviewDetailResult, and
	 * code that builds one by hand must write outer.new InnerOverviewDetail(); count is a
	 * primitive int and reads 0 when unset.
	 */
	public class InnerOverviewDetail implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private int count;

		private String id;
		
		private String name;
		
		/**
		 * Children of the same type allow trees of any depth, and a recursive walk must treat a
		 * null list as a leaf.
		 */
		private List<InnerOverviewDetail> subcategories;
		
		/**
		 * A row can carry one user, a list of users, or neither; the two fields are independent
		 * and nothing here keeps them in step.
		 */
		private InnerUser user;
		private List<InnerUser> users;
		
		private List<InnerOverviewDetail> wards;
		
		public int getCount()
		{
			return count;
		}
		
		public String getId()
		{
			return id;
		}
		
		public String getName()
		{
			return name;
		}
		
		public List<InnerOverviewDetail> getSubcategories()
		{
			return subcategories;
		}
		
		public InnerUser getUser()
		{
			return user;
		}

		public List<InnerUser> getUsers()
		{
			return users;
		}
		
		public List<InnerOverviewDetail> getWards()
		{
			return wards;
		}
		
		public void setCount(int count)
		{
			this.count = count;
		}
		
		public void setId(String id)
		{
			this.id = id;
		}
		
		public void setName(String name)
		{
			this.name = name;
		}
		
		public void setSubcategories(List<InnerOverviewDetail> subcategories)
		{
			this.subcategories = subcategories;
		}
		
		public void setUser(InnerUser user)
		{
			this.user = user;
		}
		
		public void setUsers(List<InnerUser> users)
		{
			this.users = users;
		}
		
		public void setWards(List<InnerOverviewDetail> wards)
		{
			this.wards = wards;
		}
	}
	
	/**
	 * One user record inside a time group, with ids, place names, notes, and nested category,
	 * office and user objects; like the other inner classes it needs an enclosing instance to be
	 * created by hand.
	 */
	public class InnerUniqueUserData implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private String address;
		
		private String attendance_id;
		
		private String category_id;
		
		private InnerCategoryInfo category_info;
		
		private String created_at;
		
		/**
		 * Boxed Double, so it is null when no coordinate was set; unboxing it, as in double lat =
		 * getLatitude(), then throws NullPointerException.
		 */
		private Double latitude;
		
		private Double longitude;
		
		private String notes;
		private InnerOffice office_info;
		
		private String subcategory_id;
		
		private InnerUser user_info;

		private String user_id;
		
		private String ward_name;
		
		private String zone_name;

		public String getAddress()
		{
			return address;
		}
		
		public String getAttendanceId()
		{
			return attendance_id;
		}
		
		public String getCategoryId()
		{
			return category_id;
		}
		
		public InnerCategoryInfo getCategoryInfo()
		{
			return category_info;
		}
		
		public String getCreatedAt()
		{
			return created_at;
		}
		
		public Double getLatitude()
		{
			return latitude;
		}
		
		public Double getLongitude()
		{
			return longitude;
		}
		
		public String getNotes()
		{
			return notes;
		}
		
		public InnerOffice getOfficeInfo()
		{
			return office_info;
		}

		public String getSubcategoryId()
		{
			return subcategory_id;
		}
		
		/**
		 * Returns user_info; this getter and setUser do not follow the field name, unlike
		 * getUserId, which returns user_id.
		 */
		public InnerUser getUser()
		{
			return user_info;
		}

		public String getUserId()
		{
			return user_id;
		}
		
		public String getWardName()
		{
			return ward_name;
		}
		
		public String getZoneName()
		{
			return zone_name;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}
		
		public void setAttendanceId(String attendance_id)
		{
			this.attendance_id = attendance_id;
		}
		
		public void setCategoryId(String category_id)
		{
			this.category_id = category_id;
		}
		
		public void setCategoryInfo(InnerCategoryInfo category_info)
		{
			this.category_info = category_info;
		}
		
		public void setCreatedAt(String created_at)
		{
			this.created_at = created_at;
		}
		
		public void setLatitude(Double latitude)
		{
			this.latitude = latitude;
		}
		
		public void setLongitude(Double longitude)
		{
			this.longitude = longitude;
		}
		
		public void setNotes(String notes)
		{
			this.notes = notes;
		}
		
		public void setOfficeInfo(InnerOffice office_info)
		{
			this.office_info = office_info;
		}
		
		public void setSubcategoryId(String subcategory_id)
		{
			this.subcategory_id = subcategory_id;
		}
		
		public void setUser(InnerUser user_info)
		{
			this.user_info = user_info;
		}
		
		public void setUserId(String user_id)
		{
			this.user_id = user_id;
		}
		
		public void setWardName(String ward_name)
		{
			this.ward_name = ward_name;
		}
		
		public void setZoneName(String zone_name)
		{
			this.zone_name = zone_name;
		}
	}
	
	/**
	 * Pairs one time string with the users listed under it; the outer data list is a sequence of
	 * these groups.
	 */
	public class InnerUniqueUserTimeData implements Serializable
	{		
		private static final long serialVersionUID = 1L;

		private String time;
		
		private List<InnerUniqueUserData> users;

		public String getTime()
		{
			return time;
		}
		
		public List<InnerUniqueUserData> getUsers()
		{
			return users;
		}

		public void setTime(String time)
		{
			this.time = time;
		}
		
		public void setUsers(List<InnerUniqueUserData> users)
		{
			this.users = users;
		}
	}
}
