package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.MenuListModel;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.fendevel.smartcity311.R;

import app.adapter2.SubMenuAdapter;
import app.adapter2.MenuAdapter;

/**
 * Menu screen for the "boring_machine_registration" menu entry.
 * Displays sub-menu items under two sections:
 *   "Staff Reports" → opens the staff report list
 *   "My Stuff"      → opens the current user's own reports
 */
public final class BoringRegistrationMenuActivity extends AppCompatActivity implements SubMenuAdapter.SubMenuClickListener {

    /**
     * Header title from the "title" extra; null when the extra is missing.
     */
    private String title;

    private MenuAdapter adapter;

    // Menu items for the "My Stuff" section
    private final ArrayList<InnerMenu> myStuffItems = new ArrayList<>();
    // Menu items for the "Staff Reports" section
    private final ArrayList<InnerMenu> staffReportItems = new ArrayList<>();
    // Section titles as shown in the list, taken from getNavName
    private String staffReportsHeader;
    private String myStuffHeader;
    // The grouped sections passed to the RecyclerView adapter
    private final ArrayList<MenuListModel> menuSections = new ArrayList<>();

    private final void setupViews() {
        TypefaceTextView txtTitle = findViewById(R.id.titleText);
        txtTitle.setText(title);
        findViewById(R.id.backButton).setOnClickListener((view) -> onBackClicked(this, view));
        setupRecyclerView();
    }

    private static final void onBackClicked(BoringRegistrationMenuActivity boringRegistrationMenuActivity, View view) {
        boringRegistrationMenuActivity.onBackPressed();
    }

    private final void setupRecyclerView() {
        // menuSections is empty at this point and is filled later by loadMenuSections in onCreate.
        adapter = new MenuAdapter(menuSections, this);
        RecyclerView recyclerView = findViewById(R.id.boringMenuList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the navigation data from UMApp to build the menu sections.
     * Looks for the "boring_machine_registration" node in the nav menu tree,
     * then matches "staff_reports" and "my_stuff" sections within it.
     * Only adds sections that are visible (isVisible == 1).
     */
    private final void loadMenuSections() {
        // A null menu list leaves the screen without sections.
        List<InnerMenu> list = UMApp.getInstance().getPreferences().getMenuList();
        if (list != null) {
            for (InnerMenu entry : list) {
                // The key differs from the drilling menu screen and must match exactly, including
                // case.
                if ("boring_machine_registration".equals(entry.getName())) {
                    for (InnerMenu child : entry.getChildMenu()) {
                        // Add "Staff Reports" section if visible
                        if ("staff_reports".equals(child.getName()) && child.isVisible() == 1) {
                            for (InnerMenu subChild : child.getSubChildMenu()) {
                                staffReportItems.add(subChild);
                            }
                            // The section shares staffReportItems with onItemClick. A second
                            // matching child appends to the same list and adds another section.
                            staffReportsHeader = child.getNavName();
                            MenuListModel staffReportsSection = new MenuListModel(child.getNavName(),staffReportItems);
                            menuSections.add(staffReportsSection);
                        }
                        // Add "My Stuff" section if visible
                        if ("my_stuff".equals(child.getName()) && child.isVisible() == 1) {
                            for (InnerMenu subChild : child.getSubChildMenu()) {
                                myStuffItems.add(subChild);
                            }
                            myStuffHeader = child.getNavName();
                            MenuListModel myStuffSection = new MenuListModel(child.getNavName(),myStuffItems);
                            menuSections.add(myStuffSection);
                        }
                    }
                }
            }
        }
    }
    /**
     * Called when a menu item is tapped.
     * Opens BoringRequestListActivity with the appropriate filter:
     *   Staff Reports → no "extra.type"
     *   My Stuff → "extra.type=mine"
     *
     * @param index  position of the tapped item in its section
     * @param header the section title
     */
    @Override
    public void onItemClick(int index, String header) {
        // The header is matched against the section titles taken from getNavName.
        if (header != null && header.equals(staffReportsHeader)) {
            // This screen expects the item name "staff_boring_machine_reports" and opens
            // BoringRequestListActivity.
            if ("staff_boring_machine_reports".equals(staffReportItems.get(index).getName())) {
                Intent intent = new Intent(this, BoringRequestListActivity.class);
                intent.putExtra("title", staffReportItems.get(index).getNavName());
                // No "extra.type" is sent for staff reports.
                intent.putExtra("extra_parent_action", "staff_reports");
                startActivity(intent);
            }
        } else if (header != null && header.equals(myStuffHeader)) {
            if ("my_reports".equals(myStuffItems.get(index).getName())) {
                Intent intent = new Intent(this, BoringRequestListActivity.class);
                intent.putExtra("title", myStuffItems.get(index).getNavName());
                // Filter to show only "my" reports
                intent.putExtra("extra.type", "mine");
                intent.putExtra("extra_parent_action", "my_stuff");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boring_registration_menu);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("title")) {
            title = extras.getString("title");
        }
        setupViews();
        // Called after setupViews, so the adapter already refers to menuSections while it is
        // populated.
        loadMenuSections();
    }
}
