package com.fendevel.smartcity311.model;


public class Comment implements java.io.Serializable {
}
