package com.fendevel.smartcity311.network.result;

public class DogSertililizationListResult extends SimpleResult {
}
