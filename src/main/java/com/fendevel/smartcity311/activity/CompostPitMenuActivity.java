/*
 * Shows a two-section menu (staff reports and the user's own items) for one of two compost pit
 * report types, and sends each tap either to a report list or to the new-report flow. onCreate
 * reads the title and report_type extras, binds the adapter over menuModels, and then loadMenus
 * fills menuModels from the menu tree cached in the app preferences. Tapping create_new_report
 * stores the item's nav name and starts a location screen with request code 90. onActivityResult
 * passes the returned location to requestCompostPit, which looks up the compost pit at those
 * coordinates and, on a hit, opens the report form through openReport. The location and
 * reportTitle fields carry state between these steps, so the calls must happen in that order.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;
import app.util.StringUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.model.MenuListModel;
import com.fendevel.smartcity311.network.result.CompostPitResult;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.adapter2.SubMenuAdapter;
import app.adapter2.MenuAdapter;

import app.task2.CompostPitSearchTask;
import app.task2.ApiTask;

public class CompostPitMenuActivity extends RoboActivity implements SubMenuAdapter.SubMenuClickListener {

    /**
     * reportType is compared with "1" and "2" in loadMenus and is passed unchanged to every screen
     * this activity starts; loadMenus calls equals on it, so the launching intent must supply
     * report_type.
     */
    private String title,reportType;
    private Context context;
    private CompostPitSearchTask pitLookupTask;

    /**
     * Set only in onActivityResult from the location screen; requestCompostPit and openReport read
     * it, so it is null until that result arrives.
     */
    private Location location;
    /**
     * Nav name of the tapped create_new_report item, saved before the location screen opens and
     * later passed as the report form's title.
     */
    private String reportTitle;
    private MenuAdapter adapter;


    @InjectView(R.id.tfTitle)
    private TypefaceTextView titleView;


    @InjectView(R.id.rvDigitalToiletMenuList)
    private RecyclerView menuListView;


    /**
     * Sub-items of the visible my_stuff entry; onItemClick indexes this list with the position
     * reported by the adapter, so it must keep the order in which loadMenus adds them.
     */
    private ArrayList<InnerMenu> myStuffMenus=new ArrayList<>();
    private String myStuffNavName = "";
    private ArrayList<InnerMenu> staffReportMenus=new ArrayList<>();
    private String staffReportNavName = "";

    /**
     * The rows the list shows: staff reports at position 0 and my stuff at 1, each carrying its
     * section title and sub-items.
     */
    private ArrayList<MenuListModel> menuModels = new ArrayList<>();


    /**
     * Passes the chosen pit's code and id, the stored location, the saved title and the report
     * type to the report form.
     */
    private void openReport(final String toiletCode, final String toiletId) {
        Intent openReport = new Intent(CompostPitMenuActivity.this, CreateCompostPitReportActivity.class);
        openReport.putExtra("extra.location", location);
        openReport.putExtra("title", reportTitle);
        openReport.putExtra("compost_pit_code", toiletCode);
        openReport.putExtra("compost_pit_id", toiletId);
        openReport.putExtra("report_type", reportType);

        startActivity(openReport);
    }
    private void requestCompostPit() {
        // When the offline check returns true, no dialog is shown and no lookup is started.
        if (ActivityUtils.showNoInternetIfOffline(CompostPitMenuActivity.this))
            return;

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.msg_please_wait));
        progressDialog.show();


        // The task is built with an empty string argument, and the coordinates are set on it
        // afterwards, so setLatitude and setLongitude must run before executeOnExecutor.
        pitLookupTask = new CompostPitSearchTask(context, "", new ApiTask.ResultListener() {
                    @Override
                    public void onResult(boolean boolSuccess, boolean cancelled) {
                        if (cancelled)
                            return;

                        // Once the activity is finishing, the callback skips the dialog and the
                        // navigation, so a late result does not touch a closing screen.
                        if (isFinishing()) return;

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        CompostPitResult result = pitLookupTask.getResult();
                        // The form opens only when the call succeeded and returned a pit;
                        // otherwise the dialog is dismissed and the user stays on the menu.
                        if (boolSuccess && result != null && result.getCompositPit() != null) {
                            openReport(result.getCompositPit().getCompostPitCode(), result.getCompositPit().getId());
                        }
                    }
                });

        pitLookupTask.setLatitude(location.getLatitude());
        pitLookupTask.setLongitude(location.getLongitude());
        // Runs on the shared thread pool rather than the default serial executor, so this lookup
        // is not queued behind other AsyncTasks.
        pitLookupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composit_bit_menu);
        context = this;




        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title"))
                this.title = extras.getString("title");
            if (extras.containsKey("report_type"))
                this.reportType = extras.getString("report_type");

        }



        // bindTitle also attaches the adapter, and this happens before loadMenus adds the two rows
        // to menuModels.
        bindTitle();
        loadMenus();


    }


    private void bindTitle(){
        titleView.setText(this.title);
        setupAdapter();


    }

    private void setupAdapter() {
        adapter = new MenuAdapter(menuModels, this);
        menuListView.setAdapter(adapter);
    }
    private void loadMenus() {

        // Menu tree cached in preferences; when it is null, no rows are added and the list stays
        // empty.
        List<InnerMenu> dashBoardMenus = UMApp.getInstance().getPreferences().getMenuList();




        if (dashBoardMenus != null){
            for (InnerMenu dashBoardMenu: dashBoardMenus) {
                // Type "1" reads the collection-report entry and "2" reads the disposal-report
                // entry; any other value collects no sub-items, but both rows are still added
                // below with empty titles and lists.
                if (reportType.equals("1")){
                    if (dashBoardMenu.getName().equals("composit_bit_collection_report")){

                        for ( InnerMenu innerMenu: dashBoardMenu.getChildMenu()) {

                            // A section counts only when isVisible returns 1; its sub-items are
                            // appended and its nav name becomes the row title.
                            if (innerMenu.getName().equals("staff_reports") && innerMenu.isVisible()==1){
                                for ( InnerMenu childMenu: innerMenu.getSubChildMenu()) {
                                    staffReportMenus.add(childMenu);

                                }

                                staffReportNavName = innerMenu.getNavName();

                            }
                            if (innerMenu.getName().equals("my_stuff") && innerMenu.isVisible()==1){

                                for ( InnerMenu childMenu: innerMenu.getSubChildMenu()) {
                                    myStuffMenus.add(childMenu);
                                }

                                myStuffNavName = innerMenu.getNavName();
                            }
                        }
                    }
                } else if (reportType.equals("2")){
                    if (dashBoardMenu.getName().equals("compost_pit_disposal_report")){

                        for ( InnerMenu innerMenu: dashBoardMenu.getChildMenu()){

                            if (innerMenu.getName().equals("staff_reports") && innerMenu.isVisible()==1){
                                for ( InnerMenu childMenu: innerMenu.getSubChildMenu()) {

                                    staffReportMenus.add(childMenu);

                                }
                                staffReportNavName = innerMenu.getNavName();

                            }
                            if (innerMenu.getName().equals("my_stuff") && innerMenu.isVisible()==1){

                                for ( InnerMenu childMenu: innerMenu.getSubChildMenu()) {
                                    myStuffMenus.add(childMenu);
                                }

                                myStuffNavName = innerMenu.getNavName();
                            }
                        }



                        Gson tempgson = new Gson();
                        String toiletMenurow = tempgson.toJson(menuModels);
                        StringUtils.log(toiletMenurow);
                    }

                }

            }

            // Both rows are added whenever the menu tree exists, even if a section was not found;
            // for example, with no visible staff_reports entry, row 0 has the title "" and no
            // items.
            menuModels.add(new MenuListModel(staffReportNavName, staffReportMenus));
            menuModels.add(new MenuListModel(myStuffNavName, myStuffMenus));

        }

    }



    /**
     * When both section titles are equal, for example both "", the staff reports branch is taken
     * because it is tested first.
     */
    @Override
    public void onItemClick(int index, String title) {

        // The header is matched against the section titles taken from getNavName. index addresses
        // the sub-list of that row.
        switch (title.equals(staffReportNavName) ? "Staff Reports" : title.equals(myStuffNavName) ? "My Stuff" : ""){
            case "Staff Reports":

                String name = staffReportMenus.get(index).getName();

                switch (name){
                    // Both names open the same report list, with the current report_type passed
                    // on.
                    case "composit_bit_reports":
                    case "compost_pit_disposal_reports":
                        Intent compositList = new Intent(this, ViewCompostPitReportsActivity.class);
                        compositList.putExtra("title", staffReportMenus.get(index).getNavName());
                        compositList.putExtra("report_type", reportType);
                        startActivity(compositList);

                        break;

                }
                break;

            case "My Stuff":

                String myName = myStuffMenus.get(index).getName();



                switch (myName){
                    case "my_reports":
                        Intent compositList = new Intent(this, ViewCompostPitReportsActivity.class);
                        compositList.putExtra("title", myStuffMenus.get(index).getNavName());
                        // extra.type "mine" and extra_is_feedback mark this list as the user's own
                        // reports; the staff branch sends neither.
                        compositList.putExtra("extra.type", "mine");
                        compositList.putExtra("extra_is_feedback",true);
                        compositList.putExtra("report_type", reportType);

                        startActivity(compositList);

                        break;

                    case "create_new_report":

                        // Saved now because the form opens only after two asynchronous steps: the
                        // location result and the pit lookup.
                        this.reportTitle = myStuffMenus.get(index).getNavName();

                        Intent openCompositBitCamera = new Intent(this, AcquiringGPSLocationActivity.class);
                        openCompositBitCamera.putExtra("type", "get_location");
                        openCompositBitCamera.putExtra("title", getString(R.string.location));
                        // Request code 90 is the value onActivityResult checks before reading the
                        // location.
                        startActivityForResult(openCompositBitCamera, 90);

                        break;

                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A location screen that is backed out of can return no intent; this guard keeps getExtras
        // from being called on null.
        if (data == null) return;

        if (requestCode == 90 && resultCode == RESULT_OK) {
            // The location screen returns its fix under extra.location, the same key later used
            // for the report form.
            location = data.getExtras().getParcelable("extra.location");
            requestCompostPit();
        }
    }





    public void onBackClick(final View view) {
        onBackPressed();
    }


}
