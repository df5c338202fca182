package com.fendevel.smartcity311.network.result;

public class StfVerificationListResult extends SimpleResult {
}
