package com.fendevel.smartcity311.network.result;

public class StatusHistoryResult extends SimpleResult {
}
