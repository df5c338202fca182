/*
 * Holds one challan record along with a success flag, an error and four paging numbers. The record
 * is bound from the JSON key "challan" through Gson annotations. Apart from that binding, the
 * class only stores values and hands them back.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of an instance needs every non-null field's class to be Serializable too. No
 * serialVersionUID is declared, so one is derived from the class shape.
 */
public class MChallanDetailResult implements Serializable {


    @Expose
    @SerializedName("challan")
    private InnerMChallan innerMChallan;

    private boolean success;
    private InnerError error;

    /**
     * The paging fields are stored exactly as received; nothing here checks that page stays within
     * total_pages. Their camelCase accessors do not change the snake_case names that by-name
     * binding uses.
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

    /**
     * There is no setter, so the challan can only be filled through the annotated field.
     */
    public InnerMChallan getInnerMChallan() {
        return innerMChallan;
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
