package com.fendevel.smartcity311.network.result;

public class SearchPlasticWasteResult extends SimpleResult {
}
