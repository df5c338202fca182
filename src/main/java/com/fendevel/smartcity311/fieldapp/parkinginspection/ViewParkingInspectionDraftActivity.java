/*
 * Shows the current user's saved parking inspection reports and lets the user select, delete and
 * upload them one at a time. initViews loads the rows into drafts, which the adapter reads
 * directly, so every change to drafts is followed by notifyDataSetChanged. onSyncReports copies
 * the selected drafts into toiletInspectionsQueue and starts syncReport(0). Each task result goes
 * either to markSyncFailed or to animateRemoval(index, false), which ends in UiRemoveReportTask.
 * Both continue with syncReport(0) until successes plus failures reach totalItemsInQueue. A single
 * delete takes showDeleteConfirmation, then animateRemoval(position, true), then
 * RemoveReportRunnable.
 */
package com.fendevel.smartcity311.fieldapp.parkinginspection;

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
import com.fendevel.smartcity311.model.ParkingInspection;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import app.task2.ApiTask;
import app.task2.ParkingInspectionTask;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

public class ViewParkingInspectionDraftActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Rows shown by the adapter. The queue holds the same objects, so the selection flag and the
     * sync error message written on a report show up in its row.
     */
    List<ParkingInspection> drafts;
    /**
     * Reports still to upload in the current run. Finished reports are removed, so the next one is
     * always at index 0, and every call in the shown code passes 0.
     */
    List<ParkingInspection> toiletInspectionsQueue;
    /**
     * Starts true to match initViews, which selects every loaded draft.
     */
    private boolean allSelected = true;
    LinearLayout footerLayout;
    DraftAdapter adapter;
    private int selectedCounter = 0;
    private TextView totalSelectedTextView;
    private ParkingInspectionTask synTask;
    private String msgToDelete = "";
    private boolean isEditOn;
    private TextView titleTextView;
    private TextView deleteTextView;
    ProgressDialog progressDialog;
    /**
     * Set once when a run starts. The run is over when totalSyncSuccess + totalSyncFailed equals
     * this value.
     */
    int totalItemsInQueue = 0;
    int totalSyncSuccess = 0;
    int totalSyncFailed = 0;
    ViewGroup viewInternetError;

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDelete:
                onEditClicked(null);
                break;
            default:
                break;
        }

    }

    void initViews() {

        titleTextView = (TextView) findViewById(R.id.tfTitle);
        deleteTextView = (TextView) findViewById(R.id.tvDelete);


        titleTextView.setText(getString(R.string.draft_reports));
        totalSelectedTextView = (TypefaceTextView) findViewById(R.id.tfTotalReports);

        selectAllButton = (TypefaceTextView) findViewById(R.id.btnSelectAll);
        footerLayout = (LinearLayout) findViewById(R.id.llDraftFooter);
        viewInternetError = (ViewGroup) findViewById(R.id.lNoIssues);
        listView = (ListView) findViewById(R.id.listView);
        listView.setItemsCanFocus(false);
        listView.setVisibility(View.VISIBLE);

        adapter = new DraftAdapter();
        listView.setAdapter(adapter);

        try {
            // Only rows whose userId matches the logged-in user are listed. If anything in this
            // block throws, the exception is printed and drafts may stay null. The adapter then
            // reports zero rows and the delete button is hidden.
            QueryBuilder<ParkingInspection, ?> queryBuilder = UMApp.getInstance().getDbHelper().getDao(ParkingInspection.class).queryBuilder();
            queryBuilder.where().eq("userId", UMApp.getInstance().getPrefs().getUserId());
            drafts = (ArrayList<ParkingInspection>) queryBuilder.query();
            viewInternetError.setVisibility(drafts != null && drafts.size() > 0 ? View.GONE : View.VISIBLE);

            if (drafts == null || drafts.size() == 0) {
                footerLayout.setVisibility(View.GONE);
            } else {
                footerLayout.setVisibility(View.VISIBLE);
                // Every loaded draft starts selected, so the counter equals the list size and
                // agrees with allSelected being true.
                for (ParkingInspection ParkingInspection : drafts) {
                    ParkingInspection.setIsSelected(true);
                }
                selectedCounter = drafts.size();
                totalSelectedTextView.setText("Total Selected Reports: " + selectedCounter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        deleteTextView.setText(isEditOn ? getString(R.string.done) : getString(R.string.delete));

        if (drafts != null && drafts.size() > 0)
            deleteTextView.setVisibility(View.VISIBLE);
        else
            deleteTextView.setVisibility(View.GONE);

        deleteTextView.setOnClickListener(this);

    }

    public void backClick(View v) {
        finish();
    }

    /**
     * Linear search by id. When no report matches it returns 0, the same result as a match on the
     * first row, so callers then act on the first element.
     */
    public int indexOfById(int i, List<ParkingInspection> draftsLIst) {
        for (int j = 0; j < draftsLIst.size(); j++) {
            if (draftsLIst.get(j).getId() == i)
                return j;
        }
        return 0;
    }

    /**
     * Recounts from the selection flags instead of adjusting the counter, so the total stays right
     * after rows are removed.
     */
    void updateSelectedCount() {
        if (drafts == null) {
            return;
        }

        int count = 0;
        for (ParkingInspection ParkingInspection : drafts) {
            count += ParkingInspection.isSelected() ? 1 : 0;
        }
        selectedCounter = count;
        totalSelectedTextView.setText("Total Selected Reports: " + selectedCounter);
    }

    /**
     * A yes click removes the report at the adapter position that was captured when the row was
     * bound. The deletion itself waits for the animation.
     */
    private void showDeleteConfirmation(final int position, String message2) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessageRes(R.string.delete_inspection_message);
        dialog.setNegativeText(R.string.no);
        dialog.setPositiveText(R.string.yes);


        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                animateRemoval(position, true);
            }
        });

        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * In delete mode the row stays in drafts during the animation and is removed later by
     * UiRemoveReportTask. In sync mode the report is looked up by id and removed from drafts at
     * once. Either way, the follow-up step is posted to run after the 500 ms slide-out.
     */
    private void animateRemoval(int position, boolean fromDrafts) {
        Animation animationSlideOut = AnimationUtils.loadAnimation(this,
                android.R.anim.slide_out_right);
        animationSlideOut.setDuration(500);
        if (fromDrafts) {
            UMApp.getInstance();
            View viewToRemove = UMApp.getViewByPosition(position, listView);

            if (viewToRemove != null) {
                viewToRemove.startAnimation(animationSlideOut);
            }
        } else {
            removeItemAnimated(toiletInspectionsQueue.get(position).getId(), animationSlideOut);

        }

        // Removes the report from the list and database once the slide-out animation has finished
        new Handler().postDelayed(new RemoveReportRunnable(this, fromDrafts, position), animationSlideOut.getDuration());
    }

    /**
     * Removes the report from drafts before animating and does not notify the adapter. The list
     * view at that index still shows the removed report's row, so that row is the one that slides
     * out.
     */
    private int removeItemAnimated(int i, Animation animationSlideOut) {
        int index = indexOfById(i, drafts);
        drafts.remove(index);
        updateSelectedCount();


        UMApp.getInstance();
        View viewToRemove = UMApp.getViewByPosition(index, listView);

        if (viewToRemove != null) {
            viewToRemove.startAnimation(animationSlideOut);
        }

        return 0;
    }

    /**
     * getView reads isEditOn to show or hide each row's delete icon, so the adapter must rebind.
     * The footer is hidden while editing.
     */
    public void onEditClicked(View v) {
        isEditOn = !isEditOn;
        footerLayout.setVisibility(isEditOn ? View.GONE : View.VISIBLE);

        deleteTextView.setText(isEditOn ? getString(R.string.done) : getString(R.string.delete));
        if (adapter != null) adapter.notifyDataSetChanged();
        invalidateOptionsMenu();

    }

    private ListView listView;



    /**
     * Flips every selection flag and sets the counter directly: 0 when clearing, or drafts.size()
     * when selecting all.
     */
    public void onSelectClick(View v) {
        if (allSelected) {
            allSelected = false;
            selectAllButton.setText(getString(R.string.select_all));

            for (ParkingInspection ParkingInspection : drafts) {
                ParkingInspection.setIsSelected(false);
            }

            selectedCounter = 0;
            totalSelectedTextView.setText("Total Selected Reports: " + selectedCounter);
        } else {
            allSelected = true;
            for (ParkingInspection ParkingInspection : drafts) {
                ParkingInspection.setIsSelected(true);
            }

            selectAllButton.setText(getString(R.string.unselect_all));
            selectedCounter = drafts.size();
            totalSelectedTextView.setText("Total Selected Reports: " + selectedCounter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the queue in list order from the selected drafts. It clears each one's old error
     * message so its error icon disappears on the next bind.
     */
    public void onSyncReports(View v) {
        toiletInspectionsQueue = new ArrayList<ParkingInspection>();
        for (int i = 0; i < drafts.size(); i++) {
            if (drafts.get(i).isSelected()) {
                ParkingInspection toiletInpection = drafts.get(i);

                drafts.get(i).setErrorMessage(null);
                toiletInspectionsQueue.add(toiletInpection);
            }
            adapter.notifyDataSetChanged();
        }


        // An empty selection shows a message and stops before the confirmation dialog.
        if (toiletInspectionsQueue != null && toiletInspectionsQueue.size() == 0) {
            MessageDialog messageDialog = new MessageDialog(ViewParkingInspectionDraftActivity.this);
            messageDialog.setMessage("Please select atleast ONE Report");
            messageDialog.show();
            return;
        }

        final ConfirmDialog2 dialog = new ConfirmDialog2(this);

        dialog.setTitle(R.string.sync_form);
        dialog.setMessageRes(R.string.msg_sync_this_report);
        dialog.setNegativeText(R.string.no);
        dialog.setPositiveText(R.string.yes);

        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // A true result means offline. The message is already shown and the run never
                // starts, so the counters from any earlier run stay as they were.
                if (checkInternetConnection())
                    return;

                // The total is fixed here and the counters are reset, so the first syncReport call
                // sees 0 + 0 and opens a new progress dialog.
                totalItemsInQueue = toiletInspectionsQueue.size();

                totalSyncSuccess = 0;
                totalSyncFailed = 0;
                syncReport(0);
            }
        });

        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Returns true when there is no connection, after showing the no-internet message. Callers
     * treat true as the signal to stop.
     */
    final boolean checkInternetConnection() {
        if (!NetworkUtils.isConnected()) {
            MessageDialog messageDialog = new MessageDialog(ViewParkingInspectionDraftActivity.this);
            messageDialog.setMessageRes(R.string.msg_no_internet);
            messageDialog.show();
            return true;
        }
        return false;
    }

    final void syncReport(final int index) {
        // A new progress dialog opens for the first report of a run, when both counters are 0. It
        // also opens when an earlier dialog exists but was dismissed, for example after an offline
        // pause. Its maximum is the queue size at that moment. Example: after 1 of 3 reports, a
        // reopened dialog has a maximum of 2 and starts again at 0.
        if (toiletInspectionsQueue != null && ((totalSyncSuccess + totalSyncFailed) == 0 || (progressDialog != null && !progressDialog.isShowing()))) {


            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_draft_dialog_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(toiletInspectionsQueue != null ? toiletInspectionsQueue.size() : 0);
            progressDialog.show();
        }

        ParkingInspection curReport = toiletInspectionsQueue.get(index);

        // Reads the result from the synTask field. Only one task runs at a time, because the next
        // one starts only from within this result handling, so the field still holds this report's
        // task here.
        ApiTask.ResultListener listener = new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean isCancelled, boolean failed) {

                SimpleResult result = synTask.getResult();
                // Progress advances once per result, whether it succeeded or failed.
                progressDialog.incrementProgressBy(1);
                if (result == null || !result.isSuccess()) {

                    // markSyncFailed runs first and may already start the next report. The
                    // error-code dialogs below are then shown on top of the progress. A missing
                    // error message is recorded as "Unknown Error".
                    markSyncFailed(index, (result != null && result.getError() != null && result.getError().getMessage() != null) ? result.getError().getMessage() : "Unknown Error");
                    if (result != null && result.getError() != null && result.getError().getCode() == 104) {

                        String url = result.getError().getMessage();

                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } else if (result != null && result.getError() != null && result.getError().getCode() == 404) {
                        // Skips the dialog if the activity is already closing, because a dialog
                        // cannot be shown on a finishing activity.
                        if (isFinishing())
                            return;

                        final MessageDialog dialog = new MessageDialog(ViewParkingInspectionDraftActivity.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessage(result.getError().getMessage());
                        dialog.setButtonText(R.string.re_enter);

                        dialog.setButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    } else if (result != null && result.getError() != null && result.getError().getCode() == 406) {
                        if (isFinishing())
                            return;

                        final MessageDialog dialog = new MessageDialog(ViewParkingInspectionDraftActivity.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessage(result.getError().getMessage());
                        dialog.setButtonText(R.string.ok);

                        dialog.setButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (UMApp.getInstance().getPrefs().getUserRole() >= 6) {
                                    Intent intent = new Intent(ViewParkingInspectionDraftActivity.this, HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(ViewParkingInspectionDraftActivity.this, FieldAppHomeScreenActivity.class);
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

                        final MessageDialog dialog = new MessageDialog(ViewParkingInspectionDraftActivity.this);
                        dialog.setMessage(result.getError().getMessage());
                        dialog.setTitleText(getString(R.string.app_name));

                        dialog.setButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UMApp.getInstance().getPrefs().setLoggedIn(false);
                                Intent intent = new Intent(ViewParkingInspectionDraftActivity.this, StartActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });

                        dialog.show();
                    }
                } else {
                    // Success removes the report after its animation. Counting and continuing the
                    // run then happen in UiRemoveReportTask.
                    animateRemoval(index, false);
                }
            }
        };

        synTask = new ParkingInspectionTask(this, listener, false);
        synTask.setInspection(curReport);

        // From Honeycomb on, executeOnExecutor with THREAD_POOL_EXECUTOR runs the task on the
        // parallel pool instead of the default serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            synTask.execute();
        } else {
            synTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Counts the failure and writes the message onto the matching draft, found by id, so its row
     * shows the error icon. It then drops the report from the queue and applies the same rule as
     * UiRemoveReportTask. Example: with 3 queued, a first-report failure gives 0 + 1 < 3, so if
     * online the next report, now at index 0, starts.
     */
    private void markSyncFailed(int i, String s) {
        totalSyncFailed += 1;
        int index = indexOfById(toiletInspectionsQueue.get(i).getId(), drafts);
        drafts.get(index).setErrorMessage(s);
        toiletInspectionsQueue.remove(i);

        if ((totalSyncSuccess + totalSyncFailed) < totalItemsInQueue) {
            // Offline, the progress dialog is dismissed and the run stops with the remaining
            // reports left in the queue. The list is refreshed before returning so the error icon
            // appears.
            if (checkInternetConnection()) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }
                adapter.notifyDataSetChanged();
                return;
            }
            syncReport(0);
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                if ((totalSyncSuccess + totalSyncFailed) == totalItemsInQueue) {
                    progressDialog.dismiss();

                    MessageDialog messageDialog = new MessageDialog(ViewParkingInspectionDraftActivity.this);
                    messageDialog.setMessage(String.format("%d Report successfully synced with server. %d Report failed in syncing",
                            totalSyncSuccess, totalSyncFailed));
                    messageDialog.show();
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * getItem and getItemId return fixed values. getView reads drafts by position directly, so the
     * row order always follows drafts.
     */
    public class DraftAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return drafts == null ? 0 : drafts.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DraftViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new DraftViewHolder();
                convertView = inflater.inflate(R.layout.item_view_report_draft, null);
                holder.photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.postedText = (TypefaceTextView) convertView.findViewById(R.id.tvPosted);
                holder.titleText = (TypefaceTextView) convertView.findViewById(R.id.tfIssueTitle);
                holder.descriptionText = (TypefaceTextView) convertView.findViewById(R.id.tfDescription);
                holder.videoIcon = (ImageView) convertView.findViewById(R.id.imgVideoIcon);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.imgDelete);
                holder.errorIcon = (ImageView) convertView.findViewById(R.id.imgError);
                holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.cbIssue);
                holder.photoFrame = (FrameLayout) convertView.findViewById(R.id.flPhoto);
                convertView.setTag(holder);
            } else {
                holder = (DraftViewHolder) convertView.getTag();
            }
            holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackground());
            final ParkingInspection ParkingInspection = drafts.get(position);

            final String photoPath = ParkingInspection.getImagePath();


            holder.descriptionText.setMaxLines(2);
            holder.descriptionText.setMinLines(2);

            // The old listener is detached before setChecked. Otherwise a recycled view would fire
            // its previous report's listener and change the counter for the wrong report.
            holder.selectCheckBox.setOnCheckedChangeListener(null);
            holder.selectCheckBox.setChecked(ParkingInspection.isSelected());
            holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Adjusts the counter by one per change instead of recounting. This is correct
                    // only while the listener fires just for real user toggles.
                    if (isChecked) selectedCounter += 1;
                    else {
                        selectedCounter -= 1;
                    }

                    totalSelectedTextView.setText("Total Selected Reports: " + selectedCounter);

                    ParkingInspection.setIsSelected(isChecked);
                    // Sets the same value that was just stored, so the box does not change and the
                    // listener does not fire again.
                    holder.selectCheckBox.setChecked(ParkingInspection.isSelected());

                    adapter.notifyDataSetChanged();

                }
            });


            // A null or whitespace-only description shows "No Remarks" in italics instead of an
            // empty box.
            if (ParkingInspection.getDescription() == null || ParkingInspection.getDescription().trim().equals("")) {
                holder.descriptionText.setText("No Remarks");
                holder.descriptionText.setAssetFromString("OpenSans-Italic");

            } else {
                holder.descriptionText.setText(ParkingInspection.getDescription());
                holder.descriptionText.setAssetFromString("OpenSans-Regular");

            }

            if (photoPath != null) {
                holder.photoView.setImageURI(Uri.parse(photoPath));
            } else {
                holder.photoView.setImageDrawable(null);
            }

            holder.videoIcon.setVisibility(View.GONE);
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(isEditOn ? View.VISIBLE : View.GONE);
            // The error message is set by markSyncFailed and cleared when the report is queued for
            // another sync.
            if (ParkingInspection.getErrorMessage() != null) {
                holder.errorIcon.setVisibility(View.VISIBLE);
            } else {
                holder.errorIcon.setVisibility(View.GONE);
            }
            holder.titleText.setText(ParkingInspection.getParkingName());
            holder.postedText.setText(UMApp.getInstance().formatDate(ParkingInspection.getOfflineCreatedAt(), false));

            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time. Each change to drafts is followed
                    // by notifyDataSetChanged, so rows rebind with current positions.
                    showDeleteConfirmation(position, msgToDelete);
                }
            });

            holder.errorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessage(ParkingInspection.getErrorMessage());
                }
            });

            return convertView;
        }

        private void showMessage(String errorMessage) {
            MessageDialog messageDialog = new MessageDialog(ViewParkingInspectionDraftActivity.this);
            messageDialog.setMessage(errorMessage);
            messageDialog.show();
        }

        /**
         * Caches each row's child views in the row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        private class DraftViewHolder {
            private ImageView photoView;
            private TypefaceTextView postedText, titleText, descriptionText;
            private ImageView videoIcon, deleteIcon, errorIcon;
            private CheckBox selectCheckBox;
            private FrameLayout photoFrame;
        }

    }

    private TextView selectAllButton;


}
