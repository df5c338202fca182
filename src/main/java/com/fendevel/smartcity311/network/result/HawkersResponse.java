/*
 * Wraps one page of vendor results from the server, in which the vendor_data array becomes a list
 * of Hawker records, alongside an error object, a success flag and four pagination counts.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HawkersResponse {
    @SerializedName("vendor_data")
    @Expose
    private List<Hawker> vendor_data = new ArrayList<>();

    @SerializedName("error")
    @Expose
    private InnerError error;

    /**
     * Because it is a boxed Boolean, it is null when the key is absent, and unboxing it straight
     * into a boolean would then throw a NullPointerException.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    private int total_count;
    private int total_pages;
    private int per_page;
    private int page;

    public InnerError getError() {
        return error;
    }

    public int getPage() {
        return page;
    }

    public int getPer_page() {
        return per_page;
    }

    public Boolean getSuccess() {
        return success;
    }

    public int getTotal_count() {
        return total_count;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    /**
     * Returns the same list object the response holds, which is empty if "vendor_data" is absent
     * but null if the key is JSON null.
     */
    public List<Hawker> getVendorReport() {
        return vendor_data;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public void setVendorReport(List<Hawker> vendor_data) {
        this.vendor_data = vendor_data;
    }
}
