/*
 * Displays one assignment task and lets the user act on it. onCreate reads the task id and context
 * extras, then loadTaskDetails fetches the task on a background AsyncTask and stores it in the
 * static currentTask. The fetch callback derives parentAction and type when needed and calls
 * populateViews, which binds every view and fills the floating-button action menu from the
 * session's menus. Picking an action either submits an AssignmentSubmitTask directly or starts a
 * child screen; that screen's reply returns to onActivityResult by request code and then reaches
 * submitAction. Bookmark, delete and comment operations each run their own task and share the
 * single progressDialog field.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import app.util.Logger;
import app.util.NetworkUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.AddCommentActivity;
import com.fendevel.smartcity311.activity.MapActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.ProfileDetailActivity;
import com.fendevel.smartcity311.fieldapp.CaltaLixActivity;
import com.fendevel.smartcity311.fieldapp.SelectPriorityActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewMultiplePhotosActivity;
import com.fendevel.smartcity311.model.FailedAssignmentTask;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.model.SelectedOfficer;
import com.fendevel.smartcity311.model.Viewer;
import com.fendevel.smartcity311.network.result.AssignmentTaskDetailsResult;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.InnerAssignmentTask;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.codetail.animation.ViewAnimationUtils;
import io.codetail.animation.SupportAnimator;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

import app.task.AssignmentSubmitTask;
import app.task.ReferenceRequestTask;
import app.task.ResultStringTask;
import app.task.SimpleStringTask;

import app.task2.ApiTask;
import app.task2.AssignmentDetailsTask;
import app.task2.CommentTask2;

/**
 * Shows the details of an assignment task and the actions available on it.
 */
