/*
 * Holds the reply for a single vendor report: a boxed success flag that is null when absent, an
 * optional InnerError, and one VendorReport under the vendor_report key. HawkReportResponse reads
 * that same key as a list.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HawkReportDetailResponse {

    @SerializedName("error")
    @Expose
    private InnerError error;
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("vendor_report")
    @Expose
    private VendorReport vendor_report;

    public InnerError getError() {
        return error;
    }

    public Boolean getSuccess() {
        return success;
    }

    public VendorReport getVendorReport() {
        return vendor_report;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setVendorReport(VendorReport vendorReport) {
        this.vendor_report = vendorReport;
    }
}
