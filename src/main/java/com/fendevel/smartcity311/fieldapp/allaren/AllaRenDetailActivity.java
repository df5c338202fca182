/*
 * Shows one issue fetched by id and launches the screens that act on it. onCreate reads the id and
 * an optional list name, builds the action list through loadActionMenus, then loadIssue fetches
 * the issue with IssueDetailsTask and showIssue fills the views. Actions, comments, notes, editing
 * and the citizen profile do nothing until issue is loaded; history needs only the id. Results
 * from the action, comment and note screens reload the issue. The officer and priority pickers
 * instead call edit, which posts the change through CreateCommentTask and then reloads.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.network.result.InnerIssue;
import com.fendevel.smartcity311.network.result.InnerMenu;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialog;
import app.task.IssueDetailsTask;
import app.task2.CreateCommentTask;
import app.task2.ApiTask;

/**
 * Detail of one citizen issue for an officer: loads the issue by id and offers the workflow
 * actions of the server menu (status, tag, assignment and the other action screens), comments,
 * citizen notes, status history, editing and the citizen's profile.
 */
public class AllaRenDetailActivity extends AppCompatActivity {

    /** Read by the issue lists on resume: set when this screen changed the issue's bookmark. */
    public static boolean bookmarkChanged;
    public static String bookmarkedIssueId;

    /**
     * These codes tell onActivityResult which screen answered. Comments and notes share
     * REQUEST_COMMENTS because both only need a reload.
     */
    private static final int REQUEST_ACTION = 73;
    private static final int REQUEST_COMMENTS = 74;
    private static final int REQUEST_ASSIGNEE = 75;
    private static final int REQUEST_PRIORITY = 76;

    private String issueId;
    /**
     * Name of the submenu the actions are limited to. With null, actions from every submenu are
     * merged.
     */
    private String parentAction;
    /**
     * Null until the first successful load. The click handlers return early while it is null.
     */
    private InnerIssue issue;
    /**
     * Kept in the same order as the adapter's names, so a list position indexes straight into it.
     */
    private final List<InnerMenu> actions = new ArrayList<>();
    /**
     * Replaced on every loadIssue. The listener reads its result through this field, and onDestroy
     * cancels it.
     */
    private IssueDetailsTask loadTask;

