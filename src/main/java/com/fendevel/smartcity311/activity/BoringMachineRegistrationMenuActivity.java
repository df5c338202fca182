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
 * Menu screen for the "boring_Driling_registration" menu entry.
 * Displays submenu items under two sections:
 *   "Staff Reports" → opens the staff report list
 *   "My Stuff"      → opens the current user's own reports
 */
public final class BoringMachineRegistrationMenuActivity extends AppCompatActivity implements SubMenuAdapter.SubMenuClickListener {

    /** Title passed from the parent screen */
    private String title;

    /** Adapter that renders the section headers and their submenu items */
    private MenuAdapter adapter;

    // Menu items for the "My Stuff" section
    private final ArrayList<InnerMenu> myStuffItems = new ArrayList<>();
    // Menu items for the "Staff Reports" section
    private final ArrayList<InnerMenu> staffReportItems = new ArrayList<>();
    // Section titles as shown in the list, taken from getNavName
    private String staffReportsHeader;
    private String myStuffHeader;
    // The grouped menu sections passed to the RecyclerView adapter
    private final ArrayList<MenuListModel> menuSections = new ArrayList<>();

    /**
     * Sets up the header title, back button, and the menu RecyclerView.
     */
    private final void setupViews() {
        TypefaceTextView txtTitle = findViewById(R.id.titleText);
        txtTitle.setText(title);
        findViewById(R.id.backButton).setOnClickListener((view) -> onBackClicked(this, view));
        // The birth and death menus' views.
        findViewById(R.id.tvTitle).setVisibility(View.GONE);
        findViewById(R.id.btnBack).setVisibility(View.GONE);
        findViewById(R.id.rvMenu).setVisibility(View.GONE);
        setupRecyclerView();
    }

    private static final void onBackClicked(BoringMachineRegistrationMenuActivity boringMachineRegistrationMenuActivity, View view) {
        boringMachineRegistrationMenuActivity.onBackPressed();
    }

    /**
     * Initializes the RecyclerView with the menu adapter.
     */
    private final void setupRecyclerView() {
        // menuSections is still empty here; onCreate fills it afterwards through loadMenuSections.
        adapter = new MenuAdapter(menuSections, this);
        RecyclerView recyclerView = findViewById(R.id.boringMachineMenuList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the navigation data from UMApp to build the menu sections.
     * Looks for the "boring_Driling_registration" node in the nav menu tree,
     * then matches "staff_reports" and "my_stuff" sections within it.
     * Only adds sections that are visible (isVisible == 1).
     */
    private final void loadMenuSections() {
        // A null menu list leaves both sections empty and the screen shows no items.
        List<InnerMenu> list = UMApp.getInstance().getPreferences().getMenuList();
        if (list != null) {
            for (InnerMenu entry : list) {
                // The name must match exactly, including case.
                if ("boring_Driling_registration".equals(entry.getName())) {
                    // Found the boring drilling section — iterate its child menus
                    for (InnerMenu child : entry.getChildMenu()) {

                        // Add "Staff Reports" section if visible
                        if ("staff_reports".equals(child.getName()) && child.isVisible() == 1) {
                            for (InnerMenu subChild : child.getSubChildMenu()) {
                                staffReportItems.add(subChild);
                            }
                            // The section wraps the same staffReportItems list that onItemClick
                            // indexes into. A second matching child would append to that list and
                            // add another section over it.
                            staffReportsHeader = child.getNavName();
                            MenuListModel staffReportsSection = new MenuListModel(child.getNavName(),staffReportItems);
                            menuSections.add(staffReportsSection);
                        }

                        // Add "My Stuff" section if visible
                        if ("my_stuff".equals(child.getName()) && child.isVisible() == 1) {
                            for (InnerMenu subChild : child.getSubChildMenu()) {
                                myStuffItems.add(subChild);
                            }
                            // Same sharing rule as the staff section: onItemClick indexes
                            // myStuffItems directly.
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
     * Handles taps on individual menu items.
     * "Staff Reports" > "staff_boring_driling_reports" → opens BoringMachineListActivity for staff reports
     * "My Stuff" > "my_reports" → opens BoringMachineListActivity in "mine" mode
     *
     * @param index  position of the tapped item within its section
     * @param header the section title ("Staff Reports" or "My Stuff")
     */
    @Override
    public void onItemClick(int index, String header) {
        // The header is matched against the section titles taken from getNavName.
        if (header != null && header.equals(staffReportsHeader)) {
            // index is a position within staffReportItems, not within menuSections.
            if ("staff_boring_driling_reports".equals(staffReportItems.get(index).getName())) {
                Intent intent = new Intent(this, BoringMachineListActivity.class);
                intent.putExtra("title", staffReportItems.get(index).getNavName());
                // No "extra.type" is passed for staff reports
                intent.putExtra("extra_parent_action", "staff_reports");
                startActivity(intent);
            }
        } else if (header != null && header.equals(myStuffHeader)) {
            if ("my_reports".equals(myStuffItems.get(index).getName())) {
                Intent intent = new Intent(this, BoringMachineListActivity.class);
                intent.putExtra("title", myStuffItems.get(index).getNavName());
                // "mine" becomes the list screen's request filter; staff reports send no filter.
                intent.putExtra("extra.type", "mine");
                intent.putExtra("extra_parent_action", "my_stuff");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boring_machine_registration_menu);
        // Read the title from intent extras
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("title")) {
            title = extras.getString("title");
        }
        setupViews();
        // Runs after setupViews, so the adapter already holds menuSections when it is filled.
        loadMenuSections();
    }
}
