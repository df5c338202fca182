/*
 * Builds the file tracking menu from the menu configuration saved in app preferences and routes
 * taps to the scanner or to the history lookup. loadMenu walks that configuration down to the
 * file_tracking entry, then its my_stuff child, then my_stuff's sub-items. setMenuItem shows or
 * hides each matching row. Rows whose items are never found keep the visibility set in the layout.
 */
package com.fendevel.smartcity311.fieldapp.filetracking;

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

/**
 * Activity displaying various file tracking options
 */
public class FileTrackingMenuActivity extends RoboActivity {

    @InjectView(R.id.llScanFile)
    private LinearLayout scanFileLayout;
    @InjectView(R.id.llMyStuff)
    private LinearLayout myStuffLayout;
    @InjectView(R.id.llFileHistory)
    private LinearLayout fileHistoryLayout;
    @InjectView(R.id.tvScanFile)
    private TypefaceTextView scanFileText;
    @InjectView(R.id.tfMyStuff)
    private TypefaceTextView myStuffText;
    @InjectView(R.id.tvFileHistory)
    private TypefaceTextView fileHistoryText;

    /**
     * Set the menu item visibility and text
     */
    private void setMenuItem(LinearLayout layout, TypefaceTextView textView, InnerMenu innerMenu) {

        // Visibility is an int flag: only 1 shows the row, with its label taken from the
        // configured nav name, and any other value hides it.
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
        setContentView(R.layout.activity_file_tracking_menu);
        loadMenu();
    }

    public void onFileHistoryClick(View view) {
        startActivity(new Intent(this, CheckFileHistoryActivity.class));
    }

    public void onScanFileClick(View view) {

        // No is_from_checkhistory extra is sent, so the scanner opens FileInfoActivity for the
        // scanned file.
        startActivity(new Intent(this, ScannerActivity.class));
    }

    /**
     * Show menu items according to the stored menu configuration
     */
    void loadMenu() {
        List<InnerMenu> innerMenuList = UMApp.getInstance().getAppPreferences().getMenuList();
        // With no saved menu list, nothing is changed and each row keeps its layout visibility.
        if (innerMenuList != null) {
            for (InnerMenu innerMenu : innerMenuList) {
                // Top-level and child names are matched case-sensitively, while sub-item names
                // below ignore case.
                if (innerMenu.getName().equals("file_tracking")) {
                    List<InnerMenu> childMenus = innerMenu.getChildMenu();
                    for (InnerMenu childMenu : childMenus) {
                        if (childMenu.getName().equals("my_stuff")) {
                            setMenuItem(myStuffLayout, myStuffText, childMenu);
                            // Sub-items are applied only when my_stuff is visible; when it is
                            // hidden, the scan and history rows are left as they are.
                            if (childMenu.isVisible() == 1) {
                                List<InnerMenu> subChildMenus = childMenu.getSubChildMenu();
                                for (InnerMenu subMenu : subChildMenus) {
                                    if (subMenu.getName().equalsIgnoreCase("scan_file")) {
                                        setMenuItem(scanFileLayout, scanFileText, subMenu);
                                    } else if (subMenu.getName().equalsIgnoreCase("file_tracking_history")) {
                                        setMenuItem(fileHistoryLayout, fileHistoryText, subMenu);
                                    }
                                }
                            }
                            // Stops at the first my_stuff child, so later entries with the same
                            // name are ignored.
                            break;
                        }
                    }
                }
            }
        }
    }

}
