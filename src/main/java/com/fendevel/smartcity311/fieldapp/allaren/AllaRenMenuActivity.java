/*
 * Builds an issue menu screen from the inner-menu tree stored in app preferences, and starts a
 * list, date-selection or settings screen when an entry is clicked. onCreate reads the optional
 * "title" and "menuType" extras into fields, then applyTitle and bindMenuTree fill the injected
 * views; menuType decides which root of the tree is walked and is forwarded on many click intents.
 * Click handlers read each entry's label back from the same text views bindMenuTree filled, so the
 * label shown becomes the next screen's title. onResume asks the shared search filter to reload
 * requests, sub-requests and the issue channel whenever the screen returns to the front.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.SdmcDashboardActivity;
import com.fendevel.smartcity311.fieldapp.NotificationsActivity;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/*
    The title comes from the "title" extra when present.
    If it is missing or empty, the nav name of the citizen_issues menu is shown instead.
*/

public class AllaRenMenuActivity extends RoboActivity {

    //********** COMMON MENU ITEMS
    @InjectView(R.id.llSLA) private LinearLayout slaLayout;
    /**
     * Each menu entry is a LinearLayout row paired with its label view. bindMenuItem shows or
     * hides the row and writes the label, and the matching click handler later reads that label
     * back as the "title" extra.
     */
    @InjectView(R.id.textSLA) private TypefaceTextView slaText;

    /**
     * The twelve-hour and six-hour SLA rows open their lists through openIssueList rather than
     * through DateSelectionActivity like the other staff-report rows.
     */
    @InjectView(R.id.llSLATwelveHour) private LinearLayout slaTwelveHourLayout;
    @InjectView(R.id.textSLATwelveHour) private TypefaceTextView slaTwelveHourText;
    
    @InjectView(R.id.llSLASixHour) private LinearLayout slaSixHourLayout;
    @InjectView(R.id.textSLASixHour) private TypefaceTextView slaSixHourText;

    /**
     * myStuffLayout and issueStatusLayout are group headers bound from level-1 menu entries; the
     * rows below them are bound from that entry's sub-children.
     */
    @InjectView(R.id.llMyStuff) private LinearLayout myStuffLayout;
    @InjectView(R.id.textMyStuff) private TypefaceTextView myStuffText;

    @InjectView(R.id.llOpenIssues) private LinearLayout openIssuesLayout;
    @InjectView(R.id.textOpenIssues) private TypefaceTextView openIssuesText;
    @InjectView(R.id.llInProgressIssues) private LinearLayout inProgressIssuesLayout;
    @InjectView(R.id.textInProgressIssues) private TypefaceTextView inProgressIssuesText;
    @InjectView(R.id.llClosedIssues) private LinearLayout closedIssuesLayout;
    @InjectView(R.id.textClosedIssues) private TypefaceTextView closedIssuesText;
    @InjectView(R.id.llBookmarks) private LinearLayout bookmarksLayout;
    @InjectView(R.id.textBookmarks) private TypefaceTextView bookmarksText;
    @InjectView(R.id.llVacationMode) private LinearLayout vacationModeLayout;
    @InjectView(R.id.textVacationMode) private TypefaceTextView vacationModeText;
    @InjectView(R.id.llNotification) private LinearLayout notificationLayout;
    @InjectView(R.id.textNotification) private TypefaceTextView notificationText;
    @InjectView(R.id.llAssignByMe) private LinearLayout assignByMeLayout;
    @InjectView(R.id.textAssignByMe) private TypefaceTextView assignByMeText;
    @InjectView(R.id.llPendingVerification) private LinearLayout pendingVerificationLayout;
    @InjectView(R.id.textPendingVerification) private TypefaceTextView pendingVerificationText;
    /**
     * The MIS label is injected from id tfMIS, unlike the textX ids used by the other labels.
     */
    @InjectView(R.id.llMIS) private LinearLayout misLayout;
    @InjectView(R.id.tfMIS) private TypefaceTextView misText;
    @InjectView(R.id.llStatistics) private LinearLayout statisticsLayout;
    @InjectView(R.id.textStatistics) private TypefaceTextView statisticsText;
    @InjectView(R.id.llCityApp) private LinearLayout cityAppLayout;
    /**
     * dashboardLayout and dashboardText are bound only while walking the water_scada root's
     * water_mis children. Under the other roots they are never touched, so the row keeps the
     * visibility set in the layout file.
     */
    @InjectView(R.id.llDashboard) private LinearLayout dashboardLayout;
    @InjectView(R.id.llMyStfVerfication) private LinearLayout myStfVerificationLayout;
    @InjectView(R.id.textStfVerification) private TypefaceTextView stfVerificationText;
    @InjectView(R.id.textCityApp) private TypefaceTextView cityAppText;
    @InjectView(R.id.textDashboard) private TypefaceTextView  dashboardText;
    
