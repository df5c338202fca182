package com.fendevel.smartcity311.network.result;

public class KnowYourWardResponse extends SimpleResult {
}
