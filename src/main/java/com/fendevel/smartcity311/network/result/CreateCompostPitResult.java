package com.fendevel.smartcity311.network.result;

public class CreateCompostPitResult extends SimpleResult {
}
