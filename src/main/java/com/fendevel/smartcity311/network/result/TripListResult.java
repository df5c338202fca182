package com.fendevel.smartcity311.network.result;

public class TripListResult extends SimpleResult {
}
