/*
 * Shows the signed-in user's notifications as a paged pull-to-refresh list and lets them open,
 * mark read or delete them. loadNotifications runs a NewsFeedTask for requestedPage and merges the
 * result into feeds, which the inner adapter renders; binding the last row asks for the next page.
 * currentPage, requestedPage and totalPages are shared by the load, load-more and refresh paths.
 * initViews must run before any load, because it creates feeds, the adapter and every view the
 * callbacks touch. Edit mode swaps row taps from opening a detail screen to toggling selection for
 * the delete footer.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.ActivityUtils;
import app.util.StringUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.allaren.AllaRenDetailActivity;
import com.fendevel.smartcity311.fieldapp.hawkinspection.ViewHawkReportActivity;
import com.fendevel.smartcity311.fieldapp.mchallan.activity.MChallanDetailActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectTrackingDetailActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.TaskAssignmentDetailActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.ToiletInspectionDetailActivity;
import com.fendevel.smartcity311.network.result.InnerNewsFeed;
import com.fendevel.smartcity311.network.result.NewsFeedResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.task.DeleteNotificationTask;
import app.task.NewsFeedTask;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

import app.task.MarkReadTask;
import app.task2.ApiTask;

/**
 * Plain Activity whose state lives in the fields below and is rebuilt by onCreate.
 */
public class NotificationsActivity extends Activity {

    /**
     * Holds the task from the most recent load; each call to loadNotifications replaces it.
     */
    private NewsFeedTask newsFeedTask;
    /**
     * Backing list for the adapter, created in initViews. A page below 2 replaces its contents and
     * later pages append. Each item carries its own selected and read flags.
     */
    private List<InnerNewsFeed> feeds;
    private PullToRefreshListView listView;
    private ProgressBar progressBar;

    /**
     * doneText switches between the delete and done labels and is hidden while the list is empty.
     */
    private TextView emptyView, doneText;
    private RelativeLayout deleteFooter;
    private TypefaceTextView deleteCountText;

    private NotificationListAdapter feedAdapter;
    private TextView titleView;
    private ProgressDialog progressDialog;
    /**
     * Number of rows selected in edit mode, mirrored in the footer as "Delete(n)". A tap adds or
     * subtracts one from it.
     */
    private int selectedCount = 0;

    /**
     * Last page the server confirmed; 0 means no page has loaded yet, which hasMorePages and
     * onLoadMore both treat as "nothing to page".
     */
    private int currentPage = 0;
    /**
     * Page the next load asks for. Load-more raises it, and a failed load rolls it back.
     */
    private int requestedPage = 1;
    /**
     * Page count reported by the server. For example, after page 1 of 3 loads, currentPage is 1
     * and totalPages is 3, so reaching the last row raises requestedPage to 2.
     */
    private int totalPages = 1;

    /**
     * Time of the last successful load in epoch seconds, used for the pull-to-refresh label.
     */
    private int lastUpdatedSeconds = 0;

    /**
     * When true, rows show checkboxes, taps toggle selection and the delete footer is visible.
     */
    boolean editMode = false;

    /**
     * Screen title from the "title" extra. If it stays empty, initViews keeps the layout's own
     * text.
     */
    private String title ="";
    /**
     * Value of the "extra.type" extra; "citizen_issue" makes loads filter by the "issue" keyword.
     */
    private String type="";

