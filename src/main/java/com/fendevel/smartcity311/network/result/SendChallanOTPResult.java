package com.fendevel.smartcity311.network.result;

public class SendChallanOTPResult extends SimpleResult {
}
