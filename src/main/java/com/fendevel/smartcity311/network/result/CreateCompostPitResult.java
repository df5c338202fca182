package com.fendevel.smartcity311.network.result;


/**
 * Reply to registering a compost pit.
 */
public class CreateCompostPitResult extends SimpleResult {


}
