/*
 * Holds one page of Yojana daily reports: a success flag, an error object, paging counters and the
 * report list. Each field binds by its snake_case name, while the accessors use camelCase. No
 * field has a default, so missing counters read 0 and a missing report list reads null.
 */
package com.fendevel.smartcity311.network.result;

import java.util.List;

public class YojanaReportsResult {
    private InnerError error;
    private int page;
    private int per_page;
    private boolean success;
    private int total_count;
    private int total_pages;
    /**
     * This list stays null rather than empty when yojana_daily_reports is absent, so callers must
     * check it before iterating.
     */
    private List<InnerYojanaReport>yojana_daily_reports;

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

    public List<InnerYojanaReport> getYojanaDailyReports() {
        return yojana_daily_reports;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPerPage(int per_page) {
        this.per_page = per_page;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotalCount(int total_count) {
        this.total_count = total_count;
    }

    public void setTotalPages(int total_pages) {
        this.total_pages = total_pages;
    }

    public void setYojanaDailyReports(List<InnerYojanaReport> yojana_daily_reports) {
        this.yojana_daily_reports = yojana_daily_reports;
    }

}
