/*
 * Shows a paged, pull-to-refresh list of dog sterilisation reports, grouped under one expandable
 * header per creation day, with a right-hand sliding panel for filtering by date range and zone.
 * fetchReports builds request parameters from the application's shared search filter, the screen's
 * report type and the search text, then runs a list task. The task's result replaces the list for
 * page 1 and is appended for later pages, and GroupReportsTask then regroups every loaded report
 * and rebinds the adapter. Drawing the last row of the last group asks for the next page, while
 * pull-to-refresh and the filter actions start again from page 1 through resetPaging. Mail
 * selection is kept in three places (each report's selected flag, selectedReports and
 * selectedCount), and a local "reset_selection" broadcast clears all three. onCreate must call
 * setupViews before resetPaging and fetchReports, because both use the views it looks up.
 */
package com.fendevel.smartcity311.activity;

import app.dialog.MessageDialog;
import app.task2.ApiTask;
import app.task2.DogSterilizationListTask;
import app.util.ActivityUtils;
import app.util.DateFormats;
import app.util.Logger;
import app.util.StringUtils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.ExpandableAdapterWrapper;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.DogSertililizationListResult;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerDogSterlilization;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ViewDogSertililizationReportsActivity extends AppCompatActivity{

    private ProgressBar progressBar;
    private SlidingMenu slidingMenu;
    private View secondaryMenuView;
    /**
     * Updated from the application's active-filter check and set by the date picker;
     * updateFilterState overwrites it on every call, so it only holds until the next filter-state
     * refresh.
     */
    private boolean dateChanged = false;
    /**
     * True after a request has sent only some of the zone and ward codes; while it is set,
     * updateFilterState keeps filterApplied false.
     */
    private boolean filteredByZone = false;
    /**
     * Totals of every zone and ward in the local database, counted in createFilterView;
     * fetchReports compares their sum with the selected codes to tell "all selected" from a
     * subset.
     */
    private int zoneCount = 0;
    private int wardCount = 0;
    private int selectedWardCount = 0;
    private TypefaceTextView zoneView;
    private TypefaceTextView startDateView;
    private TypefaceTextView endDateView;
    private TypefaceTextView dayCountView;

    private Toolbar toolbar;
    private TextView titleView;
    private TextView selectedCountView;
    private PullToRefreshExpandableListView reportsListView;
    private ExpandableAdapterWrapper wrapperAdapter;
    private ViewGroup emptyView;
    /**
     * True only when there is no search text, no active date filter and no zone subset;
     * onPrepareOptionsMenu uses it to pick the filter icon.
     */
    private boolean filterApplied;
    MessageDialog loadingDialog;

    private LinearLayout sendMailFooter;
    private ReportsAdapter reportsAdapter; private String title;
    private DogSterilizationListTask fetchTask;
    /**
     * Position of the row that last triggered a load-more, recorded in getChildView just before
     * onLoadMore is called.
     */
    private int selectedChild = 0; private int selectedGroup = 0;
    /**
     * Stays 0 in this class, and 0 is the only mode for which groupReportsByDate builds groups.
     */
    private int groupMode;
    /**
     * Kept in step with selectedReports by onReportChecked, and reset to 0 together with that list
     * by resetPaging and the reset broadcast.
     */
    private int selectedCount = 0;
    /**
     * Every report loaded so far, in server order, across all fetched pages; groupReportsByDate
     * rebuilds the groups from this list.
     */
    private List<InnerDogSterlilization> reports = new ArrayList<>();
    private String reportType;
    /**
     * Set by fetchReports for the report types reported, ngo, doctor and send_mail_toilet_reports;
     * in this mode rows hide the author and give the description two lines.
     */
    private boolean reportedMode;
    /**
     * Page number returned by the last successful result; 0 after resetPaging.
     */
    private int currentPage;
    /**
     * Page total returned by the last successful result; 0 means no result has arrived since the
     * last reset, which turns paging off.
     */
    private int totalPages;
    /**
     * Page number the next request sends through params.setCount; resetPaging sets it to 1 and
     * onLoadMore advances it.
     */
    private int nextPage;
    private String tripId; private List<String> groupTitles;
    private String tripStatus;
    private boolean fromNgo = false;
    private String reportStatus = "";
    private String isFrom = "";

    /**
     * Children of each group, keyed by the group index written as a string ("0", "1", ...);
     * getChild and getChildrenCount build the same key from the position.
     */
    public HashMap<String, List<InnerDogSterlilization>> reportGroups;
    private List<InnerDogSterlilization> selectedReports = new ArrayList<>();
    /**
     * Header text for each group title; in grouping mode 0 each day key maps to itself.
     */
    private HashMap<String, String> groupLabels;

    /**
     * Looks up the views, wires pull-to-refresh and the adapter, and builds the filter menu. It
     * must run before resetPaging and fetchReports, which use selectedCountView, progressBar and
     * reportsListView.
     */
    private void setupViews() {
        toolbar = (Toolbar) findViewById(com.fendevel.smartcity311.R.id.toolbar);
        titleView = (TextView) findViewById(com.fendevel.smartcity311.R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView.setText("Dog Details");
        reportsListView = (PullToRefreshExpandableListView) findViewById(com.fendevel.smartcity311.R.id.elvReports);
        emptyView = (ViewGroup) findViewById(com.fendevel.smartcity311.R.id.lNoIssues);
        progressBar = (ProgressBar) findViewById(com.fendevel.smartcity311.R.id.issuesProgressBar);
        sendMailFooter = (LinearLayout) findViewById(com.fendevel.smartcity311.R.id.llSendMailFooter);
        selectedCountView = (TextView) findViewById(com.fendevel.smartcity311.R.id.tfTotalReports);
        reportsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // When offline, no request is made and the refresh indicator is closed shortly
                // afterwards so it does not keep spinning.
                if (isOffline()) {
                    completeRefreshDelayed();
                } else {
                    // A running fetch is cancelled first; its listener returns early on
                    // cancellation, so an older page cannot be merged into the list being
                    // reloaded.
                    if (fetchTask != null && fetchTask.getStatus() == AsyncTask.Status.RUNNING) {
                        fetchTask.cancel(true);
                    }
                    reportsListView.setRefreshingLabel(getString(com.fendevel.smartcity311.R.string.loading));
                    // Restarts at page 1 and clears the mail selection; fetchReports(false) relies
                    // on the pull indicator instead of the progress bar.
                    resetPaging();
                    fetchReports(false);
                }
            }
        });
        // The list view holds the wrapper, and the wrapper delegates to reportsAdapter. Both read
        // reportGroups and groupTitles in place, and GroupReportsTask later swaps in a new wrapper
        // around the same adapter.
        reportGroups = new HashMap<String, List<InnerDogSterlilization>>();
        groupTitles = new ArrayList<String>();
        reportsAdapter = new ReportsAdapter();
        wrapperAdapter = new ExpandableAdapterWrapper(reportsAdapter);
        reportsListView.getRefreshableView().setAdapter(wrapperAdapter);
        reportsAdapter.setListener(new ViewDogSertililizationReportsActivity.ReportListener() {
            @Override
            public void onLoadMore() {
                // nextPage is the page that was last requested. It is only advanced while it is
                // below the server-reported total and no fetch is running, so with totalPages 3
                // the requests stop after page 3 and a rebind does not ask for a page twice.
                int currentPage = nextPage;
                int totalPages = ViewDogSertililizationReportsActivity.this.totalPages;
                if (totalPages > 0 && currentPage < totalPages
                        && (fetchTask == null || fetchTask.getStatus() != AsyncTask.Status.RUNNING)) {
                    nextPage = currentPage + 1;
                    fetchReports(false);
                }
            }

            @Override
            public void onReportChecked(int group, int child, boolean checked) {
                // The report is looked up from the group and child positions the row was bound
                // with, so it reflects the grouping that was current when the checkbox was drawn.
                InnerDogSterlilization report = reportsAdapter.getChild(group, child);
                if (!checked) {
                    selectedCount--;
                    // Reports are matched by id rather than by reference. The loop stops right
                    // after the removal, so the for-each iterator is never advanced over the
                    // changed list, which would throw ConcurrentModificationException.
                    for (InnerDogSterlilization selected : selectedReports) {
                        if (selected.getId().equals(report.getId())) {
                            selectedReports.remove(selected);
                            break;
                        }
                    }
                } else {
                    selectedCount++;
                    selectedReports.add(report);
                }
                selectedCountView.setText("Total Selected Reports: " + selectedCount);
            }
        });
        // The mail footer, with its selection count, is shown only for the
        // send_mail_toilet_reports report type.
        sendMailFooter.setVisibility((reportType != null) && reportType.equals("send_mail_toilet_reports") ? View.VISIBLE : View.GONE);
        setupSlidingMenu();
    }

    /**
     * Exposes groupTitles as group headers and reportGroups as their children, both read straight
     * from the activity's fields. It also raises load-more and checkbox events through the
     * ReportListener set on it.
     */
    public class ReportsAdapter extends BaseExpandableListAdapter {

        private ViewDogSertililizationReportsActivity.ReportListener listener;
        private int maxGroupIndex = 0;

        /**
         * Returns the row's 1-based number counted across all groups. For example, if group 0 has
         * 3 children, child 2 of group 1 gives 2 + 3 + 1 = 6.
         */
        private int flatPosition(int group, int child) {
            int count = child;
            for (int i = 0; i < group; i++) {
                count += getChildrenCount(i);
            }
            return count + 1;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public InnerDogSterlilization getChild(int groupPosition, int childPosition) {
            return reportGroups.get("" + groupPosition).get(childPosition);
        }

        @Override
        public String getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        /**
         * Clears only the selected flag on each grouped report; callers reset selectedReports and
         * selectedCount themselves.
         */
        public void clearSelection() {
            for (int i = 0; i < groupTitles.size(); i++) {
                if (reportGroups.get("" + i) != null) {
                    if (reportGroups.get("" + i) != null) {
                        for (int j = 0; j < reportGroups.get("" + i).size(); j++) {
                            reportGroups.get("" + i).get(j).setSelected(false);
                        }
                    }
                }
            }
        }

        public void setListener(ViewDogSertililizationReportsActivity.ReportListener listener) {
            this.listener = listener;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // Index of the last group; it is -1 while the list is empty, so the load-more check
            // below cannot match.
            int groupCount = groupTitles.size() - 1;
            // Drawing the last child of the last group is how the list asks for the next page.
            // onLoadMore itself refuses when no pages remain or a fetch is still running, so
            // repeated rebinding is harmless.
            if (listener != null && isLastChild && groupCount == groupPosition) {
                selectedChild = childPosition;
                selectedGroup = groupPosition;
                listener.onLoadMore();
            }
            maxGroupIndex = Math.max(maxGroupIndex, groupPosition);
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in its tag, so views are looked up only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(com.fendevel.smartcity311.R.layout.item_dog_sertililization_report, null);
                holder.issueIndexView = (TextView) convertView.findViewById(com.fendevel.smartcity311.R.id.tvIssueIndex);
                holder.authorView = (TextView) convertView.findViewById(com.fendevel.smartcity311.R.id.tvAuthor);
                holder.submitDateView = (TextView) convertView.findViewById(com.fendevel.smartcity311.R.id.tvSubmitDate);
                holder.colourView = (TypefaceTextView) convertView.findViewById(com.fendevel.smartcity311.R.id.tvColour);
                holder.markView = (TypefaceTextView) convertView.findViewById(com.fendevel.smartcity311.R.id.tvMark);
                holder.descriptionView = (TypefaceTextView) convertView.findViewById(com.fendevel.smartcity311.R.id.tvDescription);
                holder.loadingItemsView = (ViewGroup) convertView.findViewById(com.fendevel.smartcity311.R.id.loadingItems);
                holder.photoView = (ImageView) convertView.findViewById(com.fendevel.smartcity311.R.id.ivPhoto);
                holder.photoFrame = (FrameLayout) convertView.findViewById(com.fendevel.smartcity311.R.id.flPhoto);
                holder.mainLayout = (LinearLayout) convertView.findViewById(com.fendevel.smartcity311.R.id.llMain);
                holder.sendMailCheckBox = (CheckBox) convertView.findViewById(com.fendevel.smartcity311.R.id.cbSendMail);
                holder.reportNumberView = (TypefaceTextView) convertView.findViewById(com.fendevel.smartcity311.R.id.tvReportNumber);
                holder.statusView = (TextView) convertView.findViewById(com.fendevel.smartcity311.R.id.tvStatus);
                holder.addressView = (TextView) convertView.findViewById(com.fendevel.smartcity311.R.id.tvAddress);
                holder.ngoView = (TextView) convertView.findViewById(com.fendevel.smartcity311.R.id.tvNGO);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            final InnerDogSterlilization report = reportGroups.get("" + groupPosition).get(childPosition);
            // The photo frame background comes from the application each time, so recycled rows
            // pick up the current setting.
            holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackground());
            holder.issueIndexView.setText("" + flatPosition(groupPosition, childPosition));
            holder.reportNumberView.setText(report.getReportId() != null ? report.getReportId() : getString(com.fendevel.smartcity311.R.string.not_available));

            // Every branch sets both min and max lines, because a recycled row may still carry the
            // other mode's settings.
            if (reportedMode) {
                holder.authorView.setVisibility(View.GONE);
                holder.descriptionView.setMaxLines(2);
                holder.descriptionView.setMinLines(2);
            } else {
                holder.authorView.setText(report.getAuthor());
                holder.descriptionView.setMaxLines(1);
                holder.descriptionView.setMinLines(1);
            }
            // Descriptions that are null or only whitespace are shown as "No Description".
            if (report.getDescription() != null && !report.getDescription().trim().equals("")) {
                holder.descriptionView.setText(report.getDescription());
            } else {
                holder.descriptionView.setText("No Description");
            }
            holder.colourView.setText(report.getColour());
            holder.markView.setText(report.getMark());
            holder.statusView.setText(report.getStatus());
            holder.addressView.setText(report.getAddress());
            holder.ngoView.setText(report.getDog_sterlilization_center());

            // Picasso loads the original-size image URL asynchronously into the recycled
            // ImageView.
            if (report.getImageUrl() != null) {
                final String photoPath = report.getImageUrl().getOriginal();
                Picasso.get().load(photoPath).into(holder.photoView);
            }

            // createdAt is in seconds since the epoch; it is multiplied by 1000L as a long so
            // large values do not overflow int, and 0 is shown as not available.
            if (report.getCreatedAt() == 0) {
                holder.submitDateView.setText("Not Available");
            } else {
                Date creationDate = new Date(report.getCreatedAt() * 1000L);
                String formattedDate = UMApp.getInstance().formatDate(creationDate, false);
                holder.submitDateView.setText(formattedDate);
            }

            // The loading row appears only under the last child of the last group and only while
            // hasMorePages says another page exists, e.g. currentPage 2 of totalPages 3.
            final boolean loadMore = groupPosition == groupCount && hasMorePages() && isLastChild;
            holder.loadingItemsView.setVisibility(loadMore ? View.VISIBLE : View.GONE);
            // Opens the detail screen with the bound report and the screen's trip, NGO, type and
            // origin extras; nothing opens while offline.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOffline()) {
                        return;
                    }
                    Intent intent = new Intent(ViewDogSertililizationReportsActivity.this, DogSterlilizationDetailActivity.class);
                    intent.putExtra("extra_data", report);
                    intent.putExtra("extra_trip_status", tripStatus);
                    intent.putExtra("extra_from_ngo", fromNgo);
                    intent.putExtra("extra.type", reportType);
                    intent.putExtra("extra_is_from", isFrom);
                    startActivity(intent);
                }
            });
            if (reportType != null && reportType.equals("send_mail_toilet_reports")) {
                holder.sendMailCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.sendMailCheckBox.setVisibility(View.GONE);
            }
            // The checkbox is reset from the report's flag on every bind, so a recycled row does
            // not show the previous report's check state.
            if (report.isSelected()) {
                holder.sendMailCheckBox.setChecked(true);
            } else {
                holder.sendMailCheckBox.setChecked(false);
            }
            // The final copy lets the click listener read the checkbox after the click has toggled
            // it, and the new state is written to the report before the activity is told.
            final ViewHolder checkHolder  = holder;
            holder.sendMailCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    report.setSelected(checkHolder.sendMailCheckBox.isChecked());
                    if (listener != null) {
                        listener.onReportChecked(groupPosition, childPosition, checkHolder.sendMailCheckBox.isChecked());
                    }
                }
            });
            return convertView;
        }

        /**
         * Shared by child rows and group headers; each row type fills and uses only its own subset
         * of fields.
         */
        private class ViewHolder {
            public TextView issueIndexView;
            public TextView authorView; public TextView statusView;
            public TextView submitDateView; public TextView addressView;
            public TextView ngoView;
            public TextView colourView; public TextView markView; public TextView descriptionView;
            public ViewGroup loadingItemsView; public ImageView photoView;
            public FrameLayout photoFrame; public LinearLayout mainLayout;
            public CheckBox sendMailCheckBox;
            private TypefaceTextView parentNameView; private TypefaceTextView parentValueView;
            private TypefaceTextView childValueView;
            private ImageView arrowView;
            private TypefaceTextView reportNumberView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group with no entry in reportGroups reports 0 children instead of failing.
            if (reportGroups.get("" + groupPosition) != null) {
                int count = reportGroups.get("" + groupPosition).size();
                Logger.verbose("getChildrenCount - " + groupPosition + " - Count " + count);
                return count;
            }
            return 0;
        }

        @Override
        public int getGroupCount() {
            Logger.verbose("Group Count  - " + groupTitles.size());
            return groupTitles.size();
        }

        /**
         * Builds a header from the group's label and points the arrow to match the expanded state;
         * the name and child-value fields of the header layout are hidden.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(com.fendevel.smartcity311.R.layout.item_mchallan_list_header, null);
                holder.parentNameView = (TypefaceTextView) convertView.findViewById(com.fendevel.smartcity311.R.id.tvParentName);
                holder.parentValueView = (TypefaceTextView) convertView.findViewById(com.fendevel.smartcity311.R.id.tvParentValue);
                holder.childValueView = (TypefaceTextView) convertView.findViewById(com.fendevel.smartcity311.R.id.tvChildValue);
                holder.arrowView = (ImageView) convertView.findViewById(com.fendevel.smartcity311.R.id.ivArrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The title stored in groupTitles is the key into groupLabels, so both maps must be
            // rebuilt together, as groupReportsByDate does.
            String title = groupLabels.get(groupTitles.get(groupPosition));
            holder.parentValueView.setText(title);
            if (isExpanded) {
                holder.arrowView.setImageResource(com.fendevel.smartcity311.R.drawable.arrow_expand);
            } else {
                holder.arrowView.setImageResource(com.fendevel.smartcity311.R.drawable.arrow_collapse);
            }
            holder.parentNameView.setVisibility(View.GONE);
            holder.childValueView.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    /**
     * Attaches a right-side sliding menu that holds the filter panel. Closing it saves and applies
     * the shared search filter only if that filter has been marked changed.
     */
    private void setupSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setBehindOffsetRes(com.fendevel.smartcity311.R.dimen.sliding_menu_offset);
        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                UMApp application = UMApp.getInstance();
                // The keyboard is hidden first so it does not stay open over the list after the
                // panel closes.
                hideKeyboard(ViewDogSertililizationReportsActivity.this);
                final SearchFilter filter = application.getSearchFilter();
                // An unchanged filter leads to neither a save nor a reload. After applying, the
                // changed flag is cleared so the next close does nothing unless the user edits
                // again.
                if (filter.isChanged()) {
                    try {
                        application.getDbHelper().save(filter);
                    } catch (SQLException e) {
                        Logger.error(e.getMessage());
                    }
                    applyFilters();
                    filter.setChanged(false);
                }
            }
        });

        // The filter view is built only once per activity; if the database lookups fail, the
        // activity stops with a RuntimeException.
        if (secondaryMenuView == null) {
            try {
                secondaryMenuView = createFilterView();
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                throw new RuntimeException(e);
            }
        }
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setSecondaryMenu(secondaryMenuView);
        updateFilterState();

        // Clears any changed flag left from earlier, so the first close of the panel does not
        // reload unless the user edits something.
        UMApp application = UMApp.getInstance();
        if (application.getSearchFilter().isChanged()) {
            SearchFilter filter = application.getSearchFilter();
            filter.setChanged(false);
        }
    }

    /**
     * False before any result arrives (totalPages 0) and on the last page; with totalPages 3 it is
     * true for currentPage 1 and 2.
     */
    private boolean hasMorePages() {
        return totalPages != 0 && currentPage < totalPages;
    }

    /**
     * Removes the report with a matching id, ignoring case, and regroups. Iterating a copy keeps
     * the index i valid for this.reports, and only the first match is removed.
     */
    private void removeReport(String id) {
        List<InnerDogSterlilization> reports = new ArrayList<InnerDogSterlilization>();
        reports.addAll(this.reports);
        for (int i = 0; i < reports.size(); i++) {
            if (reports.get(i).getId().equalsIgnoreCase(id)) {
                this.reports.remove(i);
                break;
            }
        }
        // From Honeycomb on, AsyncTask runs one task at a time by default; the thread-pool
        // executor is used so this task is not queued behind other tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new ViewDogSertililizationReportsActivity.GroupReportsTask().execute();
        } else {
            new ViewDogSertililizationReportsActivity.GroupReportsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Current search text; it is sent as the address parameter in fetchReports and decides,
     * together with other filters, the filter icon state.
     */
    String searchQuery;
    SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submitting stores the text and restarts loading through applyFilters; the toolbar
            // title shows the query, or the screen title when the query is empty.
            searchQuery = query;
            applyFilters();
            if (query != null && query.length() > 0) {
                titleView.setText(searchQuery);
            } else if (title != null) {
                titleView.setText(title);
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false lets the SearchView handle typing itself, so no request is sent
            // until the query is submitted.
            return false;
        }
    };

    /**
     * Puts the list into its refreshing state with a filter message, then recomputes the filter
     * icon state.
     */
    private void applyFilters() {
        updateRefreshLabel("Applying Filters...");
        updateFilterState();
    }

    private void updateRefreshLabel(String message) {
        // Offline, the list only gets a delayed refresh completion; online, the empty view is
        // hidden so it does not show behind the refresh indicator.
        if (isOffline()) {
            completeRefreshDelayed();
        } else {
            emptyView.setVisibility(View.GONE);
            reportsListView.setRefreshingLabel(message);
            reportsListView.setRefreshing();
        }
    }

    /**
     * Sets nextPage to 1 and currentPage and totalPages to 0, so hasMorePages is false and
     * onLoadMore does nothing until the first result arrives. The mail selection is cleared as
     * well.
     */
    private void resetPaging() {
        selectedReports.clear();
        selectedCount = 0;
        selectedCountView.setText("Total Selected Reports: " + selectedCount);
        nextPage = 1;
        currentPage = 0;
        totalPages = 0;
    }

    /**
     * Unchecks every grouped report and redraws, so the checkboxes match the cleared selection.
     */
    private void clearAdapterSelection() {
        if (reportsAdapter != null) {
            reportsAdapter.clearSelection();
            reportsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the first report whose id matches, ignoring case, copies the bookmark flag to it and
     * replaces its comments only when new ones were sent. Both adapters are notified so the row is
     * redrawn.
     */
    private void updateReportComments(ArrayList<InnerComment> comments, String id, boolean isReport) {
        for (InnerDogSterlilization report : reports) {
            if (id.equalsIgnoreCase(report.getId())) {
                report.setBookmarked(isReport);
                if (comments != null) {
                    report.setComments(comments);
                }
                reportsAdapter.notifyDataSetChanged();
                wrapperAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Posts to the current thread's looper, so when called from the UI thread the list is closed
     * there 100 ms later.
     */
    private void completeRefreshDelayed() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                reportsListView.onRefreshComplete();
            }
        }, 100);
    }

    /**
     * Shows the inclusive number of days between the filter's start and end dates, in either
     * order, in the filter panel.
     */
    private void updateDayCount() {
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {
            long difference = 0;
            DateFormat myFormat = DateFormats.isoDateFormat;
            // Formatting to an ISO date and parsing back drops the time of day, so both values
            // fall at midnight.
            Date startDate = myFormat.parse(myFormat.format(filter.getDateStart()));
            Date endDate = myFormat.parse(myFormat.format(filter.getDateEnd()));
            if (endDate.compareTo(startDate) > 0) {
                difference = endDate.getTime() - startDate.getTime();
            } else {
                difference = startDate.getTime() - endDate.getTime();
            }
            // Rounding absorbs a day that is an hour shorter or longer. For example, a start on
            // day 1 and an end on day 3 gives a difference of 2 days, shown as "Days: 3"; equal
            // dates give "Days: 1". Any failure is only printed and leaves the label as it was.
            long day = Math.round(difference / (double) (24 * 60 * 60 * 1000));
            System.out.print(day + " days, ");
            dayCountView.setText("Days: " + (day + 1));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateFilterState() {
        // The flag starts true only without search text, and any active date filter or zone subset
        // turns it false. invalidateOptionsMenu then makes onPrepareOptionsMenu redraw the icon.
        filterApplied = searchQuery == null || TextUtils.isEmpty(searchQuery);
        dateChanged = UMApp.getInstance().hasActiveFilter();
        if (dateChanged) {
            filterApplied = false;
        }
        if (filteredByZone) {
            filterApplied = false;
        }
        invalidateOptionsMenu();
    }

    /**
     * Loads the saved zones and wards into the filter, inflates the filter panel, and fills its
     * zone label, date labels and day count. It also records the database zone and ward totals for
     * fetchReports.
     */
    private View createFilterView() throws SQLException {
        UMApp.getInstance().getSearchFilter().loadWards();
        UMApp.getInstance().getSearchFilter().loadZones();
        View view = getLayoutInflater().inflate(com.fendevel.smartcity311.R.layout.filter_toilet_inspection, null);
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        zoneView = (TypefaceTextView) view.findViewById(com.fendevel.smartcity311.R.id.tfZone);
        startDateView = (TypefaceTextView) view.findViewById(com.fendevel.smartcity311.R.id.tfStartDate);
        endDateView = (TypefaceTextView) view.findViewById(com.fendevel.smartcity311.R.id.tfEndDate);
        dayCountView = (TypefaceTextView) view.findViewById(com.fendevel.smartcity311.R.id.tfDateCount);
        TypefaceTextView doneView = (TypefaceTextView) view.findViewById(com.fendevel.smartcity311.R.id.btnDone);
        String zoneName = "";
        List<Zone> zones = UMApp.getInstance().getDbHelper().getAll(Zone.class);
        List<Ward> wards = UMApp.getInstance().getDbHelper().getAll(Ward.class);
        List<Ward> selectedWards = filter.getSelectedWard();
        Zone zone;
        zoneCount = zones.size();
        wardCount = wards.size();
        // The label reads "all zones" when nothing is selected or when every zone in the database
        // is selected; otherwise it lists the names of the zones involved.
        if (filter.getZones().size() == 0 && filter.getWards().size() == 0) {
            zoneName = getString(com.fendevel.smartcity311.R.string.show_all_zones);
        } else if (filter.getZones().size() == zones.size()) {
            zoneName = getString(com.fendevel.smartcity311.R.string.show_all_zones);
        } else {
            String name = "";
            for (Ward ward : selectedWards) {
                selectedWardCount = selectedWardCount + 1;
                if (selectedWardCount == 1) {
                    ward.getName();
                }
            }
            if (TextUtils.isEmpty(name)) {
                // A zone is added once for each selected ward that belongs to it. The
                // isSubCategoryFiltered flag marks zones already listed, so several wards in the
                // same zone add its name once.
                for (Ward ward : filter.getWards()) {
                    zone = null;
                    for (int i = 0; i < zones.size(); i++) {
                        if (ward.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
                            zone = zones.get(i);
                            break;
                        }
                    }
                    if (zone != null) {
                        if (!zone.isSubCategoryFiltered()) {
                            name += String.format("%s;", zone.getName());
                            zone.setSubCategoryFiltered(true);
                        }
                    }
                }
            }
            // Zones selected directly are then added, skipping any already named through their
            // wards.
            for (Zone selectedZone : filter.getZones()) {
                for (Zone z : zones) {
                    if (selectedZone.getZoneId().equalsIgnoreCase(z.getZoneId())
                            && !z.isSubCategoryFiltered()) {
                        name += String.format("%s;", z.getName());
                        z.setSubCategoryFiltered(true);
                    }
                }
            }
            // Names are collected as "A;B;" and the trailing separator is cut, giving "A;B".
            if (!TextUtils.isEmpty(name)) {
                zoneName = name.substring(0, name.length() - 1);
            }
        }
        zoneView.setText(zoneName);
        // When either date is missing, the filter's dates are reset before the labels and day
        // count are derived from them.
        if (filter.getDateStart() == null || filter.getDateEnd() == null) {
            filter.resetDatesDogSterilisation();
        }
        startDateView.setText(DateFormats.monthDayYearFormat.format(filter.getDateStart()));
        endDateView.setText(DateFormats.monthDayYearFormat.format(filter.getDateEnd()));
        updateDayCount();
        return view;
    }

    /**
     * Builds the list request from the shared filter, the report type, the search text and
     * nextPage, then runs it. With progress true the progress bar shows until the result arrives;
     * otherwise the pull-to-refresh indicator is the only sign of loading.
     */
    private void fetchReports(final boolean progress) {
        progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
        // The listener is created before fetchTask is assigned, so it reads the task through this
        // one-slot array, which is filled right after construction and before the task runs.
        final DogSterilizationListTask[] taskRef = new DogSterilizationListTask[1];
        fetchTask = new DogSterilizationListTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                progressBar.setVisibility(View.GONE);
                DogSertililizationListResult result = taskRef[0].getResult();
                // Results arriving after the activity has started finishing, or for a cancelled
                // task, are dropped without touching the views.
                if (isFinishing()) {
                    return;
                }

                if (cancelled) {
                    return;
                }
                loadingDialog = new MessageDialog(ViewDogSertililizationReportsActivity.this);
                if (!success) {
                    if (reportsListView.isRefreshing()) {
                        reportsListView.onRefreshComplete();
                    }
                    if (result != null) {
                        if (result.getError() != null && result.getError().getCode() == 104) {
                            String webUrl = result.getError().getMessage();
                            if (!webUrl.startsWith("http://")
                                    && !webUrl.startsWith("https://"))
                                webUrl = "http://" + webUrl;
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                            startActivity(browse);
                        } else if (result.getError() != null && result.getError().getCode() == 302) {
                            MessageDialog dialog = new MessageDialog(ViewDogSertililizationReportsActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOnOkListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(ViewDogSertililizationReportsActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            MessageDialog dialog = new MessageDialog(ViewDogSertililizationReportsActivity.this);
                            dialog.setMessage(result.getError() != null && result.getError().getMessage() != null ? result.getError().getMessage() : getString(com.fendevel.smartcity311.R.string.error_fetching_reports));
                            dialog.show();
                        }
                    }
                } else if (success && !cancelled) {
                    // Paging state is taken from the response, so hasMorePages and onLoadMore
                    // follow what the server reports.
                    totalPages = result.getTotalPages();
                    currentPage = result.getPage();
                    // Page 1 (or 0) replaces the loaded list, and later pages are appended; for
                    // example, page 1 with 20 items and then page 2 with 20 items leaves 40
                    // reports.
                    if (currentPage < 2) {
                        reports.clear();
                    }
                    reports.addAll(result.getDogSterlilizations());
                    emptyView.setVisibility(reports.size() == 0 ? View.VISIBLE : View.GONE);
                    // The list is regrouped and rebound after every successful page.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        new ViewDogSertililizationReportsActivity.GroupReportsTask().execute();
                    } else {
                        new ViewDogSertililizationReportsActivity.GroupReportsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        }, "", progress);
        taskRef[0] = fetchTask;
        DogSterilizationListTask.DogSterilizationParams params = fetchTask.new DogSterilizationParams();
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        Date dateStart = filter.getDateStart();
        Date dateEnd = filter.getDateEnd();
        // The dates are swapped when the start is after the end, so the earlier date is always
        // sent first.
        if (dateStart.after(dateEnd)) {
            dateEnd = filter.getDateStart();
            dateStart = filter.getDateEnd();
        }
        // Both dates are sent as ISO date strings.
        params.setMobile(DateFormats.isoDateFormat.format(dateStart));
        params.setZoneName(DateFormats.isoDateFormat.format(dateEnd));
        params.setTagId(tripId);
        if (searchQuery != null && !TextUtils.isEmpty(searchQuery)) {
            params.setAddress(searchQuery);
        }
        // Each known report type maps to an owner value (bookmarked, mine, ngo, doctor or
        // commented). Every type except my_bookmark and commented also turns on reportedMode;
        // other or missing types send no owner value.
        if (reportType != null && reportType.equals("my_bookmark")) {
            StringBuilder sb = new StringBuilder();
            sb.append("bookmarked");
            if (sb.length() > 0) {
                params.setOwnerName(sb.toString());
            }
        } else if (reportType != null && reportType.equals("reported")) {
            StringBuilder sb = new StringBuilder();
            sb.append("mine");
            reportedMode = true;
            if (sb.length() > 0) {
                params.setOwnerName(sb.toString());
            }
        } else if (reportType != null && reportType.equals("ngo")) {
            StringBuilder sb = new StringBuilder();
            sb.append("ngo");
            reportedMode = true;
            if (sb.length() > 0) {
                params.setOwnerName(sb.toString());
            }
        } else if (reportType != null && reportType.equals("doctor")) {
            StringBuilder sb = new StringBuilder();
            sb.append("doctor");
            reportedMode = true;
            if (sb.length() > 0) {
                params.setOwnerName(sb.toString());
            }
        } else if (reportType != null && reportType.equals("send_mail_toilet_reports")) {
            StringBuilder sb = new StringBuilder();
            sb.append("mine");
            reportedMode = true;
            if (sb.length() > 0) {
                params.setOwnerName(sb.toString());
            }
        } else if (reportType != null && reportType.equals("commented")) {
            StringBuilder sb = new StringBuilder();
            sb.append("commented");
            if (sb.length() > 0) {
                params.setOwnerName(sb.toString());
            }
        }
        params.setWardName("recent");
        // The requested page number comes from nextPage: 1 after a reset, and advanced by
        // onLoadMore.
        params.setCount(nextPage);
        // Remarks are sent only when the screen's status matches one of three status strings and
        // the logged-in user id matches a fixed id.
        if (Objects.equals(reportStatus, getString(com.fendevel.smartcity311.R.string.transferred_to_cattle_storage)) || Objects.equals(reportStatus, getString(com.fendevel.smartcity311.R.string.action_taken)) || Objects.equals(reportStatus, getString(com.fendevel.smartcity311.R.string.cage_assigned))) {
            if (UMApp.getInstance().getPreferences().getUserId().equalsIgnoreCase("53a908d6ed39fc707e8b4567")) {
                params.setRemarks(reportStatus);
            }
        }
        // Zone ids come first, then ward ids, all in one code list.
        List<String> codes = new ArrayList<String>();
        for (Zone zone : filter.getZones()) {
            codes.add(zone.getZoneId());
        }
        for (Ward ward : filter.getWards()) {
            codes.add(ward.getWardId());
        }
        // When every zone and ward is selected, e.g. 5 zones plus 20 wards giving 25 codes, no
        // codes are sent and the list counts as unfiltered. A smaller non-empty set is sent and
        // marks the zone filter; an empty set sends nothing and leaves filteredByZone as it was.
        if (codes.size() == wardCount + zoneCount) {
            filteredByZone = false;
        } else if (codes.size() > 0) {
            filteredByZone = true;
            params.setCodes(codes);
        }
        // The filter icon is updated before the request runs, because the block above may have
        // changed filteredByZone.
        updateFilterState();
        fetchTask.setParams(params);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            fetchTask.execute();
        } else {
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // Returns true (after notifying the user) when there is no network connection.
    protected boolean isOffline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Does no background work; onPostExecute runs after a separate message-queue pass, so
     * regrouping happens outside the caller's own call stack.
     */
    private class GroupReportsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... unused) {
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                // Grouping runs on the UI thread, where the list reads the shared fields it
                // writes in place. The adapter is only reset afterwards.
                groupReportsByDate();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (reportsListView != null) {
                if (reportsListView.isRefreshing()) {
                    reportsListView.onRefreshComplete();
                }
            }
            // A new wrapper around the same adapter is set after each regroup, so the list
            // rebuilds its rows from the new groups.
            wrapperAdapter = new ExpandableAdapterWrapper(reportsAdapter);
            reportsListView.getRefreshableView().setAdapter(wrapperAdapter);
            if (wrapperAdapter != null) {
                reportsListView.getRefreshableView().invalidateViews();
                reportsAdapter.notifyDataSetChanged();
                wrapperAdapter.notifyDataSetChanged();
                // Collapsing and then expanding every group leaves all day groups open after a
                // rebind.
                for (int i = 0; i < wrapperAdapter.getGroupCount(); i++) {
                    reportsListView.getRefreshableView().collapseGroup(i);
                }
                for (int i = 0; i < wrapperAdapter.getGroupCount(); i++) {
                    reportsListView.getRefreshableView().expandGroup(i);
                }
            }
            // The empty view is shown only when no reports are loaded at all.
            emptyView.setVisibility(reports.size() == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Callback from the adapter to the activity: onLoadMore when the last row of the last group is
     * drawn, and onReportChecked when a row's mail checkbox is clicked.
     */
    public interface ReportListener {
        public void onLoadMore();
        public void onReportChecked(int group, int child, boolean state); }

    /**
     * With no focused view, getCurrentFocus returns null; the resulting exception is caught and
     * printed, and the keyboard is left as it is.
     */
    public void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds groupTitles, reportGroups and groupLabels from all loaded reports, one group per
     * creation day in first-seen order. Reports without a creation time share a single "not
     * available" group.
     */
    public void groupReportsByDate() throws ParseException {
        List<String> keys = new ArrayList<String>();
        HashMap<String, List<InnerDogSterlilization>> groups = new HashMap<String, List<InnerDogSterlilization>>();
        if (groupMode == 0) {
            groupLabels = new HashMap<String, String>();
            for (InnerDogSterlilization report : reports) {
                String key = "";
                if (report.getCreatedAt() != 0) {
                    Date date = new Date(report.getCreatedAt() * 1000L);
                    key = DateFormats.dayMonthYearFormat.format(date);
                } else {
                    key = getString(com.fendevel.smartcity311.R.string.not_available);
                }
                // For example, reports from days A, A, B give keys [A, B]; group "0" then holds
                // the two A reports and group "1" the B report.
                if (!keys.contains(key)) {
                    keys.add(key);
                    groupLabels.put(key, key);
                }
            }
            // A second pass over every report for each key keeps server order inside each group;
            // the cost grows with the number of keys times the number of reports.
            for (int k = 0; k < keys.size(); k++) {
                List<InnerDogSterlilization> list = new ArrayList<InnerDogSterlilization>();
                for (InnerDogSterlilization report : reports) {
                    String key = "";
                    if (report.getCreatedAt() != 0) {
                        Date date = new Date(report.getCreatedAt() * 1000L);
                        key = DateFormats.dayMonthYearFormat.format(date);
                    } else {
                        key = getString(com.fendevel.smartcity311.R.string.not_available);
                    }
                    if (key.equalsIgnoreCase(keys.get(k))) {
                        list.add(report);
                    }
                }
                groups.put("" + k, list);
            }
        }
        // The shared collections are cleared and refilled in place rather than replaced, so the
        // adapter, which reads these fields directly, sees the new groups.
        reportGroups.clear();
        groupTitles.clear();
        groupTitles.addAll(keys);
        reportGroups.putAll(groups);
    }

    /**
     * Toggles the filter panel. Closing it saves the filter and applies it only when the filter
     * was marked changed, the same way closing the panel by swipe does.
     */
    public void btnFilterClicked(View view) {
        // The open state is read before showContent runs, so the branch below still knows whether
        // the panel was open.
        boolean menuShowing = slidingMenu.isMenuShowing();
        if (slidingMenu.isShown()) {
            slidingMenu.showContent();
        }
        if (menuShowing) {
            slidingMenu.showContent();

            UMApp application = UMApp.getInstance();
            final SearchFilter filter = application.getSearchFilter();
            if (filter.isChanged()) {
                try {
                    application.getDbHelper().save(filter);
                } catch (SQLException e) {
                    Logger.error(e.getMessage());
                }
                applyFilters();
                filter.setChanged(false);
            }
        } else {
            slidingMenu.showSecondaryMenu();
        }
    }

    /**
     * Restarts at page 1 and closes the panel, then saves the shared filter before putting the
     * list into its refreshing state. A failed save stops the activity with a RuntimeException.
     */
    public void filterDoneClick(View view) {
        resetPaging();
        slidingMenu.showContent();
        UMApp application = UMApp.getInstance();
        try {
            application.getDbHelper().save(application.getSearchFilter());
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }
        reportsListView.setRefreshing();
        updateFilterState();
    }

    /**
     * Handles results for request code 115 and for the zone picker (26); a result without an
     * Intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null) {
            return;
        }
        // For 115 with RESULT_OK, "deleted" removes the report with the given id and regroups, and
        // "onDataChange" updates that report's comments and bookmark flag in place.
        if (requestCode == 115 && resultCode == RESULT_OK) {
            String action = intent.getStringExtra("action");
            if (action.equalsIgnoreCase("deleted")) {
                removeReport(intent.getStringExtra("extra.id"));
            } else if (action.equalsIgnoreCase("onDataChange")) {
                String id = intent.getStringExtra("extra.id");
                ArrayList<InnerComment> comments = (ArrayList<InnerComment>) intent.getSerializableExtra("extra.comment");
                boolean status = intent.getBooleanExtra("extra.is.report", false);
                if (id != null) {
                    updateReportComments(comments, id, status);
                }
            }
        } else if (requestCode == 26) {
            String zoneName = intent.getExtras().getString("extra_request");
            zoneView.setText(zoneName);
            selectedWardCount = intent.getExtras().getInt("extra_ward_count", 0);
        }
    }

    public void onApplyFilterClicked(View view) {
        slidingMenu.showContent();
    }

    public void onBackPressed(View view) {
        finish();
    }

    /**
     * Clears the selection count, the list and every report's selected flag when a
     * "reset_selection" broadcast arrives through LocalBroadcastManager.
     */
    private BroadcastReceiver resetSelectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("reset_selection")) {
                selectedCount = 0;
                selectedCountView.setText("Total Selected Reports: " + selectedCount);
                selectedReports.clear();
                clearAdapterSelection();
            }
        }
    };

    /**
     * Reads the screen's extras, resets the shared filter's dates for this screen, builds the
     * views and starts the first load with the progress bar. Extras that are absent keep the field
     * defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fendevel.smartcity311.R.layout.activity_view_dog_sertililization_reports);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            if (extra.containsKey("extra.type")) {
                reportType = extra.getString("extra.type");
            }
            if (extra.containsKey("title")) {
                title = extra.getString("title");
            }
            if (extra.containsKey("extra_trip_id")) {
                tripId = extra.getString("extra_trip_id");
            }
            if (extra.containsKey("extra_trip_status")) {
                tripStatus = extra.getString("extra_trip_status");
            }
            if (extra.containsKey("extra_from_ngo")) {
                fromNgo = extra.getBoolean("extra_from_ngo");
            }
            if (extra.containsKey("extra_status")) {
                reportStatus = extra.getString("extra_status");
            }
            if (extra.containsKey("extra_is_from")) {
                isFrom = extra.getString("extra_is_from");
            }
            if (extra.containsKey("isForStaff")) {
                extra.getBoolean("isForStaff", false);
            }
        }
        // The shared filter is loaded and its dates are reset before hasActiveFilter is read and
        // before createFilterView formats those dates.
        UMApp.getInstance().loadSearchFilter();
        UMApp.getInstance().getSearchFilter().resetDatesDogSterilisation();
        dateChanged = UMApp.getInstance().hasActiveFilter();
        filteredByZone = false;
        setupViews();
        resetPaging();
        fetchReports(true);
        // The receiver is registered here and removed in onDestroy, matching the activity's
        // lifetime.
        LocalBroadcastManager.getInstance(this).registerReceiver(resetSelectionReceiver, new IntentFilter("reset_selection"));
    }

    /**
     * Sets up the search action. When it is expanded, the current searchQuery is put back into the
     * field.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.fendevel.smartcity311.R.menu.view_citizen_issue_tab, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(com.fendevel.smartcity311.R.id.action_search));
        MenuItem searchItem = menu.findItem(com.fendevel.smartcity311.R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(searchQueryListener);
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Posting the call makes setQuery run after the action view has expanded.
                searchView.post(new Runnable() {
                    @Override
                    public void run() {
                        searchView.setQuery(searchQuery, false);
                    }
                });
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                return true;
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resetSelectionReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter action toggles the sliding panel; the toolbar's home arrow goes back.
        int id = item.getItemId();
        if (id == com.fendevel.smartcity311.R.id.action_filter) {
            btnFilterClicked(null);
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The filter button is taken to be the first menu item; its icon follows filterApplied.
        MenuItem filterButton = menu.getItem(0);
        int icon = filterApplied ? com.fendevel.smartcity311.R.drawable.home_filter : com.fendevel.smartcity311.R.drawable.home_filter_default;
        filterButton.setIcon(icon);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Clears the search text and filter flags, resets the shared filter to its defaults and saves
     * it, then refreshes the panel labels and reloads. A failed save stops the activity with a
     * RuntimeException.
     */
    public void resetFilterClick(View view) {
        filterApplied = true;
        Logger.debug("resetFilterClick");
        searchQuery = "";
        dateChanged = false;
        filteredByZone = false;
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        UMApp.getInstance().getPreferences().setFilterApplied(false);
        try {
            filter.resetDogSterilisation(this, false);
            UMApp.getInstance().getDbHelper().save(UMApp.getInstance().getSearchFilter());
            // The changed flag is cleared after saving so that closing the panel does not save and
            // reload a second time.
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }
        startDateView.setText(DateFormats.monthDayYearFormat.format(filter.getDateStart()));
        endDateView.setText(DateFormats.monthDayYearFormat.format(filter.getDateEnd()));
        zoneView.setText(com.fendevel.smartcity311.R.string.show_all_zones);
        slidingMenu.showContent();
        applyFilters();
        updateDayCount();
        if (title != null) {
            titleView.setText(title);
        }
    }

    /**
     * Opens a date picker seeded with the current start or end date, depending on which row was
     * tapped. A chosen date that differs from the seed marks the filter changed, so closing the
     * panel saves and reloads.
     */
    public void selectDate(final View view) {
        final Calendar calendar = Calendar.getInstance();
        final SearchFilter filter = UMApp.getInstance().getSearchFilter();
        if (view.getId() == com.fendevel.smartcity311.R.id.llStartDate) {
            calendar.setTime(filter.getDateStart());
        } else if (view.getId() == com.fendevel.smartcity311.R.id.llEndDate) {
            calendar.setTime(filter.getDateEnd());
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // Any difference in year, month or day sets dateChanged; picking the same date
                // leaves the filter unmarked.
                if (calendar.get(Calendar.YEAR) != year) {
                    dateChanged = true;
                } else if (calendar.get(Calendar.MONTH) != monthOfYear) {
                    dateChanged = true;
                } else if (calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
                    dateChanged = true;
                }
                // The new Calendar keeps the current time of day; updateDayCount drops it, and
                // fetchReports sends only the date part.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String date = DateFormats.monthDayYearFormat.format(c.getTime());
                if (view.getId() == com.fendevel.smartcity311.R.id.llStartDate) {
                    filter.setDateStart(c.getTime());
                    startDateView.setText(date);
                } else if (view.getId() == com.fendevel.smartcity311.R.id.llEndDate) {
                    Date endDate = c.getTime();
                    // An end date that StringUtils.isInvalidEndDate rejects returns before it is
                    // stored, so the filter, the label and the changed flag stay as they were.
                    if (StringUtils.isInvalidEndDate(ViewDogSertililizationReportsActivity.this, endDate)) {
                        return;
                    }
                    filter.setDateEnd(c.getTime());
                    endDateView.setText(date);
                }
                if (dateChanged) {
                    UMApp.getInstance().getSearchFilter().setChanged(true);
                }
                updateDayCount();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The zone picker's result comes back to onActivityResult under request code 26.
     */
    public void selectZone(View view) {
        Intent intent = new Intent(this, SelectZoneActivity.class);
        startActivityForResult(intent, 26);
    }

    /**
     * Showing all reports is the same as resetting the filters.
     */
    public void showAllIssuesClick(View view) {
        resetFilterClick(view);
    }

    public void onSendEmailReportsClick(View view) {
    }
}
