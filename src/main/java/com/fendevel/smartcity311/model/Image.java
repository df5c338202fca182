package com.fendevel.smartcity311.model;


public class Image implements java.io.Serializable {
}