    /**
     * Screen heading, written by applyTitle from pageTitle or from the citizen_issues nav name.
     */
    @InjectView(R.id.tfTitle) private TypefaceTextView titleText;

    @InjectView(R.id.llIssueStatus) private LinearLayout issueStatusLayout;
    @InjectView(R.id.textIssueStatus) private TypefaceTextView issueStatusText;

    /**
     * Staff-report rows for open, unassigned, in-progress and closed issues, bound from the
     * issue-status group's children under every root.
     */
    @InjectView(R.id.llOpen) private LinearLayout openLayout;
    @InjectView(R.id.textOpen) private TypefaceTextView openText;
    @InjectView(R.id.llUnAssigned) private LinearLayout unassignedLayout;
    @InjectView(R.id.textUnassigned) private TypefaceTextView unassignedText;
    @InjectView(R.id.llInProgress) private LinearLayout inProgressLayout;
    @InjectView(R.id.textInProgress) private TypefaceTextView inProgressText;
    @InjectView(R.id.llClosed) private LinearLayout closedLayout;
    @InjectView(R.id.textClosed) private TypefaceTextView closedText;

    /**
     * Extra key sent with false when the city app entry opens HomeActivity.
     */
    private String reportExtraKey = "extra.is.report";

    /**
     * Filled from the "title" extra in onCreate; the empty default lets applyTitle fall back to
     * the menu nav name.
     */
    private String pageTitle = "";
    /**
     * Empty means the "citizen_issues" root is walked. Any non-empty value, not only a matching
     * one, lets both the "citizen_issues_employee" and "water_scada" roots be walked. Click
     * handlers forward it only when it equals one of those two names.
     */
    private String menuType = "";


    /**
     * Returns the nav name of the first inner menu whose name equals "citizen_issues" ignoring
     * case, e.g. "CITIZEN_ISSUES" matches. Returns "" when the preference list is null or has no
     * such entry, which leaves the heading blank.
     */
    private String findCitizenIssuesNavName() {
        String navName = "";
        // The same preference list is walked again by bindMenuTree; a null list is tolerated here
        // and there.
        List<InnerMenu> menuItems = UMApp.getInstance().getPreferences().getInnerMenus();
        if (menuItems != null) {
            for (InnerMenu menuItem : menuItems) {
                if (menuItem.getName().equalsIgnoreCase("citizen_issues")) {
                    navName = menuItem.getNavName();
                    break;
                }
            }
        }
        return navName;
    }

    //-----------------------------------
    // common
    private void openIssueList(String type, String title) {
        // Opens ViewCitizenIssuesActivityTab directly, with no date-selection step, as a staff
        // report not limited to the user's own assignments. Unlike the other staff-report handlers
        // it never forwards menuType.
        Intent intent = new Intent(this, ViewCitizenIssuesActivityTab.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("parent_action", "staff_reports");
        intent.putExtra("assigned_to", false);
        startActivity(intent);
    }
    
    /**
     * Applies one menu entry to a row: isVisible() of exactly 1 shows the row and sets the label
     * to the entry's nav name; any other value, such as 0, removes the row from layout with GONE.
     * A hidden row's label is left as it was.
     */
    private void bindMenuItem(LinearLayout layoutTarget, TypefaceTextView textTarget, InnerMenu menuItem) {
        // Logs every bound entry at error level, whatever its visibility.
        Log.e("AllaRenMenuActivity","setVisibilityOfLayout: "+menuItem.getName()+" "+menuItem.isVisible());
        if (menuItem.isVisible() == 1) {
            layoutTarget.setVisibility(View.VISIBLE);
            textTarget.setText(menuItem.getNavName());
        } else {
            layoutTarget.setVisibility(View.GONE);
        }
    }

    //----------------------
    //click events...
    public void onAssignByMeClick(View view){
        // Lists issues assigned by the user, without a date filter. The title is the label
        // bindMenuItem set for the assigned-by-me row.
        Intent intent = new Intent(this, ViewAllaRenStatActivity.class);
        intent.putExtra("title", assignByMeText.getText().toString());
        intent.putExtra("type", "assigned_by_me");
        intent.putExtra("parent_action", "my_stuff");
        intent.putExtra("is_date_filter_enable", false);
        intent.putExtra("assigned_to", false);

        // Both branches add the same extra, so menuType is forwarded only when it is
        // "citizen_issues_employee" or "water_scada". For example an empty menuType, the
        // citizen_issues case, sends no menuType extra at all.
        if (menuType.equals("citizen_issues_employee")) {
            intent.putExtra("menuType", menuType);
        } else if (menuType.equals("water_scada")) {
            intent.putExtra("menuType", menuType);
        }

        //special case for certain channels
        if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("628e23bb28ebeef740e6e80e") ||
            UMApp.getInstance().getPreferences().getEffectiveAppId().equals("581dbd1128ebee496e51cc61") ||
            UMApp.getInstance().getPreferences().getEffectiveAppId().equals("5abdccfe28ebeedc49f334c2") ||
                UMApp.getInstance().getPreferences().getEffectiveAppId().equals("6053495128ebeea3038b4567")) {
            // Added only when the effective app id equals one of the four fixed ids above; any
            // other id leaves the extra absent.
            intent.putExtra("extra_assigned_to_me", true);
        }

        // Launches on top of this screen, which stays in the back stack.
        startActivity(intent);
    }
    

