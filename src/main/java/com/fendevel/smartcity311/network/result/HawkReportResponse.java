/*
 * Holds one page of vendor reports with paging counts, a boxed success flag and an optional
 * InnerError. Every field has @Expose and a SerializedName equal to its own name, so it binds the
 * same way whether or not Gson is told to require @Expose.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HawkReportResponse {

    @SerializedName("error")
    @Expose
    private InnerError error;
    /**
     * The paging counts are primitive ints, so a missing key reads as 0, while success is a
     * Boolean and reads as null.
     */
    @SerializedName("page")
    @Expose
    private int page;
    @SerializedName("per_page")
    @Expose
    private int per_page;
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("total_count")
    @Expose
    private int total_count;
    @SerializedName("total_pages")
    @Expose
    private int total_pages;
    /**
     * Starts as an empty list, so a reply without vendor_report leaves it empty instead of null.
     * An explicit JSON null still replaces it with null, and setVendorReport can also store null.
     */
    @SerializedName("vendor_report")
    @Expose
    private List<VendorReport> vendor_report = new ArrayList<VendorReport>();

    /**
     *
     * @return
     * The error
     */
    public InnerError getError() {
        return error;
    }

    /**
     *
     * @param error
     * The error
     */
    public void setError(InnerError error) {
        this.error = error;
    }

    /**
     *
     * @return
     * The page
     */
    public int getPage() {
        return page;
    }

    /**
     *
     * @param page
     * The page
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     *
     * @return
     * The perPage
     */
    public int getPer_page() {
        // Accessor names keep the underscores of the fields, unlike the camelCase getPerPage in
        // GetToiletsResult.
        return per_page;
    }

    /**
     *
     * @param perPage
     * The per_page
     */
    public void setPer_page(int perPage) {
        this.per_page = perPage;
    }

    /**
     *
     * @return
     * The success
     */
    public Boolean getSuccess() {
        return success;
    }

    /**
     *
     * @param success
     * The success
     */
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     *
     * @return
     * The totalCount
     */
    public int getTotal_count() {
        return total_count;
    }

    /**
     *
     * @param totalCount
     * The total_count
     */
    public void setTotal_count(int totalCount) {
        this.total_count = totalCount;
    }

    /**
     *
     * @return
     * The totalPages
     */
    public int getTotal_pages() {
        return total_pages;
    }

    /**
     *
     * @param totalPages
     * The total_pages
     */
    public void setTotal_pages(int totalPages) {
        this.total_pages = totalPages;
    }

    /**
     *
     * @return
     * The vendorReport
     */
    public List<VendorReport> getVendorReport() {
        return vendor_report;
    }

    /**
     *
     * @param vendorReport
     * The vendor_report
     */
    public void setVendorReport(List<VendorReport> vendorReport) {
        this.vendor_report = vendorReport;
    }

}
