package com.fendevel.smartcity311.network.result;

public class LeaveListResult extends SimpleResult {
}