    public void onBackClick(View view) {
        // Closes this screen and returns to the previous one.
        finish();
    }

    public void onBookmarksClick(View view){

        // Bookmarked issues are the only my_stuff list here opened with the date filter on while
        // assigned_to is false.
        Intent intent = new Intent(this, ViewAllaRenStatActivity.class);
        intent.putExtra("title", bookmarksText.getText().toString());
        intent.putExtra("type", "bookmarked");
        if (menuType.equals("citizen_issues_employee")) {
            intent.putExtra("menuType", menuType);
        } else if (menuType.equals("water_scada")) {
            intent.putExtra("menuType", menuType);
        }
        intent.putExtra("parent_action", "my_stuff");
        intent.putExtra("is_date_filter_enable", true);
        intent.putExtra("assigned_to", false);
        startActivity(intent);

    }
    
    
    public void onCityAppClick(View view){

        // Opens HomeActivity with the trimmed city app label as title and the report flag set to
        // false.
        Intent intent=new Intent(this, HomeActivity.class);
        intent.putExtra("title", cityAppText.getText().toString().trim());
        intent.putExtra(reportExtraKey, false);
        startActivity(intent);


    }

    public void onClosedClick(View view){

        // Closed staff reports go through DateSelectionActivity first. Only "water_scada" is
        // forwarded as menuType; "citizen_issues_employee" is not, unlike the my_stuff handlers.
        Intent intent = new Intent(this, DateSelectionActivity.class);
        intent.putExtra("title", closedText.getText().toString());
        intent.putExtra("type", "closed");
        if (menuType.equals("water_scada")) {
            intent.putExtra("menuType", menuType);
        }
        intent.putExtra("parent_action", "staff_reports");
        intent.putExtra("assigned_to", false);
        startActivity(intent);

    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any view is used: RoboActivity fills the @InjectView fields once the
		// content view is set, so applyTitle and bindMenuTree would meet unset views if called
		// earlier.
		setContentView(R.layout.activity_citizen_issue_menu);

        // Extras are optional; when the bundle or a key is missing, pageTitle and menuType keep
        // their empty defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                pageTitle = bundle.getString("title");
            }
            if (bundle.containsKey("menuType")){
                menuType = bundle.getString("menuType");
            }
        }

        // Order matters only in that both run after injection; applyTitle needs pageTitle, and
        // bindMenuTree needs menuType from the extras read just above.
        applyTitle();
        bindMenuTree();
	}

    public void onDashboardClick(View view){

        // Opens the dashboard with a fixed channelID string instead of the effective app id used
        // elsewhere.
        Intent intent = new Intent(this, SdmcDashboardActivity.class);
        intent.putExtra("channelID", "6458d506110e4e45ac3c87b2");
        startActivity(intent);

    }


    public void onInProgressClick(View view){

        // The in-progress staff row sends type "assigned", while the user's own in-progress list
        // sends "inprogress"; the two type strings differ.
        Intent intent = new Intent(this, DateSelectionActivity.class);
        intent.putExtra("title", inProgressText.getText().toString());
        intent.putExtra("type", "assigned");
        if (menuType.equals("water_scada")) {
            intent.putExtra("menuType", menuType);
        }
        intent.putExtra("parent_action", "staff_reports");
        intent.putExtra("assigned_to", false);
        startActivity(intent);

    }

    public void onLeaveRequestClick(View view){

        // Opens VacationModeActivity titled with the vacation-mode row's label; no menuType or
        // type is sent.
        Intent intent = new Intent(this, VacationModeActivity.class);
        intent.putExtra("title", vacationModeText.getText().toString());
        startActivity(intent);

    }

    public void onMyClosedIssuesClick(View view){

        // The user's own closed issues: assigned_to is true and the date filter is off.
        Intent intent = new Intent(this, ViewAllaRenStatActivity.class);
        intent.putExtra("title", closedIssuesText.getText().toString());
        intent.putExtra("type", "closed");
        if (menuType.equals("citizen_issues_employee")) {
            intent.putExtra("menuType", menuType);
        } else if (menuType.equals("water_scada")) {
            intent.putExtra("menuType", menuType);
        }
        intent.putExtra("parent_action", "my_stuff");
        intent.putExtra("is_date_filter_enable", false);
        intent.putExtra("assigned_to", true);
        startActivity(intent);

    }

    public void onMyInProgressIssuesClick(View view){

        // The user's own in-progress issues, with the date filter on and assigned_to true. The
        // same four app ids as in onAssignByMeClick add extra_assigned_to_me.
        Intent intent = new Intent(this, ViewAllaRenStatActivity.class);
        intent.putExtra("title", inProgressIssuesText.getText().toString());
        intent.putExtra("type", "inprogress");
        intent.putExtra("is_date_filter_enable", true);
        intent.putExtra("parent_action", "my_stuff");
        if (menuType.equals("citizen_issues_employee")) {
            intent.putExtra("menuType", menuType);
        } else if (menuType.equals("water_scada")) {
            intent.putExtra("menuType", menuType);
        }
        intent.putExtra("assigned_to", true);

        //special case for certain channels
        if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("628e23bb28ebeef740e6e80e") ||
                UMApp.getInstance().getPreferences().getEffectiveAppId().equals("581dbd1128ebee496e51cc61") ||
            UMApp.getInstance().getPreferences().getEffectiveAppId().equals("5abdccfe28ebeedc49f334c2") ||
                UMApp.getInstance().getPreferences().getEffectiveAppId().equals("6053495128ebeea3038b4567")) {
            intent.putExtra("extra_assigned_to_me", true);
        }

        startActivity(intent);

    }

    public void onMyOpenIssuesClick(View view){

        // The user's own open issues, shown without a date filter.
        Intent intent = new Intent(this, ViewAllaRenStatActivity.class);
        intent.putExtra("title", openIssuesText.getText().toString());
        intent.putExtra("is_date_filter_enable", false);
        intent.putExtra("type", "open");
        if (menuType.equals("citizen_issues_employee")) {
            intent.putExtra("menuType", menuType);
        } else if (menuType.equals("water_scada")) {
            intent.putExtra("menuType", menuType);
        }
        intent.putExtra("parent_action", "my_stuff");
        intent.putExtra("assigned_to", true);
        startActivity(intent);

    }

    public void onNotificationsClick(View view){

        // Opens notifications filtered by the fixed type "citizen_issue", titled with the
        // notification row's label.
        Intent intent = new Intent(this, NotificationsActivity.class);
        intent.putExtra("title", notificationText.getText().toString());
        intent.putExtra("extra.type", "citizen_issue");
        startActivity(intent);

    }

    public void onOpenClick(View view){

        // Unlike the other staff-report rows, open issues skip DateSelectionActivity and go
        // straight to ViewAllaRenStatActivity.
        Intent intent = new Intent(this, ViewAllaRenStatActivity.class);
        intent.putExtra("title", openText.getText().toString());
        intent.putExtra("type", "open");
        if (menuType.equals("water_scada")) {
            intent.putExtra("menuType", menuType);
        }
        intent.putExtra("parent_action", "staff_reports");
        intent.putExtra("assigned_to", false);
        startActivity(intent);

    }


    public void onPendingVerificationClick(View view){

        // Sends type "verified_by_me" for the pending-verification row, with no date filter.
        Intent intent = new Intent(this, ViewAllaRenStatActivity.class);
        intent.putExtra("title", pendingVerificationText.getText().toString());
        intent.putExtra("type", "verified_by_me");

        intent.putExtra("parent_action", "my_stuff");
        intent.putExtra("is_date_filter_enable", false);
        intent.putExtra("assigned_to", false);
        if (menuType.equals("citizen_issues_employee")) {
            intent.putExtra("menuType", menuType);
        } else if (menuType.equals("water_scada")) {
            intent.putExtra("menuType", menuType);
        }


        //special case for certain channels
        if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("5abdccfe28ebeedc49f334c2") ||
                UMApp.getInstance().getPreferences().getEffectiveAppId().equals("628e23bb28ebeef740e6e80e") ||
                UMApp.getInstance().getPreferences().getEffectiveAppId().equals("581dbd1128ebee496e51cc61") ||
                UMApp.getInstance().getPreferences().getEffectiveAppId().equals("6053495128ebeea3038b4567")) {
            // The four app ids checked here are the same as in onAssignByMeClick, listed in a
            // different order; a match adds extra_from_pending instead.
            intent.putExtra("extra_from_pending", true);
        }


        startActivity(intent);

    }


    @Override
    protected void onResume() {
        // Runs after onCreate on first start and again each time the screen resumes, so the three
        // loads repeat on every return to this screen.
        super.onResume();

        //fetch requests, sub requests and the issue channel
        UMApp.getInstance().getSearchFilter().loadRequests(this, false);
        UMApp.getInstance().getSearchFilter().loadSubRequests(this, false);
        UMApp.getInstance().getSearchFilter().loadIssueChannel();
    }

    public void onSLASixViolationClick(View view){
        // The type string equals the menu entry name that bindMenuItem used for this row.
        openIssueList("sla_remaining_6_hours", slaSixHourText.getText().toString());
    }

    public void onSLATwelveViolationClick(View view){
        // Same path as the six-hour row, with the twelve-hour type and label.
        openIssueList("sla_remaining_12_hours", slaTwelveHourText.getText().toString());
    }

    public void onSLAViolationClick(View view){

        // SLA-violated staff reports go through DateSelectionActivity; the label is trimmed before
        // use as title, as in onCityAppClick.
        Intent intent = new Intent(this, DateSelectionActivity.class);
        intent.putExtra("title", slaText.getText().toString().trim());
        intent.putExtra("type", "sla_violated");
        intent.putExtra("parent_action", "staff_reports");
        if (menuType.equals("water_scada")) {
            intent.putExtra("menuType", menuType);
        }
        intent.putExtra("assigned_to", false);
        startActivity(intent);

    }

    public void onStatisticsClick(View view){
    }

    public void onStfVerificationClick(View view){

        // Opens the staff verification list with the date filter on; no type or menuType is sent.
        Intent intent = new Intent(this, ViewStfVerificationListActivity.class);
        intent.putExtra("title", stfVerificationText.getText().toString());
        intent.putExtra("parent_action", "my_stuff");
        intent.putExtra("is_date_filter_enable", true);
        startActivity(intent);

    }

    public void onUnAssignedClick(View view){

        // Unassigned staff reports pass through DateSelectionActivity, forwarding menuType only
        // for "water_scada".
        Intent intent = new Intent(this, DateSelectionActivity.class);
        intent.putExtra("title", unassignedText.getText().toString());
        intent.putExtra("type", "unassigned");
        if (menuType.equals("water_scada")) {
            intent.putExtra("menuType", menuType);
        }
        intent.putExtra("parent_action", "staff_reports");
        intent.putExtra("assigned_to", false);
        startActivity(intent);

    }

    /**
     * Sets the heading from pageTitle, then replaces it when pageTitle is blank after trimming.
     * For example a title of "  " trims to "", so the citizen_issues nav name is shown instead, or
     * "" if there is none.
     */
    void applyTitle() {
        titleText.setText(pageTitle);
        if (pageTitle.toString().trim().equalsIgnoreCase("")) {
            titleText.setText(findCitizenIssuesNavName());
        }
    }

    /**
     * Walks the preference menu tree three levels deep: root by exact name, level 1 by exact name,
     * level 2 ignoring case. Only matched entries change a row; rows whose names never appear keep
     * their layout visibility. Several roots write the same views, so when more than one root is
     * walked, the later one in the list wins.
     */
    void bindMenuTree() {

        // A null list skips all binding, leaving every row as the layout defines it.
        List<InnerMenu> menuItems = UMApp.getInstance().getPreferences().getInnerMenus();
        if (menuItems != null) {

            for (InnerMenu parentMenu : menuItems) {

                // Requires a non-empty menuType of any value, so this root is also walked when
                // menuType is "water_scada".
                if (parentMenu.getName().equals("citizen_issues_employee") && !menuType.equals("")) {

                    //******************** ROOT
                    // level 1: issue_status, my_stuff, mis

                    for (InnerMenu level1 : parentMenu.getChildMenu()) {

                        //************* issue_status
                        if (level1.getName().equals("issue_status")) {
                            // The group header is bound first; its isVisible value then decides
                            // whether the children are bound at all.
                            bindMenuItem(issueStatusLayout, issueStatusText, level1);

                            // When the group is hidden its children are never bound, so their rows
                            // keep the layout's visibility, not GONE.
                            if (level1.isVisible() == 1) {
                                // level 2: open, unassigned, in_progress, closed, sla items
                                for (InnerMenu level2 : level1.getSubChildMenu()) {
                                    if (level2.getName().equalsIgnoreCase("open")) {
                                        bindMenuItem(openLayout, openText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("unassigned")) {
                                        bindMenuItem(unassignedLayout, unassignedText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("in_progress")) {
                                        bindMenuItem(inProgressLayout, inProgressText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("closed")) {
                                        bindMenuItem(closedLayout, closedText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("sla_violated")) {
                                        bindMenuItem(slaLayout, slaText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("sla_remaining_6_hours")) {
                                        bindMenuItem(slaSixHourLayout, slaSixHourText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("sla_remaining_6_hours")) {
                                        bindMenuItem(slaSixHourLayout, slaSixHourText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("sla_remaining_12_hours")) {
                                        bindMenuItem(slaTwelveHourLayout, slaTwelveHourText, level2);
                                    }
                                }
                            }
                        }

                        //************* my_stuff
                        else if (level1.getName().equals("my_stuff")) {
                            // Binds the my_stuff header, then its children only when the header is
                            // visible, as for issue_status.
                            bindMenuItem(myStuffLayout, myStuffText, level1);

                            if (level1.isVisible() == 1) {
                                // level 2: open_issues, in_progress_issues, closed_issues, notifications, bookmarks, vacation_mode, assigned_by_me, my_stf_verification, pending_for_verification
                                for (InnerMenu level2 : level1.getSubChildMenu()) {
                                    // Each child name maps to one fixed row; an unknown name
                                    // matches no branch and is ignored.
                                    if (level2.getName().equalsIgnoreCase("open_issues")) {
                                        bindMenuItem(openIssuesLayout, openIssuesText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("in_progress_issues")) {
                                        bindMenuItem(inProgressIssuesLayout, inProgressIssuesText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("closed_issues")) {
                                        bindMenuItem(closedIssuesLayout, closedIssuesText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("notifications")) {
                                        bindMenuItem(notificationLayout, notificationText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("bookmarks")) {
                                        bindMenuItem(bookmarksLayout, bookmarksText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("vacation_mode")) {
                                        bindMenuItem(vacationModeLayout, vacationModeText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("assigned_by_me")) {
                                        bindMenuItem(assignByMeLayout, assignByMeText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("my_stf_verification")) {
                                        bindMenuItem(myStfVerificationLayout, stfVerificationText, level2);
                                    }
                                    //pending_for_verification is bound for the listed channels and for all others
                                    else if ((UMApp.getInstance().getPreferences().getEffectiveAppId().equals("590d75ee28ebee2846ca1edc") ||
                                            UMApp.getInstance().getPreferences().getEffectiveAppId().equals("59db0a6228ebee59363a332d") ||
                                            UMApp.getInstance().getPreferences().getEffectiveAppId().equals("5a52f7cf28ebee4a30f333ce")) &&
                                            level2.getName().equalsIgnoreCase("pending_for_verification"))
                                    {
                                        bindMenuItem(pendingVerificationLayout, pendingVerificationText, level2);
                                    }
                                    else if (!(UMApp.getInstance().getPreferences().getEffectiveAppId().equals("590d75ee28ebee2846ca1edc") ||
                                            UMApp.getInstance().getPreferences().getEffectiveAppId().equals("59db0a6228ebee59363a332d") ||
                                            UMApp.getInstance().getPreferences().getEffectiveAppId().equals("5a52f7cf28ebee4a30f333ce")) &&
                                            level2.getName().equalsIgnoreCase("pending_for_verification"))
                                    {
                                        bindMenuItem(pendingVerificationLayout, pendingVerificationText, level2);
                                    }
                                }
                            }
                        }

                        //************* mis
                        else if (level1.getName().equals("mis")) {
                            // The MIS group's children bound here are statistics and city_app; the
                            // dashboard row is not bound under this root.
                            bindMenuItem(misLayout, misText, level1);

                            if (level1.isVisible() == 1) {
                                // level 2: statistics, city_app
                                for (InnerMenu level2 : level1.getSubChildMenu()) {
                                    if (level2.getName().equalsIgnoreCase("statistics")) {
                                        bindMenuItem(statisticsLayout, statisticsText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("city_app")) {
                                        bindMenuItem(cityAppLayout, cityAppText, level2);
                                    }
                                }
                            }
                        }
                    }
                }
                else if (parentMenu.getName().equals("citizen_issues") && menuType.equals("")) {

                    //******************** ROOT
                    // level 1: issue_status, my_stuff, mis

                    for (InnerMenu level1 : parentMenu.getChildMenu()) {

                        //************* issue_status
                        if (level1.getName().equals("issue_status")) {
                            // Same level-1 and level-2 names and target views as the employee
                            // root, so both produce the same row mapping.
                            bindMenuItem(issueStatusLayout, issueStatusText, level1);

                            if (level1.isVisible() == 1) {
                                // level 2: open, unassigned, in_progress, closed, sla items
                                for (InnerMenu level2 : level1.getSubChildMenu()) {
                                    if (level2.getName().equalsIgnoreCase("open")) {
                                        bindMenuItem(openLayout, openText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("unassigned")) {
                                        bindMenuItem(unassignedLayout, unassignedText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("in_progress")) {
                                        bindMenuItem(inProgressLayout, inProgressText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("closed")) {
                                        bindMenuItem(closedLayout, closedText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("sla_violated")) {
                                        bindMenuItem(slaLayout, slaText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("sla_remaining_6_hours")) {
                                        bindMenuItem(slaSixHourLayout, slaSixHourText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("sla_remaining_6_hours")) {
                                        bindMenuItem(slaSixHourLayout, slaSixHourText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("sla_remaining_12_hours")) {
                                        bindMenuItem(slaTwelveHourLayout, slaTwelveHourText, level2);
                                    }
                                }
                            }
                        }

                        //************* my_stuff
                        else if (level1.getName().equals("my_stuff")) {
                            bindMenuItem(myStuffLayout, myStuffText, level1);

                            if (level1.isVisible() == 1) {
                                // level 2: open_issues, in_progress_issues, closed_issues, notifications, bookmarks, vacation_mode, assigned_by_me, my_stf_verification, pending_for_verification
                                for (InnerMenu level2 : level1.getSubChildMenu()) {

                                    // Logs the name of each visible child before binding; hidden
                                    // children are not logged.
                                    if (level2.isVisible() == 1)
                                        Log.e("logPrint==>>", "" + level2.getName());


                                    if (level2.getName().equalsIgnoreCase("open_issues")) {
                                        bindMenuItem(openIssuesLayout, openIssuesText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("in_progress_issues")) {
                                        bindMenuItem(inProgressIssuesLayout, inProgressIssuesText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("closed_issues")) {
                                        bindMenuItem(closedIssuesLayout, closedIssuesText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("notifications")) {
                                        bindMenuItem(notificationLayout, notificationText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("bookmarks")) {
                                        bindMenuItem(bookmarksLayout, bookmarksText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("vacation_mode")) {
                                        bindMenuItem(vacationModeLayout, vacationModeText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("assigned_by_me")) {
                                        bindMenuItem(assignByMeLayout, assignByMeText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("my_stf_verification")) {
                                        bindMenuItem(myStfVerificationLayout, stfVerificationText, level2);
                                    }
                                    //pending_for_verification is bound for the listed channels and for all others
                                    else if ((UMApp.getInstance().getPreferences().getEffectiveAppId().equals("590d75ee28ebee2846ca1edc") ||
                                            UMApp.getInstance().getPreferences().getEffectiveAppId().equals("59db0a6228ebee59363a332d") ||
                                            UMApp.getInstance().getPreferences().getEffectiveAppId().equals("5a52f7cf28ebee4a30f333ce")) &&
                                            level2.getName().equalsIgnoreCase("pending_for_verification"))
                                    {
                                        bindMenuItem(pendingVerificationLayout, pendingVerificationText, level2);
                                    }
                                    else if (!(UMApp.getInstance().getPreferences().getEffectiveAppId().equals("590d75ee28ebee2846ca1edc") ||
                                            UMApp.getInstance().getPreferences().getEffectiveAppId().equals("59db0a6228ebee59363a332d") ||
                                            UMApp.getInstance().getPreferences().getEffectiveAppId().equals("5a52f7cf28ebee4a30f333ce")) &&
                                            level2.getName().equalsIgnoreCase("pending_for_verification"))
                                    {
                                        bindMenuItem(pendingVerificationLayout, pendingVerificationText, level2);
                                    }


                                }
                            }
                        }

                        //************* mis
                        else if (level1.getName().equals("mis")) {
                            // MIS group for this root: statistics and city_app only, as under the
                            // employee root.
                            bindMenuItem(misLayout, misText, level1);

                            if (level1.isVisible() == 1) {
                                // level 2: statistics, city_app
                                for (InnerMenu level2 : level1.getSubChildMenu()) {
                                    if (level2.getName().equalsIgnoreCase("statistics")) {
                                        bindMenuItem(statisticsLayout, statisticsText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("city_app")) {
                                        bindMenuItem(cityAppLayout, cityAppText, level2);
                                    }
                                }
                            }
                        }
                    }
                }
                else if (parentMenu.getName().equals("water_scada") && !menuType.equals("")) {

                    //******************** ROOT
                    // level 1: water_issue_status, water_my_stuff, water_mis

                    for (InnerMenu level1 : parentMenu.getChildMenu()) {

                        //************* issue_status (water)
                        if (level1.getName().equals("water_issue_status")) {
                            // The water issue-status group drives the same header and staff-report
                            // rows as "issue_status" under the other roots.
                            bindMenuItem(issueStatusLayout, issueStatusText, level1);

                            if (level1.isVisible() == 1) {
                                // level 2: open, unassigned, in_progress, closed, sla items
                                for (InnerMenu level2 : level1.getSubChildMenu()) {

                                    if (level2.getName().equalsIgnoreCase("open")) {
                                        bindMenuItem(openLayout, openText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("unassigned")) {
                                        bindMenuItem(unassignedLayout, unassignedText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("in_progress")) {
                                        bindMenuItem(inProgressLayout, inProgressText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("closed")) {
                                        bindMenuItem(closedLayout, closedText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("sla_violated")) {
                                        bindMenuItem(slaLayout, slaText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("sla_remaining_6_hours")) {
                                        bindMenuItem(slaSixHourLayout, slaSixHourText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("sla_remaining_6_hours")) {
                                        bindMenuItem(slaSixHourLayout, slaSixHourText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("sla_remaining_12_hours")) {
                                        bindMenuItem(slaTwelveHourLayout, slaTwelveHourText, level2);
                                    }
                                }
                            }
                        }

                        //************* mystuff (water)
                        else if (level1.getName().equals("water_my_stuff")) {

                            // Binds the shared my_stuff header from the water group; children
                            // follow only when it is visible.
                            bindMenuItem(myStuffLayout, myStuffText, level1);

                            if (level1.isVisible() == 1) {

                                // level 2: open_issues, in_progress_issues, closed_issues, notifications, bookmarks, vacation_mode, assigned_by_me, my_stf_verification, pending_for_verification
                                for (InnerMenu level2 : level1.getSubChildMenu()) {

                                    // Logs the name of each visible child, as under the
                                    // citizen_issues root.
                                    if (level2.isVisible() == 1)
                                        Log.e("logPrint==>>", "" + level2.getName());


                                    if (level2.getName().equalsIgnoreCase("open_issues")) {
                                        bindMenuItem(openIssuesLayout, openIssuesText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("in_progress_issues")) {
                                        bindMenuItem(inProgressIssuesLayout, inProgressIssuesText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("closed_issues")) {
                                        bindMenuItem(closedIssuesLayout, closedIssuesText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("notifications")) {
                                        bindMenuItem(notificationLayout, notificationText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("bookmarks")) {
                                        bindMenuItem(bookmarksLayout, bookmarksText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("vacation_mode")) {
                                        bindMenuItem(vacationModeLayout, vacationModeText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("assigned_by_me")) {
                                        bindMenuItem(assignByMeLayout, assignByMeText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("my_stf_verification")) {
                                        bindMenuItem(myStfVerificationLayout, stfVerificationText, level2);
                                    }
                                    //pending_for_verification is bound for the listed channels and for all others
                                    else if ((UMApp.getInstance().getPreferences().getEffectiveAppId().equals("590d75ee28ebee2846ca1edc") ||
                                            UMApp.getInstance().getPreferences().getEffectiveAppId().equals("59db0a6228ebee59363a332d") ||
                                            UMApp.getInstance().getPreferences().getEffectiveAppId().equals("5a52f7cf28ebee4a30f333ce")) &&
                                            level2.getName().equalsIgnoreCase("pending_for_verification")) {
                                        bindMenuItem(pendingVerificationLayout, pendingVerificationText, level2);
                                    }
                                    else if (!(UMApp.getInstance().getPreferences().getEffectiveAppId().equals("590d75ee28ebee2846ca1edc") ||
                                            UMApp.getInstance().getPreferences().getEffectiveAppId().equals("59db0a6228ebee59363a332d") ||
                                            UMApp.getInstance().getPreferences().getEffectiveAppId().equals("5a52f7cf28ebee4a30f333ce")) &&
                                            level2.getName().equalsIgnoreCase("pending_for_verification"))
                                    {
                                        bindMenuItem(pendingVerificationLayout, pendingVerificationText, level2);
                                    }


                                }

                            }

                        }

                        //*********** water_mis
                        else if (level1.getName().equals("water_mis")) {
                            // Water MIS binds the shared MIS header and, unlike the other roots,
                            // can also show the dashboard row.
                            bindMenuItem(misLayout, misText, level1);

                            if (level1.isVisible() == 1) {
                                // level 2: statistics, city_app, dashboard
                                for (InnerMenu level2 : level1.getSubChildMenu()) {
                                    if (level2.getName().equalsIgnoreCase("statistics")) {
                                        bindMenuItem(statisticsLayout, statisticsText, level2);
                                    } else if (level2.getName().equalsIgnoreCase("city_app")) {
                                        bindMenuItem(cityAppLayout, cityAppText, level2);
                                    }
                                    else if (level2.getName().equalsIgnoreCase("dashboard")) {
                                        // The only place dashboardLayout is bound; a match makes
                                        // onDashboardClick reachable when the row is visible.
                                        bindMenuItem(dashboardLayout, dashboardText, level2);
                                    }
                                }
                            }

                        }

                    }


                }

            }

        }


    }


}
