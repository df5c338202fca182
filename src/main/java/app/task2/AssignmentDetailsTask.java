/*
 * Loads the details of an assignment task for an issue, ward and zone. The caller creates an
 * AssignmentParams, fills it through its setters and passes it in with setParams before the task
 * runs. doInBackground hands that object to the API client and keeps the response in result, which
 * getResult reads back. While the task runs, the issue-loading message from resources is used as
 * its progress text.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.AssignmentTaskDetailsResult;
import com.fendevel.smartcity311.network.result.InnerAssignmentTask;

import java.util.ArrayList;

public class AssignmentDetailsTask extends ApiTask {

    /**
     * This is an inner, non-static class, so an instance must be created through an existing task,
     * as in task.new AssignmentParams(). Its fields stay null until set.
     */
    public class AssignmentParams {
        private ArrayList<InnerAssignmentTask> tasks;
        private String issueId, wardId, zoneId;

        public String getWardId() {
            return wardId;
        }

        public ArrayList<InnerAssignmentTask> getTasks() {
            return tasks;
        }

        public String getIssueId() {
            return issueId;
        }

        public String getZoneId() {
            return zoneId;
        }

        public void setWardId(String wardId) {
            this.wardId = wardId;
        }

        public void setTasks(ArrayList<InnerAssignmentTask> tasks) {
            this.tasks = tasks;
        }

        public void setIssueId(String issueId) {
            this.issueId = issueId;
        }

        public void setZoneId(String zoneId) {
            this.zoneId = zoneId;
        }
    }

    private AssignmentDetailsTask.AssignmentParams params;

    private AssignmentTaskDetailsResult result;

    public AssignmentDetailsTask(Context context, ResultListener resultListener) {
        super(context, context.getResources().getString(R.string.msg_load_issue), resultListener);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            result = new ApiClient().getAssignmentTaskDetails(params);
            // A null response throws here and is caught below. The task then reports false instead
            // of crashing, and result stays null.
            return result.isSuccess();
        } catch (StatusException ex1) {
            ex1.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public AssignmentTaskDetailsResult getResult() {
        return result;
    }

    public void setParams(AssignmentDetailsTask.AssignmentParams params) {
        this.params = params;
    }
}
