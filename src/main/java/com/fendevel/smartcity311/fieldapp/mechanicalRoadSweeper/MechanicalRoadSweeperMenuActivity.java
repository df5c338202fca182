/*
 * Builds the road-sweeper menu screen from the session's menu list. The top-level entry used is
 * "mechnical_sweeper" when hasDedicatedMenus is true, otherwise "other_duties". onCreate reads the
 * optional title extra, then updateTitle sets the header and calls populateMenu. populateMenu
 * shows or hides each row and labels it from the menu data. The click handlers open the create or
 * list screens and pass the row's current label as the next screen's title.
 */
package com.fendevel.smartcity311.fieldapp.mechanicalRoadSweeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class MechanicalRoadSweeperMenuActivity extends RoboActivity {

    @InjectView(R.id.tfTitle)
    private TextView titleView;

    @InjectView(R.id.llStaffReports)
    private LinearLayout staffReportsLayout;
    @InjectView(R.id.tfStaffReports)
    private TypefaceTextView staffReportsLabel;

    @InjectView(R.id.llMechanicalRoadSweeperReport)
    private LinearLayout mechanicalReportLayout;
    @InjectView(R.id.tfMechanicalRoadSweeperReport)
    private TypefaceTextView mechanicalReportLabel;

    @InjectView(R.id.llMyStuff)
    private LinearLayout myStuffLayout;
    @InjectView(R.id.tfMyStuff)
    private TypefaceTextView myStuffLabel;
    @InjectView(R.id.llCreateNewReport)
    private LinearLayout createNewReportLayout;
    @InjectView(R.id.tfCreateNewReport)
    private TypefaceTextView createNewReportLabel;

    @InjectView(R.id.llMyReports)
    private LinearLayout myReportsLayout;
    @InjectView(R.id.tfMyReports)
    private TypefaceTextView myReportsLabel;

    /**
     * Filled from the "title" extra; when it is blank, the header uses the menu entry's nav name
     * instead.
     */
    String title = "";


    /**
     * In dedicated-menu mode the title comes from "mechnical_sweeper", otherwise from "other_duties"; it is
     * "" when there is no match.
     */
    private String getDefaultTitle() {
        List<InnerMenu> items = UMApp.getInstance().getSessionManager().getMenuList();
        String defaultTitle = "";
        if (items != null) {
            for (InnerMenu item : items) {
                if (item.getName().equals(UMApp.getInstance().hasDedicatedMenus() ? "mechnical_sweeper" : "other_duties")) {
                    defaultTitle = item.getNavName();
                    break;
                }
            }
        }

        return defaultTitle;
    }

    private void updateTitle() {
        titleView.setText(title);
        if (title.toString().trim().equalsIgnoreCase("")) {
            titleView.setText(getDefaultTitle());
        }
        populateMenu();
    }

    /**
     * Binds staff_reports and my_stuff rows from the matching top-level entry's children. Their
     * sub-rows are bound only when the parent's isVisible is 1. If the parent is hidden, the
     * sub-rows are never touched and keep whatever visibility the layout gives them.
     */
    private void populateMenu() {
        List<InnerMenu> items = UMApp.getInstance().getSessionManager().getMenuList();
        if (items != null) {
            for (InnerMenu item : items) {
                if (item.getName().equals(UMApp.getInstance().hasDedicatedMenus() ? "mechnical_sweeper" : "other_duties")) {
                    for (InnerMenu itemm : item.getChildMenu()) {

                        // Check for staff_reports
                        if (itemm.getName().equals("staff_reports")) {
                            bindMenuItem(staffReportsLayout, staffReportsLabel, itemm);
                            if (itemm.isVisible() == 1) {
                                for (InnerMenu subItem : itemm.getSubChildMenu()) {
                                    if (subItem.getName().equalsIgnoreCase("mechnical_report")) {
                                        bindMenuItem(mechanicalReportLayout, mechanicalReportLabel, subItem);
                                    }
                                }
                            }
                            continue;
                        }

                        // check for my_stuff
                        if (itemm.getName().equals("my_stuff")) {
                            bindMenuItem(myStuffLayout, myStuffLabel, itemm);
                            if (itemm.isVisible() == 1) {
                                for (InnerMenu subItem : itemm.getSubChildMenu()) {
                                    if (subItem.getName().equalsIgnoreCase("create_new_report")) {
                                        bindMenuItem(createNewReportLayout, createNewReportLabel, subItem);
                                        // Moves on to the next sub-item so a "create_new_report"
                                        // item is not also tested against "my_reports".
                                        continue;
                                    }
                                    if (subItem.getName().equalsIgnoreCase("my_reports")) {
                                        bindMenuItem(myReportsLayout, myReportsLabel, subItem);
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
     * Only isVisible equal to 1 shows the row; any other value hides it with GONE, so it takes no
     * space.
     */
    private void bindMenuItem(LinearLayout layout, TypefaceTextView label, InnerMenu item) {
        if (item.isVisible() == 1) {
            layout.setVisibility(View.VISIBLE);
            label.setText(item.getNavName());
        } else {
            layout.setVisibility(View.GONE);
        }
    }


    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechanical_road_sweeper_menu);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
        }
        updateTitle();
    }

    /**
     * The label text set by bindMenuItem becomes the title of the create screen; if the row was
     * never bound, the layout's own text is sent.
     */
    public void onCreateNewReportClick(View view) {
        Intent intent = new Intent(this, CreateMechanicalRoadSweeperReportActivity.class);
        intent.putExtra("title", createNewReportLabel.getText().toString().trim());
        startActivity(intent);
    }

    public void onMechanicalRoadSweeperReportClick(View view) {
        Intent intent = new Intent(this, MechanicalRoadSweeperReportListActivity.class);
        // Uses the tapped entry's label as the title, and marks the list as opened from staff
        // reports.
        intent.putExtra("title", mechanicalReportLabel.getText().toString().trim());
        intent.putExtra("isFromStaffReport", true);
        startActivity(intent);
    }

    /**
     * Opens the same list screen as the staff-report entry, but with type "mine" instead of the
     * isFromStaffReport flag.
     */
    public void onMyReportsClick(View view) {
        Intent intent = new Intent(this, MechanicalRoadSweeperReportListActivity.class);
        intent.putExtra("title", myReportsLabel.getText().toString().trim());
        intent.putExtra("type", "mine");
        startActivity(intent);
    }
}
