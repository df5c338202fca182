/*
 * Wraps one page of certificate records with a success flag, an error and paging counters. It is
 * Serializable, so the whole result can be passed along as one object. The list is bound to the
 * "certificates" key through Gson annotations while the Java field is named certificatesList. That
 * key, not the field name, decides what fills the list.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CertificateBirthDeathResult implements Serializable {
    @Expose
    @SerializedName("certificates")
    private List<Certificates> certificatesList;
    private InnerError error;
    /**
     * Unlike the list, these fields have no SerializedName, so Gson matches them by their
     * underscore names as written, while the setters take camel-case parameters.
     */
    private int page;
    private int per_page;
    private boolean success;
    /**
     * Counters default to 0; for example, an unset instance reports getTotalCount() as 0 even when
     * the list holds entries.
     */
    private int total_count;
    private int total_pages;

    public List<Certificates> getCertificatesList() {
        return certificatesList;
    }

    public InnerError getError() {
        return error;
    }

    public int getPage() {
        return page;
    }

    public int getPerPage() {
        return per_page;
    }

    public int getTotalCount() {
        return total_count;
    }

    public int getTotalPages() {
        return total_pages;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCertificatesList(List<Certificates> certificatesList) {
        this.certificatesList = certificatesList;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPerPage(int perPage) {
        this.per_page = perPage;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotalCount(int totalCount) {
        this.total_count = totalCount;
    }

    public void setTotalPages(int totalPages) {
        this.total_pages = totalPages;
    }
}
