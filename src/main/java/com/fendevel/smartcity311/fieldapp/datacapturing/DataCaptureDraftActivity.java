/*
 * Lists the current user's locally saved data-capture drafts, lets the user select, delete or sync
 * them, and drives a sequential upload of the selected ones. DraftReportAdapter renders the shared
 * drafts list, and each checkbox keeps selectedCount and the draft's selected flag in step.
 * Syncing copies the selected drafts into syncQueue and sends the queue head with syncReport(0). A
 * success goes through removeDraft and the DraftRemovalTask/DraftRemovalRunnable pair; a failure
 * goes through markSyncFailed. Either path bumps a counter and sends the next head until succeeded
 * plus failed reaches syncTotal.
 */
package com.fendevel.smartcity311.fieldapp.datacapturing;

import app.task2.ApiTask;
import app.task2.DataCaptureSubmitTask;
import app.util.NetworkUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.DataCaptureFields;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

/**
 *  This activity is where user can see the draft reports available locally and perform various operation on all drafts reports.
 */
public class DataCaptureDraftActivity extends AppCompatActivity {


    /**
     * The drafts shown in the list. The adapter, the selection counters and the sync code all
     * index into it, and removals change it in place.
     */
    List<DataCaptureFields> drafts;
    private TextView headerTitle;

    private TextView deleteLabel;
    /**
     * When true, each row shows its delete button, the sync footer is hidden and the delete label
     * reads "done".
     */
    private boolean editMode;
    private String deleteTitle = "";
    DraftReportAdapter adapter;
    private ListView listView;
    ProgressDialog progressDialog;
    /**
     * Selected drafts still waiting to be sent. Items are removed as each result arrives, so the
     * next one to send is always at index 0.
     */
    List<DataCaptureFields> syncQueue;
    private DataCaptureSubmitTask syncTask;

