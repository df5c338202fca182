/*
 * Holds one page of challan records along with a success flag, an error and paging numbers. The
 * list is bound from the JSON key "vendor_report" rather than from its field name. Every accessor
 * reads or writes one field without checks, and the class can be written with Java serialization.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MChallanResult implements Serializable {

    @Expose
    @SerializedName("vendor_report")
    private List<InnerMChallan> innerMChallan;

    private boolean success;
    private InnerError error;

    /**
     * page, per_page, total_count and total_pages are kept as sent. A caller that pages through
     * results reads them from here instead of computing them.
     */
    private int page;
    private int per_page;
    private int total_count;
    private int total_pages;

    public InnerError getError() {
        return error;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public List<InnerMChallan> getInnerMChallan() {
        return innerMChallan;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show up here.
     */
    public void setInnerMChallan(List<InnerMChallan> innerMChallan) {
        this.innerMChallan = innerMChallan;
    }


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPerPage() {
        return per_page;
    }

    public void setPerPage(int per_page) {
        this.per_page = per_page;
    }

    public int getTotalCount() {
        return total_count;
    }

    public void setTotalCount(int total_count) {
        this.total_count = total_count;
    }

    public int getTotalPages() {
        return total_pages;
    }

    public void setTotalPages(int total_pages) {
        this.total_pages = total_pages;
    }

}
