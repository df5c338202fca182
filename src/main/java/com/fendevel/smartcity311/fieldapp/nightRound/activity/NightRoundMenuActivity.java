/*
 * Builds a menu screen whose rows are shown, hidden and relabelled from the session's inner-menu
 * tree, and launches list, date-selection, zone-selection or duty screens when a row is tapped.
 * onCreate reads an optional "title" extra. updateTitle shows that title, or a nav name taken from
 * the same inner-menu list, and then calls applyMenuVisibility. applyMenuVisibility walks the
 * "night_round_parent" entry and hands each matched child to bindMenuItem, which shows a row with
 * the server's label or hides it. The click handlers send a row's current label on as the next
 * screen's title, so they rely on that binding having run. Several handlers call shouldBlockAction
 * first and stop when it returns true.
 */
package com.fendevel.smartcity311.fieldapp.nightRound.activity;

import app.util.ActivityUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.allaren.DateSelectionActivity;
import com.fendevel.smartcity311.fieldapp.allaren.ViewAllaRenStatActivity;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class NightRoundMenuActivity extends RoboActivity {
    /**
     * Each LinearLayout/TypefaceTextView pair below is one menu row. applyMenuVisibility sets the
     * layout's visibility and the text's label through bindMenuItem, matching the row by its
     * inner-menu name.
     */
    @InjectView(R.id.llMyOpenTrips)
    @SuppressLint("NonConstantResourceId")
    private LinearLayout myOpenTripsLayout;
    @InjectView(R.id.tfMyOpenTrips)
    @SuppressLint("NonConstantResourceId")
    private TypefaceTextView myOpenTripsText;

    @InjectView(R.id.llAddNewTask)
    @SuppressLint("NonConstantResourceId")
    private LinearLayout addNewTaskLayout;
    @InjectView(R.id.llDutyAssignmentSchedules)
    @SuppressLint("NonConstantResourceId")
    private LinearLayout dutyAssignmentSchedulesLayout;
    @InjectView(R.id.tfAddNewTask)
    @SuppressLint("NonConstantResourceId")
    private TypefaceTextView addNewTaskText;
    @InjectView(R.id.tfDutyAssignmentSchedules)
    @SuppressLint("NonConstantResourceId")
    private TypefaceTextView dutyAssignmentSchedulesText;
    @InjectView(R.id.tfSendMail)
    @SuppressLint("NonConstantResourceId")
    private TypefaceTextView sendMailText;

    @InjectView(R.id.llDutyAssignment)
    @SuppressLint("NonConstantResourceId")
    private LinearLayout dutyAssignmentLayout;
    @InjectView(R.id.tfDutyAssignment)
    @SuppressLint("NonConstantResourceId")
    private TypefaceTextView dutyAssignmentText;
    @InjectView(R.id.llNewDuty)
    @SuppressLint("NonConstantResourceId")
    private LinearLayout newDutyLayout;
    @InjectView(R.id.tfNewDuty)
    @SuppressLint("NonConstantResourceId")
    private TypefaceTextView newDutyText;
    @InjectView(R.id.llStatusDutyAssignment)
    @SuppressLint("NonConstantResourceId")
    private LinearLayout statusDutyAssignmentLayout;
    @InjectView(R.id.tfStatusDutyAssignment)
    @SuppressLint("NonConstantResourceId")
    private TypefaceTextView statusDutyAssignmentText;


    /**
     * Status rows of the staff_reports section. Their labels become the titles sent by
     * onUnAssignedClick, onInProgressClick and onClosedClick.
     */
    @InjectView(R.id.llUnAssigned)
    private LinearLayout unAssignedLayout;
    @InjectView(R.id.textUnassigned)
    private TypefaceTextView unassignedText;
    @InjectView(R.id.llInProgress)
    private LinearLayout inProgressLayout;
    @InjectView(R.id.textInProgress)
    private TypefaceTextView inProgressText;
    @InjectView(R.id.llClosed)
    private LinearLayout closedLayout;
    @InjectView(R.id.textClosed)
    private TypefaceTextView closedText;

    /**
     * Issue rows of the my_stuff section. Their labels become the titles sent by
     * onMyInProgressIssuesClick and onMyClosedIssuesClick.
     */
    @InjectView(R.id.llInProgressIssues)
    private LinearLayout inProgressIssuesLayout;
    @InjectView(R.id.textInProgressIssues)
    private TypefaceTextView inProgressIssuesText;
    @InjectView(R.id.llClosedIssues)
    private LinearLayout closedIssuesLayout;
    @InjectView(R.id.textClosedIssues)
    private TypefaceTextView closedIssuesText;

    /**
     * Header text, written only by updateTitle.
     */
    @InjectView(R.id.tfTitle)
    @SuppressLint("NonConstantResourceId")
    private TextView titleText;
    @InjectView(R.id.llStaffReports)
    @SuppressLint("NonConstantResourceId")
    private LinearLayout staffReportsLayout;
    @InjectView(R.id.tfStaffReports)
    @SuppressLint("NonConstantResourceId")
    private TypefaceTextView staffReportsText;
    @InjectView(R.id.llMyStuff)
    @SuppressLint("NonConstantResourceId")
    private LinearLayout myStuffLayout;
    @InjectView(R.id.tfMyStuff)
    @SuppressLint("NonConstantResourceId")
    private TypefaceTextView myStuffText;
    @InjectView(R.id.llNightRoundReportStaff)
    @SuppressLint("NonConstantResourceId")
    private LinearLayout nightRoundReportStaffLayout;
    @InjectView(R.id.llSendMail)
    @SuppressLint("NonConstantResourceId")
    private LinearLayout sendMailLayout;
    @InjectView(R.id.tfNightRoundReportStaff)
    @SuppressLint("NonConstantResourceId")
    private TypefaceTextView nightRoundReportStaffText;
    @InjectView(R.id.llNewNightRoundReport)
    @SuppressLint("NonConstantResourceId")
    private LinearLayout newNightRoundReportLayout;
    @InjectView(R.id.tfNewNightRoundReport)
    @SuppressLint("NonConstantResourceId")
    private TypefaceTextView newNightRoundReportText;
    @InjectView(R.id.llMyCompletedTrips)
    @SuppressLint("NonConstantResourceId")
    private LinearLayout myCompletedTripsLayout;
    @InjectView(R.id.tfMyCompletedTrips)
    @SuppressLint("NonConstantResourceId")
    private TypefaceTextView myCompletedTripsText;

    /**
     * Filled from the launching intent's "title" extra. While it stays empty, updateTitle shows
     * getDefaultTitle instead.
     */
    String title = "";

    /**
     * Searches only the top level of the session's inner menus, not child menus. It looks for
     * "Water Chlorine Test" when the app is the water chlorine test app, and "other_duties"
     * otherwise, and returns the nav name of the first match. A null list, an empty list or no
     * match gives an empty string.
     */
    private String getDefaultTitle() {
        List<InnerMenu> mList = UMApp.getInstance().getSession().getInnerMenus();
        if (mList != null && !mList.isEmpty()) {
            for (InnerMenu menu : mList) {
                if (menu.getName().equals(UMApp.getInstance().isWaterChlorineTestApp() ? "Water Chlorine Test" : "other_duties"))
                    return menu.getNavName();
            }
        }
        return "";
    }

    /**
     * The given title is written first and then replaced when it is blank after trimming, so a
     * title of "   " shows the default nav name. Row visibility is applied on every call, after
     * the header is set.
     */
    private void updateTitle() {
        titleText.setText(title);
        if (title.trim().equalsIgnoreCase("")) {
            titleText.setText(getDefaultTitle());
        }
        applyMenuVisibility();
    }



    /**
     * Only an isVisible value of exactly 1 shows the row, and any other value hides it with GONE
     * so it takes no space. The label is replaced only when the row is shown, so a hidden row
     * keeps its layout text.
     */
    private void bindMenuItem(LinearLayout layout, TypefaceTextView textView, InnerMenu menu) {
        if (menu.isVisible() ==1){
            layout.setVisibility(View.VISIBLE);
            textView.setText(menu.getNavName());
        }else {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends withoutMoreTak as false. The key keeps this exact spelling because
     * SelectZoneSingleActivity reads it under the same name.
     */
    public void onAddNewTask(View view) {
        startActivity(new Intent(NightRoundMenuActivity.this, SelectZoneSingleActivity.class).putExtra("withoutMoreTak", false));
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * Opens date selection for closed staff reports with assigned_to false, whereas the my_stuff
     * issue handlers send true.
     */
    public void onClosedClick(View view) {
        Intent intent = new Intent(NightRoundMenuActivity.this, DateSelectionActivity.class);
        intent.putExtra("title", closedText.getText().toString());
        intent.putExtra("type", "closed");
        intent.putExtra("parent_action", "staff_reports");
        intent.putExtra("assigned_to", false);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_night_round_menu);
        Bundle extras = getIntent().getExtras();
        Location location = null;
        // Without extras, or without a title key, title stays empty and the default title is used.
        if (extras != null) {
            if (extras.containsKey("extra.location")) {
                location = extras.getParcelable("extra.location");
            }
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
        }
        // Runs after setContentView, because the injected views are only available once the layout
        // is set.
        updateTitle();
    }

    /**
     * When shouldBlockAction returns true, nothing is launched. Otherwise the duty assignment list
     * opens with type and fromType both set to "mine".
     */
    public void onDutyAssignmentSchedules(View view) {
        if (shouldBlockAction()) {
            return;
        }
        startActivity(new Intent(NightRoundMenuActivity.this, DutyAssignmentListActivity.class).putExtra("title", dutyAssignmentSchedulesText.getText().toString().trim()).putExtra("type", "mine").putExtra("fromType", "mine"));
    }

    /**
     * Opens date selection for staff reports of type "assigned", using the In Progress row's label
     * as the title.
     */
    public void onInProgressClick(View view) {
        Intent intent = new Intent(NightRoundMenuActivity.this, DateSelectionActivity.class);
        intent.putExtra("title", inProgressText.getText().toString());
        intent.putExtra("type", "assigned");
        intent.putExtra("parent_action", "staff_reports");
        intent.putExtra("assigned_to", false);
        startActivity(intent);
    }

    /**
     * Sends is_date_filter_enable as false, while the in-progress issue handler sends true. Both
     * send parent_action "my_stuff" and assigned_to true.
     */
    public void onMyClosedIssuesClick(View view) {
        Intent intent = new Intent(NightRoundMenuActivity.this, ViewAllaRenStatActivity.class);
        intent.putExtra("title", closedIssuesText.getText().toString());
        intent.putExtra("type", "closed");
        intent.putExtra("parent_action", "my_stuff");
        intent.putExtra("is_date_filter_enable", false);
        intent.putExtra("assigned_to", true);
        startActivity(intent);
    }

    /**
     * Opens NightReportListActivity with status "Closed" and fromType "2". The other entry points
     * to the same list screen send "1", "0" and "SendMail", and these extras are what set them
     * apart.
     */
    public void onMyCompletedTripsClick(View view) {
        if (shouldBlockAction()) return;
        startActivity(new Intent(NightRoundMenuActivity.this, NightReportListActivity.class)
                .putExtra("title", myCompletedTripsText.getText().toString().trim())
                .putExtra("status", "Closed")
                .putExtra("type", "mine")
                .putExtra("fromType", "2"));
    }

    public void onMyInProgressIssuesClick(View view) {
        Intent intent = new Intent(NightRoundMenuActivity.this, ViewAllaRenStatActivity.class);
        intent.putExtra("title", inProgressIssuesText.getText().toString());
        intent.putExtra("type", "inprogress");
        intent.putExtra("is_date_filter_enable", true);
        intent.putExtra("parent_action", "my_stuff");
        intent.putExtra("assigned_to", true);
        // The client id is compared exactly against three fixed ids. Only those clients also
        // receive extra_assigned_to_me set to true; all others omit the extra.
        if (UMApp.getInstance().getSession().getClientId().equals("628e23bb28ebeef740e6e80e") || UMApp.getInstance().getSession().getClientId().equals("5abdccfe28ebeedc49f334c2") || UMApp.getInstance().getSession().getClientId().equals("6053495128ebeea3038b4567")) {
            intent.putExtra("extra_assigned_to_me", true);
        }
        startActivity(intent);
    }

    /**
     * Open trips use status "Open", type "mine" and fromType "1", and the launch is skipped when
     * shouldBlockAction returns true.
     */
    public void onMyOpenTrips(View view) {
        if (shouldBlockAction()) return;
        startActivity(new Intent(NightRoundMenuActivity.this, NightReportListActivity.class)
                .putExtra("title", myOpenTripsText.getText().toString().trim())
                .putExtra("status", "Open")
                .putExtra("type", "mine")
                .putExtra("fromType", "1"));
    }

    /**
     * Uses the New Duty row's trimmed label as the title for the new duty screen.
     */
    public void onNewDuty(View view) {
        if (shouldBlockAction()) {
            return;
        }
        startActivity(new Intent(NightRoundMenuActivity.this, NewDutyAssignmentActivity.class).putExtra("title", newDutyText.getText().toString().trim()));
    }

    /**
     * Sends no withoutMoreTak extra, so the zone screen keeps its default of false, the same value
     * that onAddNewTask sends explicitly.
     */
    public void onNewNightRoundReport(View view) {
        startActivity(new Intent(NightRoundMenuActivity.this, SelectZoneSingleActivity.class));
    }

    /**
     * Sends only a title and fromType "0", with no status or type extra.
     */
    public void onNightRoundReportStaff(View view) {
        if (shouldBlockAction()) return;
        startActivity(new Intent(NightRoundMenuActivity.this, NightReportListActivity.class)
                .putExtra("title", nightRoundReportStaffText.getText().toString().trim())
                .putExtra("fromType", "0"));
    }

    @Override
    protected void onResume() {
        // Reloads the shared search-filter requests, sub-requests and issue channels every time
        // the screen returns to the foreground, not only on creation.
        super.onResume();
        UMApp.getInstance().getSearchFilter().loadRequests(NightRoundMenuActivity.this, false);
        UMApp.getInstance().getSearchFilter().loadSubRequests(NightRoundMenuActivity.this, false);
        UMApp.getInstance().getSearchFilter().loadIssueChannel();
    }

    /**
     * Uses the same status and type as onMyOpenTrips, but fromType "SendMail".
     */
    public void onSendMailRoadTrips(View view) {
        if (shouldBlockAction()) {
            return;
        }
        startActivity(new Intent(NightRoundMenuActivity.this, NightReportListActivity.class).putExtra("title", sendMailText.getText().toString().trim()).putExtra("status", "Open").putExtra("type", "mine").putExtra("fromType", "SendMail"));
    }

    /**
     * Sends empty type and fromType values, unlike onDutyAssignmentSchedules, which sends "mine".
     */
    public void onStatusDutyAssignment(View view) {
        if (shouldBlockAction()) {
            return;
        }
        startActivity(new Intent(NightRoundMenuActivity.this, DutyAssignmentListActivity.class).putExtra("title", statusDutyAssignmentText.getText().toString().trim()).putExtra("type", "").putExtra("fromType", ""));
    }

    /**
     * Opens date selection for unassigned staff reports, using the Unassigned row's label as the
     * title.
     */
    public void onUnAssignedClick(View view) {
        Intent intent = new Intent(NightRoundMenuActivity.this, DateSelectionActivity.class);
        intent.putExtra("title", unassignedText.getText().toString());
        intent.putExtra("type", "unassigned");
        intent.putExtra("parent_action", "staff_reports");
        intent.putExtra("assigned_to", false);
        startActivity(intent);
    }

    /**
     * The parent and section names are matched with case-sensitive equals, while leaf names use
     * equalsIgnoreCase. Rows whose names never appear in the tree keep the visibility set in the
     * layout.
     */
    private void applyMenuVisibility() {
        List<InnerMenu> mList = UMApp.getInstance().getSession().getInnerMenus();
        if (mList != null && !mList.isEmpty()) {
            for (InnerMenu menu : mList) {
                if (menu.getName().equals("night_round_parent")) {
                    for (InnerMenu subObj : menu.getChildMenu()) {
                        if (subObj.getName().equals("staff_reports")) {

                            // The section row is bound first, and its visibility then decides
                            // whether its children are visited. A hidden section therefore leaves
                            // its child rows as the layout defined them.
                            bindMenuItem(staffReportsLayout, staffReportsText, subObj);
                            if (subObj.isVisible() == 1) {
                                for (InnerMenu subObjChild : subObj.getSubChildMenu()) {
                                    if (subObjChild.getName().equalsIgnoreCase("night_round_reports_staff")) {
                                        bindMenuItem(nightRoundReportStaffLayout, nightRoundReportStaffText, subObjChild);
                                    }else if (subObjChild.getName().equalsIgnoreCase("unassigned")) {
                                        bindMenuItem(unAssignedLayout, unassignedText, subObjChild);
                                    }else if (subObjChild.getName().equalsIgnoreCase("in_progress")) {
                                        bindMenuItem(inProgressLayout, inProgressText, subObjChild);
                                    }else if (subObjChild.getName().equalsIgnoreCase("closed")) {
                                        bindMenuItem(closedLayout, closedText, subObjChild);
                                    }
                                }
                            }
                        }else if (subObj.getName().equals("my_stuff")) {
                            bindMenuItem(myStuffLayout, myStuffText, subObj);
                            if (subObj.isVisible() == 1) {
                                for (InnerMenu subObjChild : subObj.getSubChildMenu()) {
                                    if (subObjChild.getName().equalsIgnoreCase("night_round")) {
                                        bindMenuItem(newNightRoundReportLayout, newNightRoundReportText, subObjChild);
                                    }else if (subObjChild.getName().equalsIgnoreCase("my_comppleted_trips")) {
                                        bindMenuItem(myCompletedTripsLayout, myCompletedTripsText, subObjChild);
                                    }else if (subObjChild.getName().equalsIgnoreCase("my_open_trips")) {
                                        bindMenuItem(myOpenTripsLayout, myOpenTripsText, subObjChild);
                                    }else if (subObjChild.getName().equalsIgnoreCase("add_new_task")) {
                                        bindMenuItem(addNewTaskLayout, addNewTaskText, subObjChild);

                                    }else if (subObjChild.getName().equalsIgnoreCase("send_email_inspection_reports")) {
                                        bindMenuItem(sendMailLayout, sendMailText, subObjChild);

                                    }else if (subObjChild.getName().equalsIgnoreCase("duty_assignment_schedules")) {
                                        bindMenuItem(dutyAssignmentSchedulesLayout, dutyAssignmentSchedulesText, subObjChild);

                                    }else if (subObjChild.getName().equalsIgnoreCase("in_progress_issues")) {
                                        bindMenuItem(inProgressIssuesLayout, inProgressIssuesText, subObjChild);

                                    }else if (subObjChild.getName().equalsIgnoreCase("closed_issues")) {
                                        bindMenuItem(closedIssuesLayout, closedIssuesText, subObjChild);
                                    }
                                }
                            }
                        }else if (subObj.getName().equals("duty_assignment")) {
                            bindMenuItem(dutyAssignmentLayout, dutyAssignmentText, subObj);
                            if (subObj.isVisible() == 1) {
                                for (InnerMenu subObjChild : subObj.getSubChildMenu()) {
                                    if (subObjChild.getName().equalsIgnoreCase("new_duty")) {
                                        bindMenuItem(newDutyLayout, newDutyText, subObjChild);
                                    }else if (subObjChild.getName().equalsIgnoreCase("status_duty_assignment")) {
                                        bindMenuItem(statusDutyAssignmentLayout, statusDutyAssignmentText, subObjChild);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the result of ActivityUtils.showNoInternetIfOffline, and every caller returns early
     * when it is true.
     */
    protected boolean shouldBlockAction() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }
}
