/*
 * Builds the door-to-door pension menu screen from the menu tree cached in the user's preferences.
 * onCreate reads the "title" extra and shows it, then builds the adapter over menuListModels.
 * After that, loadMenus fills that list with one section per visible "staff_reports" or "my_stuff"
 * child, each carrying its sub-items. Taps come back through onItemClick, which maps a header and
 * position back to an entry in myStuffMenus and opens the matching report screen.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.MenuListModel;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter2.MenuAdapter;
import app.adapter2.SubMenuAdapter;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class DoorToDoorPensionMenuActivity extends RoboActivity implements SubMenuAdapter.SubMenuClickListener {

    @InjectView(R.id.tfTitle)
    private TypefaceTextView titleView;

    @InjectView(R.id.rvPensionMenuList)
    private RecyclerView menuRecyclerView;

    private MenuAdapter adapter;

    private String title;

    /**
     * Per-section item lists. onItemClick indexes myStuffMenus with the adapter position, so its
     * order must match the order the rows are added in loadMenus.
     */
    private ArrayList<InnerMenu> myStuffMenus = new ArrayList<>();
    private ArrayList<InnerMenu> staffReportMenus = new ArrayList<>();

    /**
     * One entry per visible section, in the order the children appear in the cached menu tree.
     */
    private ArrayList<MenuListModel> menuListModels = new ArrayList<>();

    private void showTitle() {
        titleView.setText(title);
        setupAdapter();

    }

    private void setupAdapter() {

        // The adapter is given menuListModels itself and is created before loadMenus runs, so at
        // this point the list is still empty.
        adapter = new MenuAdapter(menuListModels, this);
        menuRecyclerView.setAdapter(adapter);

    }

    private void loadMenus() {

        // A null list, meaning nothing is cached, leaves the screen with no sections.
        List<InnerMenu> menus = UMApp.getInstance().getUserPrefs().getMenuList();

        if (menus != null) {

            for (InnerMenu menu : menus) {

                // Only the top-level entry with this internal name is read. Its children are
                // matched by name too, so any other child is ignored.
                if (menu.getName().equals("door_to_door_pension")) {

                    List<InnerMenu> childMenus = menu.getChildMenu();

                    for (InnerMenu childMenu : childMenus) {
                        if (childMenu.getName().equals("staff_reports")) {
                            // isVisible is an int flag, and only exactly 1 shows the section; a
                            // hidden section adds neither rows nor a header.
                            if (childMenu.isVisible() == 1){
                                List<InnerMenu> subChildMenus = childMenu.getSubChildMenu();
                                for (InnerMenu subChildMenu : subChildMenus) {
                                    staffReportMenus.add(subChildMenu);
                                }
                                menuListModels.add(new MenuListModel(childMenu.getNavName(), staffReportMenus));
                            }

                        }

                        if (childMenu.getName().equals("my_stuff")) {
                            if (childMenu.isVisible() == 1){
                                List<InnerMenu> subChildMenus = childMenu.getSubChildMenu();
                                for (InnerMenu subChildMenu : subChildMenus) {
                                    myStuffMenus.add(subChildMenu);
                                }
                                menuListModels.add(new MenuListModel(childMenu.getNavName(), myStuffMenus));
                            }

                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(int position, String headerTitle) {
        // The header is compared with the literal text "My Stuff", not the internal name
        // "my_stuff". Taps under any other header, including the staff reports section, do
        // nothing.
        switch (headerTitle) {
            case "My Stuff":
                switch (myStuffMenus.get(position).getName()) {
                    // "add_new_report" opens the report form and "my_reports" opens the report
                    // list with type "mine"; both pass the item's nav name as the next screen's
                    // title.
                    case "add_new_report":
                        Intent addReport = new Intent(this, CreateDoorPensionReportActivity.class);
                        addReport.putExtra("title",myStuffMenus.get(position).getNavName());
                        startActivity(addReport);
                        break;
                    case "my_reports":
                        Intent addAptIgnore = new Intent(this, ViewDoorReportsActivity.class);
                        addAptIgnore.putExtra("title",myStuffMenus.get(position).getNavName());
                        addAptIgnore.putExtra("extra.type", "mine");
                        startActivity(addAptIgnore);
                        break;
                }
                break;

        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_to_door_pension_menu);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                // Without a "title" extra, title stays null and the header shows no text.
                title = extras.getString("title");

            }
        }
        // showTitle builds the adapter before loadMenus fills the list.
        showTitle();
        loadMenus();
    }
}
