/*
 * Menu screen for the registration section. It shows a title and up to four rows, then opens the
 * registration or report screens. The title comes from the "title" extra; when that is blank, it
 * falls back to the nav name of the stored inner menu named "cncd_reg". Rows are shown or hidden
 * from that menu's child entries. Each click handler passes the row's shown label on as the next
 * screen's "title", so labels taken from the menu config carry through. The binding must exist
 * before the title and visibility updates run.
 */
package com.fendevel.smartcity311.fieldapp.cndcRegistration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

import roboguice.activity.RoboActivity;

import app.databinding.AbstractReportMenuBinding;

public class CncdMenuActivity extends RoboActivity {

    /**
     * Starts empty, so a missing "title" extra leads updateTitle to use the menu nav name.
     */
    String title = "";

    private AbstractReportMenuBinding binding;

    /**
     * Scans the stored inner menus in order and returns the nav name of the first entry named
     * "cncd_reg". Returns an empty string when the list is null or no entry matches.
     */
    private String findRegistrationNavName() {
        List<InnerMenu> menus = UMApp.getInstance().getPreferences().getInnerMenus();
        if (menus != null) {
            for (InnerMenu menu : menus) {
                if (menu.getName().equals("cncd_reg")) {
                    return menu.getNavName();
                }
            }
        }
        return "";
    }

    private void updateTitle() {
        binding.tfTitle.setText(title);
        // A blank title is replaced by the nav name: "  " trims to "" and matches. Any other title
        // stays as set above.
        if (title.toString().trim().equalsIgnoreCase("")) {
            binding.tfTitle.setText(findRegistrationNavName());
        }
        // Runs on every title update, so the title and row visibility are always refreshed
        // together.
        updateMenuVisibility();
    }

    /**
     * Only children of the "cncd_reg" entry are examined. Rows whose menu entry is absent keep the
     * visibility set in the layout.
     */
    private void updateMenuVisibility() {
        List<InnerMenu> menus = UMApp.getInstance().getPreferences().getInnerMenus();
        if (menus != null) {

            for (InnerMenu outerMenu : menus) {

                if (outerMenu.getName().equals("cncd_reg")) {

                    for (InnerMenu menu : outerMenu.getChildMenu()) {

                        if (menu.getName().equals("cncd_tag")) {
                            // The child-level "cncd_tag" entry drives the staff reports row,
                            // unlike the sub-child of the same name under "my_stuff" below.
                            setMenuItemVisibility(binding.llStaffReports, binding.tfStaffReports, menu);

                            if (menu.isVisible() == 1) {
                                for (InnerMenu childMenu : menu.getSubChildMenu()) {
                                    if (childMenu.getName().equalsIgnoreCase("mechnical_report")) {

                                    }
                                }
                            }
                        } else if (menu.getName().equals("my_stuff")) {

                            setMenuItemVisibility(binding.llMyStuff, binding.tfMyStuff, menu);

                            // Sub-children are only applied when "my_stuff" itself is visible.
                            // Otherwise the create-new-report and my-reports rows are left
                            // untouched.
                            if (menu.isVisible() == 1) {
                                for (InnerMenu childMenu : menu.getSubChildMenu()) {
                                    if (childMenu.getName().equalsIgnoreCase("cncd_tag")) {
                                        setMenuItemVisibility(binding.llCreateNewReport, binding.tfCreateNewReport, childMenu);
                                    } else if (childMenu.getName().equalsIgnoreCase("cncd_challan")) {
                                        setMenuItemVisibility(binding.llMyReports, binding.tfMyReports, childMenu);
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
     * A value of exactly 1 shows the row and replaces its label with the menu's nav name. Any
     * other value uses GONE, so the hidden row takes no space and keeps its old label.
     */
    private void setMenuItemVisibility(LinearLayout layout, TypefaceTextView textView, InnerMenu innerMenu) {
        if (innerMenu.isVisible() == 1) {
            layout.setVisibility(View.VISIBLE);
            textView.setText(innerMenu.getNavName());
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
        // The binding is assigned before updateTitle, which reads binding views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cncd_menu);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
        }
        updateTitle();
    }

    public void onCreateNewReportClick(View view) {
        Intent intent = new Intent(this, CndcRegistrationActivity.class);
        // The trimmed visible label becomes the next screen's title.
        intent.putExtra("title", binding.tfCreateNewReport.getText().toString().trim());
        startActivity(intent);
    }

    public void onMechanicalRoadSweeperReportClick(View view) {
        Intent intent = new Intent(this, CncdReportActivity.class);
        intent.putExtra("title", binding.tfStaffReports.getText().toString().trim());
        // The staff variant sets isFromStaffReport. The my-reports handler below opens the same
        // activity with type "mine" instead.
        intent.putExtra("isFromStaffReport", true);
        startActivity(intent);
    }

    public void onMyReportsClick(View view) {
        Intent intent = new Intent(this, CncdReportActivity.class);
        intent.putExtra("title", binding.tfMyReports.getText().toString().trim());
        intent.putExtra("type", "mine");
        startActivity(intent);
    }
}
