package com.fendevel.smartcity311.network.result;

public class DocumentListResult extends SimpleResult {
}
