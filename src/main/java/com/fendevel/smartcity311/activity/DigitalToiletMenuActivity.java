/*
 * Builds the digital toilet monitoring menu from the session's menu tree and routes taps to
 * inspection lists or to the feedback capture flow. loadMenus turns the visible "staff_reports"
 * and "my_stuff" groups into sections, keeping their sub-items in two lists. onItemClick matches
 * the section by the fixed titles "Staff Reports" and "My Stuff" and indexes into those lists.
 * Capturing feedback takes two steps. First, the tapped entry's title is saved and a location
 * screen is opened for a result. Then onActivityResult stores the returned Location and opens OTP
 * verification with both values.
 */
package com.fendevel.smartcity311.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.ViewToiletInspectionActivity;
import com.fendevel.smartcity311.model.MenuListModel;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.adapter2.SubMenuAdapter;
import app.adapter2.MenuAdapter;

public class DigitalToiletMenuActivity extends RoboActivity implements SubMenuAdapter.SubMenuClickListener {

    /**
     * RoboActivity injects these views once the content view is set, so setupViews must run after
     * setContentView.
     */
    @InjectView(R.id.tfTitle)
    private TypefaceTextView titleText;
    @InjectView(R.id.rvDigitalToiletMenuList)
    private RecyclerView menuListView;

    private MenuAdapter menuAdapter;
    private ArrayList<InnerMenu> myStuffMenus =new ArrayList<>();
    private ArrayList<InnerMenu> staffReportMenus=new ArrayList<>();
    private ArrayList<MenuListModel> menuModels = new ArrayList<>();
    private String title;
    /**
     * location and feedbackTitle carry state across the round trip to the location screen.
     */
    private Location location;
    private String feedbackTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_toilet_menu);

        Bundle b = getIntent().getExtras();

        if (b != null) {
            if (b.containsKey("title")) {
                title = b.getString("title");
            }
        }

        setupViews();
        loadMenus();
    }

    /**
     * Click handler with the View signature; it acts like Back.
     */
    public void onBackClick(View v) {
        onBackPressed();
    }

    private void setupViews(){
        titleText.setText(title);
        setupAdapter();
    }
    private void setupAdapter(){
        menuAdapter= new MenuAdapter(menuModels,this);
        menuListView.setAdapter(menuAdapter);
    }

    private void loadMenus(){
        List<InnerMenu> main= UMApp.getInstance().getSession().getMenuList();
        if(main!=null){
            for (InnerMenu menu:main){
                // Only the "digital_toilet_monitoring" node is read. Its visible groups become
                // sections in the order they appear.
                if(menu.getName().equals("digital_toilet_monitoring")){
                    for (InnerMenu childMenu:menu.getChildMenu()){
                        if(childMenu.getName().equals("staff_reports")){
                            if(childMenu.isVisible()==1){
                                for (InnerMenu sub:childMenu.getSubChildMenu()){
                                    staffReportMenus.add(sub);
                                }
                                menuModels.add(new MenuListModel(childMenu.getNavName(), staffReportMenus));
                            }
                        }

                        if(childMenu.getName().equals("my_stuff")){
                            if(childMenu.isVisible()==1){
                                for (InnerMenu sub:childMenu.getSubChildMenu()){
                                    myStuffMenus.add(sub);
                                }
                                menuModels.add(new MenuListModel(childMenu.getNavName(), myStuffMenus));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(int position, String parent) {
        // Sections are matched by their displayed English titles, so a group whose nav name
        // differs from these opens nothing.
        switch (parent) {
            case "Staff Reports":
                switch (staffReportMenus.get(position).getName()) {
                    // Staff reports open the inspection list in feedback mode, without the "mine"
                    // type.
                    case "digital_toilet_monitoring_report": {
                        Intent intent = new Intent(DigitalToiletMenuActivity.this, ViewToiletInspectionActivity.class);
                        intent.putExtra("title", staffReportMenus.get(position).getNavName());
                        intent.putExtra("extra_is_feedback", true);
                        startActivity(intent);
                    }
                    break;
                }
                break;
            case "My Stuff":
                switch (myStuffMenus.get(position).getName()) {


                    // Both spellings of this name open the same list of the user's own reports.
                    case "my_report   ":
                    case "my_report": {
                        Intent intent = new Intent(DigitalToiletMenuActivity.this, ViewToiletInspectionActivity.class);
                        intent.putExtra("title", myStuffMenus.get(position).getNavName());
                        intent.putExtra("extra.type", "mine");
                        intent.putExtra("extra_is_feedback", true);
                        startActivity(intent);
                    }
                    break;
                    // This starts the two-step flow of getting a location, then verifying by OTP.
                    case "capture_feedback":
                        MainViewFeedbackMenu(position,parent);
                        break;
                }
        }
    }

    private void openOtpVerification(){
        Intent intent = new Intent(this, VerifyOTPActivity.class);
        intent.putExtra("extra.location", location);
        intent.putExtra("title", feedbackTitle);
        startActivity(intent);
    }

    /**
     * Saves the title for later use, then asks for the current location using request code 90 and
     * type "get_location".
     */
    private void MainViewFeedbackMenu(int position, String subMenu) {
        feedbackTitle =myStuffMenus.get(position).getNavName();
        Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
        intent.putExtra("type", "get_location");
        intent.putExtra("title", getString(R.string.location));
        startActivityForResult(intent, 90);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that closes without setting a result returns no data.
        if (data == null) {
            return;
        }
        if ((requestCode == 90) && (resultCode == Activity.RESULT_OK)) {
            // The location arrives under "extra.location" and is passed on under the same key.
            location=data.getExtras().getParcelable("extra.location");
            openOtpVerification();
        }
    }
}
