package com.fendevel.smartcity311.network.result;

public class GetZoneWardDetailsResult extends SimpleResult {
}
