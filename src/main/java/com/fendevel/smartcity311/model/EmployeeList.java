package com.fendevel.smartcity311.model;


public class EmployeeList implements java.io.Serializable {
}
