/*
 * Builds the plastic waste menu from the menu list stored in app preferences and starts the screen
 * that each entry leads to. onCreate sets the title and attaches the adapter to menuModels, and
 * then loadMenus fills that list. The recycle_plastics entry supplies up to three sections:
 * staff_reports, my_stuff and mis. A section appears only when it is visible, and each one carries
 * its nav name and its own sub-menu list. Clicks return through onItemClick with a section title
 * and a position. Creating a report first asks AcquiringGPSLocationActivity for a location, and
 * the report form opens only when a location comes back.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.MenuAdapter;
import app.adapter2.SubMenuAdapter;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.model.MenuListModel;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Activity that shows the Plastic Waste menu.
 */

public class PlasticWasteMenuActivity extends RoboActivity implements SubMenuAdapter.SubMenuClickListener {
    /**
     * RoboGuice fills these injected views once setContentView has run, so they can be used in
     * onCreate after that call.
     */
    @InjectView(R.id.tfTitle)
    private TypefaceTextView titleView;
    @InjectView(R.id.rvDigitalToiletMenuList)
    private RecyclerView recyclerView;

    private String title;

    private Location location;
    private MenuAdapter adapter;
    /**
     * This is the list the adapter holds; loadMenus appends sections to this same list after the
     * adapter has been set.
     */
    private ArrayList<MenuListModel> menuModels = new ArrayList<>();
    private String selectedTitle;

    /**
     * Called only from onActivityResult once a location has arrived. It passes that location along
     * with the nav name saved when create_new_report was clicked.
     */
    private void openCreateReport() {
        Intent intent = new Intent(this, CreatePlasticWasteReportActivity.class);
        intent.putExtra("extra.location", location);
        intent.putExtra("title", selectedTitle);
        startActivity(intent);
    }



    private void setupViews() {
        titleView.setText(title);
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new MenuAdapter(menuModels, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each section gets its own sub-menu list, and that same list object is handed to
     * MenuListModel, so a position reported by the adapter indexes these entries.
     */
    private ArrayList<InnerMenu> misMenus = new ArrayList<>();
    private ArrayList<InnerMenu> myStuffMenus = new ArrayList<>();
    private ArrayList<InnerMenu> staffReportMenus = new ArrayList<>();
    // Section titles as shown in the list, taken from getNavName
    private String staffReportsHeader, myStuffHeader, misHeader;

    /**
     * Returns without adding anything if no menu list is stored. Sections are added in the order
     * their child entries appear, and only when isVisible() returns 1. For example, children
     * my_stuff with 1 and mis with 0 produce a single section, my_stuff's nav name.
     */
    private void loadMenus() {
        final List<InnerMenu> menus = UMApp.getInstance().getPreferences().getMenuList();
        if (menus == null) return;
        for (InnerMenu menu: menus
                ) {
            // Only the children of the recycle_plastics entry are used; every other top-level
            // entry is skipped.
            if(menu.getName().equals("recycle_plastics"))
            {
                final List<InnerMenu> childMenus = menu.getChildMenu();
                for (InnerMenu childMenu : childMenus) {
                    if (childMenu.getName().equals("staff_reports") && childMenu.isVisible() == 1) {
                        final List<InnerMenu> subMenus = childMenu.getSubChildMenu();
                        for (InnerMenu subMenu : subMenus) {
                            staffReportMenus.add(subMenu);
                        }
                        staffReportsHeader = childMenu.getNavName();
                        menuModels.add(new MenuListModel(childMenu.getNavName(), staffReportMenus));
                    }
                    if (childMenu.getName().equals("my_stuff") && childMenu.isVisible() == 1) {
                        final List<InnerMenu> subMenus = childMenu.getSubChildMenu();
                        for (InnerMenu subMenu : subMenus) {
                            myStuffMenus.add(subMenu);
                        }
                        myStuffHeader = childMenu.getNavName();
                        menuModels.add(new MenuListModel(childMenu.getNavName(), myStuffMenus));
                    }if (childMenu.getName().equals("mis") && childMenu.isVisible() == 1) {
                        final List<InnerMenu> subMenus = childMenu.getSubChildMenu();
                        for (InnerMenu subMenu : subMenus) {
                            misMenus.add(subMenu);
                        }
                        misHeader = childMenu.getNavName();
                        menuModels.add(new MenuListModel(childMenu.getNavName(), misMenus));
                    }
                }
            }

        }
    }

    @Override
    public void onItemClick(int position, String title) {

        // The title is matched against the section titles taken from getNavName, and the position
        // indexes that section's list. A title or sub-menu name that matches none does nothing.
        switch (title.equals(staffReportsHeader) ? "Staff Reports" : title.equals(myStuffHeader) ? "My Stuff"
                : title.equals(misHeader) ? "MIS" : "") {
            case "Staff Reports":
                // In this section only recycle_plastics_reports starts anything; any other name
                // does nothing.
                switch (staffReportMenus.get(position).getName()) {

                    case "recycle_plastics_reports":
                        Intent intent = new Intent(this, ViewPlasticWasteReportsActivity.class);
                        intent.putExtra("title", staffReportMenus.get(position).getNavName());
                        startActivity(intent);
                        break;
                }
                break;
            case "My Stuff":
                switch (myStuffMenus.get(position).getName()) {
                    case "create_new_report":
                        // The nav name is kept in a field because the form is opened later, from
                        // onActivityResult, once the location has arrived.
                        selectedTitle =  myStuffMenus.get(position).getNavName();
                        final Intent locationPicker = new Intent(PlasticWasteMenuActivity.this, AcquiringGPSLocationActivity.class);
                        locationPicker.putExtra("type", "get_location");
                        locationPicker.putExtra("title", getString(R.string.location));
                        // Request code 90 is the value onActivityResult checks to recognise the
                        // location result.
                        startActivityForResult(locationPicker, 90);
                        break;
                    case "my_reports":
                        Intent myReportsIntent = new Intent(this, ViewPlasticWasteReportsActivity.class);
                        myReportsIntent.putExtra("title", myStuffMenus.get(position).getNavName());
                        // The staff reports entry starts the same reports screen with only a
                        // title; this entry also adds extra.type with the value mine.
                        myReportsIntent.putExtra("extra.type", "mine");
                        startActivity(myReportsIntent);
                        break;
                }

                break;
            case "MIS":
                switch (misMenus.get(position).getName()) {
                    case "statistics":
                        final Intent intent = new Intent(PlasticWasteMenuActivity.this, PlasticWasteStatisticsActivity.class);
                        intent.putExtra("title", misMenus.get(position).getNavName());
                        startActivity(intent);
                        break;
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data nothing happens. Only request 90 with RESULT_OK reads the location
        // and opens the form.
        if (data == null) return;
        if (requestCode == 90) {

            if (resultCode == RESULT_OK) {
                final Bundle extras = data.getExtras();
                // The location is kept in a field so that openCreateReport can pass it on.
                location = extras.getParcelable("extra.location");
                openCreateReport();
            }
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plastic_waste_menu);
        final Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("title")) {
            title = extras.getString("title");
        }
        // setupViews attaches the adapter before loadMenus fills menuModels.
        setupViews();
        loadMenus();
    }
}
