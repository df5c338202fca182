package com.fendevel.smartcity311.network.result;

public class DisplayDCBReportResult extends SimpleResult {
}
