/*
 * Builds the dog sterilization menu, where each row opens a reports or trips screen with extras
 * that select the list to show. onCreate sets the header from the "title" extra when one is
 * present, then setupMenu walks the inner menus stored in preferences. For each row it shows or
 * hides it and replaces its label with the configured nav name. That label becomes the "title"
 * extra of the screen the row opens, so the configuration also names the follow-up screens.
 * Several click handlers call isBlockedOffline first and return early when it reports true.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class DogSterlilizationMenuActivity extends RoboActivity {
    @InjectView(R.id.tfTitle)
    private TypefaceTextView titleView;

    @InjectView(R.id.llStaffDogSterlilizationReports)
    private LinearLayout staffReportsLayout;
    @InjectView(R.id.tvStaffDogSterlilizationReports)
    private TypefaceTextView staffReportsView;
    @InjectView(R.id.llDogSterlilizationReports) private LinearLayout reportsLayout;
    @InjectView(R.id.tvDogSterlilizationReports) private TypefaceTextView reportsView;
    @InjectView(R.id.llMyStuff) private LinearLayout myStuffLayout;
    @InjectView(R.id.tfMyStuff) private TypefaceTextView myStuffView;
    @InjectView(R.id.llCreateNewDogSterlilizationReport) private LinearLayout createReportLayout;
    @InjectView(R.id.tvCreateNewDogSterlilizationReport) private TypefaceTextView createReportView;
    @InjectView(R.id.llMyDogSterlilizationReport) private LinearLayout myReportLayout;
    @InjectView(R.id.tvMyDogSterlilizationReport) private TypefaceTextView myReportView;
    @InjectView(R.id.llDogSterlilizationDraft) private LinearLayout draftLayout;
    @InjectView(R.id.tvDogSterlilizationDraft) private TypefaceTextView draftView;
    @InjectView(R.id.llSendMailDogSterlilizationReports) private LinearLayout sendMailLayout;
    @InjectView(R.id.tvSendMailDogSterlilizationReports) private TypefaceTextView sendMailView;
    @InjectView(R.id.llBookmarks) private LinearLayout bookmarksLayout;
    @InjectView(R.id.tfMyBookmark) private TypefaceTextView bookmarksView;
    @InjectView(R.id.llComments) private LinearLayout commentsLayout;
    @InjectView(R.id.tfMyComment) private TypefaceTextView commentsView;

    @InjectView(R.id.llMyOpenTrips) private LinearLayout openTripsLayout;
    @InjectView(R.id.tvMyOpenTrip) private TypefaceTextView openTripsView;

    @InjectView(R.id.llMyCompletedTrips) private LinearLayout completedTripsLayout;
    @InjectView(R.id.tvMyCompletedTrips) private TypefaceTextView completedTripsView;

    @InjectView(R.id.llReleasedTrips) private LinearLayout releasedTripsLayout;
    @InjectView(R.id.tvReleasedTrips) private TypefaceTextView releasedTripsView;

    @InjectView(R.id.llDogHaveAssign) private LinearLayout assignLayout;
    @InjectView(R.id.tvDogHaveAssign) private TypefaceTextView assignView;

    /**
     * Title from the starting intent. If it is null or empty, the header keeps the text from the
     * layout, and onCreateDogSterlilizationReports forwards that text instead.
     */
    private String menuTitle;
    /**
     * Handlers stop when this returns true. The create-report, assign, release, open-trip and
     * completed-trip handlers do not call it and launch either way.
     */
    private boolean isBlockedOffline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * A row is shown only when isVisible() is exactly 1, and then its label is replaced with the
     * nav name. Any other value hides the row and leaves its text unchanged, so a hidden row's
     * label can still be the layout default.
     */
    private void setupMenuItem(LinearLayout layout, TypefaceTextView view, InnerMenu menu) {
        if (menu.isVisible() == 1) {
            layout.setVisibility(View.VISIBLE);
            view.setText(menu.getNavName());
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    public void onBackClick(View v) {
            onBackPressed();
    }

    public void onClickMyBookmarks(View v) {
        if (isBlockedOffline()) return;
        Intent intent = new Intent(this, ViewDogSertililizationReportsActivity.class);
        intent.putExtra("extra.type", "my_bookmark");
        intent.putExtra("title", bookmarksView.getText().toString());
        intent.putExtra("extra.is.report", true);
        startActivity(intent);
    }

    public void onClickMyReportsDraft(View v) {

    }

    /**
     * Calls loadRequests and loadSubRequests on the shared search filter, both with true, before
     * opening the reports list with the send-mail type.
     */
    public void onClickSendMailReports(View v) {
        if (isBlockedOffline()) return;
        UMApp.getInstance().getSearchFilter().loadRequests(this, true);
        UMApp.getInstance().getSearchFilter().loadSubRequests(this, true);
        Intent intent = new Intent(this, ViewDogSertililizationReportsActivity.class);
        intent.putExtra("extra.type", "send_mail_toilet_reports");
        intent.putExtra("title", sendMailView.getText().toString());
        intent.putExtra("extra.is.report", true);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dog_sterlilization_menu);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title"))
                menuTitle = bundle.getString("title");
        }
        if (menuTitle != null && !menuTitle.isEmpty()) titleView.setText(menuTitle);

        setupMenu();
    }

    /**
     * Passes the current header text as the title: the intent title, or the layout's text when
     * none was given.
     */
    public void onCreateDogSterlilizationReports(View v) {
        Intent intent = new Intent(this,CreateDogSterlilizationActivity.class);
        intent.putExtra("title", titleView.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * Opens the reports list with type "doctor", without an offline check and without the
     * extra.is.report flag.
     */
    public void onDogHaveAssignClick(View v){
        Intent intent = new Intent(this, ViewDogSertililizationReportsActivity.class);
        intent.putExtra("title", assignView.getText().toString().trim());
        intent.putExtra("extra.type", "doctor");


        startActivity(intent);
    }
    /**
     * Opens the same reports list with type "ngo", the extra_from_ngo flag and trip status
     * "Closed".
     */
    public void onHaveToReleasedDogClick(View v){
        Intent intent = new Intent(this, ViewDogSertililizationReportsActivity.class);
        intent.putExtra("title", releasedTripsView.getText().toString().trim());
        intent.putExtra("extra.type", "ngo");

        intent.putExtra("extra_from_ngo", true);
        intent.putExtra("extra_trip_status", "Closed");
        startActivity(intent);
    }

    public void onMyCommentsClick(View v) {
        if (isBlockedOffline()) return;
        Intent intent = new Intent(this, ViewDogSertililizationReportsActivity.class);
        intent.putExtra("extra.type", "commented");
        intent.putExtra("title", commentsView.getText().toString());
        intent.putExtra("extra.is.report", true);
        startActivity(intent);
    }

    /**
     * The completed and open trip rows open the same screen with type "mine" and differ only in
     * extra_trip_status: "Closed" here, "Open" in the next handler.
     */
    public void onMyCompletedTripsClick(View v){
        Intent intent = new Intent(this, MyDogSertililizationTripActivity.class);
        intent.putExtra("extra.type", "mine");
        intent.putExtra("title", completedTripsView.getText().toString());
        intent.putExtra("extra_trip_status", "Closed");
        startActivity(intent);
    }

    public void onMyOpenTripClick(View v){
        Intent intent = new Intent(this, MyDogSertililizationTripActivity.class);
        intent.putExtra("extra.type", "mine");
        intent.putExtra("title", openTripsView.getText().toString());
        intent.putExtra("extra_trip_status", "Open");
        startActivity(intent);
    }

    public void onMyReportsClick(View v) {
        if (isBlockedOffline()) return;
        Intent intent = new Intent(this, ViewDogSertililizationReportsActivity.class);
        intent.putExtra("title", myReportView.getText().toString().trim());
        intent.putExtra("extra.type", "reported");
        startActivity(intent);
    }

    /**
     * Unlike the other trip entries, this one opens the trip list with only a title and no
     * extra.type.
     */
    public void onStaffFieldReportsClick(View v){
        if (isBlockedOffline()) return;
        Intent intent = new Intent(this, MyDogSertililizationTripActivity.class);
        intent.putExtra("title", reportsView.getText().toString().trim());
        startActivity(intent);
    }

    // Shows or hides each menu entry according to the configured inner menus
    void setupMenu() {
        // Only the top-level entry named exactly "dog_sterlilization" is read, and within it only
        // the children "staff_reports" and "my_stuff"; these names are compared case-sensitively.
        // If the stored list is null or a row's name never appears, that row keeps the visibility
        // and text from the layout file.
        List<InnerMenu> list = UMApp.getInstance().getPreferences().getInnerMenus();
        if (list != null) {
            for (InnerMenu menu : list) {
                if (menu.getName().equals("dog_sterlilization")) {
                    for (InnerMenu childMenu : menu.getChildMenu()) {
                        if (childMenu.getName().equals("staff_reports")) {
                            setupMenuItem(staffReportsLayout, staffReportsView, childMenu);
                            // Sub-entries are applied only while their parent is visible (1);
                            // under a hidden parent they are left untouched.
                            if (childMenu.isVisible() == 1) {
                                for (InnerMenu subChildMenu : childMenu.getSubChildMenu()) {
                                    if(subChildMenu.getName().equalsIgnoreCase("staff_mchallan")){
                                        setupMenuItem(reportsLayout, reportsView, subChildMenu);
                                    }
                                }
                            }
                        } else if (childMenu.getName().equals("my_stuff")) {
                            setupMenuItem(myStuffLayout, myStuffView, childMenu);
                            if (childMenu.isVisible() == 1) {
                                for (InnerMenu subChildMenu : childMenu.getSubChildMenu()) {
                                    // Sub-entry names are matched with equalsIgnoreCase, and each
                                    // maps to one row. Names that match none are ignored, and a
                                    // name that appears twice is applied twice, so the later entry
                                    // decides the row.
                                    if (subChildMenu.getName().equalsIgnoreCase("create_dog_inspection")) {
                                        setupMenuItem(createReportLayout, createReportView, subChildMenu);
                                    } else if (subChildMenu.getName().equalsIgnoreCase("my_dog_reports")) {
                                        setupMenuItem(myReportLayout, myReportView, subChildMenu);
                                    } else if (subChildMenu.getName().equalsIgnoreCase("my_draft")) {
                                        setupMenuItem(draftLayout, draftView, subChildMenu);
                                    } else if (subChildMenu.getName().equalsIgnoreCase("my_bookmarks")) {
                                        setupMenuItem(bookmarksLayout, bookmarksView, subChildMenu);
                                    } else if (subChildMenu.getName().equalsIgnoreCase("my_comments")) {
                                        setupMenuItem(commentsLayout, commentsView, subChildMenu);
                                    } else if (subChildMenu.getName().equalsIgnoreCase("send_email_inspection_reports")) {
                                        setupMenuItem(sendMailLayout, sendMailView, subChildMenu);
                                    }
                                    else if(subChildMenu.getName().equalsIgnoreCase("my_open_trips")) {
                                        setupMenuItem(openTripsLayout, openTripsView, subChildMenu);

                                    }
                                    else if(subChildMenu.getName().equalsIgnoreCase("my_completed_trips")) {
                                        setupMenuItem(completedTripsLayout, completedTripsView, subChildMenu);

                                    }

                                    else if(subChildMenu.getName().equalsIgnoreCase("dog_that_i_have_to_Release")) {
                                        setupMenuItem(releasedTripsLayout, releasedTripsView, subChildMenu);

                                    }

                                    else if(subChildMenu.getName().equalsIgnoreCase("dog_that_i_have_to_assign")) {
                                        setupMenuItem(assignLayout, assignView, subChildMenu);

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
