package com.fendevel.smartcity311.network.result;

public class PropertyResult extends SimpleResult {
}
