/*
 * Holds four strings that Gson reads from the keys access_code, enc_val, order_id and plain_text
 * and maps onto camelCase fields. The getters and setters only store and return these values
 * unchanged.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;

public class ChallanStatusResult{

    @SerializedName("access_code")
    private String accessCode;

    /**
     * The value is held as an opaque string that this class neither decodes nor checks.
     */
    @SerializedName("enc_val")
    private String encVal;

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("plain_text")
    private String plainText;

    public String getAccessCode(){
        return this.accessCode;
    }

    public void setAccessCode(String accessCode){
        this.accessCode = accessCode;
    }

    public String getEncVal(){
        return this.encVal;
    }

    public void setEncVal(String encVal){
        this.encVal = encVal;
    }

    public String getOrderId(){
        return this.orderId;
    }

    public void setOrderId(String orderId){
        this.orderId = orderId;
    }

    public String getPlainText(){
        return this.plainText;
    }

    public void setPlainText(String plainText){
        this.plainText = plainText;
    }

}
