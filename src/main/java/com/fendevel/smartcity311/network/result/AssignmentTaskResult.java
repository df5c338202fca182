/*
 * Wraps one page of an assignment task listing. It holds the tasks, a summary list of task
 * statuses, a success flag, an error and four paging counters. The counters page, per_page,
 * total_count and total_pages tell a caller where this page sits and whether more remain.
 */
package com.fendevel.smartcity311.network.result;

import java.util.List;

public class AssignmentTaskResult {

    private InnerError error;
    /**
     * All four int counters default to 0. On an instance whose counters were never set,
     * getTotalPages returns 0, so a loop of page < getTotalPages() runs no times.
     */
    private int page;
    private int per_page;
    private boolean success;
    /**
     * Separate from tasks: summary holds InnerAssignmentTaskStatus entries, not tasks, and either
     * list stays null until set.
     */
    private List<InnerAssignmentTaskStatus> summary;
    private List<InnerAssignmentTask> tasks;
    private int total_count;
    private int total_pages;

    public InnerError getError() {
        return error;
    }

    public int getPage() {
        return page;
    }

    public int getPerPage() {
        return per_page;
    }

    public List<InnerAssignmentTaskStatus> getSummary() {
        return summary;
    }

    public List<InnerAssignmentTask> getTasks() {
        return tasks;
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

    public void setSummary(List<InnerAssignmentTaskStatus> summary) {
        this.summary = summary;
    }

    public void setTasks(List<InnerAssignmentTask> tasks) {
        this.tasks = tasks;
    }

    public void setTotalCount(int total_count) {
        this.total_count = total_count;
    }

    public void setTotalPages(int total_pages) {
        this.total_pages = total_pages;
    }
}
