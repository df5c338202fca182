/*
 * Shows the issues of one list kind, chosen by the "extra.type" extra, in a grid, and opens an
 * issue when it is tapped. RoboGuice injects the views and the type. Each onResume sets the title
 * from the type, shows a blocking progress dialog and runs MyIssuesTask in the background. On
 * success the task's issues replace the list and populateGrid rebuilds the adapter. On failure the
 * screen either opens a URL sent with the error or shows a network error dialog.
 */
package com.fendevel.smartcity311.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import app.adapter2.IssueAdapter;
import app.task2.ApiTask;
import app.task2.MyIssuesTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.network.result.IssuesResult;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class StuffGridActivity extends RoboActivity {
    @InjectView(R.id.gvIssues)
    private GridView issuesGrid;
    @InjectView(R.id.tfTitle)
    private TextView titleView;
    @InjectView(R.id.lNoIssues)
    private ViewGroup noIssuesView;
    /**
     * Chooses both the title text and the list that MyIssuesTask loads.
     */
    @InjectExtra("extra.type")
    private String type;
    private ProgressDialog progressDialog;
    /**
     * Replaced by the task's result on each successful load; it starts empty, so the grid shows
     * nothing until the first load finishes.
     */
    private List<Issue> issues = new ArrayList<Issue>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stuff_grid);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    public void btnBackClicked(View view) {
        finish();
    }


    /**
     * Builds a new adapter each time, so the grid matches the latest loaded list.
     */
    private void populateGrid() {
        // An empty list shows the placeholder view: 0 issues gives VISIBLE, while 3 issues hide it
        // with GONE.
        noIssuesView.setVisibility(issues.size() > 0 ? View.GONE : View.VISIBLE);
        final IssueAdapter issueAdapter = new IssueAdapter(this, issues);
        issuesGrid.setAdapter(issueAdapter);
        issuesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the issue from the adapter at the tapped position and passes its id to
                // IssueActivity.
                final String issueId = issueAdapter.getItem(i).getIssueId();
                final Intent intent = new Intent(StuffGridActivity.this, IssueActivity.class);
                intent.putExtra("extra.issue.id", issueId);
                startActivity(intent);
            }
        });
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();

        // Any type not listed falls back to the notifications caption; for example, "voted" gives
        // i_voted and "mineroadcheckingforms" gives i_roadCheckingSubmit.
        int captionResId = type.equals("closed") ? R.string.i_closed :
                type.equals("voted") ? R.string.i_voted :
                        type.equals("commented") ? R.string.i_commented :
                                type.equals("reported") ? R.string.i_reported :
                                        type.equals("following") ? R.string.i_following :
                                                type.equals("mineroadcheckingforms") ? R.string.i_roadCheckingSubmit : R.string.notifications;
        titleView.setText(captionResId);

        // A dialog from an earlier onResume may still be showing, so it is dismissed before a new
        // one replaces the field.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        // A new task runs on every resume, so returning from IssueActivity reloads the list.
        final MyIssuesTask task = new MyIssuesTask(this, type);
        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean ok, boolean cancelled) {
                // Both success and failure close the progress dialog, so the non-cancelable screen
                // is never left blocked.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (ok && !cancelled) {
                    issues = task.getIssues();
                    populateGrid();
                } else {
                    final IssuesResult result = task.getResult();
                    // With no result or no error object, the screen stays as it is and no dialog
                    // is shown.
                    if (result == null || result.getError() == null) {
                        return;
                    }
                    // Error code 104 carries a URL to open in the browser
                    if (result.getError().getCode() == 104) {
                        String uri = result.getError().getMessage();
                        String url = uri.startsWith("http://") || uri.startsWith("https://") ? uri : "http://" + uri;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                        // After the browser is opened the activity closes.
                        finish();
                    } else {
                        MessageDialog error = new MessageDialog(StuffGridActivity.this);
                        error.setMessageResource(R.string.msg_network_unavailable);
                        error.show();
                    }
                    return;
                }
            }
        });
        // Since Honeycomb, plain execute runs AsyncTasks one at a time, so the thread pool
        // executor is named to run this task in parallel with others.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
