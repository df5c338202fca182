/*
 * Pairs a trip number with a temperature reading, both kept as text that starts as "" and is never
 * parsed here.
 */
package com.fendevel.smartcity311.model;

import java.io.Serializable;

public class CheckTemperatureModel implements Serializable {

    private String tripNo = "" , temp = "";

    public String getTemp() {
        return temp;
    }

    public String getTripNo() {
        return tripNo;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setTripNo(String tripNo) {
        this.tripNo = tripNo;
    }
}
