package com.fendevel.smartcity311.model;


public class GpsAttendance implements java.io.Serializable {
}
