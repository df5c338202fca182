/*
 * Holds one page of moment entries with a success flag, an error object and four paging counters,
 * all passed in and out through plain accessors with no checks. Nothing here ties total_pages to
 * total_count and per_page, so page math must use the values as they were set.
 */
package com.fendevel.smartcity311.network.result;

import java.util.List;

public class MomentListResult {
    private List<MomentsList> moments;
    private InnerError error;
    private boolean success;
    /**
     * These counters are primitive ints, so any that are never set read 0; with page and
     * total_pages both 0, a loop guarded by page < total_pages runs no times.
     */
    private int page;
    private int per_page;
    private int total_count;
    private int total_pages;

    /**
     * The accessor pair is named MomentsLists while the field is moments, so anything that binds
     * by field name expects moments, not the method name.
     */
    public List<MomentsList> getMomentsLists() {
        return moments;
    }

    public void setMomentsLists(List<MomentsList> moments) {
        this.moments = moments;
    }

    public InnerError getError() {
        return error;
    }

    public void setError(InnerError error) {
        this.error = error;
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
