package com.fendevel.smartcity311.network.result;

public class LeaveResult extends SimpleResult {
}
