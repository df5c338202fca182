package com.fendevel.smartcity311.model;


public class FileTrackingInfo implements java.io.Serializable {
}