    /**
     * syncTotal is fixed when a sync run starts. The run is complete once syncSucceeded plus
     * syncFailed equals it, at which point the summary dialog is shown.
     */
    int syncTotal = 0;
    int syncSucceeded = 0;
    int syncFailed = 0;
    ViewGroup noIssuesView;
    LinearLayout footerLayout;
    private TextView selectAllLabel;
    private TextView selectedCountText;
    /**
     * Starts true to match initViews, which selects every draft. Only onSelectClick changes it, so
     * ticking rows one by one does not flip it.
     */
    private boolean allSelected = true;
    /**
     * Kept in step by the row checkboxes, onSelectClick and updateSelectedCount, which recounts
     * from the drafts' own flags.
     */
    private int selectedCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_toilet_inspection_drafts);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("title")) {
            extras.getString("title");
        }

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_draft_menu, menu);
        return true;
    }

    // Loads the current user's drafts and marks them all as selected.
    void initViews() {
        headerTitle = findViewById(R.id.tfTitle);
        deleteLabel = findViewById(R.id.tvDelete);
        headerTitle.setText(getString(R.string.draft_reports));

        selectedCountText = (TypefaceTextView) findViewById(R.id.tfTotalReports);
        selectAllLabel = (TypefaceTextView) findViewById(R.id.btnSelectAll);
        footerLayout = (LinearLayout) findViewById(R.id.llDraftFooter);
        noIssuesView = (ViewGroup) findViewById(R.id.lNoIssues);
        listView = (ListView) findViewById(R.id.listView);
        listView.setItemsCanFocus(false);
        listView.setVisibility(View.VISIBLE);
        adapter = new DraftReportAdapter();
        listView.setAdapter(adapter);

        try {
            // Only rows whose userId matches the signed-in user from prefs are loaded, so drafts
            // saved by another account on this device stay hidden.
            QueryBuilder<DataCaptureFields, ?> qb = UMApp.getInstance().getDatabaseHelper().getDao(DataCaptureFields.class).queryBuilder();
            Where<DataCaptureFields, ?> where = qb.where();
            where.eq("userId", UMApp.getInstance().getPrefs().getUserId());

            drafts = (ArrayList<DataCaptureFields>) qb.query();
            // An empty or missing result shows the "no issues" view in place of the list.
            noIssuesView.setVisibility(drafts != null && drafts.size() > 0 ? View.GONE : View.VISIBLE);

            if (drafts == null || drafts.size() == 0) {
                footerLayout.setVisibility(View.GONE);
            } else {
                footerLayout.setVisibility(View.VISIBLE);

                // Every loaded draft starts selected, so a sync straight away sends them all. For
                // example, 4 drafts give "Total Selected Reports: 4".
                for (DataCaptureFields draft : drafts) {
                    draft.setSelected(true);
                }

                selectedCount = drafts.size();
                selectedCountText.setText("Total Selected Reports: " + selectedCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        deleteLabel.setText(getString((editMode) ? R.string.done : R.string.delete));
        if (drafts != null && drafts.size() > 0) {
            deleteLabel.setVisibility(View.VISIBLE);
        } else {
            deleteLabel.setVisibility(View.GONE);
        }

    }

    /**
     * The view argument is never read, which is why the menu handler can pass null.
     */
    public void onEditClicked(View view) {
        editMode = !editMode;
        footerLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        deleteLabel.setText(getString((editMode) ? R.string.done : R.string.delete));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_delete) {
            // The menu's delete item toggles edit mode in the same way the header label does.
            onEditClicked(null);
            return true;
        }

        // Up navigation finishes the activity but still passes the item on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes the delete action is the first item of view_draft_menu. It is hidden while there
        // are no drafts, and invalidateOptionsMenu in onEditClicked refreshes its title.
        MenuItem item = menu.getItem(0);
        item.setTitle(getString((editMode) ? R.string.done : R.string.delete));
        item.setVisible((drafts != null && drafts.size() > 0));
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Asks before deleting the row at position. Yes hands off to removeDraft with fromDrafts true,
     * which animates the row and removes it later.
     */
    private void confirmDelete(final int position, String title) {

        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessageRes(R.string.delete_datacapture_message);
        dialog.setNegativeText(R.string.no);
        dialog.setPositiveText(R.string.yes);

        dialog.setOnPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                removeDraft(position, true);
            }
        });

        dialog.setOnNegativeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Binds each row straight from the activity's drafts list, so any change to that list needs
     * notifyDataSetChanged.
     */
    public class DraftReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return drafts == null ? 0 : drafts.size();
        }

        /**
         * No item object or stable id is exposed. Row behaviour comes only from the listeners set
         * in getView.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row once and caches its child views in a ViewHolder tag, so recycled rows
            // skip findViewById.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
               convertView = inflater.inflate(R.layout.item_view_report_draft, null);

                holder.photo = convertView.findViewById(R.id.ivPhoto);
                holder.postedLabel = convertView.findViewById(R.id.tvPosted);
                holder.issueTitle = convertView.findViewById(R.id.tfIssueTitle);
                holder.description = convertView.findViewById(R.id.tfDescription);
                holder.videoIcon = convertView.findViewById(R.id.imgVideoIcon);
                holder.deleteButton = convertView.findViewById(R.id.imgDelete);
                holder.errorIcon = convertView.findViewById(R.id.imgError);

                holder.selectCheckBox = convertView.findViewById(R.id.cbIssue);
                holder.photoFrame = (FrameLayout) convertView.findViewById(R.id.flPhoto);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackground());

            // Guards against a row being asked for after drafts has shrunk. Such a row is returned
            // without being rebound.
            if (drafts.size() > position) {
                final DataCaptureFields draft = drafts.get(position);
                String imagePath = draft.getImagePath();
                holder.description.setMaxLines(2);
                holder.description.setMinLines(2);
                // The old listener is detached before setChecked. Otherwise a recycled row's
                // listener, still bound to another draft, would fire and change selectedCount.
                holder.selectCheckBox.setOnCheckedChangeListener(null);
                holder.selectCheckBox.setChecked(draft.isSelected());
                // Each toggle moves selectedCount by one and stores the state on the draft, so a
                // later rebind shows the same tick.
                holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selectedCount++;
                        } else {
                            selectedCount--;
                        }

                        selectedCountText.setText("Total Selected Reports: " + selectedCount);

                        draft.setSelected(isChecked);
                        holder.selectCheckBox.setChecked(draft.isSelected());
                        notifyDataSetChanged();
                    }
                });


                // A blank or whitespace-only description is shown as "No Description" in the
                // italic face.
                if (draft.getDescription() != null && !draft.getDescription().trim().equals("")) {
                    holder.description.setText(draft.getDescription());
                    holder.description.setAssetFromString("OpenSans-Regular");
                } else {
                    holder.description.setText("No Description");
                    holder.description.setAssetFromString("OpenSans-Italic");
                }

                if (imagePath != null) {
                    holder.photo.setImageURI(Uri.parse(imagePath));
                } else {
                    holder.photo.setImageDrawable(null);
                }
                holder.videoIcon.setVisibility(View.GONE);
                holder.selectCheckBox.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
                // A draft keeps the error message from its last failed sync. The icon is shown
                // until a new sync attempt clears it in onSyncReports.
                if(draft.getErrorMessage()!=null){
                    holder.errorIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.errorIcon.setVisibility(View.GONE);
                }

                // The title is cleared first, so a recycled row never keeps an old title when
                // parsing fails.
                holder.issueTitle.setText("");
                try {
                    // The title is the first key the iterator yields from the first object in the
                    // "datacapture" array, shown as key:value. For example,
                    // {"datacapture":[{"Ward":"12"}]} gives "Ward:12".
                    JSONObject body = new JSONObject(draft.getInformations());
                    JSONArray array = body.getJSONArray("datacapture");
                    JSONObject jsonObject = array.getJSONObject(0);

                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String keyValue = keys.next();
                        String title = keyValue;
                        title+=":"+jsonObject.optString(keyValue);

                        holder.issueTitle.setText(title);
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The row's date comes from the draft's offline creation time.
                holder.postedLabel.setText(UMApp.getInstance().formatDate(draft.getOfflineCreatedAt(), false));

                // position is fixed when the row is bound and is later used to look up both the
                // row view and the draft to delete.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(position, deleteTitle);
                    }
                });

                holder.errorIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showError(draft.getErrorMessage());
                    }
                });
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView photo;
            private TypefaceTextView postedLabel;
            private TypefaceTextView issueTitle;
            private TypefaceTextView description;
            private ImageView videoIcon;
            private ImageView deleteButton;
            private ImageView errorIcon;
            private CheckBox selectCheckBox;
            private FrameLayout photoFrame;
        }
    }

    /**
     * Used for synced drafts. It finds the draft by id in drafts, drops it at once, recounts the
     * selection and starts the slide-out on that row's view if there is one. The return value is
     * always 0.
     */
    private int removeDraftAnimated(int id, Animation animation) {
        int position = indexOfId(id, drafts);
        drafts.remove(position);
        updateSelectedCount();
        View view = UMApp.getInstance().getViewByPosition(position, listView);
        if (view != null) {
            view.startAnimation(animation);
        }

        return 0;
    }

    /**
     * Linear search by id. It returns 0 both for a match at index 0 and when no draft matches.
     */
    public int indexOfId(int id, List<DataCaptureFields> array) {
        for (int i = 0;i< array.size(); i++) {
            if ((array.get(i)).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Recounts the ticked drafts from their flags after a removal, so the footer count matches the
     * list.
     */
    void updateSelectedCount() {
        if (drafts == null) {
            return;
        }

        int count = 0;
        for (int i = 0; i< drafts.size(); i++) {
            DataCaptureFields draft = drafts.get(i);
            if (draft.isSelected()) {
                count++;
            }
        }

        selectedCount = count;
        selectedCountText.setText("Total Selected Reports: " + selectedCount);
    }

    /**
     * A sync removal takes the draft out of drafts before the animation. A user delete only
     * animates the row, and DraftRemovalTask takes the draft and removes it when the delay ends.
     */
    private void removeDraft(final int position, final boolean fromDrafts) {
        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        animation.setDuration(500);
        if (!fromDrafts) {
            removeDraftAnimated(syncQueue.get(position).getId(), animation);
        } else {
            View view = UMApp.getInstance().getViewByPosition(position, listView);
            if (view != null) {
                view.startAnimation(animation);
            }
        }

        // The delay equals the 500 ms animation, so the list update and database delete happen
        // once the slide-out has finished.
        new Handler().postDelayed(new DraftRemovalTask(this, fromDrafts, position), animation.getDuration());
    }

    /**
     * Counts a failed send and copies the message onto the matching draft for the error icon. It
     * drops the item from the queue so the next send is again at index 0.
     */
    private void markSyncFailed(int position, String message) {
        syncFailed++;
        int draftPosition = indexOfId(syncQueue.get(position).getId(), drafts);
        drafts.get(draftPosition).setErrorMessage(message);

        syncQueue.remove(position);

        // While items remain, the next one is sent only if the network is up. When offline, the
        // progress dialog is closed and the rest of the queue is left unsent, with no summary.
        if (syncSucceeded + syncFailed < syncTotal) {
            if (!checkInternet()) {
                syncReport(0);
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                adapter.notifyDataSetChanged();
                return;
            }
        } else {
            // On the last item the summary reports both counts. For example, 3 sent with 1 failure
            // shows "2 ... synced ... 1 ... failed".
            if (progressDialog != null && progressDialog.isShowing() && syncSucceeded + syncFailed == syncTotal) {
                progressDialog.dismiss();
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessageText(String.format("%d Captured information successfully synced with server. %d Captured information failed in syncing", syncSucceeded, syncFailed));

                dialog.show();
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void backClick(View v) {
        finish();
    }

    /**
     * Returns true when the network is unavailable, after showing the no-internet message. Callers
     * treat true as a reason to stop.
     */
    final boolean checkInternet() {
        if (!NetworkUtils.isNetworkAvailable()) {

            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageRes(R.string.msg_no_internet);
            dialog.show();
            return true;
        }
        return false;
    }

    private void showError(String message) {

        MessageDialog dialog = new MessageDialog(this);
        // The server text is shown as given, so a '%' in it is displayed literally.
        dialog.setMessageText(message);
        dialog.show();
    }

    /**
     * Flips between ticking and clearing every draft and sets the count to 0 or drafts.size() to
     * match.
     */
    public void onSelectClick(View view) {
        if (allSelected) {
            allSelected = false;
            selectAllLabel.setText(getString(R.string.select_all));

            for (DataCaptureFields draft : drafts) {
                draft.setSelected(false);
            }

            selectedCount = 0;
            selectedCountText.setText("Total Selected Reports: " + selectedCount);
        } else {
            allSelected = true;
            for (DataCaptureFields draft : drafts) {
                draft.setSelected(true);
            }

            selectAllLabel.setText(getString(R.string.unselect_all));
            selectedCount = drafts.size();
            selectedCountText.setText("Total Selected Reports: " + selectedCount);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Collects the ticked drafts into a new syncQueue and clears their old error messages, then
     * asks for confirmation before any upload.
     */
    public void onSyncReports(View view) {
        syncQueue = new ArrayList<>();
        for (int i = 0;i < drafts.size(); i++) {
            if (drafts.get(i).isSelected()) {
                final DataCaptureFields draft = drafts.get(i);
                drafts.get(i).setErrorMessage(null);
                syncQueue.add(draft);
            }
            adapter.notifyDataSetChanged();
        }

        // With nothing ticked, only an alert is shown and no sync starts.
        if (syncQueue != null && syncQueue.size() == 0) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageText(getString(R.string.alert_capture_message_sync));
            dialog.show();
            return;
        }

        final ConfirmDialog2 confirm = new ConfirmDialog2(this);
        confirm.setTitle(R.string.sync_form);
        confirm.setMessageRes(R.string.alert_before_sync);
        confirm.setNegativeText(R.string.no);
        confirm.setPositiveText(R.string.yes);

        confirm.setOnPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();

                // Sync starts only when the network is up.
                if (checkInternet()) {
                    return;
                }

                // The counters are reset per run, which also makes syncReport open a new progress
                // dialog for the first item.
                syncTotal = syncQueue.size();
                syncSucceeded = 0;
                syncFailed = 0;
                syncReport(0);
            }
        });

        confirm.setOnNegativeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();

            }
        });

        confirm.show();

    }
    /**
     * Sends the queue item at position on a background task. Every caller passes 0, because the
     * result handlers remove the sent item before the next call.
     */
    final void syncReport(final int position) {

        if (syncQueue != null) {
            // A progress dialog is created for the first send of a run, or if the existing one is
            // no longer showing. Its maximum is the queue size at that moment.
            if ((syncSucceeded + syncFailed == 0) || (progressDialog != null && !progressDialog.isShowing())) {
                progressDialog = new ProgressDialog(this);

                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.progress_capture_message_sync));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(0);
                progressDialog.setMax(syncQueue.size());
                progressDialog.show();
            }
        }

        // The item is read before the task starts. The result callback uses the same position to
        // remove it.
        final DataCaptureFields fields = syncQueue.get(position);

        syncTask = new DataCaptureSubmitTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean okay, boolean cancelled) {
                SimpleResult result = syncTask.getResult();
                // Progress advances once per result, whether it succeeded or failed.
                progressDialog.incrementProgressBy(1);
                if (result != null && result.isSuccess()) {
                    removeDraft(position, false);
                } else {
                    // A failure is counted and the next send begins before any code-specific
                    // dialog below is shown. A missing result, error or message is recorded as
                    // "Unknown Error".
                    markSyncFailed(position, (result == null || result.getError() == null || (result.getError().getMessage() == null)) ? "Unknown Error" : result.getError().getMessage());

                    if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                        String url = result.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } else if (result != null && result.getError() != null && result.getError().getCode() == 404) {
                        // No dialog is shown if the activity is already finishing.
                        if (isFinishing())
                            return;
                        final MessageDialog dialog = new MessageDialog(DataCaptureDraftActivity.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessageText(result.getError().getMessage());
                        dialog.setButtonText(R.string.re_enter);
                        dialog.setOnButtonClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    } else if (result != null && result.getError() != null && result.getError().getCode() == 406) {
                        if (isFinishing())
                            return;
                        final MessageDialog dialog = new MessageDialog(DataCaptureDraftActivity.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessageText(result.getError().getMessage());
                        dialog.setButtonText(R.string.ok);
                        dialog.setOnButtonClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The OK button on a 406 returns to a home screen chosen by user
                                // role: HomeActivity for role 6 or higher, otherwise
                                // FieldAppHomeScreenActivity.
                                if (UMApp.getInstance().getPrefs().getUserRole() >= 6) {
                                    Intent intent = new Intent(DataCaptureDraftActivity.this, HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(DataCaptureDraftActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                finish();
                            }
                        });
                        dialog.show();
                    } else if (result != null && result.getError() != null && result.getError().getCode() == 302) {
                        if (isFinishing())
                            return;
                        MessageDialog dialog = new MessageDialog(DataCaptureDraftActivity.this);
                        dialog.setMessageText(result.getError().getMessage());
                        dialog.setHeading(getString(R.string.app_name));
                        dialog.setOnButtonClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UMApp.getInstance().getPrefs().setLoggedIn(false);
                                Intent intent = new Intent(DataCaptureDraftActivity.this, StartActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        }, false);

        syncTask.setFields(fields);
        // From Honeycomb on, the task runs on the shared thread pool rather than the default
        // serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            syncTask.execute();
        } else {
            syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
