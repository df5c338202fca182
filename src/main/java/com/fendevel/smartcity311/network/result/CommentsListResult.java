package com.fendevel.smartcity311.network.result;

public class CommentsListResult extends SimpleResult {
}
