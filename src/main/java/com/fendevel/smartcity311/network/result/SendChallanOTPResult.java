package com.fendevel.smartcity311.network.result;


/**
 * Reply to sending the challan OTP.
 */
public class SendChallanOTPResult extends SimpleResult {


}
