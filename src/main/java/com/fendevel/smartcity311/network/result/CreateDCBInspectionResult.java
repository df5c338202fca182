package com.fendevel.smartcity311.network.result;

public class CreateDCBInspectionResult extends SimpleResult {
}
