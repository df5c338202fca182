package com.fendevel.smartcity311.model;


public class SubWorkType implements java.io.Serializable {
}
