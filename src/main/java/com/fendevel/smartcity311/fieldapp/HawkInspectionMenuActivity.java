/*
 * Shows the hawker inspection menu, whose title and entries come from the inner menu tree in the
 * user session, and opens the matching screen for each entry. onCreate takes a fallback title from
 * the intent. setupHeader then looks up the session title, and configureMenu shows or hides each
 * section and sub-entry by its visibility flag, copying the server's label text. Click handlers
 * pass that label on as the next screen's title, together with a "type" or "forViolation" extra.
 * Starting a new report first goes through a location-settings dialog when location is off, and
 * onResume refreshes a badge with the count of locally stored drafts.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.hawkinspection.HawkerReportListActivity;
import com.fendevel.smartcity311.fieldapp.hawkinspection.HawkersListActivity;
import com.fendevel.smartcity311.fieldapp.hawkinspection.ViewHawkDraftInspections;
import com.fendevel.smartcity311.model.HawkInspectionModel;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class HawkInspectionMenuActivity extends RoboActivity {

    @InjectView(R.id.llMyReportDraft)
    private LinearLayout myReportDraftLayout;

    @InjectView(R.id.tvDraftCount)
    private TextView draftCountView;

    @InjectView(R.id.tfMyBookmark)
    private TextView myBookmarkLabel;

    @InjectView(R.id.llMyBookmark)
    private LinearLayout myBookmarkLayout;

    @InjectView(R.id.tfMyComment)
    private TextView myCommentLabel;

    @InjectView(R.id.llMyComment)
    private LinearLayout myCommentLayout;
    
    @InjectView(R.id.llMyStuff)
    private LinearLayout myStuffLayout;

    @InjectView(R.id.tfMIS)
    private TextView misLabel;

    @InjectView(R.id.tfStaffOveriew)
    private TextView staffOverviewLabel;

    @InjectView(R.id.llStaffOveriew)
    private LinearLayout staffOverviewLayout;

    @InjectView(R.id.llMIS)
    private LinearLayout misLayout;

    @InjectView(R.id.llHawkers)
    private LinearLayout hawkersLayout;

    @InjectView(R.id.tfHawkers)
    private TextView hawkersLabel;

    @InjectView(R.id.llViolation)
    private LinearLayout violationLayout;

    @InjectView(R.id.tfViolation)
    private TextView violationLabel;

    @InjectView(R.id.tfTitle)
    private TextView titleView;

    @InjectView(R.id.tfStaffReports)
    private TextView staffReportsLabel;

    @InjectView(R.id.tfStaffFieldReports)
    private TextView staffFieldReportsLabel;

    @InjectView(R.id.llStaffFieldReports)
    private LinearLayout staffFieldReportsLayout;

    @InjectView(R.id.llStaffReports)
    private LinearLayout staffReportsLayout;

    @InjectView(R.id.tfMyStuff)
    private TextView myStuffLabel;

    @InjectView(R.id.tfCreateReports)
    private TextView createReportsLabel;

    @InjectView(R.id.llCreateFieldReports)
    private LinearLayout createFieldReportsLayout;

    @InjectView(R.id.tfMyReports)
    private TextView myReportsLabel;

    @InjectView(R.id.llMyReports)
    private LinearLayout myReportsLayout;

    @InjectView(R.id.tfMyFieldReportsDraft)
    private TextView myFieldReportsDraftLabel;
    
    /**
     * Starts as the intent's "title" extra and is replaced by resolveTitle when the session has a
     * matching menu.
     */
    private String titleText = "";

    /**
     * Tags the location-settings dialog launch so that onActivityResult continues only for that
     * result.
     */
    private int requestCode = 102;

    /**
     * Matches the menu name ignoring case and keeps the first match. With no session menus or no
     * match, the title from the intent (or the empty default) stays.
     */
    private String resolveTitle() {
        List<InnerMenu> menus = UMApp.getInstance().getUserSession().getInnerMenus();
        if(menus != null) {
            for (InnerMenu menu : menus) {
                if (menu.getName().equalsIgnoreCase("hawker_inspection")) {
                    titleText = menu.getNavName();
                    break;
                }
            }
        }
        return titleText;
    }

    /**
     * Shows the row and copies the server label only when the flag equals 1. Any other value hides
     * the row and leaves the label text from the layout unchanged.
     */
    private void applyMenuVisibility(LinearLayout layout, TextView label, InnerMenu menu){
    	if (menu.isVisible() == 1) {
			layout.setVisibility(View.VISIBLE);
			label.setText(menu.getNavName());
		} else {
			layout.setVisibility(View.GONE);
		}
    }

    /**
     * Counts every HawkInspectionModel row in the local database, with no filter, and shows the
     * badge only for a count above zero. On a database error, the previous badge text and
     * visibility stay as they were.
     */
    private void updateDraftCount() {
        try {
            long count = UMApp.getInstance().getDatabaseHelper().getDao(HawkInspectionModel.class).queryBuilder().countOf();
            draftCountView.setText(String.valueOf(count));
            if (count > 0) {
            	draftCountView.setVisibility(View.VISIBLE);
            } else {
            	draftCountView.setVisibility(View.GONE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled dialog, or a result for another request code, leaves
        // the user on this menu.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            openLocationScreen();
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onClickMyBookmarks(View view) {
        Intent intent = new Intent(this, HawkerReportListActivity.class);
        // The "type" extra tells apart the report-list launches from this menu: "bookmarked" here,
        // and "commented" and "mine" in the handlers below. Each launch passes the on-screen label
        // as the title, so the next screen's title follows whatever name configureMenu copied from
        // the session.
        intent.putExtra("type", "bookmarked");
        intent.putExtra("title", myBookmarkLabel.getText().toString());
        startActivity(intent);
    }

    public void onClickMyReportsDraft(View view) {
        Intent intent = new Intent(this,ViewHawkDraftInspections.class);
        intent.putExtra("title", getString(R.string.my_draft));
        startActivity(intent);
    }

    /**
     * With location off, the user is sent to LocationDialog first, and onActivityResult continues
     * with openLocationScreen on RESULT_OK. With location on, the location screen opens at once.
     */
    public void onClickNewReport(View view) {
        if (!StringUtils.isLocationEnabled(this)) {
            startActivityForResult(new Intent(this, LocationDialog.class), requestCode);
        } else {
            openLocationScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before setupHeader, because the header and menu setup write to
        // views from this layout.
        setContentView(R.layout.activity_hawkinspectionmenu);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                titleText = extras.getString("title", "");
            }
        }
        setupHeader();
    }

    public void onHawkersClick(View view) {
        Intent intent = new Intent(this, HawkersListActivity.class);
        intent.putExtra("title", hawkersLabel.getText().toString());
        // "forViolation" separates this plain hawkers list (false) from the violation entry in
        // onViolationClick (true); both open the same activity.
        intent.putExtra("forViolation", false);
        startActivity(intent);
    }

    public void onMyCommentsClick(View view) {
        Intent intent = new Intent(this, HawkerReportListActivity.class);
        intent.putExtra("type", "commented");
        intent.putExtra("title", myCommentLabel.getText().toString());
        startActivity(intent);
    }

    public void onMyReportsClick(View view) {
        Intent intent = new Intent(this, HawkerReportListActivity.class);
        intent.putExtra("type", "mine");
        intent.putExtra("title", myReportsLabel.getText().toString());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here updates the draft badge after returning from the draft or report
        // screens.
        updateDraftCount();
    }

    public void onStaffFieldReportsClick(View view) {
        Intent intent = new Intent(this, HawkerReportListActivity.class);
        // Unlike the other report-list launches, this one sends no "type" extra.
        intent.putExtra("title", staffFieldReportsLabel.getText().toString());
        startActivity(intent);
    }

    public void onStaffOverViewClick(View view) {
    }

    public void onViolationClick(View view) {
        Intent intent = new Intent(this, HawkersListActivity.class);
        intent.putExtra("title", violationLabel.getText().toString());
        intent.putExtra("forViolation", true);
        startActivity(intent);
    }

    public void openLocationScreen() {
        Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
        intent.putExtra("title", " Location");
        // The "hawk_inspection" type is the only context this menu passes to the GPS screen.
        intent.putExtra("type", "hawk_inspection");
        startActivity(intent);
    }

    public void setupHeader() {
        // tfTitle is looked up again and cast to TypefaceTextView, so that view in this layout
        // must be of that class or the cast throws.
        titleView = (TypefaceTextView) findViewById(R.id.tfTitle);
        titleView.setText(resolveTitle());
        configureMenu();
    }

    /**
     * Walks the session menus for "hawker_inspection" using exact-case matching, unlike
     * resolveTitle, which ignores case. Its children "staff_reports", "my_stuff" and "mis" each
     * control a section, also matched by exact case, while sub-entry names are compared ignoring
     * case. A section's sub-entries are applied only when the section itself is visible; otherwise
     * they keep their layout visibility.
     */
    void configureMenu() {
        List<InnerMenu> menus = UMApp.getInstance().getUserSession().getInnerMenus();
        if (menus != null) {
            for (InnerMenu menu : menus) {
                if (menu.getName().equals("hawker_inspection")) {
                    // The child and sub-child lists are iterated without null checks, so a matched
                    // menu must carry them.
                    for (InnerMenu innermenu : menu.getChildMenu()) {
                        if (innermenu.getName().equals("staff_reports")) {
                        	applyMenuVisibility(staffReportsLayout, staffReportsLabel, innermenu);			
                            if (innermenu.isVisible() == 1) {
                            	for (InnerMenu subMenu : innermenu.getSubChildMenu()) {
                                    if (subMenu.getName().equalsIgnoreCase("hawker_inspections")) {
                                       applyMenuVisibility(staffFieldReportsLayout, staffFieldReportsLabel, subMenu);
                                       
                                    }
                                    if (subMenu.getName().equalsIgnoreCase("hawkers")) {
                                    	applyMenuVisibility(hawkersLayout, hawkersLabel, subMenu);
                                    }
                                }
                            }
                        } else if (innermenu.getName().equals("my_stuff")) {
                        	applyMenuVisibility(myStuffLayout, myStuffLabel, innermenu);
                            if (innermenu.isVisible() == 1) {
                            	 for (InnerMenu subMenu : innermenu.getSubChildMenu()) {
                            		if (subMenu.getName().equalsIgnoreCase("create_hawker_inspection")) {
                                        applyMenuVisibility(createFieldReportsLayout, createReportsLabel, subMenu);
                                    } else if (subMenu.getName().equalsIgnoreCase("my_inspection_reports")) {
                                    	applyMenuVisibility(myReportsLayout, myReportsLabel, subMenu);
                                    } else if (subMenu.getName().equalsIgnoreCase("my_bookmarks")) {
                                    	applyMenuVisibility(myBookmarkLayout, myBookmarkLabel, subMenu);
                                    } else if (subMenu.getName().equalsIgnoreCase("my_comments")) {
                                    	applyMenuVisibility(myCommentLayout, myCommentLabel, subMenu);
                                    } else if (subMenu.getName().equalsIgnoreCase("my_drafts")) {
                                    	// The "my_drafts" entry controls the row that holds the
                                    	// draft badge filled by updateDraftCount.
                                    	applyMenuVisibility(myReportDraftLayout, myFieldReportsDraftLabel, subMenu);
                                    }
                                }
                            }
                        } else if (innermenu.getName().equals("mis")) {
                        	applyMenuVisibility(misLayout, misLabel, innermenu);	                            
                            if (innermenu.isVisible() == 1) {
                            	for (InnerMenu subMenu : innermenu.getSubChildMenu()) {
                                    if (subMenu.getName().equalsIgnoreCase("statistics")) {
                                    	applyMenuVisibility(staffOverviewLayout, staffOverviewLabel, subMenu);
                                    }
                                    if (subMenu.getName().equalsIgnoreCase("violation_reports")) {
                                    	applyMenuVisibility(violationLayout, violationLabel, subMenu);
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
