package com.fendevel.smartcity311.model;


public class Dustbin implements java.io.Serializable {
}
