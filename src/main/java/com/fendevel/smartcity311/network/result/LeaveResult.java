package com.fendevel.smartcity311.network.result;


/**
 * Reply to applying for leave or loading the leaves (vacation mode).
 */
public class LeaveResult extends SimpleResult {


}
