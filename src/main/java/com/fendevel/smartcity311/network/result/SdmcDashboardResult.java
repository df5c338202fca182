package com.fendevel.smartcity311.network.result;

public class SdmcDashboardResult extends SimpleResult {
}
