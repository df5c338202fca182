/*
 * Wraps the response for a single assignment task: a success flag, an error object and the task. A
 * default-built instance has success false and both error and task null.
 */
package com.fendevel.smartcity311.network.result;

public class AssignmentTaskDetailsResult {

    private InnerError error;
    private boolean success;
    private InnerAssignmentTask task;

    public InnerError getError() {
        return error;
    }

    public InnerAssignmentTask getTask() {
        return task;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTask(InnerAssignmentTask task) {
        this.task = task;
    }
}
