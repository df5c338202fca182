package com.fendevel.smartcity311.model;


public class DataCaptureSubEntities implements java.io.Serializable {
}
