package com.fendevel.smartcity311.network.result;


/**
 * Reply to a data capture report search.
 */
public class DataCaptureListResult extends SimpleResult {


}
