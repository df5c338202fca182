/*
 * Holds one page of news feed items with a success flag, an error object and the paging counters
 * page, per_page, total_count and total_pages. Accessors only copy values in and out, and the
 * counters are never checked against each other or against the list size.
 */
package com.fendevel.smartcity311.network.result;

import java.util.List;

public class NewsFeedResult {
    private List<InnerNewsFeed> newsfeeds;
    private InnerError error;
    private boolean success;
    private int page;
    private int per_page;
    /**
     * Primitive ints read 0 when unset; with total_pages at 0, a check like page < total_pages is
     * already false on the first page.
     */
    private int total_count;
    private int total_pages;

    /**
     * Returns the stored list reference, null until setNewsfeeds runs.
     */
    public List<InnerNewsFeed> getNewsfeeds() {
        return newsfeeds;
    }

    public void setNewsfeeds(List<InnerNewsFeed> newsfeeds) {
        this.newsfeeds = newsfeeds;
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
