package com.fendevel.smartcity311.network.result;

public class ConsolidatedReportResult extends SimpleResult {
}
