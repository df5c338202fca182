package com.fendevel.smartcity311.network.result;

public class TaskHistoryResult extends SimpleResult {
}
