/*
 * Carries the pensioner list for a door-pension report reply on top of SimpleResult. The list is
 * null when the "pensioners" key is absent.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoorPensionReportsResult extends SimpleResult {

    @SerializedName("pensioners")
    private List<InnerPensionerData> pensioners;

    public List<InnerPensionerData> getPensioners() {
        return pensioners;
    }

    public void setPensioners(List<InnerPensionerData> pensioners) {
        this.pensioners = pensioners;
    }
}
