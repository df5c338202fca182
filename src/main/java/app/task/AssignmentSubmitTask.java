/*
 * Sends an assignment to the server and keeps the people it names as recent contacts in the local
 * database. The request's action string picks the API call: create_task, edit_task, or, for any
 * other or null action, a plain submission. After the call, saveAssignedUsers writes the assigned
 * users from the same request. The shared SelectedOfficer data is cleared only when the call
 * succeeds. setRequest must be called before the task runs, because every step reads this.request.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.FailedAssignmentTask;
import com.fendevel.smartcity311.model.SelectedOfficer;
import com.fendevel.smartcity311.network.result.InnerAssignmentTask;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.database.DbHelper;
import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class AssignmentSubmitTask extends ApiTask {

    /**
     * Holds the server response from the last run; getResult returns it, and it stays null if the
     * API call threw.
     */
    private SimpleResult result;
    /**
     * Supplies both the action that picks the endpoint and the users saved afterwards.
     */
    private AssignmentRequest request;

    public AssignmentSubmitTask(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_create_comment), listener);
    }

    // Stores the users of this assignment locally as recently used contacts.
    private void saveAssignedUsers() {
        // Stays null when the chosen source has no user list, and then nothing is written to the
        // database.
        List<InnerUser> assignedUserInfos = null;
        // The action is matched ignoring case, so "EDIT_TASK" takes this branch and reads the
        // task's assigned users. Any other action, including null, reads the selected users of the
        // failed task.
        if (this.request.getAction() != null && (this.request.getAction().equalsIgnoreCase("create_task") || this.request.getAction().equalsIgnoreCase("edit_task"))) {
            if (this.request != null && this.request.getAssignmentTask() != null && this.request.getAssignmentTask().getAssignedUserInfos() != null) {
                assignedUserInfos = this.request.getAssignmentTask().getAssignedUserInfos();
            }
        } else {
            if (this.request != null && this.request.getFailedTask() != null && this.request.getFailedTask().getSelectedUsers() != null) {
                assignedUserInfos = this.request.getFailedTask().getSelectedUsers();
            }
        }
        if (assignedUserInfos != null) {
            DbHelper dbHelper = UMApp.getInstance().getDbHelper();
            for (InnerUser userInfo : assignedUserInfos) {
                // The logged-in user is not kept as a recent contact
                if (userInfo != null && userInfo.getId().equalsIgnoreCase(UMApp.getInstance().getPreferences().getUserId())) continue;
                // Marks the row as a recent contact and stamps it with the current time, so it can
                // be told apart from other stored users and ordered by last use.
                userInfo.setType("recent");
                userInfo.setLastAccessed(Calendar.getInstance().getTime());
                // Copies the departments list into the departments-data field before the entity is
                // saved.
                userInfo.setDepartmentsData((ArrayList) userInfo.getDepartments());
                if (userInfo.getAvatar_url() != null && userInfo.getAvatar_url().getThumb() != null) {
                    userInfo.setAvatarThumbUrl(userInfo.getAvatar_url().getThumb());
                }

                // A database error for one user is printed, and the loop goes on with the next
                // user.
                try {
                    dbHelper.saveOrUpdateEntity(userInfo);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // The action decides which ApiClient call is made, using the same case-insensitive
            // names as saveAssignedUsers.
            if (this.request != null && this.request.getAction() != null && this.request.getAction().equalsIgnoreCase("create_task")) {
                this.result = new ApiClient().createTask(this.request);
            } else if (this.request != null && this.request.getAction() != null && this.request.getAction().equalsIgnoreCase("edit_task")) {
                this.result = new ApiClient().editTask(this.request);
            } else {
                this.result = new ApiClient().submitAssignment(this.request);
            }
            // Runs after any call that returns, even an unsuccessful one, so the contacts are
            // stored whether or not the server accepted the request.
            saveAssignedUsers();
            // The shared officer selection is reset only after a successful call, so after a
            // failure the user's choice is still there for a retry.
            if (SelectedOfficer.userIds != null || SelectedOfficer.selectedUsers != null) {
                if (this.result != null && this.result.isSuccess()) {
                    SelectedOfficer.resetStaticData();
                }
            }
            // If the API method returned null, this dereference throws, and the generic catch
            // turns it into FALSE.
            return this.result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setRequest(AssignmentRequest request) {
        this.request = request;
    }

    /**
     * A non-static inner class, so a caller needs an existing task to build one, as in task.new
     * AssignmentRequest().
     */
    public class AssignmentRequest {
        private InnerAssignmentTask assignmentTask;
        private FailedAssignmentTask failedTask;
        private String action;
        private String source;

        public InnerAssignmentTask getAssignmentTask() {
            return assignmentTask;
        }

        public FailedAssignmentTask getFailedTask() {
            return failedTask;
        }

        public String getAction() {
            return action;
        }

        public String getSource() {
            return source;
        }

        public void setAssignmentTask(InnerAssignmentTask assignmentTask) {
            this.assignmentTask = assignmentTask;
        }

        public void setFailedTask(FailedAssignmentTask failedTask) {
            this.failedTask = failedTask;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }
}
