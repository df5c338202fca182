package com.fendevel.smartcity311.network.result;

public class SearchCompostPitResult extends SimpleResult {
}
