/*
 * Adds a list of pensioner records, read from the JSON key "pensioners", to whatever this class
 * inherits from SimpleResult.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PensionerListResult extends SimpleResult {

    @SerializedName("pensioners")
    private List<InnerPensionerData> pensioners;

    public List<InnerPensionerData> getPensioners() {
        return pensioners;
    }

    public void setPensioners(List<InnerPensionerData> pensioners) {
        this.pensioners = pensioners;
    }
}
