package com.fendevel.smartcity311.network.result;


/**
 * Reply to submitting a DCB inspection.
 */
public class CreateDCBInspectionResult extends SimpleResult {


}
