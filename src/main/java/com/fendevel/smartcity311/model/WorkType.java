package com.fendevel.smartcity311.model;


public class WorkType implements java.io.Serializable {
}
