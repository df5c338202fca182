/*
 * Builds the birth certificate menu from the session's menu tree. It reuses the boring machine
 * registration layout, hiding that screen's own widgets, and shows a RecyclerView of groups.
 * loadMenus copies each shown group's sub-entries into a field list and adds one MenuListModel per
 * group. MenuAdapter calls back onItemClick with the entry's position and its group title. That
 * title picks the field list, and the entry's name decides whether BirthListActivity opens with
 * certificateType "1", plus "mine" for the own-requests entry.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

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

import kotlin.jvm.internal.Intrinsics;

/**
 * Birth certificate menu, built from the session's menu tree. It shows only the visible
 * "staff_reports" and "my_stuff" groups under "birth_certificates".
 */
public final class BirthRegistrationMenuActivity extends AppCompatActivity implements SubMenuAdapter.SubMenuClickListener {
    /**
     * Built once over menuModels; loadMenus fills that same list afterwards within onCreate.
     */
    private MenuAdapter menuAdapter;
    private final ArrayList<InnerMenu> myStuffMenus =new ArrayList<>();
    private final ArrayList<InnerMenu> staffReportMenus=new ArrayList<>();
    // Section titles as shown in the list, taken from getNavName
    private String staffReportsHeader;
    private String myStuffHeader;

    /**
     * One model per shown group, in the order the groups appear under "birth_certificates".
     */
    private final ArrayList<MenuListModel> menuModels = new ArrayList<>();
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout belongs to the boring machine menu; setupViews hides the parts this screen
        // does not use.
        setContentView(R.layout.activity_boring_machine_registration_menu);

        Bundle b = getIntent().getExtras();

        if (b != null) {
            if (b.containsKey("title")) {
                title = b.getString("title");
            }
        }

        // Must run before loadMenus, since the adapter and its list are set up here.
        setupViews();
        loadMenus();
    }

    private void setupViews(){
        TypefaceTextView titleText=findViewById(R.id.tvTitle);
        titleText.setText(title);
        ImageButton backButton=findViewById(R.id.btnBack);
        backButton.setOnClickListener(v -> onBackButtonClick(BirthRegistrationMenuActivity.this,v));
        // The drilling menu's views.
        findViewById(R.id.titleText).setVisibility(View.GONE);
        findViewById(R.id.backButton).setVisibility(View.GONE);
        findViewById(R.id.boringMachineMenuList).setVisibility(View.GONE);
        setupAdapter();
    }
    private void setupAdapter(){
        menuAdapter= new MenuAdapter(menuModels,this);
        RecyclerView menuListView=findViewById(R.id.rvMenu);
        menuListView.setAdapter(menuAdapter);
    }

    private void loadMenus(){
        // A null session menu list leaves menuModels empty, so the screen shows no groups.
        List<InnerMenu> main=UMApp.getInstance().getSession().getMenuList();
        if(main!=null){
            for (InnerMenu menu:main){
                // Intrinsics.areEqual compares null-safely, so a menu without a name is skipped
                // rather than throwing.
                if(Intrinsics.areEqual(menu.getName(),"birth_certificates")){
                    for (InnerMenu childMenu:menu.getChildMenu()){
                        if(Intrinsics.areEqual(childMenu.getName(),"staff_reports")){
                            // isVisible returns an int; only 1 shows the group, and any other
                            // value leaves it and its entries out.
                            if(childMenu.isVisible()==1){
                                for (InnerMenu sub:childMenu.getSubChildMenu()){
                                    staffReportMenus.add(sub);
                                }
                                // Both group lists are fields, so onItemClick can index them by
                                // the position the adapter reports within a group.
                                staffReportsHeader = childMenu.getNavName();
                                menuModels.add(new MenuListModel(childMenu.getNavName(), staffReportMenus));
                            }
                        }

                        if(Intrinsics.areEqual(childMenu.getName(),"my_stuff")){
                            if(childMenu.isVisible()==1){
                                for (InnerMenu sub:childMenu.getSubChildMenu()){
                                    myStuffMenus.add(sub);
                                }
                                myStuffHeader = childMenu.getNavName();
                                menuModels.add(new MenuListModel(childMenu.getNavName(), myStuffMenus));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The back button's lambda routes through here to onBackPressed, so the normal back handling
     * applies.
     */
    private static final void onBackButtonClick(BirthRegistrationMenuActivity activity, View it) {
        activity.onBackPressed();
    }

    @Override
    public void onItemClick(int position, String parent) {
        // The parent is matched against the section titles taken from getNavName.
        if (parent != null && parent.equals(staffReportsHeader)) {
            // position indexes the group's own list. Only the entry named
            // "birth_certificate_staff" opens the list; any other entry in this group does
            // nothing.
            if (Intrinsics.areEqual(staffReportMenus.get(position).getName(), "birth_certificate_staff")) {
                Intent intent = new Intent(this, BirthListActivity.class);
                intent.putExtra("title",staffReportMenus.get(position).getNavName());
                // "1" marks a birth certificate, which BirthCertificateDetailActivity later uses
                // to choose the menu it returns to.
                intent.putExtra("certificateType", "1");
                startActivity(intent);
            }

        } else if (parent != null && parent.equals(myStuffHeader)) {
            // Same for My Stuff: only "my_birth_certificates" reacts.
            if (Intrinsics.areEqual(myStuffMenus.get(position).getName(), "my_birth_certificates")) {
                Intent intent = new Intent(this, BirthListActivity.class);
                intent.putExtra("title",myStuffMenus.get(position).getNavName());
                // BirthListActivity turns "mine" into a query flag, so only the user's own
                // requests are listed.
                intent.putExtra("extra.type", "mine");
                intent.putExtra("certificateType", "1");
                intent.putExtra("extra_parent_action", "my_stuff");
                startActivity(intent);
            }
        }
    }
}
