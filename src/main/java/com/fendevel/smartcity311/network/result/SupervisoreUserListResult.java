package com.fendevel.smartcity311.network.result;

public class SupervisoreUserListResult extends SimpleResult {
}