    /**
     * Runs a DeleteNotificationTask for the given ids behind a blocking progress dialog, then on
     * success flips edit mode and reloads from page 1. A null or empty list returns before any
     * dialog appears.
     */
    private void deleteNotifications(final ArrayList<String> dList, boolean isAll) {
        if (dList == null)
            return;

        if(dList.size()==0)
            return;

        // Not cancellable by touch or back, so the list can't be changed while the delete is in
        // flight.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The task gets the whole id list in its constructor and the first id as its execute
        // argument.
        final DeleteNotificationTask task = new DeleteNotificationTask(this, dList);
        task.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean isSuccessful, boolean isCancelled) {
                // A finishing activity or a cancelled task gets no UI updates, since its views may
                // already be gone.
                if (isFinishing())
                    return;

                if (isCancelled)
                    return;

                progressDialog.dismiss();

                SimpleResult result = task.getResult();
                if (!isSuccessful && result != null && result.getError() != null && result.getError().getCode() == 104) {
                    String link = result.getError().getMessage();

                    if (!link.startsWith("http://") && !link.startsWith("https://")) {
                        link = "http://" + link;
                    }

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(browserIntent);

                }

                // Flips editMode and resets the footer count and selectedCount, so a delete
                // started from the footer in edit mode ends with edit mode off.
                if (isSuccessful) {
                    if(editMode) {
                        editMode=false;
                        doneText.setText(R.string.delete);
                    }else{
                        editMode=true;
                        doneText.setText(R.string.done);
                    }
                    deleteCountText.setText("Delete(0)");
                    deleteFooter.setVisibility(editMode ? View.VISIBLE : View.GONE);
                    selectedCount=0;

                    // The list is emptied first so the deleted rows vanish at once; the page-1
                    // reload then fills it again.
                    feeds.clear();
                    feedAdapter.notifyDataSetChanged();

                    listView.setRefreshing(true);
                    // resetPaging must come before the load so that requestedPage is 1 and
                    // currentPage is 0 again.
                    resetPaging();
                    loadNotifications();
                }
            }
        });

        // From Honeycomb onward, the thread-pool executor lets this task run alongside other
        // AsyncTasks instead of queuing behind them on the serial default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute("" + dList.get(0));
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + dList.get(0));
        }
    }

    /**
     * Renders feeds directly by position and, through its listener, asks for the next page when
     * the last row is bound.
     */
    public class NotificationListAdapter extends BaseAdapter {
        /**
         * Highest position bound so far; it is only tracked here.
         */
        private int maxPosition = 0;
        private OnLoadMoreListener loadMoreListener;

        public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        @Override
        public int getCount() {
            return feeds.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read from feeds by position in the click handler, so no item object or
            // stable id is supplied.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Caches the row's child views so findViewById runs only when a new row is inflated; it is
         * kept in the row's tag.
         */
        private class ViewHolder {
            private TextView titleView;
            private TextView usernameView;
            private TextView commentView;
            private TextView dateView;
            private ImageView deleteButton;
            private ImageView moreButton;
            private ImageView iconView;

            private ViewGroup loadingView;
            private CheckBox checkBox;
            View unreadIndicator;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // When the last row is bound, the listener fires; its own paging check decides whether
            // a fetch starts. With 20 items, binding position 19 fires it.
            int overallLastPos = feeds.size() - 1;
            if (loadMoreListener != null && position == overallLastPos)
                loadMoreListener.onLoadMore();

            maxPosition = Math.max(maxPosition, position);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates only when no recycled view is given; otherwise the holder comes back from
            // the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_notification, null);

                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.textNotificationTitle);
                holder.usernameView = (TextView) convertView.findViewById(R.id.tfUsername);
                holder.commentView = (TextView) convertView.findViewById(R.id.tfComment);
                holder.dateView = (TextView) convertView.findViewById(R.id.tfDate);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.imgDelete);
                holder.moreButton = (ImageView) convertView.findViewById(R.id.imgMore);
                holder.iconView = (ImageView) convertView.findViewById(R.id.imgNotificationIcon);
                holder.loadingView = (ViewGroup) convertView.findViewById(R.id.loadingItems);
                holder.unreadIndicator = convertView.findViewById(R.id.viewUnread);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbItem);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The tag records which row this recycled checkbox currently shows.
            holder.checkBox.setTag(position);

            holder.checkBox.setChecked(feeds.get(position).isSelected());
            InnerNewsFeed f = feeds.get(position);

            // The unread dot is visible only for items not yet read.
            if (f.IsRead()) {
                holder.unreadIndicator.setVisibility(View.GONE);
            } else {
                holder.unreadIndicator.setVisibility(View.VISIBLE);
            }

            // "general" and "View Fieldreport" items show their HTML content as a two-line title,
            // with no user or comment line.
            if (feeds.get(position).getActivityType().equals("general") || feeds.get(position).getActivityType().equals("View Fieldreport")) {
                holder.usernameView.setVisibility(View.GONE);
                holder.commentView.setVisibility(View.GONE);
                holder.titleView.setMinLines(2);
                // API 24 and up take the flags overload of fromHtml; older releases only have the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.titleView.setText(Html.fromHtml(UMApp.safeText(feeds.get(position).getData().getContent()), Html.FROM_HTML_MODE_COMPACT));// for 24 api and more
                } else {
                    holder.titleView.setText(Html.fromHtml(UMApp.safeText(feeds.get(position).getData().getContent())));// or for older api
                }
                // Runs after setText so that plain web addresses in the rendered text become
                // clickable.
                Linkify.addLinks(holder.titleView, Linkify.WEB_URLS);
                holder.iconView.setImageResource(R.drawable.icon_genaral_notification);
            } else {
                holder.iconView.setImageResource(R.drawable.icon_comment_notification);
                holder.usernameView.setVisibility(View.VISIBLE);
                holder.commentView.setVisibility(View.VISIBLE);

                // The name is built as "@" plus first name plus last name with no space between
                // them; with no user, "UnknownUser" shows.
                if (feeds.get(position).getUser() != null) {
                    holder.usernameView.setText(String.format("@%s%s", UMApp.safeText(feeds.get(position).getUser().getFirst_name()),
                            UMApp.safeText(feeds.get(position).getUser().getLast_name())));
                } else {
                    holder.usernameView.setText("UnknownUser");
                }


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Null content is rendered as an empty string rather than passed to fromHtml.
                    holder.commentView.setText(Html.fromHtml(feeds.get(position).getData().getContent() != null ? UMApp.safeText(feeds.get(position).getData().getContent()) : "", Html.FROM_HTML_MODE_COMPACT));// for 24 api and more
                } else {
                    holder.commentView.setText(Html.fromHtml(feeds.get(position).getData().getContent() != null ? UMApp.safeText(feeds.get(position).getData().getContent()) : ""));// or for older api
                }

                Linkify.addLinks(holder.commentView, Linkify.WEB_URLS);

                holder.titleView.setText(UMApp.safeText(feeds.get(position).getData().getTitle()));
                holder.titleView.setMinLines(1);
            }

            // Edit mode shows the checkbox and hides the more button; normal mode does the
            // reverse.
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.moreButton.setVisibility(View.GONE);
                holder.checkBox.setSelected(feeds.get(position).isSelected());
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
            }
            holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.moreButton.setVisibility(editMode ? View.GONE : View.VISIBLE);

            // The listener is set again on every bind, so a recycled row deletes the position it
            // shows now.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(position);
                }
            });

            // createdAt is epoch seconds. It is widened to long before multiplying, because
            // 1,500,000,000 × 1000 would overflow an int.
            int unixDate = feeds.get(position).getCreatedAt();
            Date date = new Date((long) unixDate * 1000);

            final String askedOnStr = UMApp.getInstance().formatDate(date, false);
            holder.dateView.setText(askedOnStr);

            // The spinner row appears only on the last item and only while the server reports more
            // pages.
            boolean isLastPos = position == overallLastPos;
            boolean showLoading = isLastPos && hasMorePages();
            holder.loadingView.setVisibility(showLoading ? View.VISIBLE : View.GONE);


            return convertView;
        }
    }

    /**
     * Callback the adapter fires when its last row is bound; the activity supplies it in
     * initViews.
     */
    public interface OnLoadMoreListener {
        public abstract void onLoadMore();
    }

    /**
     * False until a first page loads (currentPage 0). For example, currentPage 2 of 3 gives true,
     * and 3 of 3 gives false.
     */
    private boolean hasMorePages() {
        return currentPage != 0 && totalPages > currentPage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 43 && resultCode==RESULT_OK) {
            openAttendanceScreen();
        }
    }

    /**
     * Opens the GPS screen with the fixed title and "mark_attendance" type extras.
     */
    private void openAttendanceScreen(){
        Intent intent=new Intent(this,AcquiringGPSLocationActivity.class);
        intent.putExtra("title","Mark Attendance");
        intent.putExtra("type","mark_attendance");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
            if (extras.containsKey("extra.type")) {
                type = extras.getString("extra.type");
            }
        }
        initViews();
        loadNotifications();

    }

    /**
     * Returns paging to its before-first-load state so the next load fetches page 1 and replaces
     * the list. The selection count is cleared too.
     */
    private void resetPaging() {
        currentPage = 0;
        totalPages = 1;
        requestedPage = 1;
        selectedCount = 0;
    }

    /**
     * Converts the stored seconds to milliseconds with long math and formats them in the default
     * locale's date-time style for the pull-to-refresh header.
     */
    private void updateLastUpdatedLabel() {
        String updatedTxt = getResources().getString(R.string.last_updated);
        long lastUpdateMillis = lastUpdatedSeconds * 1000L;
        Date date = new Date(lastUpdateMillis);

        DateFormat format = SimpleDateFormat.getDateTimeInstance();
        String lable = updatedTxt + " " + format.format(date);
        listView.setLastUpdatedLabel(lable);
    }

    /**
     * Stores whole seconds, dropping the milliseconds of the given time.
     */
    private void setLastUpdated(Date date) {
        lastUpdatedSeconds = (int) (date.getTime() / 1000L);
        updateLastUpdatedLabel();
    }

    /**
     * Ends the refresh animation 100 ms later through a Handler on the calling thread's looper,
     * instead of calling it directly inside onRefresh.
     */
    private void completeRefreshDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 100L);
    }

    /**
     * The item is captured when the dialog opens, so the id sent and the object removed belong to
     * the row that was tapped.
     */
    private void confirmDelete(final int position) {
        final InnerNewsFeed item = feeds.get(position);
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitle(R.string.delete_notification);
        dialog.setMessage(R.string.delete_this_notification);
        dialog.setNegativeButtonText(R.string.no);
        dialog.setPositiveButtonText(R.string.yes);
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The row slides out over 500 ms, and the delete is posted after the same duration
                // so the animation finishes before the list changes.
                final Animation animation = AnimationUtils.loadAnimation(NotificationsActivity.this, android.R.anim.slide_out_right);
                animation.setDuration(500);

                // list row index is shifted by one for the pull-to-refresh header
                View animatedView = UMApp.getViewByPosition(position + 1, listView.getRefreshableView());
                if (animatedView != null) {
                    animatedView.startAnimation(animation);
                }

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // This task gets a null list in its constructor; the id travels as
                                // the execute argument instead.
                                final DeleteNotificationTask task = new DeleteNotificationTask(NotificationsActivity.this, null);
                                task.setListener(new ApiTask.ResultListener() {

                                    @Override
                                    public void onResult(boolean isSuccessful, boolean isCancelled) {
                                        SimpleResult result = task.getResult();
                                        if (!isSuccessful && result != null && result.getError() != null
                                                && result.getError().getCode() == 104) {
                                            String link = result.getError().getMessage();

                                            if (!link.startsWith("http://") && !link.startsWith("https://")) {
                                                link = "http://" + link;
                                            }

                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                            startActivity(browserIntent);
                                        }
                                    }
                                });
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                    // The id comes from the row captured when the dialog opened,
                                    // so later list changes do not shift it.
                                    task.execute("" + item.getId());
                                } else {
                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + item.getId());
                                }

                                // The row is removed and the toast shown right after the task
                                // starts, without waiting for its result; the listener above only
                                // handles the code-104 link.
                                feeds.remove(item);
                                feedAdapter.notifyDataSetChanged();

                                Toast.makeText(NotificationsActivity.this, "Notification has been deleted successfully.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }, animation.getDuration());
            }
        });
        dialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads requestedPage and merges it into feeds. When offline it returns without touching the
     * UI. The centre spinner appears only while the list is empty, since pull-to-refresh has its
     * own indicator.
     */
    public void loadNotifications() {
        if (isOffline())
            return;

        if (feeds.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // The listener reads the local task, so a newer load replacing newsFeedTask doesn't change
        // which result this callback sees.
        final NewsFeedTask task = newsFeedTask = new NewsFeedTask(this);
        newsFeedTask.setPage(requestedPage);
        newsFeedTask.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean isSuccessful, boolean isCancelled) {

                NewsFeedResult nfResult = task.getResult();
                // On failure, requestedPage falls back to the last confirmed page, or 1, so the
                // next scroll retries the same page. For example, a failed request for page 3 with
                // currentPage 2 sets requestedPage to 2, and load-more raises it to 3 again.
                if (!isSuccessful) {
                    listView.onRefreshComplete();
                    progressBar.setVisibility(View.GONE);
                    requestedPage = Math.max(currentPage, 1);
                    // With no error details, nothing happens beyond stopping the indicators.
                    if (nfResult == null || nfResult.getError() == null) {

                    }else if(nfResult.getError()!=null && nfResult.getError().getCode()==104 && nfResult.getError().getMessage()!=null) {
                        String link=nfResult.getError().getMessage();

                        if(!link.startsWith("http://") && !link.startsWith("https://")){
                            link="http://"+link;
                        }

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(browserIntent);
                    } else if (nfResult.getError() != null && nfResult.getError().getCode() == 302) {
                        final MessageDialog dialog = new MessageDialog(NotificationsActivity.this);
                        dialog.setMessage(nfResult.getError().getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                UMApp.getInstance().getPreferences().setLoggedIn(false);
                                Intent intent = new Intent(NotificationsActivity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    }

                } else {

                    // The timestamp is set only when the load succeeded and wasn't cancelled.
                    if (isSuccessful && !isCancelled)
                        setLastUpdated(new Date());

                    if (nfResult != null) {
                        // The server's page number decides the merge: page 1 (or 0) replaces the
                        // list and page 2 onward appends.
                        totalPages = nfResult.getTotalPages();
                        currentPage = nfResult.getPage();

                        if (currentPage < 2) {
                            feeds.clear();
                        }
                        feeds.addAll(nfResult.getNewsfeeds());
                    }


                    listView.onRefreshComplete();
                    // The delete toggle and the empty message depend on whether any items remain
                    // after the merge.
                    doneText.setVisibility(feeds.size() == 0 ? View.GONE : View.VISIBLE);

                    emptyView.setVisibility(feeds.size() == 0 ? View.VISIBLE : View.GONE);

                    progressBar.setVisibility(View.GONE);
                    feedAdapter.notifyDataSetChanged();
                }
            }
        });
        // The keyword is set before execute so the request carries it.
        if(type.equalsIgnoreCase("citizen_issue")){
            newsFeedTask.setKeyword("issue");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            newsFeedTask.execute();
        } else {
            newsFeedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Delegates the network check to the shared utility.
     */
    protected boolean isOffline() {
        return ActivityUtils.isOffline(this);
    }

    /**
     * Finds views, wires the click, refresh and load-more listeners, and creates feeds and the
     * adapter.
     */
    void initViews() {

        titleView = (TypefaceTextView) findViewById(R.id.tfTitle);
        if (!"".equals(title)) titleView.setText(title); // opened without a title, the layout's own shows

        listView = (PullToRefreshListView) findViewById(R.id.lvNotifications);
        // Positions include the pull-to-refresh header, so each lookup uses position - 1. When the
        // stored user info has a non-null statutary authority value, the tap is ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (UMApp.getInstance().getPreferences().getUserInfo().getStatutary_authority() != null)
                    return;
                // The count is adjusted from the old selection state before that state is flipped.
                if (editMode) {
                    if (!feeds.get(position - 1).isSelected()) {
                        selectedCount = selectedCount + 1;
                    } else {
                        selectedCount = selectedCount - 1;
                    }
                    deleteCountText.setText("Delete(" + selectedCount + ")");

                    feeds.get(position - 1).setSelected(!feeds.get(position - 1).isSelected());
                    feedAdapter.notifyDataSetChanged();
                } else {
                    // Non-general items are marked read locally and routed by parent type. The
                    // "fieldreport" branch with a null parent id must come before the plain
                    // "fieldreport" one: it opens the reports list with category and date extras
                    // instead of one report. Any unmatched type opens AllaRenDetailActivity.
                    if (!feeds.get(position - 1).getActivityType().equals("general")) {
                        feeds.get(position - 1).setIsRead(true);
                        feedAdapter.notifyDataSetChanged();
                        if (feeds.get(position - 1).getParentType().equals("project_tracking")) {
                            Intent intent = new Intent(NotificationsActivity.this, ProjectTrackingDetailActivity.class);
                            intent.putExtra("extra.tracking.id", feeds.get(position - 1).getParentId());
                            intent.putExtra("extra.issue.notification.id", feeds.get(position - 1).getId());
                            startActivity(intent);
                        }else if (feeds.get(position - 1).getParentType().equals("fieldreport") && feeds.get(position - 1).getParentId()==null) {
                            Intent intent = new Intent(NotificationsActivity.this, ViewReportsActivity.class);
                            intent.putExtra("extra.is.report",true);
                            intent.putExtra("extra.is.category", feeds.get(position - 1).getData().getCategory_id());
                            intent.putExtra("extra.from_date", feeds.get(position - 1).getData().getFrom_date());
                            intent.putExtra("extra.to_date", feeds.get(position - 1).getData().getTo_date());
                            intent.putExtra("extra.issue.notification.id", feeds.get(position - 1).getId());
                            startActivity(intent);
                        }else if (feeds.get(position - 1).getParentType().equals("fieldreport")) {
                            Intent intent = new Intent(NotificationsActivity.this, ReportDetailActivity.class);
                            intent.putExtra("extra.issue.id", feeds.get(position - 1).getParentId());
                            intent.putExtra("extra.issue.notification.id", feeds.get(position - 1).getId());
                            startActivity(intent);
                        }  else if (feeds.get(position - 1).getParentType().equals("task")) {
                            Intent intent = new Intent(NotificationsActivity.this, TaskAssignmentDetailActivity.class);
                            intent.putExtra("extra.issue.id", feeds.get(position - 1).getParentId());
                            intent.putExtra("extra.issue.notification.id", feeds.get(position - 1).getId());
                            startActivity(intent);
                        }else if (feeds.get(position - 1).getParentType().equals("Vendor")) {
                            Intent intent = new Intent(NotificationsActivity.this, ViewHawkReportActivity.class);
                            intent.putExtra("extra.issue.id", feeds.get(position - 1).getParentId());
                            intent.putExtra("extra.issue.notification.id", feeds.get(position - 1).getId());
                            startActivity(intent);
                        } else if (feeds.get(position - 1).getParentType().equals("Challan")) {
                            Intent intent = new Intent(NotificationsActivity.this, MChallanDetailActivity.class);
                            intent.putExtra("extra.issue.id", feeds.get(position - 1).getParentId());
                            intent.putExtra("extra.issue.notification.id", feeds.get(position - 1).getId());
                            startActivity(intent);
                        } else if (feeds.get(position - 1).getParentType().equals("toilet_inspection")) {
                            Intent intent = new Intent(NotificationsActivity.this, ToiletInspectionDetailActivity.class);
                            intent.putExtra("extra.issue.id", feeds.get(position - 1).getParentId());
                            intent.putExtra("extra.issue.notification.id", feeds.get(position - 1).getId());
                            startActivity(intent);
                        } else if (feeds.get(position - 1).getParentType().equals("Attendance")) {
                            if (!StringUtils.isLocationEnabled(NotificationsActivity.this)) {
                                Intent intent = new Intent(NotificationsActivity.this, LocationDialog.class);
                                startActivityForResult(intent, 43);
                            } else {
                                openAttendanceScreen();
                            }

                        } else {
                            Intent intent = new Intent(NotificationsActivity.this, AllaRenDetailActivity.class);
                            intent.putExtra("extra.issue.id", feeds.get(position - 1).getParentId());
                            intent.putExtra("extra.issue.notification.id", feeds.get(position - 1).getId());
                            startActivity(intent);
                        }
                    } else {
                       // An unread general item is marked read locally and on the server by id;
                       // the task's result is not used.
                       if( feeds.get(position - 1).getActivityType().equals("general") && !feeds.get(position - 1).IsRead()) {
                           feeds.get(position - 1).setIsRead(true);
                           feedAdapter.notifyDataSetChanged();
                           AsyncTask<String, Void, Boolean> task;
                           task = new MarkReadTask(NotificationsActivity.this, new ApiTask.ResultListener() {
                               @Override
                               public void onResult(boolean isSuccessful, boolean isCancelled) {

                               }
                           });
                           if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                               task.execute(feeds.get(position - 1).getId());
                           } else {
                               task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feeds.get(position - 1).getId());
                           }
                       }
                    }
                }
            }
        });
        // Pulling resets paging and reloads from page 1. When offline, it only ends the refresh
        // animation.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                emptyView.setVisibility(View.GONE);
                if (!isOffline()) {
                    resetPaging();
                    loadNotifications();
                } else {
                    completeRefreshDelayed();
                }
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.notificationProgressBar);
        emptyView = (TextView) findViewById(R.id.tvNoNotifications);
        doneText = (TextView) findViewById(R.id.textDone);
        deleteFooter = (RelativeLayout) findViewById(R.id.rlDeleteFooter);
        deleteCountText = (TypefaceTextView) findViewById(R.id.textDelete);
        TypefaceTextView deleteAllText = (TypefaceTextView) findViewById(R.id.textDeleteAll);

        // feeds must exist before the adapter is attached, since getCount reads its size.
        feeds = new ArrayList<InnerNewsFeed>();
        feedAdapter = new NotificationListAdapter();
        listView.setAdapter(feedAdapter);

        // Fetches only after a first page has loaded and while pages remain. For example,
        // requestedPage 1 with totalPages 3 becomes 2 and a load starts.
        feedAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (currentPage > 0 && requestedPage < totalPages) {
                    requestedPage++;
                    loadNotifications();
                }
            }
        });
        emptyView.setVisibility(View.GONE);

    }


    /**
     * Closes this screen.
     */
    public void btnBackClicked(View v) {
        finish();
    }

    /**
     * Toggles edit mode. Entering it clears every item's selected flag and the count, and either
     * way the footer resets to "Delete(0)".
     */
    public void btnDoneClick(View v) {

        if(editMode){
            editMode=false;
            doneText.setText(R.string.delete);
        }else{
            editMode=true;
            selectedCount=0;
            doneText.setText(R.string.done);
            if(feeds!=null){
                for(InnerNewsFeed feed:feeds){
                    feed.setSelected(false);
                }
            }
        }
        deleteCountText.setText("Delete(0)");
        deleteFooter.setVisibility(editMode ? View.VISIBLE : View.GONE);
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * The clicked view decides the scope: textDeleteAll takes every loaded id, and anything else
     * takes the selected ones. An empty selection shows a message; otherwise a confirm dialog
     * calls deleteNotifications.
     */
    public void onDeleteSelected(View v) {

        boolean isAll=false;
        if(v.getId()==R.id.textDeleteAll){
            isAll=true;
        }
        final ArrayList<String> dl = new ArrayList<String>();

        if(!isAll){
            for (int count = 0; count < feeds.size(); count++) {
                if (feeds.get(count).isSelected()) {
                    dl.add(feeds.get(count).getId());
                }
                if(isAll)
                    break;
            }
        } else{
            // Adds the id of every loaded item, selected or not.
            for (int count = 0; count < feeds.size(); count++) {
                    dl.add(feeds.get(count).getId());
            }
        }

        // An empty list with isAll set still reaches the confirm dialog, where deleteNotifications
        // returns at once on the empty list.
        if (dl.size() == 0  && !isAll) {
            final MessageDialog dialog = new MessageDialog(NotificationsActivity.this);
            dialog.setMessage("Please select at least one notification to delete.");
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();


        } else {
            final ConfirmDialog2 dialog = new ConfirmDialog2(this);
            dialog.setTitle(R.string.delete_notification);
            dialog.setMessage(isAll?R.string.delete_all_notification:R.string.delete_this_notification);
            dialog.setNegativeButtonText(R.string.no);
            dialog.setPositiveButtonText(R.string.yes);
            final boolean finalIsAll = isAll;
            dialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteNotifications(dl, finalIsAll);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
