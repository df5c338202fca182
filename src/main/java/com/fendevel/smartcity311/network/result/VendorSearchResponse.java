/*
 * Wraps a paged vendor search response: a success flag, an error object, paging counters and the
 * VendorDetail entries under vendor_data. Because the list is initialised empty, a response
 * without vendor_data still gives an empty list from getVendorDetail().
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VendorSearchResponse {

    @SerializedName("error")
    @Expose
    private InnerError error;

    private int page;

    private int per_page;

    /**
     * This is a boxed Boolean, so an absent success key leaves null, and unboxing isSuccess() in a
     * condition then throws NullPointerException.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    private int total_count;

    private int total_pages;

    @SerializedName("vendor_data")
    @Expose
    private ArrayList<VendorDetail> vendor_data = new ArrayList<>();

    public InnerError getError() {
        return error;
    }

    public int getPage() {
        return page;
    }

    public int getPer_page() {
        return per_page;
    }

    public int getTotal_count() {
        return total_count;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public ArrayList<VendorDetail> getVendorDetail() {
        return vendor_data;
    }

    public Boolean isSuccess() {
        return success;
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

    public void setVendorDetail(ArrayList<VendorDetail> vendor_data) {
        this.vendor_data = vendor_data;
    }
}
