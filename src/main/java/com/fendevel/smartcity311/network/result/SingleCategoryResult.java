package com.fendevel.smartcity311.network.result;

public class SingleCategoryResult extends SimpleResult {
}
