package com.fendevel.smartcity311.network.result;

public class Covid19AttendanceResponse extends SimpleResult {
}
