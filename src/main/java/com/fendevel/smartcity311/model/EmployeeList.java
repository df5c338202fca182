package com.fendevel.smartcity311.model;

import java.io.Serializable;

/**
 * An employee of the city (from the server's employee list), picked when registering with an employee id; the fields keep their server names for Gson.
 */
public class EmployeeList implements Serializable {

	private String employee_id;
	private String first_name;
	private String last_name;
	private String designation;
	private String department_id;
	private String paybill_no;

	public String getEmployee_id() {
		return employee_id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public String getDesignation() {
		return designation;
	}

	public String getDepartment_id() {
		return department_id;
	}

	public String getPaybill_no() {
		return paybill_no;
	}
}
