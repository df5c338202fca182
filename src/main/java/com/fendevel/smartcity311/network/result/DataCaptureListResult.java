package com.fendevel.smartcity311.network.result;

public class DataCaptureListResult extends SimpleResult {
}
