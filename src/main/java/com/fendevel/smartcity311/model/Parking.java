package com.fendevel.smartcity311.model;


public class Parking implements java.io.Serializable {
}
