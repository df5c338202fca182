/*
 * Submits a status change for one task. onCreate reads the chosen action and the task id from the
 * intent. onSubmitClick checks both, the connection and a non-blank remark, then builds a
 * FailedAssignmentTask request and runs AssignmentSubmitTask on the thread pool. The result
 * listener closes the progress dialog. It then either returns RESULT_OK with the task id or shows
 * the server's error message and keeps the user on the screen to try again.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.FailedAssignmentTask;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.dialog.MessageDialog;
import app.task.AssignmentSubmitTask;
import app.task2.ApiTask;
import app.util.ActivityUtils;

/**
 * Changes a task's status to the one the chosen action carries (its value is the status code),
 * with the officer's remark. On success it hands the task id back under "extra.task.id" so the
 * detail screen reloads the task.
 */
public class ChangeAssignmentStatusActivity extends AppCompatActivity {

    private InnerMenu selectedAction;
    private String taskId;
    private EditText remarkEdit;
    private ProgressDialog progressDialog;
    private AssignmentSubmitTask submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_assignment_status);
        Bundle extras = getIntent().getExtras();
        // Without extras both fields stay null, the status label stays empty and onSubmitClick
        // does nothing.
        if (extras != null) {
            selectedAction = (InnerMenu) extras.getSerializable("selected_action");
            taskId = extras.getString("extra.task.id");
        }
        TextView statusView = (TextView) findViewById(R.id.tvStatus);
        remarkEdit = (EditText) findViewById(R.id.etRemark);
        if (selectedAction != null)
            statusView.setText(selectedAction.getNavName());
    }

    public void onSubmitClick(View view) {
        // Returns silently when the intent lacked the action or the task id; the offline check
        // runs last, so it only fires for a complete request.
        if (selectedAction == null || taskId == null || ActivityUtils.showNoInternetIfOffline(this))
            return;
        String remark = remarkEdit.getText().toString().trim();
        // The remark is trimmed first, so a remark of only spaces counts as empty and blocks the
        // submit.
        if (remark.length() == 0) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(getString(R.string.alert_enter_remark));
            dialog.show();
            return;
        }
        progressDialog = new ProgressDialog(this);
        // Touching outside the dialog does not dismiss it, so the user cannot leave it while the
        // request is running.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_updating_task_details));
        progressDialog.show();

        submitTask = new AssignmentSubmitTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // Once the activity is finishing, the response is dropped and no dialog is shown
                // on a closing window.
                if (isFinishing())
                    return;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                SimpleResult result = submitTask.getResult();
                if (success) {
                    Intent data = new Intent();
                    data.putExtra("extra.task.id", taskId);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    MessageDialog dialog = new MessageDialog(ChangeAssignmentStatusActivity.this);
                    dialog.setMessage(result != null && result.getError() != null && result.getError().getMessage() != null
                            ? result.getError().getMessage() : getString(R.string.progress_updating_task_details));
                    dialog.show();
                }
            }
        });
        // AssignmentRequest is an inner class, so it is created through the task instance that
        // will carry it.
        AssignmentSubmitTask.AssignmentRequest request = submitTask.new AssignmentRequest();
        FailedAssignmentTask failedTask = new FailedAssignmentTask();
        failedTask.setServerId(taskId);
        // The action's value must be an integer string, with surrounding spaces allowed; any other
        // value makes parseInt throw NumberFormatException before the task starts.
        failedTask.setStatusCode(Integer.parseInt(selectedAction.getValue().trim()));
        failedTask.setStatusName(selectedAction.getName());
        failedTask.setComment(remark);
        request.setFailedTask(failedTask);
        request.setAction("edit_task_fields");
        request.setSource("change_status");
        submitTask.setRequest(request);
        // THREAD_POOL_EXECUTOR lets the submit run alongside other AsyncTasks instead of waiting
        // in the default serial queue.
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void backClick(View view) {
        finish();
    }
}