    private TextView numberView, titleView, descriptionView, categoryView, statusView, addressView,
            assignedView, dateView;
    private ImageView photoView;
    private ListView actionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allaren_detail);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            issueId = extras.getString("extra.issue.id");
            if (extras.containsKey("parent_action")) {
                parentAction = extras.getString("parent_action");
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        numberView = (TextView) findViewById(R.id.tvComplaintNumber);
        titleView = (TextView) findViewById(R.id.tvTitle);
        descriptionView = (TextView) findViewById(R.id.tvDescription);
        categoryView = (TextView) findViewById(R.id.tvCategory);
        statusView = (TextView) findViewById(R.id.tvStatus);
        addressView = (TextView) findViewById(R.id.tvAddress);
        assignedView = (TextView) findViewById(R.id.tvAssignedTo);
        dateView = (TextView) findViewById(R.id.tvDate);
        photoView = (ImageView) findViewById(R.id.ivPhoto);
        actionList = (ListView) findViewById(R.id.lvActions);
        actionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for actions because loadActionMenus builds the adapter
                // from this list in the same order.
                openAction(actions.get(position));
            }
        });

        // The menu comes from stored preferences and does not depend on the issue, so it is built
        // before the fetch starts.
        loadActionMenus();
        loadIssue();
    }

    /**
     * The workflow actions are the server menu's "bulk_workflow_actions" for the list the issue
     * was opened from (staff_reports or my_stuff); map and e-mail actions only apply to lists.
     */
    private void loadActionMenus() {
        // Cleared first so that calling this again does not duplicate entries.
        actions.clear();
        List<InnerMenu> appMenus = UMApp.getInstance().getAppPreferences().getMenuList();
        if (appMenus != null) {
            for (InnerMenu appMenu : appMenus) {
                if (!"bulk_workflow_actions".equals(appMenu.getName()) || appMenu.getChildMenu() == null)
                    continue;
                for (InnerMenu subMenu : appMenu.getChildMenu()) {
                    // Example: when parentAction is "my_stuff", only the submenu named "my_stuff"
                    // contributes. When parentAction is null, an action listed under two submenus
                    // appears twice.
                    if (parentAction != null && !parentAction.equals(subMenu.getName()))
                        continue;
                    if (subMenu.getSubChildMenu() == null)
                        continue;
                    for (InnerMenu action : subMenu.getSubChildMenu()) {
                        if ("show_map".equals(action.getAction()) || "send_email".equals(action.getAction()))
                            continue;
                        actions.add(action);
                    }
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (InnerMenu action : actions) {
            names.add(action.getNavName());
        }
        actionList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void loadIssue() {
        // A missing id closes the screen. Reloads after an action also pass through this check.
        if (TextUtils.isEmpty(issueId)) {
            finish();
            return;
        }
        loadTask = new IssueDetailsTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // cancelled covers the cancel made in onDestroy.
                if (cancelled || isFinishing())
                    return;
                if (success && loadTask.getResult() != null && loadTask.getResult().getIssue() != null) {
                    issue = loadTask.getResult().getIssue();
                    showIssue();
                } else {
                    MessageDialog dialog = new MessageDialog(AllaRenDetailActivity.this);
                    // The server's error message is preferred; msg_load_issue is shown only when
                    // there is none.
                    if (loadTask.getResult() != null && loadTask.getResult().getError() != null)
                        dialog.setMessage(loadTask.getResult().getError().getMessage());
                    else
                        dialog.setMessage(getString(R.string.msg_load_issue));
                    dialog.show();
                }
            }
        });
        // The task receives the issue id and the type string "citizen_issue".
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issueId, "citizen_issue");
    }

    private void showIssue() {
        numberView.setText(issue.getIssueNumber());
        titleView.setText(issue.getTitle());
        descriptionView.setText(issue.getDescription());
        // Shows "Category / Subcategory", or only the category name when there is no subcategory.
        categoryView.setText(issue.getSubCatName() != null ? issue.getCatName() + " / " + issue.getSubCatName() : issue.getCatName());
        statusView.setText(issue.getStatusName());
        addressView.setText(issue.getAddress());
        assignedView.setText(issue.getAssignedTo());
        dateView.setText(UMApp.getInstance().formatDate(issue.getDate(), false));
        // Loaded only when a medium-size URL exists; otherwise the view keeps its layout image.
        if (issue.getImage_url() != null && issue.getImage_url().getMedium() != null) {
            Glide.with(this).load(issue.getImage_url().getMedium()).into(photoView);
        }
    }

    private void openAction(InnerMenu action) {
        if (issue == null)
            return;
        // A null action becomes "", which matches no branch and so opens ChangeStatusActivity.
        String name = action.getAction() != null ? action.getAction() : "";
        Intent intent;
        // The two picker branches return early. They send neither the issue id nor
        // selected_action, and their answers go to edit.
        if (name.equals("transfer_issue")) {
            // The officer picker answers with the chosen officer; the issue is then assigned.
            startActivityForResult(new Intent(this, com.fendevel.smartcity311.fieldapp.CaltaLixActivity.class)
                    .putExtra("filter_type", "department_filter"), REQUEST_ASSIGNEE);
            return;
        } else if (name.equals("edit_priority")) {
            // The priority picker answers with the chosen priority; the issue then gets it, as in the bulk update.
            startActivityForResult(new Intent(this, com.fendevel.smartcity311.fieldapp.SelectPriorityActivity.class), REQUEST_PRIORITY);
            return;
        } else if (name.equals("large_scale_project")) {
            intent = new Intent(this, LargeScaleProjectActivity.class);
        } else if (name.equals("stf_verification")) {
            intent = new Intent(this, SubmitVerificationActivity.class);
            intent.putExtra("innerIssue", issue);
        } else if (name.equals("nodal_officer")) {
            intent = new Intent(this, NodalOfficerActivity.class);
            intent.putExtra("from_transfer", true);
            intent.putExtra("channelID", issue.getChannel_id());
        } else {
            // Any action name not matched above, including unknown ones, opens the status-change
            // screen.
            intent = new Intent(this, ChangeStatusActivity.class);
            // the change screen asks for the statutory form whenever this key is present
            if (!TextUtils.isEmpty(issue.getStatutary_authority()))
                intent.putExtra("statutary_authority", issue.getStatutary_authority());
            if (issue.getImage_url() != null && issue.getImage_url().getMedium() != null)
                intent.putExtra("extra_image_url", issue.getImage_url().getMedium());
            intent.putExtra("channelId", issue.getChannel_id());
        }
        // Every non-picker screen gets the issue id and the chosen InnerMenu. Its REQUEST_ACTION
        // result triggers a reload.
        intent.putExtra("extra.issue.id", issueId);
        intent.putExtra("selected_action", action);
        startActivityForResult(intent, REQUEST_ACTION);
    }

    public void onCommentsClick(View view) {
        if (issue == null)
            return;
        startActivityForResult(new Intent(this, CommentListActivity.class).putExtra("issue", issue), REQUEST_COMMENTS);
    }

    public void onNotesClick(View view) {
        if (issue == null)
            return;
        startActivityForResult(new Intent(this, CitizenNoteListActivity.class).putExtra("issue", issue), REQUEST_COMMENTS);
    }

    /**
     * Needs only issueId, so it works before the issue has loaded.
     */
    public void onHistoryClick(View view) {
        startActivity(new Intent(this, StatusHistoryActivity.class).putExtra("issue_id", issueId));
    }

    public void onEditClick(View view) {
        if (issue == null)
            return;
        Intent intent = new Intent(this, EditIssueActivity.class);
        // EditIssueActivity reads its own key names, which differ from the ones used for the
        // action screens.
        intent.putExtra("issue_Id", issueId);
        intent.putExtra("category", issue.getCatName());
        intent.putExtra("category_id", issue.getCatId());
        intent.putExtra("sub_category", issue.getSubCatName());
        intent.putExtra("sub_category_id", issue.getSubCatId());
        intent.putExtra("zone_name", issue.getZoneName());
        intent.putExtra("zone_id", issue.getZoneId());
        intent.putExtra("ward_name", issue.getWardName());
        intent.putExtra("ward_id", issue.getWardId());
        intent.putExtra("status_name", issue.getStatusName());
        intent.putExtra("assignTo", issue.getAssignedTo());
        startActivityForResult(intent, REQUEST_ACTION);
    }

    public void onCitizenClick(View view) {
        // The profile needs the user's id, so an issue without a user does nothing.
        if (issue == null || issue.getUser() == null)
            return;
        startActivity(new Intent(this, CitizenProfileDetailActivity.class)
                .putExtra(CitizenProfileDetailActivity.EXTRA_USER_ID, issue.getUser().getId()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any action screen may have changed the issue: reload it.
        if (requestCode == REQUEST_ACTION || requestCode == REQUEST_COMMENTS) {
            loadIssue();
        } else if (requestCode == REQUEST_ASSIGNEE && data != null && data.hasExtra("extra_request.user.id")) {
            edit("assign_to", data.getStringExtra("extra_request.user.id"), 0);
        } else if (requestCode == REQUEST_PRIORITY && data != null && data.hasExtra("issue_priority")) {
            // The extra is cast to IssuePriority, and its int code is passed as priorityCode.
            edit("edit_citizen_issue", null, ((IssuePriority) data.getSerializableExtra("issue_priority")).getCode());
        }
    }

    /**
     * Changes the issue as the bulk update does: "assign_to" with the officer's id, or "edit_citizen_issue" with the
     * new priority code.
     */
    private void edit(String type, String officerId, int priorityCode) {
        // The issue is reloaded after both success and failure; an error dialog is shown first
        // only on failure.
        CreateCommentTask assignTask = new CreateCommentTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (isFinishing())
                    return;
                if (!success) {
                    MessageDialog dialog = new MessageDialog(AllaRenDetailActivity.this);
                    dialog.setMessageResource(R.string.error_edit_issue);
                    dialog.show();
                }
                loadIssue();
            }
        });
        // The task's setters carry the edit. Department id is "edit_issue" and issue type is the
        // edit type. The officer id travels in setIssueId (null for a priority change) and the
        // priority in setCount (0 for an assignment). The real issue id goes in as the first
        // execute argument.
        assignTask.setAnonymous(false);
        assignTask.setDepartmentId("edit_issue");
        assignTask.setIssueType(type);
        assignTask.setIssueId(officerId);
        assignTask.setCount(priorityCode);
        assignTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issueId, "");
    }

    @Override
    protected void onDestroy() {
        // Only the load task is cancelled here; the edit task is not kept in a field.
        if (loadTask != null)
            loadTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
