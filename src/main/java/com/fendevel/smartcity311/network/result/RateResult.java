package com.fendevel.smartcity311.network.result;

public class RateResult extends SimpleResult {
}