public class TaskAssignmentDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bookmark state captured when populateViews binds the task. btnBackClick compares it with the
     * task's state on exit, so a bookmark removed during this visit sets refreshOnReturn.
     */
    public boolean wasBookmarked;
    /**
     * Officer chosen as the transfer target: either the session user from showAskAssigneeDialog or
     * the user returned for request 74. submitAction wraps it in a one-element list only when it
     * is non-null.
     */
    public InnerUser selectedUser;
    /**
     * Id of the transfer target, set together with selectedUser. submitAction sends it as a
     * one-element id list only when it is non-null.
     */
    public String selectedUserId;
    /**
     * Set by btnBackClick on exit. It is true only when the bookmark was removed, or the comments
     * were changed and ended up empty, during the visit; every other exit sets it to false. Being
     * static, the value outlives this instance.
     */
    public static boolean refreshOnReturn;
    /**
     * Id of the task paired with refreshOnReturn; it is null whenever refreshOnReturn is false.
     */
    public static String refreshIssueId;
    /**
     * Task being shown, assigned by the details callback and set to null in onDestroy. Being
     * static, it is shared by every instance of this class, so whichever instance is destroyed
     * clears it for all. Handlers such as submitAction, commentsClick and onBookmarkTask
     * dereference it without a null check, so they rely on the details having loaded.
     */
    public static InnerAssignmentTask currentTask;
    /**
     * True once a comment is added or deleted on this screen. btnBackClick uses it to request a
     * refresh only when the comment list has become empty.
     */
    private boolean commentsChanged;
    /**
     * Set after a successful update or delete, or after a child-screen reply that triggers a
     * reload. When true, btnBackClick sends the local "issue_status_change" broadcast before
     * finishing.
     */
    private boolean hasChanges;
    /**
     * Stops a second tap from opening the photo viewer twice. It is set when the viewer starts and
     * cleared in onResume when this screen returns to the front.
     */
    private boolean photoClickLocked = false;
    private String issueId;
    /**
     * Notification id from the launch intent. When it is present and no parent_action extra was
     * given, the details callback works out parentAction and type from the loaded task.
     */
    private String notificationId;
    /**
     * Sub-task list passed in the launch intent and forwarded unchanged in the details request
     * parameters.
     */
    private ArrayList<InnerAssignmentTask> subTasks;
    /**
     * Relation of the user to the task: "assigned_to_me", "assigned_by_me" or "staff_reports" when
     * set here, or any value passed in the extras. It decides which assignee rows show, whether
     * change_status is offered and whether the sub-task count appears.
     */
    private String type;
    /**
     * Name of the menu group ("my_stuff" or "staff_reports") whose sub-menu buildActionMenu uses.
     * When it is null the action menu stays empty and the floating button is hidden.
     */
    private String parentAction;
    /**
     * Category id returned for request 70; hasCategoryChanged compares it, with subCategoryId,
     * against the task's own ids.
     */
    private String categoryId;
    private String subCategoryId;
    /**
     * Kept in a field so its listener can read getResult() and so onDestroy can cancel a load
     * still in flight.
     */
    private AssignmentDetailsTask detailsTask;
    /**
     * One dialog field shared by every operation. Each new operation overwrites it, and each
     * callback dismisses whatever dialog the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept in a field so the listener can read the result of the submit it belongs to.
     */
    private AssignmentSubmitTask updateTask;

    /**
     * Menu item last picked from the action list. It stays set while a child screen is open,
     * because submitAction and handleUpdateResult read it again once the reply arrives in
     * onActivityResult.
     */
    private InnerMenu selectedAction;
    /**
     * Priority returned by the selector for request 72. submitAction sends its code and name, and
     * handleUpdateResult copies them onto the task.
     */
    private IssuePriority selectedPriority;
    /**
     * Priority the task had when the selector opened, holding only its code. It is used to reject
     * a choice of the same priority.
     */
    private IssuePriority originalPriority;

    private Toolbar toolbar;
    private TextView actionBarTitle;
    private TypefaceTextView locationText;
    private TypefaceTextView taskNameText;
    private ImageView photoImage;
    private TypefaceTextView descriptionText;
    private TypefaceTextView statusText;
    private TypefaceTextView lastUpdatedText;
    private TypefaceTextView dueDateText;
    private TypefaceTextView photoCountText;
    private TypefaceTextView zoneText;
    private TypefaceTextView wardText;
    private TypefaceTextView priorityText;
    private ImageButton bookmarkButton;
    private LinearLayout commentsLayout;
    private ListView actionList;
    private FrameLayout actionFrame;
    private FloatingActionButton fab;
    private SupportAnimator mRevealAnimator;
    private TypefaceTextView assignToText;
    private TypefaceTextView assignByText;
    private LinearLayout assignToLayout;
    private LinearLayout assignByLayout;
    private LinearLayout taskProgressLayout;
    private TextView selectedOfficerText;
    private LinearLayout viewersLayout;
    private LinearLayout viewersList;
    private TextView viewersCountText;
    private LinearLayout commentsRoot;
    private FrameLayout photoFrame;
    /**
     * Action items shown in the list. Each populateViews recreates it empty, buildActionMenu fills
     * it, and the item click handler reads it by position.
     */
    private List<InnerMenu> actions;

    /**
     * Formats coordinates with at most four decimals and no forced leading digit: 10.123456
     * becomes "10.1235" and 0.5 becomes ".5".
     */
    private DecimalFormat df = new DecimalFormat("##.####");
    private ActionAdapter actionAdapter;

    /**
     * Reads each extra only when its key is present, so absent ones leave their fields null. It
     * then sets up the toolbar and starts the load, but only when a task id was supplied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_assignment_detail);

        Bundle extras = getIntent().getExtras();
        if ((extras != null) && extras.containsKey("extra.issue.id")) {
            issueId = extras.getString("extra.issue.id");
        }

        if ((extras != null) && extras.containsKey("extra.issue.notification.id")) {
            notificationId = getIntent().getExtras().getString("extra.issue.notification.id");
        }
        if (extras != null && extras.containsKey("extra.sub.task")) {
            subTasks = (ArrayList<InnerAssignmentTask>) getIntent().getExtras().getSerializable("extra.sub.task");
        }
        if (extras != null && extras.containsKey("assigned_to")) {
            extras.getBoolean("assigned_to");
        }

        if (extras != null && extras.containsKey("type")) {
            type = extras.getString("type");
        }

        if (extras != null && extras.containsKey("parent_action")) {
            parentAction = extras.getString("parent_action");
        }

        // The SelectedOfficer data prepared here is reset in onDestroy, so the two calls bracket
        // this screen's lifetime.
        initSelectedOfficer();

        setupToolbar();
        // Without an id no load starts, populateViews never runs, and the view fields it assigns
        // stay null.
        if (issueId != null) {
            loadTaskDetails(issueId);
        }

        // The photo frame background comes from the app-wide setting. It is applied here rather
        // than in populateViews, so it is in place before the details arrive.
        photoFrame = (FrameLayout) findViewById(R.id.flPhoto);
        photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackground());
    }

    /**
     * Hides the built-in title, shows a fixed string in the toolbar's own TextView and enables the
     * up arrow. onOptionsItemSelected routes the up press to btnBackClick.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        actionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarTitle.setText(R.string.task_details);
    }

    /**
     * True when either id differs from the task's, ignoring case: "ab" against "AB" counts as
     * unchanged. Both ids come from the request 70 reply and are expected to be non-null.
     */
    private boolean hasCategoryChanged() {
        if (!categoryId.equalsIgnoreCase(currentTask.getCatId())) {
            return true;
        }

        return !subCategoryId.equalsIgnoreCase(currentTask.getSubCatId());
    }

    /**
     * Shows the sub-task count row only when the task has more than one sub-task and type is set
     * to something other than "assigned_to_me". Three sub-tasks with type "assigned_by_me" show
     * "3"; one sub-task, a null list or a null type hide the row.
     */
    private void updateSubTaskCount() {

        if (currentTask.getSubTasks() == null || currentTask.getSubTasks().size() <= 1 || this.type == null || this.type.equalsIgnoreCase("assigned_to_me")) {
            taskProgressLayout.setVisibility(View.GONE);
        } else {
            taskProgressLayout.setVisibility(View.VISIBLE);
            selectedOfficerText.setText(String.valueOf(currentTask.getSubTasks().size()));
        }
    }

    /**
     * Fetches the task and routes the reply. When offline it only shows the no-internet dialog.
     * Otherwise a non-cancelable progress dialog blocks the screen until the listener runs.
     * Success stores the task and binds the views; each failure takes its own path: a browser
     * redirect, a closing dialog, a session reset, or a generic message that closes the screen.
     */
    @SuppressLint("NewApi")
    private void loadTaskDetails(String id) {
        if (checkNoInternet()) {
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        detailsTask = new AssignmentDetailsTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean credentialsUpdated) {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                final AssignmentTaskDetailsResult result = detailsTask.getResult();
                if (success) {
                    // Replaces the shared task, including on a reload requested after a child
                    // screen returns.
                    currentTask = result.getTask();
                    // Work out which menu group the task belongs to when opened without one
                    if (parentAction == null && notificationId != null) {
                        // Both ids default to "" so the comparisons below never call a method on
                        // null. The assignee test runs first, so a user who both assigned and
                        // received the task gets type "assigned_to_me".
                        String assignedById = "";
                        String assignedToId = (currentTask != null && currentTask.getAssignedToUserInfo() != null && currentTask.getAssignedToUserInfo().getId() != null) ? currentTask.getAssignedToUserInfo().getId() : "";
                        if (currentTask != null && currentTask.getAssignedByUserInfo() != null && currentTask.getAssignedByUserInfo().getId() != null) {
                            assignedById = currentTask.getAssignedByUserInfo().getId();
                        }
                        if (assignedToId.equalsIgnoreCase(UMApp.getInstance().getSession().getUserId())) {
                            parentAction = "my_stuff";
                            type = "assigned_to_me";
                        } else if (assignedById.equalsIgnoreCase(UMApp.getInstance().getSession().getUserId())) {
                            parentAction = "my_stuff";
                            type = "assigned_by_me";
                        } else {
                            parentAction = "staff_reports";
                            type = "staff_reports";
                        }
                    }
                    // Makes the system call onPrepareOptionsMenu again now that currentTask is
                    // known, so the delete item can appear.
                    invalidateOptionsMenu();
                    populateViews();
                } else if ((result != null) && (result.getError() != null) && (result.getError().getCode() == 104) && (result.getError().getMessage() != null)) {
                    String url = result.getError().getMessage();
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }

                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(in);
                } else if ((result != null) && (result.getError() != null) && (result.getError().getCode() == 999) && (result.getError().getMessage() != null)) {
                    // For code 999 the server message is shown, and pressing OK closes this
                    // screen.
                    MessageDialog d = new MessageDialog(TaskAssignmentDetailActivity.this);
                    d.setMessage(result.getError().getMessage());
                    d.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                    d.show();

                } else if ((result != null) && (result.getError() != null) && (result.getError().getCode() == 302) && (result.getError().getMessage() != null)) {
                    // For code 302 nothing is shown if the activity is already finishing.
                    // Otherwise pressing OK marks the session invalid, starts the home screen with
                    // CLEAR_TOP and NEW_TASK, and finishes this one.
                    if (isFinishing()){
                        return;
                    }
                    final MessageDialog d = new MessageDialog(TaskAssignmentDetailActivity.this);
                    d.setMessage(result.getError().getMessage());
                    d.setOkClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                            UMApp.getInstance().getSession().setSessionValid(false);
                            Intent home = new Intent(TaskAssignmentDetailActivity.this, FieldAppHomeScreenActivity.class);
                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(home);
                            finish();
                        }
                    });
                    d.show();
                } else {
                    // Any other failure, including a null result, shows the server message when
                    // there is one and the generic details error otherwise. Pressing OK closes the
                    // screen.
                    MessageDialog d = new MessageDialog(TaskAssignmentDetailActivity.this);
                    if (result != null && result.getError() != null && result.getError().getMessage() != null) {
                        d.setMessage(result.getError().getMessage());
                    } else {
                        d.setMessage(getString(R.string.error_getting_details));
                    }
                    d.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                    d.show();
                }
            }
        });
        // The parameter object is an inner class of the task, so it is created through the task
        // instance. It carries the type, the notification id, the sub-tasks and the issue id.
        AssignmentDetailsTask.AssignmentParams params = detailsTask.new AssignmentParams();
        params.setZoneId(type);
        params.setWardId(notificationId);
        params.setTasks(subTasks);
        params.setIssueId(id);
        detailsTask.setParams(params);
        // Below HONEYCOMB execute() is used. From HONEYCOMB on, plain execute() runs tasks one at
        // a time on a shared serial executor, so the thread pool executor is named to let this
        // load run alongside other tasks. The same split is repeated for every task this class
        // starts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            detailsTask.execute(new String[]{
                    id,
                    notificationId
            });
        } else {
            detailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
                    id,
                    notificationId
            });
        }
    }

    /**
     * True only for a "change_status" item when type is not "assigned_to_me". For "assigned_to_me"
     * nothing is hidden; for "assigned_by_me", "staff_reports" or a null type only change_status
     * is dropped. A null item or a null action is kept.
     */
    private boolean shouldHideAction(InnerMenu a) {
        if ((a != null) && (a.getAction() != null) && a.getAction().equalsIgnoreCase("change_status")) {
            if (type != null && type.equalsIgnoreCase("assigned_to_me")) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Length of the view's diagonal, which no distance between two points inside the view can
     * exceed. A circle of this radius centred on the button therefore covers the whole frame; a
     * 300 by 400 view gives 500.
     */
    static float distance(int width, int height) {
        return (float) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
    }

    /**
     * Toggles the circular reveal of the action frame together with the button's 45-degree
     * rotation. The animator field records the state: null means closed and idle, an idle animator
     * means open, and a running one means a transition is under way. A call during a transition
     * only cancels it; the next call then sees an idle animator and closes the frame.
     */
    public void animateFAB(View v) {
        if ((mRevealAnimator != null) && !mRevealAnimator.isRunning()) {
            // reverse() returns a new animator that shrinks the same circle. It replaces the
            // field, so the listener below belongs to the closing animation.
            mRevealAnimator = mRevealAnimator.reverse();
            final AnticipateOvershootInterpolator ovs = new AnticipateOvershootInterpolator();
            // Rotates the button back to 0 degrees while the frame closes.
            ViewCompat.animate(fab).rotation(0).withLayer().setDuration(500).setInterpolator(ovs).start();
            mRevealAnimator.addListener(new SupportAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationRepeat() {

                }

                @Override
                public void onAnimationCancel() {

                }

                @Override
                public void onAnimationEnd() {
                    // Clearing the field when closing ends puts the toggle back into its closed
                    // state, so the next call opens the menu again.
                    mRevealAnimator = null;
                    actionFrame.setBackgroundColor(getResources().getColor(R.color.transparent));
                    actionFrame.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            // A running transition is only cancelled here, and the field keeps the animator.
            if (mRevealAnimator != null) {
                mRevealAnimator.cancel();
                return;
            }

            final AnticipateOvershootInterpolator ovs = new AnticipateOvershootInterpolator();
            // Rotates the button to 45 degrees as the frame opens.
            ViewCompat.animate(fab).rotation(45).withLayer().setDuration(500).setInterpolator(ovs).start();

            final View view = actionFrame;
            // Computed at call time from the frame's current size, so the reveal fills the frame
            // at whatever size it has when opened.
            final float finalRadius = distance(view.getWidth(), view.getHeight());
            // Grows from radius 0 at the button's centre out to the diagonal.
            mRevealAnimator = ViewAnimationUtils.createCircularReveal(view, getFabCenterX(), getFabCenterY(), 0, finalRadius);
            mRevealAnimator.addListener(new SupportAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    // The translucent background is applied only once the reveal has finished.
                    actionFrame.setBackgroundColor(getResources().getColor(R.color.gray_e6_tranparent));
                    actionFrame.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel() {

                }

                @Override
                public void onAnimationRepeat() {

                }
            });
        }

        // Both directions share these settings: the reveal takes 200 ms, while the button rotation
        // runs for 500 ms.
        mRevealAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mRevealAnimator.setDuration(200);
        mRevealAnimator.start();
    }

    /**
     * Implementation of Activity.onBackPressed() context menu.
     */
    @Override
    public void onBackPressed() {
        // Because the system back key goes through btnBackClick, an open action menu closes first,
        // and the refresh flags and change broadcast are also applied on a system back press.
        btnBackClick(null);
    }

    /**
     * Closes the action menu if it is open, otherwise leaves the screen.
     *
     * @param v Back button view.
     */
    public void btnBackClick(View v) {
        // actionFrame is assigned in populateViews, so it is null until the details load.
        if ((actionFrame != null) && (actionFrame.getVisibility() == View.VISIBLE)) {
            animateFAB(null);
        } else {
            // A refresh is requested when the task was bookmarked on arrival and no longer is, or
            // when a comment was added or removed and the list ended up empty. Every other exit
            // clears both static fields, so an earlier value is not reused.
            if ((wasBookmarked == true) && (currentTask.isBookmarked() == false)) {
                refreshOnReturn = true;
                refreshIssueId = currentTask.get_id();
            } else if (commentsChanged && (currentTask != null) && (currentTask.getComments() != null) && (currentTask.getComments().size() == 0)) {
                refreshOnReturn = true;
                refreshIssueId = currentTask.get_id();
            } else {
                refreshOnReturn = false;
                refreshIssueId = null;
            }

            // Sent through LocalBroadcastManager, so only receivers in this app process get it;
            // the intent carries no extras.
            if (hasChanges) {
                Intent i = new Intent("issue_status_change");
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            }

            finish();
        }
    }

    /**
     * Sends the chosen action. A "change_status" item opens ChangeAssignmentStatusActivity with
     * request 76, and its reply is handled in onActivityResult. Every other action builds an
     * AssignmentSubmitTask whose request carries only the fields of that action and runs it behind
     * a progress dialog. On success it marks the screen changed and passes the reply to
     * handleUpdateResult.
     */
    public void submitAction() {
        if (selectedAction.getAction().equals("change_status")) {
            Intent in = new Intent(this, ChangeAssignmentStatusActivity.class);
            in.putExtra("selected_action", selectedAction);
            in.putExtra("extra.task.id", currentTask.get_id());
            startActivityForResult(in, 76);
        } else {
            progressDialog = new ProgressDialog(TaskAssignmentDetailActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_updating_task_details));
            progressDialog.show();

            updateTask = new AssignmentSubmitTask(TaskAssignmentDetailActivity.this, new ApiTask.ResultListener() {
                @Override
                public void onResult(boolean success, boolean credentialsUpdated) {
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Read from the task after it completes. On failure it may be null, and every
                    // branch below checks for that before use.
                    SimpleResult result = updateTask.getResult();
                    if (!success) {
                        if ((result != null) && (result.getError() != null) && (result.getError().getCode() == 104)) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }

                            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(in);
                        } else if ((result != null) && (result.getError() != null) && (result.getError().getMessage() != null)) {
                            MessageDialog d = new MessageDialog(TaskAssignmentDetailActivity.this);
                            d.setMessage(result.getError().getMessage());
                            d.show();
                        } else {
                            // A failure with no result or no error object falls back to the
                            // generic edit-issue error text.
                            MessageDialog d = new MessageDialog(TaskAssignmentDetailActivity.this);
                            d.setMessage(R.string.error_edit_issue);
                            d.show();
                        }
                    }

                    if (success) {
                        hasChanges = true;
                        handleUpdateResult(result);
                    }
                }
            });
            AssignmentSubmitTask.AssignmentRequest request = updateTask.new AssignmentRequest();
            // FailedAssignmentTask carries the fields to change here. The server id is always set;
            // the other fields are set only for the matching action.
            FailedAssignmentTask failedTask = new FailedAssignmentTask();
            failedTask.setServerId(currentTask.get_id());
            if (selectedAction.getAction().equals("change_status")) {
                failedTask.setStatusCode(Integer.parseInt(selectedAction.getValue()));
                failedTask.setStatusName(selectedAction.getName());
            } else if (selectedAction.getAction().equals("edit_priority")) {
                // edit_priority relies on selectedPriority being set. onActivityResult calls this
                // method for request 72 only after a non-null priority came back.
                failedTask.setPriorityCode(selectedPriority.getCode());
                failedTask.setPriorityName(selectedPriority.getName());
            } else if (selectedAction.getAction().equals("transfer_task")) {
                // For transfer_task, the user object and the id are each sent as a one-element
                // list, each only when set, together with the current type.
                if (selectedUser != null) {
                    ArrayList<InnerUser> users = new ArrayList<InnerUser>();
                    users.add(selectedUser);
                    failedTask.setSelectedUsers(users);
                }
                if (selectedUserId != null) {
                    ArrayList<String> userIds = new ArrayList<>();
                    userIds.add(selectedUserId);
                    failedTask.setUserIds(userIds);
                }
                failedTask.setType(type);
            }
            request.setFailedTask(failedTask);

            // The server action is always "edit_task_fields". The menu action name goes in as the
            // source, the same value handleUpdateResult branches on.
            request.setAction("edit_task_fields");
            request.setSource(selectedAction.getAction());
            updateTask.setRequest(request);

            Logger.verbose("IssueId " + currentTask.get_id());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // Passes the task id and an empty second argument to the task.
                updateTask.execute(new String[]{
                        currentTask.get_id(),
                        ""
                });
            } else {
                updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
                        currentTask.get_id(),
                        ""
                });
            }
        }
    }

    /**
     * Adapter over the activity's actions list. getItem and getItemId return placeholders, so the
     * click handler reads the list by position instead of through the adapter.
     */
    public class ActionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (actions == null) {
                return 0;
            }

            return actions.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Inflates a row only when there is no view to reuse, and keeps its two child views in a
         * holder tag. Every bind reloads the icon through Picasso and sets the navigation name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActionViewHolder vh;

            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = vi.inflate(R.layout.item_action_list, null);

                vh = new ActionViewHolder();
                vh.titleView = (TextView) convertView.findViewById(R.id.tfTitle);
                vh.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);

                convertView.setTag(vh);
            } else {
                vh = (ActionViewHolder) convertView.getTag();
            }

            // Loading into a reused row's ImageView makes Picasso drop any earlier request still
            // pending for that view, so a recycled row cannot show a stale icon.
            Picasso.get().load(actions.get(position).getIcon()).into(vh.iconView);
            vh.titleView.setText(actions.get(position).getNavName());

            return convertView;
        }

        private class ActionViewHolder {
            TextView titleView;
            ImageView iconView;
        }
    }

    /**
     * Centre of the button in its parent's coordinates, truncated to an int: x 600 and width 56
     * give 628.
     */
    public int getFabCenterX() {
        return (int) (fab.getX() + (fab.getWidth() / 2f));
    }

    public int getFabCenterY() {
        return (int) (fab.getY() + (fab.getHeight() / 2f));
    }

    /**
     * Opens the viewer with the task's images that have an original file. It does nothing while
     * the lock is set or when the task has no image list; the lock is taken after the viewer
     * starts and released in onResume.
     */
    public void photoThumbClick(View v) {
        if (photoClickLocked) {
            return;
        }

        if (currentTask.getImageFiles() == null) {
            return;
        }

        ArrayList<InnerImage> filteredList = filterImagesWithOriginal(currentTask.getImageFiles());

        Intent in = new Intent(this, ViewMultiplePhotosActivity.class);
        in.putExtra("image_urls", filteredList);
        startActivity(in);

        photoClickLocked = true;
    }

    /**
     * Keeps, in order, the images that are non-null and have an original: for [a, null, b without
     * original, c] it returns [a, c]. An empty input returns an empty list.
     */
    public ArrayList<InnerImage> filterImagesWithOriginal(ArrayList<InnerImage> imageUrls) {
        ArrayList<InnerImage> filteredList = new ArrayList<InnerImage>();

        for (InnerImage image : imageUrls) {
            if ((image != null) && (image.getOriginal() != null)) {
                filteredList.add(image);
            }
        }

        return filteredList;
    }

    /**
     * Returns the first non-empty thumbnail in list order, or "" for a null list or one with no
     * thumbnail. populateViews treats "" as nothing to load.
     */
    public String getFirstThumbUrl(ArrayList<InnerImage> imageUrls) {
        if (imageUrls != null) {
            for (InnerImage image : imageUrls) {
                if ((image.getThumb() != null) && !TextUtils.isEmpty(image.getThumb())) {
                    return image.getThumb();
                }
            }
        }

        return "";
    }

    /**
     * Opens the comment screen with request 77. The new comment comes back through the separate
     * request 77 branch at the end of onActivityResult.
     */
    public void commentsClick(View v) {
        if (checkNoInternet()) {
            return;
        }

        Intent i = new Intent(this, AddCommentActivity.class);
        i.putExtra("extra.issue.id", currentTask.get_id());
        i.putExtra("extra.type", getString(R.string.type_task_assignment));
        startActivityForResult(i, 77);
    }

    /**
     * Binds the loaded task to every view and wires the listeners. It runs after each successful
     * load, so each time it looks the views up again, recreates the action list and redraws the
     * comments. With no task loaded it does nothing, and every view field stays null until its
     * first run.
     */
    @SuppressLint("RestrictedApi")
    void populateViews() {
        if (currentTask == null) {
            return;
        }

        locationText = (TypefaceTextView) findViewById(R.id.tfCurrentLocation);
        taskNameText = (TypefaceTextView) findViewById(R.id.tvTaskName);
        photoImage = (ImageView) findViewById(R.id.ivPhoto);
        statusText = (TypefaceTextView) findViewById(R.id.tvStatus);
        descriptionText = (TypefaceTextView) findViewById(R.id.tfDescription);
        lastUpdatedText = (TypefaceTextView) findViewById(R.id.tvLastUpdatedAt);
        dueDateText = (TypefaceTextView) findViewById(R.id.tvDueDate);
        photoCountText = (TypefaceTextView) findViewById(R.id.tvPhotoCount);
        zoneText = (TypefaceTextView) findViewById(R.id.textZone);
        wardText = (TypefaceTextView) findViewById(R.id.textWard);
        priorityText = (TypefaceTextView) findViewById(R.id.tvPriority);
        bookmarkButton = (ImageButton) findViewById(R.id.ibBookmark);
        commentsLayout = (LinearLayout) findViewById(R.id.llComments);
        actionList = (ListView) findViewById(R.id.lvActions);
        actionFrame = (FrameLayout) findViewById(R.id.flAction);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        assignToText = (TypefaceTextView) findViewById(R.id.tvAssignTo);
        assignByText = (TypefaceTextView) findViewById(R.id.tvAssignBy);
        assignToLayout = (LinearLayout) findViewById(R.id.llAssignTo);
        assignByLayout = (LinearLayout) findViewById(R.id.llAssignBy);
        taskProgressLayout = (LinearLayout) findViewById(R.id.llTaskProgress);
        selectedOfficerText = (TypefaceTextView) findViewById(R.id.tvSelectedOfficer);
        viewersLayout = (LinearLayout) findViewById(R.id.llViewersLayout);
        viewersList = (LinearLayout) findViewById(R.id.llViewers);
        viewersCountText = (TypefaceTextView) findViewById(R.id.tfTotalCount);
        commentsLayout = (LinearLayout) findViewById(R.id.llComments);
        commentsRoot = (LinearLayout) findViewById(R.id.llCommentRoot);

        // The count badge appears only for two or more images: three images show "3", and one
        // image hides it.
        if ((currentTask.getImageFiles() != null) && (currentTask.getImageFiles().size() > 1)) {
            photoCountText.setVisibility(View.VISIBLE);
            photoCountText.setText("" + currentTask.getImageFiles().size());
        } else {
            photoCountText.setVisibility(View.GONE);
        }

        // The first non-empty thumbnail is loaded only when one exists; otherwise the image view
        // is left as it was.
        if (!TextUtils.isEmpty(getFirstThumbUrl(currentTask.getImageFiles()))) {
            Picasso.get().load(getFirstThumbUrl(currentTask.getImageFiles())).into(photoImage);
        }

        // Each name falls back to the not-available text when the assignee or assigner info is
        // missing.
        assignToText.setText((currentTask.getAssignedToUserInfo() != null) ? currentTask.getAssignedToUserInfo().getAuthorName() : getString(R.string.not_available));
        assignByText.setText((currentTask.getAssignedByUserInfo() != null) ? currentTask.getAssignedByUserInfo().getAuthorName() : getString(R.string.not_available));

        priorityText.setText(UMApp.getInstance().valueOrDefault(currentTask.getPriorityName(), getString(R.string.not_available)));

        // Chooses the assignee rows from type: "assigned_by_me" shows only assigned-to,
        // "assigned_to_me" shows only assigned-by, and any other value shows both. A null type
        // leaves the rows as the layout sets them.
        if (type != null) {
            if (type.equalsIgnoreCase("assigned_by_me")) {
                assignByLayout.setVisibility(View.GONE);
                assignToLayout.setVisibility(View.VISIBLE);
            } else if (type.equalsIgnoreCase("assigned_to_me")) {
                assignToLayout.setVisibility(View.GONE);
                assignByLayout.setVisibility(View.VISIBLE);
            } else {
                assignByLayout.setVisibility(View.VISIBLE);
                assignToLayout.setVisibility(View.VISIBLE);
            }
        }
        taskNameText.setText(currentTask.getName());
        statusText.setText(currentTask.getStatusName());

        // A due date of 0 means none. Other values are seconds and are multiplied by 1000L, so the
        // product is computed as a long: 2000000000 seconds becomes 2000000000000 ms instead of
        // wrapping as int arithmetic would.
        if (currentTask.getDueDate() == 0) {
            dueDateText.setText(getString(R.string.not_available));
        } else {
            Date d = new Date(currentTask.getDueDate() * 1000L);
            String dateText = UMApp.getInstance().formatDate(d);
            dueDateText.setText(dateText);
        }

        // Follows the same rule as the due date: 0 shows not available, and other values are
        // seconds converted to a date-time string without the extra option.
        if (currentTask.getLastUpdatedAt() == 0) {
            lastUpdatedText.setText(getString(R.string.not_available));
        } else {
            Date d = new Date(currentTask.getLastUpdatedAt() * 1000L);
            String dateText = UMApp.getInstance().formatDateTime(d, false);
            lastUpdatedText.setText(dateText);
        }

        // A null or whitespace-only description shows the fixed "No Description" text in italic.
        // Real text uses the regular font, so the font is reset on each bind.
        if ((currentTask.getDescription() == null) || currentTask.getDescription().trim().equals("")) {
            descriptionText.setText("No Description");
            descriptionText.setAssetFromString("OpenSans-Italic");
        } else {
            descriptionText.setText(currentTask.getDescription());
            descriptionText.setAssetFromString("OpenSans-Regular");
        }

        // Missing zone or ward names fall back to "Other" through valueOrDefault.
        zoneText.setText(UMApp.getInstance().valueOrDefault(currentTask.getZoneName(), "Other"));
        wardText.setText(UMApp.getInstance().valueOrDefault(currentTask.getWardName(), "Other"));

        // Snapshot for btnBackClick, retaken on each load.
        wasBookmarked = currentTask.isBookmarked();

        updateLocationText();
        updateBookmarkIcon();

        // Tapping a name opens that user's profile, but only when both the user info and its id
        // are present.
        assignByText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTask.getAssignedByUserInfo() != null) {
                    if (currentTask.getAssignedByUserInfo().getId() != null) {
                        Intent intent = new Intent(TaskAssignmentDetailActivity.this, ProfileDetailActivity.class);
                        intent.putExtra(ProfileDetailActivity.EXTRA_USER_ID, currentTask.getAssignedByUserInfo().getId());
                        startActivity(intent);
                    }
                }
            }
        });

        assignToText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTask.getAssignedToUserInfo() != null) {
                    if (currentTask.getAssignedToUserInfo().getId() != null) {
                        Intent intent = new Intent(TaskAssignmentDetailActivity.this, ProfileDetailActivity.class);
                        intent.putExtra(ProfileDetailActivity.EXTRA_USER_ID, currentTask.getAssignedToUserInfo().getId());
                        startActivity(intent);
                    }
                }
            }
        });

        // Both the button and the dimmed frame are handled by this activity's onClick, so tapping
        // outside the list also closes the menu.
        fab.setOnClickListener(this);
        actionFrame.setOnClickListener(this);

        // Creates a new list and adapter on each call, so a reload does not append actions to the
        // old ones.
        actions = new ArrayList<InnerMenu>();
        actionAdapter = new ActionAdapter();
        actionList.setAdapter(actionAdapter);
        actionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the menu first, then records and runs the tapped action.
                animateFAB(null);
                selectedAction = actions.get(position);
                performSelectedAction();
            }
        });

        // Returning false leaves the touch to the list's own handling.
        actionList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        updateSubTaskCount();

        // Compares the displayed status text with "Completed" exactly; a completed task gets no
        // button and no menu. Otherwise buildActionMenu may still hide the button when no action
        // matches.
        if (statusText.getText().equals("Completed")) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
            buildActionMenu();
        }

        // Comments are redrawn from the task's list. The viewers block is shown only for a
        // non-empty list, and this code does not hide it when the list is empty.
        renderComments(currentTask.getComments());
        if (currentTask.getViewers() != null && currentTask.getViewers().size() > 0){
            viewersLayout.setVisibility(View.VISIBLE);
            renderViewers(currentTask.getViewers());
        }
    }

    /**
     * Dispatches the picked item by its action name. Only "transfer_task", "edit_priority" and
     * "change_status" do anything, and other names are ignored. A null name returns before the
     * switch, which would otherwise throw on it.
     */
    private void performSelectedAction() {
        if (selectedAction.getAction() == null) {
            return;
        }
        switch (selectedAction.getAction()) {
            case "transfer_task":
                handleTransfer();
                break;
            case "edit_priority":
                openPrioritySelector();
                break;
            case "change_status":
                submitAction();
                break;
        }
    }

    private void handleTransfer() {
        // Someone who is already the assignee picks another officer straight away. Anyone else
        // first chooses between taking the task and assigning it to someone else.
        if (currentTask.getAssignedToUserInfo() != null && currentTask.getAssignedToUserInfo().getId() != null && currentTask.getAssignedToUserInfo().getId().equalsIgnoreCase(UMApp.getInstance().getSession().getUserId())) {
            // The picker's choice comes back as request 74, which sets the target user and calls
            // submitAction.
            onCaltaLixClick(null);
        } else {
            showAskAssigneeDialog();
        }
    }

    /**
     * Runs after a successful submit. edit_category and transfer_task leave the screen through
     * btnBackClick, and since hasChanges is already true, that exit sends the change broadcast.
     * Other actions show the server message, or "Issue updated" when there is none, then copy the
     * new status or priority onto the task and its label.
     */
    private void handleUpdateResult(SimpleResult result) {

        if (selectedAction.getAction().equals("edit_category") || selectedAction.getAction().equals("transfer_task")) {
            btnBackClick(null);
        } else {
            if (result != null && result.getMessage() != null) {
                MessageDialog d = new MessageDialog(this);
                d.setMessage(result.getMessage());
                d.show();
            } else {
                MessageDialog d = new MessageDialog(this);
                d.setMessage("Issue updated");
                d.show();
            }

            if (selectedAction.getAction().equals("change_status")) {
                currentTask.setStatusName(selectedAction.getName());
                currentTask.setStatusCode(Integer.parseInt(selectedAction.getValue()));
                statusText.setText(selectedAction.getNavName());
            } else if (selectedAction.getAction().equals("edit_priority")) {
                if (selectedPriority != null) {
                    currentTask.setPriorityCode(selectedPriority.getCode());
                    currentTask.setPriorityName(selectedPriority.getName());
                    priorityText.setText(selectedPriority.getName());
                }
            }
        }
    }

    /**
     * Returns true after showing the no-internet dialog when no network is available; callers
     * return at once on true.
     */
    protected boolean checkNoInternet() {
        if (!NetworkUtils.isNetworkAvailable()) {
            MessageDialog d = new MessageDialog(TaskAssignmentDetailActivity.this);
            d.setMessage(R.string.msg_no_internet);
            d.show();
            return true;
        }

        return false;
    }

    /**
     * Asks for confirmation, then deletes. "No" is the primary button and only closes the dialog.
     * "Yes" is the secondary one and starts a SimpleStringTask with status "delete_task" for this
     * task's id. On success the screen is marked changed and left through btnBackClick.
     */
    public void confirmDeleteTask() {
        if (checkNoInternet()) {
            return;
        }

        final ConfirmDialog2 confirm = new ConfirmDialog2(TaskAssignmentDetailActivity.this);
        confirm.setTitle(R.string.delete_task);
        confirm.setMessage(R.string.delete_this_task);
        confirm.setPrimaryButtonText(R.string.no);
        confirm.setSecondaryButtonText(R.string.yes);
        confirm.setSecondaryClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                progressDialog = new ProgressDialog(TaskAssignmentDetailActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.progress_task));
                progressDialog.setCancelable(false);
                progressDialog.show();

                final SimpleStringTask deleter = new SimpleStringTask(TaskAssignmentDetailActivity.this);
                deleter.setListener(new ApiTask.ResultListener() {

                    @Override public void onResult(boolean success, boolean credentialsUpdated) {
                        // If the screen is already closing when the reply arrives, the reply is
                        // dropped without touching any dialog.
                        if (isFinishing()){
                            return;
                        }
                        if ((progressDialog != null) && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        SimpleResult result = deleter.getResult();
                        if (!success) {
                            if ((result != null) && (result.getError() != null) && (result.getError().getCode() == 104)) {
                                String url = result.getError().getMessage();
                                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                    url = "http://" + url;
                                }

                                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(in);
                            } else if ((result != null) && (result.getError() != null)) {
                                // A failure that has an error object but no message shows the
                                // delete-attachment error text.
                                MessageDialog d = new MessageDialog(TaskAssignmentDetailActivity.this);
                                d.setMessage((result.getError().getMessage() != null) ? result.getError().getMessage() : getString(R.string.error_delete_attachment));
                                d.show();
                            }
                        }

                        if (success) {
                            hasChanges = true;
                            btnBackClick(null);
                        }
                    }
                });
                deleter.setId(currentTask.get_id());
                deleter.setStatus("delete_task");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    deleter.execute();
                } else {
                    deleter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                // The confirmation closes as soon as the delete starts, while the progress dialog
                // stays until the reply.
                confirm.dismiss();
            }
        });
        confirm.setPrimaryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirm.dismiss();
            }
        });

        confirm.show();
    }

    /**
     * Opens the priority selector with request 72. When a task is loaded it passes the task's
     * priority code and remembers it as originalPriority for the same-priority check in
     * onActivityResult.
     */
    public void openPrioritySelector() {
        Intent i = new Intent(this, SelectPriorityActivity.class);
        if (currentTask != null) {
            IssuePriority p = new IssuePriority();
            p.setCode(currentTask.getPriorityCode());
            i.putExtra("issue_priority", p);
            originalPriority = p;
        }
        startActivityForResult(i, 72);
    }

    /**
     * Sets up the SelectedOfficer data at creation; resetSelectedOfficer clears it again from
     * onDestroy.
     */
    private void initSelectedOfficer() {
        SelectedOfficer.initStaticData();
    }

    private void resetSelectedOfficer() {
        SelectedOfficer.resetStaticData();
    }

    /**
     * Here "Yes" is the primary button and removes the bookmark, the reverse of the delete
     * dialog's layout. "No" only closes the dialog.
     */
    private void showRemoveBookmarkDialog() {
        final ConfirmDialog2 cd = new ConfirmDialog2(this);
        cd.setTitle(R.string.delete_bookmark_issue);
        cd.setMessage(R.string.delete_bookmark_task_msg);
        cd.setSecondaryButtonText(R.string.no);
        cd.setPrimaryButtonText(R.string.yes);
        cd.setSecondaryClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cd.dismiss();
            }
        });
        cd.setPrimaryClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                removeBookmark();
                cd.dismiss();
            }
        });
        cd.show();
    }

    /**
     * Removes the bookmark with a ResultStringTask keyed by the task id. On success the task flag
     * and icon are updated, and a local "extra.issue.bookmark.change" broadcast carries the task
     * id and the new state, false.
     */
    private void removeBookmark() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        final ResultStringTask remover = new ResultStringTask(TaskAssignmentDetailActivity.this);
        remover.setListener(new ApiTask.ResultListener() {
            public void onResult(boolean success, boolean credentialsUpdated) {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                SimpleResult result = remover.getResult();
                if (!success) {
                    // A failed call may return no result at all.
                    if ((result != null) && (result.getError() != null) && (result.getError().getCode() == 104)) {
                        String url = result.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }

                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(in);
                    } else {
                        MessageDialog d = new MessageDialog(TaskAssignmentDetailActivity.this);
                        d.setMessage((result != null) && (result.getError() != null) && (result.getError().getMessage() != null) ? result.getError().getMessage() : getString(R.string.error_remove_bookmark));
                        d.show();
                    }
                }

                if (success) {
                    currentTask.setBookmarked(false);
                    updateBookmarkIcon();

                    Intent i = new Intent("extra.issue.bookmark.change");
                    i.putExtra("extra.issue.id", currentTask.get_id());
                    i.putExtra("extra.issue.bookmark.change", currentTask.isBookmarked());
                    LocalBroadcastManager.getInstance(TaskAssignmentDetailActivity.this).sendBroadcast(i);
                }
            }
        });
        remover.setId(currentTask.get_id());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            remover.execute();
        } else {
            remover.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Mirrors removeBookmark, using a ReferenceRequestTask with the task id as the reference
     * number. Success also shows a confirmation message and broadcasts the state true.
     */
    private void addBookmark() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        final ReferenceRequestTask adder = new ReferenceRequestTask(TaskAssignmentDetailActivity.this);
        adder.setListener(new ApiTask.ResultListener() {
            public void onResult(boolean success, boolean credentialsUpdated) {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                SimpleResult result = adder.getResult();
                if (!success) {
                    if ((result != null) && (result.getError() != null) && (result.getError().getCode() == 104)) {
                        String url = result.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }

                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(in);
                    } else {
                        MessageDialog d = new MessageDialog(TaskAssignmentDetailActivity.this);
                        d.setMessage((result != null) && (result.getError() != null) && (result.getError().getMessage() != null) ? result.getError().getMessage() : getString(R.string.error_adding_bookmark));
                        d.show();
                    }
                }

                if (success) {
                    currentTask.setBookmarked(true);
                    updateBookmarkIcon();
                    MessageDialog d = new MessageDialog(TaskAssignmentDetailActivity.this);
                    d.setMessage(R.string.msg_task_bookmarked);
                    d.show();

                    Intent i = new Intent("extra.issue.bookmark.change");
                    i.putExtra("extra.issue.id", currentTask.get_id());
                    i.putExtra("extra.issue.bookmark.change", currentTask.isBookmarked());
                    LocalBroadcastManager.getInstance(TaskAssignmentDetailActivity.this).sendBroadcast(i);
                }
            }
        });
        adder.setReferenceNumber(currentTask.get_id());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            adder.execute();
        } else {
            adder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shows the active icon only for a loaded, bookmarked task; a null task shows the inactive
     * one.
     */
    private void updateBookmarkIcon() {
        int resId;
        if ((currentTask != null) && currentTask.isBookmarked()) {
            resId = R.drawable.bookmark_active;
        } else {
            resId = R.drawable.btn_report_bookmark;
        }

        bookmarkButton.setImageResource(resId);
    }

    /**
     * Fills actions from the session menus. Inside each top item named
     * "task_single_workflow_action", the child whose name equals parentAction ("staff_reports" or
     * "my_stuff") contributes the sub-items that shouldHideAction keeps. For parentAction
     * "my_stuff", type "assigned_by_me" and sub-items [transfer_task, change_status], only
     * transfer_task is added. A null parentAction, or no matching child, leaves the list empty and
     * hides the button.
     */
    private void buildActionMenu() {
        List<InnerMenu> menu = UMApp.getInstance().getSession().getMenus();
        if (menu != null) {
            for (InnerMenu m : menu) {
                if (m.getName().equals("task_single_workflow_action")) {
                    List<InnerMenu> children = m.getChildMenu();
                    for (InnerMenu child : children) {
                        if (child.getName().equals("staff_reports") && parentAction != null && parentAction.equals("staff_reports")) {
                            List<InnerMenu> ch = child.getSubChildMenu();
                            for (InnerMenu c : ch) {
                                if (!shouldHideAction(c)) {
                                    actions.add(c);
                                }
                            }
                        } else if (child.getName().equals("my_stuff") && parentAction != null && parentAction.equals("my_stuff")) {
                            List<InnerMenu> ch = child.getSubChildMenu();
                            for (InnerMenu c : ch) {
                                if (!shouldHideAction(c)) {
                                    actions.add(c);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The adapter already exists when populateViews calls this method, so the list shows the
        // new items.
        if (actionAdapter != null) {
            actionAdapter.notifyDataSetChanged();
        }
        fab.setVisibility((actions != null && actions.size() > 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the button and the frame are registered with this listener, and both toggle the menu.
     */
    @Override
    public void onClick(View v) {
        if ((v.getId() == R.id.fab) || (v.getId() == R.id.flAction)) {
            animateFAB(null);
        }
    }

    /**
     * Builds the location text from the address, then latitude and longitude on separate lines
     * when both are non-zero. An address with coordinates 10.123456 and 20.5 gives three lines,
     * ending with "Latitude: 10.1235" and "Longitude: 20.5". With nothing to show, the view is
     * hidden.
     */
    private void updateLocationText() {
        StringBuilder s = new StringBuilder();
        if (((currentTask.getAddress() != null) && !TextUtils.isEmpty(currentTask.getAddress()))) {
            s.append(currentTask.getAddress());
        }

        if ((currentTask.getLatitude() != 0) && (currentTask.getLongitude() != 0)) {
            if (!TextUtils.isEmpty(s.toString())) {
                s.append("\n");
            }
            s.append("Latitude: " + df.format(currentTask.getLatitude()) + "\n" + "Longitude: " + df.format(currentTask.getLongitude()));
        }

        locationText.setText(s.toString());
        locationText.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the map only when at least one coordinate is non-zero and a network is available,
     * passing the task's location and category id.
     */
    public void searchLocationClick(View v) {
        if ((currentTask.getLatitude() == 0) && (currentTask.getLongitude() == 0)) {
            return;
        }

        if (checkNoInternet()) {
            return;
        }

        Intent i = new Intent(this, MapActivity.class);
        LatLng l = new LatLng(currentTask.getLatitude(), currentTask.getLongitude());
        i.putExtra("extra.category", currentTask.getCatId());
        i.putExtra("extra.issue_location", l);
        startActivity(i);
    }

    /**
     * Opens the PDF report screen for this task with report type "assignment_task".
     */
    public void onEmailClick(View v) {
        Intent i = new Intent(this, ViewReportPDFActivity.class);
        i.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "assignment_task");
        i.putExtra(ViewReportPDFActivity.EXTRA_ISSUE_ID, currentTask.get_id());
        startActivity(i);
    }

    /**
     * Adding a bookmark happens at once, while removing one asks for confirmation first.
     */
    public void onBookmarkTask(View v) {
        if (checkNoInternet()) {
            return;
        }

        if (!currentTask.isBookmarked()) {
            addBookmark();
        } else {
            showRemoveBookmarkDialog();
        }
    }

    /**
     * Opens the history screen with the task id and type "assignment_task".
     */
    public void onStatusHistoryClick(View v) {
        Intent i = new Intent(this, TaskHistoryActivity.class);
        i.putExtra("issue_id", currentTask.get_id());
        i.putExtra("type", "assignment_task");
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.task_issue_details, menu);
        return true;
    }

    /**
     * Delete asks for confirmation and consumes the event. The up arrow exits through btnBackClick
     * and then still passes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_delete) {
            confirmDeleteTask();
            return true;
        }else if (id == android.R.id.home) {
            btnBackClick(null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes delete visible only when the session user id equals, ignoring case, the id in the
     * task's user info. Nothing here hides it, so for other users the item keeps the visibility
     * set in the menu resource. The check runs again after the load through invalidateOptionsMenu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if ((currentTask != null)&&(currentTask.getUserInfo()!=null) && (currentTask.getUserInfo().getId() != null) && UMApp.getInstance().getSession().getUserId().equalsIgnoreCase(currentTask.getUserInfo().getId())) {
            menu.findItem(R.id.action_delete).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Dismisses any progress dialog still showing, cancels a running details load, clears the
     * shared task and resets the selected-officer data.
     */
    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (detailsTask != null) {
            detailsTask.cancel(true);
        }
        currentTask = null;
        resetSelectedOfficer();
        super.onDestroy();
    }

    /**
     * Deletes one comment of this task with CommentTask2. On success it marks comments changed and
     * replaces the task's list with one that lacks the comment. It then hides the block when none
     * remain, or otherwise redraws the rest.
     */
    private void deleteComment(InnerComment c) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        // Final copy, so the listener can still read the comment after this method returns.
        final InnerComment comment = c;

        final CommentTask2 commentTask = new CommentTask2(this);
        commentTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean credentialsUpdated) {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                CommentResult result = commentTask.getResult();
                if (!success) {
                    if ((result != null) && (result.getError() != null) && (result.getError().getCode() == 104)) {
                        String url = result.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }

                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(in);
                    } else {
                        MessageDialog d = new MessageDialog(TaskAssignmentDetailActivity.this);
                        // When the error object exists, its message is shown as is; with no result
                        // or no error object, the fixed text is used.
                        d.setMessage((result != null) && (result.getError() != null) ? result.getError().getMessage() : "Unable to delete the comment.");
                        d.show();
                    }
                }
                if (success) {
                    commentsChanged = true;
                    List<InnerComment> comments = withoutComment(comment);
                    currentTask.setComments(comments);
                    if (comments.size() == 0) {
                        commentsLayout.removeAllViews();
                        commentsRoot.setVisibility(View.GONE);
                    } else {
                        renderComments(comments);
                    }
                }
            }
        });

        // With a comment id set, CommentTask2 deletes that comment.
        commentTask.setReportType(getResources().getString(R.string.type_task_assignment));
        commentTask.setCommentId(c.getId());
        commentTask.setIssueId(currentTask.get_id());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            commentTask.execute();
        } else {
            commentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Copies the task's comments except those whose id matches the target, ignoring case: for ids
     * [a1, B2, c3] and target "b2" it returns [a1, c3].
     */
    private List<InnerComment> withoutComment(InnerComment c) {
        List<InnerComment> a = new ArrayList<InnerComment>();
        for (InnerComment i : currentTask.getComments()) {
            if (!c.getId().equalsIgnoreCase(i.getId())) {
                a.add(i);
            }
        }

        return a;
    }

    /**
     * Replies arrive by request code: 70 category, 72 priority, 73 and 75 reload, 74 transfer
     * target, 76 status change and 77 new comment. A null data intent stops here for every code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        // Submits only when the returned category or sub-category differs from the task's, after
        // copying the new ids onto the task. The action sent is whatever selectedAction holds.
        if (requestCode == 70) {
            if (data.getExtras() != null) {
                categoryId = data.getExtras().getString("category_id");
                subCategoryId = data.getExtras().getString("sub_category_id");

                if (hasCategoryChanged()) {
                    currentTask.setSubCatId(subCategoryId);
                    currentTask.setCatId(categoryId);
                    submitAction();
                }
            }
        } else if (requestCode == 72) {
            // A reply without a priority shows a warning and submits nothing.
            if (data.hasExtra("issue_priority") == false) {
                MessageDialog d = new MessageDialog(this);
                d.setMessage(getString(R.string.msg_priority_data_not_available));
                d.show();
            } else {
                selectedPriority = (IssuePriority) data.getExtras().getSerializable("issue_priority");
                // originalPriority is the task's priority when the selector was opened. Picking
                // the same one shows a warning instead of submitting.
                if ((originalPriority != null) && (selectedPriority != null) && (originalPriority.getCode() == selectedPriority.getCode())) {
                    MessageDialog d = new MessageDialog(this);
                    d.setMessage(getString(R.string.alert_please_select_different_issue_priority));
                    d.show();
                } else if (selectedPriority != null) {
                    // submitAction sets hasChanges once the update succeeds.
                    submitAction();
                }
            }
        } else if ((requestCode == 73) && (resultCode == RESULT_OK)) {
            // Request 73 reloads only on RESULT_OK and only when an "id" extra is present, and the
            // reload counts as a change.
            Bundle extras = data.getExtras();
            if ((extras != null) && extras.containsKey("id")) {
                hasChanges = true;
                String issueId = extras.getString("id");
                loadTaskDetails(issueId);
            }
        } else if ((requestCode == 74) && (resultCode == RESULT_CANCELED)) {
            // Request 74 is handled on RESULT_CANCELED, not RESULT_OK, so CaltaLixActivity
            // has to finish with that code for the transfer to be sent. A back-out that returns no
            // data intent stops at the null check above.
            selectedUserId = data.getExtras().getString("extra_request.user.id");
            selectedUser = (InnerUser) data.getExtras().getSerializable("extra_request.user");
            submitAction();
        } else if (requestCode == 75) {
            // Request 75 reloads for any result code, with the same "id" check.
            Bundle extras = data.getExtras();
            if ((extras != null) && extras.containsKey("id")) {
                hasChanges = true;
                String issueId = extras.getString("id");
                loadTaskDetails(issueId);
            }
        } else if ((requestCode == 76) && (resultCode == RESULT_OK)) {
            // For request 76 the task reloads only when the selected action is still change_status
            // and the reply names a task id. hasChanges is set whenever extras came back.
            Bundle extras = data.getExtras();
            if (extras != null) {

                if ((selectedAction != null) && selectedAction.getAction().equals("change_status")) {
                    String issueId = extras.getString("extra.task.id");
                    if (issueId != null) {
                        loadTaskDetails(issueId);
                    }
                }
                hasChanges = true;
            }
        }

        // This branch is not part of the else-if chain, so it runs whatever the resultCode. Only
        // data for request 77 that carries an "extra.comment" counts as a new comment.
        if ((requestCode == 77) && (data.getSerializableExtra("extra.comment") != null)) {
            commentsChanged = true;
            ArrayList<String> comments = data.getStringArrayListExtra("extra.comments");
            ArrayList<Integer> date = data.getIntegerArrayListExtra("extra.date");
            ArrayList<String> users = data.getStringArrayListExtra("extra.users");

            // The new comment is placed at index 0 of the task's list, creating the list first if
            // needed, and the block is redrawn.
            InnerComment innerComment = (InnerComment) data.getSerializableExtra("extra.comment");
            if (currentTask.getComments() == null) {
                currentTask.setComments(new ArrayList<InnerComment>());
            }
            if (currentTask.getComments().size() > 0) {
                currentTask.getComments().add(0, innerComment);
            } else {
                currentTask.getComments().add(innerComment);
            }

            renderComments(currentTask.getComments());
        }
    }

    /**
     * Releases the photo lock when returning from the viewer or any other screen, and hides the
     * soft keyboard if a view has focus.
     */
    @Override
    protected void onResume() {
        super.onResume();

        photoClickLocked = false;

        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Starts the picker with filter type "department_filter" and request 74; the chosen user comes
     * back through onActivityResult.
     */
    public void onCaltaLixClick(View v) {
        Intent i = new Intent(this, CaltaLixActivity.class);
        i.putExtra("filter_type", "department_filter");
        startActivityForResult(i, 74);


    }

    /**
     * Starts the progress screen with no extras, and only when the task has a sub-task list.
     */
    public void onTaskProgressClicked(View v) {
        if (currentTask != null && currentTask.getSubTasks() != null) {
            Intent i = new Intent(this, ViewTaskProgressActivity.class);
            startActivity(i);
        }
    }


    /**
     * Hands the viewer list to the list screen through its static setter before starting it.
     */
    public void onViewByClicked(View v) {
        if (currentTask != null && currentTask.getViewers() != null ) {
            ViewedByListactivity.setViewers(currentTask.getViewers());
            final Intent i = new Intent(this, ViewedByListactivity.class);
            startActivity(i);
        }
    }

    /**
     * Rebuilds the viewer rows. Each row shows the capitalised first and last names, or "Unknown
     * User", and the creation time in seconds converted to a date-time. Rows are inserted at
     * position 0, so [v1, v2, v3] reads v3, v2, v1 from the top. The header count is the list
     * size.
     */
    private void renderViewers(List<Viewer> viewers){
        viewersList.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for(int i = 0; i < viewers.size(); i++){
            final Viewer v = viewers.get(i);
            int count = v.getTotal();

            View view = inflater.inflate(R.layout.item_report_viewers, null);

            TextView usersName = (TypefaceTextView) view.findViewById(R.id.tfUser);
            TextView dateTime = (TypefaceTextView) view.findViewById(R.id.tfDate);
            TextView divider = (TypefaceTextView) view.findViewById(R.id.divider);

            if (v.getUserInfo() == null) {
                    usersName.setText("Unknown User");
            } else {
                usersName.setText(String.format("%s %s", UMApp.capitalize(v.getUserInfo().getFirst_name().trim()), UMApp.capitalize(v.getUserInfo().getLast_name())));
            }

            int time = v.getCreatedAt();
            Date date = new Date(time * 1000L);
            String dateText = UMApp.getInstance().formatDateTime(date, false);
            dateTime.setText(dateText);

            divider.setVisibility(View.GONE);
            viewersList.addView(view, 0);
            viewersCountText.setText("Viewed By (" + viewers.size() + ")");
        }
    }

    /**
     * Rebuilds the comment rows from the given list. The block is shown only for a non-empty list,
     * and a null list clears the rows and returns. Each row is inserted at position 0, so the last
     * list item is drawn on top: [c1, c2, c3] reads c3, c2, c1.
     */
    private void renderComments(List<InnerComment> newComments) {
        commentsRoot.setVisibility((newComments != null && newComments.size() > 0) ? View.VISIBLE : View.GONE);
        commentsLayout.removeAllViews();
        if (newComments == null) {
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < newComments.size(); i++) {
            final InnerComment c = newComments.get(i);

            View view = inflater.inflate(R.layout.item_report_comment, null);

            final TextView usersName = (TypefaceTextView) view.findViewById(R.id.tfUser);
            TextView dateTime = (TypefaceTextView) view.findViewById(R.id.tfDate);
            TextView comment = (TypefaceTextView) view.findViewById(R.id.tfComment);
            ImageView deleteComment = (ImageView) view.findViewById(R.id.ivDeleteComment);
            LinearLayout deleteCommentLayout = (LinearLayout) view.findViewById(R.id.llDeleteComment);
            final FrameLayout photoLayout = (FrameLayout) view.findViewById(R.id.flPhoto);
            final ImageView photoImageView = (ImageView) view.findViewById(R.id.ivCommentPhoto);
            final TextView photoText = (TypefaceTextView) view.findViewById(R.id.textPhotoCount);
            TextView divider = (TypefaceTextView) view.findViewById(R.id.tvDivider);

            photoLayout.setBackgroundResource(UMApp.getInstance().getPhotoBackground());

            // The comment is stored in the delete icon's tag, so the click handler reads back the
            // comment of its own row.
            deleteComment.setTag(c);
            usersName.setText(String.format("%s %s", UMApp.capitalize(c.getUser().getFirst_name().trim()), UMApp.capitalize(c.getUser().getLast_name())));
            comment.setText(c.getContent());

            // Only the author of a comment may delete it
            if (c.getUser().getId().equalsIgnoreCase(UMApp.getInstance().getSession().getUserId())) {
                deleteCommentLayout.setVisibility(View.VISIBLE);
            } else {
                deleteCommentLayout.setVisibility(View.GONE);
            }

            // Offline, the tap only shows the no-internet dialog. "Yes", the secondary button,
            // closes the dialog and calls deleteComment.
            deleteComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkNoInternet()) {
                        return;
                    }

                    final ConfirmDialog2 cd = new ConfirmDialog2(TaskAssignmentDetailActivity.this);
                    cd.setPrimaryButtonText(R.string.no);
                    cd.setSecondaryButtonText(R.string.yes);
                    cd.setTitle(R.string.delete_comment);
                    cd.setMessage(R.string.delete_this_comment);
                    final InnerComment selected = (InnerComment) v.getTag();

                    cd.setSecondaryClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            cd.dismiss();
                            deleteComment(selected);
                        }
                    });
                    cd.setPrimaryClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            cd.dismiss();
                        }
                    });
                    cd.show();
                }
            });

            // A comment has up to five photos. The first thumbnail is shown, the count badge
            // appears only for two or more, and the list is stored in the image tag for
            // viewMultiplePhotos.
            ArrayList<InnerImage> photoUrls = getCommentPhotos(c);
            if (photoUrls.size() > 0) {
                photoLayout.setVisibility(View.VISIBLE);

                if (photoUrls.size() > 1) {
                    photoText.setVisibility(View.VISIBLE);
                    photoText.setText("" + photoUrls.size());
                } else {
                    photoText.setVisibility(View.GONE);
                }

                Picasso.get().load(photoUrls.get(0).getThumb()).into(photoImageView);
                photoImageView.setTag(photoUrls);
                photoImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewMultiplePhotos(v);
                    }
                });
            } else {
                photoLayout.setVisibility(View.GONE);
            }

            // Creation time is in seconds and is converted with a long multiply, like the other
            // dates.
            int t = c.getCreated_at();
            Date d = new Date(t * 1000L);
            String date = UMApp.getInstance().formatDateTime(d, false);
            dateTime.setText(date);

            divider.setVisibility(View.GONE);
            commentsLayout.addView(view, 0);
        }
    }

    /**
     * Reads the photo list from the tapped view's tag, keeps the entries with an original file and
     * opens the viewer. It shares the lock with photoThumbClick.
     */
    public void viewMultiplePhotos(View v) {
        if (photoClickLocked) {
            return;
        }
        ArrayList<InnerImage> imageUrls = (ArrayList<InnerImage>) v.getTag();
        ArrayList<InnerImage> filteredList = filterImagesWithOriginal(imageUrls);

        Intent in = new Intent(this, ViewMultiplePhotosActivity.class);
        in.putExtra("image_urls", filteredList);
        startActivity(in);

        photoClickLocked = true;
    }

    /**
     * Checks the five photo slots in order and keeps each non-null one that has a thumbnail;
     * filled slots 1 and 3 give a two-item list in that order.
     */
    private ArrayList<InnerImage> getCommentPhotos(InnerComment c) {
        ArrayList<InnerImage> photoUrls = new ArrayList<InnerImage>();

        if ((c.getPhotoUrl() != null) && (c.getPhotoUrl().getThumb() != null)) {
            photoUrls.add(c.getPhotoUrl());
        }
        if ((c.getPhotoUrl2() != null) && (c.getPhotoUrl2().getThumb() != null)) {
            photoUrls.add(c.getPhotoUrl2());
        }
        if ((c.getPhotoUrl3() != null) && (c.getPhotoUrl3().getThumb() != null)) {
            photoUrls.add(c.getPhotoUrl3());
        }
        if ((c.getPhotoUrl4() != null) && (c.getPhotoUrl4().getThumb() != null)) {
            photoUrls.add(c.getPhotoUrl4());
        }
        if ((c.getPhotoUrl5() != null) && (c.getPhotoUrl5().getThumb() != null)) {
            photoUrls.add(c.getPhotoUrl5());
        }

        return photoUrls;
    }

    /**
     * Offers two ways to transfer. "Assign me" sets the session user as the target and submits at
     * once; "assign other" opens the picker, whose reply arrives as request 74. The dialog can be
     * cancelled, which leaves the action unsent.
     */
    private void showAskAssigneeDialog() {

        final ConfirmDialog2 mConfirmDialog = new ConfirmDialog2(this);
        mConfirmDialog.setTitleText(getString(R.string.alert_title_ask_assignee));
        mConfirmDialog.setCancelable(true);
        mConfirmDialog.setMessageText(getString(R.string.alert_message_ask_assignee));
        mConfirmDialog.setSecondaryButtonText(R.string.assign_other);
        mConfirmDialog.setPrimaryButtonText(R.string.assign_me);
        mConfirmDialog.setPrimaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedUserId = UMApp.getInstance().getSession().getUser().getId();
                selectedUser = UMApp.getInstance().getSession().getUser();
                submitAction();
                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog.setSecondaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCaltaLixClick(view);
                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog.show();
    }
}
