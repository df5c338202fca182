package com.fendevel.smartcity311.model;


public class RequestTypeOptions implements java.io.Serializable {
}
