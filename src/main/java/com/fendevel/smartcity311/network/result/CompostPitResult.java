package com.fendevel.smartcity311.network.result;

public class CompostPitResult extends SimpleResult {
}
