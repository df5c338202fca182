package com.fendevel.smartcity311.network.result;

public class COVIDAntigenTestingREportResult extends SimpleResult {
}
