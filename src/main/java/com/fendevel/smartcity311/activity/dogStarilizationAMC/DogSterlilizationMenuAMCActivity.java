/*
 * Shows the dog sterilization menu, labels or hides each row according to a menu tree saved in the
 * app preferences, and opens report lists or GPS capture when a row is tapped. onCreate sets the
 * title from the "title" extra, then populateMenus walks the stored InnerMenu tree and calls
 * applyMenuItem for each recognized node. The public click methods start
 * ViewDogSertililizationReportsActivity or AcquiringGPSLocationActivity with title, type and
 * status extras. Two of them, for captured and staff reports, first return early when
 * ActivityUtils reports no connection.
 */
package com.fendevel.smartcity311.activity.dogStarilizationAMC;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.util.ActivityUtils;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.ViewDogSertililizationReportsActivity;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class DogSterlilizationMenuAMCActivity extends RoboActivity {

    private String menuTitle;

    @InjectView(R.id.tfTitle)
    private TypefaceTextView titleView;

    @InjectView(R.id.llDogThatIHaveRelease)
    private LinearLayout releaseLayout;

    @InjectView(R.id.tvDogThatIHaveRelease)
    private TypefaceTextView releaseText;

    @InjectView(R.id.llDogSterilizationReport)
    private LinearLayout dogSterilizationReportLayout;

    @InjectView(R.id.tvDogSterilizationReport)
    private TypefaceTextView dogSterilizationReportText;

    @InjectView(R.id.llCreateDogSterilization)
    private LinearLayout createDogSterilizationLayout;

    @InjectView(R.id.tvCreateDogSterilization)
    private TypefaceTextView createDogSterilizationText;

    @InjectView(R.id.llCreateDogCapture)
    private LinearLayout createDogCaptureLayout;

    @InjectView(R.id.tvCreateDogCapture)
    private TypefaceTextView createDogCaptureText;

    @InjectView(R.id.llCapturedDogReport)
    private LinearLayout capturedDogReportLayout;

    @InjectView(R.id.tvCapturedDogReport)
    private TypefaceTextView capturedDogReportText;

    @InjectView(R.id.llDogSterlilizationReports)
    private LinearLayout dogSterilizationReportsLayout;

    @InjectView(R.id.tvDogSterlilizationReports)
    private TypefaceTextView dogSterilizationReportsText;

    @InjectView(R.id.llStaffDogSterlilizationReports)
    private LinearLayout staffReportsLayout;

    @InjectView(R.id.tvStaffDogSterlilizationReports)
    private TypefaceTextView staffReportsText;

    @InjectView(R.id.llMyStuff)
    private LinearLayout myStuffLayout;

    @InjectView(R.id.tfMyStuff)
    private TypefaceTextView myStuffText;

    private boolean isOffline() {
        // Callers treat true as offline and return without navigating.
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    private void applyMenuItem(LinearLayout menuLayout, TypefaceTextView textView, InnerMenu innerMenu) {
        // Only an isVisible value of exactly 1 shows the row and sets its label from getNavName.
        // Any other value, for example 0, hides it with GONE and leaves the label untouched.
        if (innerMenu.isVisible() == 1) {
            menuLayout.setVisibility(View.VISIBLE);
            textView.setText(innerMenu.getNavName());
        } else {
            menuLayout.setVisibility(View.GONE);
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onCapturedDogReportClick(View view) {
        if (isOffline()) {
            return;
        }

        // Opens the report list in "reported" mode, with the captureddogamc string as the
        // extra_is_from marker.
        Intent intent = new Intent(DogSterlilizationMenuAMCActivity.this,ViewDogSertililizationReportsActivity.class);
        intent.putExtra("title", capturedDogReportText.getText().toString().trim());
        intent.putExtra("extra.type", "reported");
        intent.putExtra("extra_is_from", getString(R.string.captureddogamc));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dog_sterlilization_menu_amc);

        // menuTitle stays null with no extras or no "title" key, and then the layout's own title
        // text is kept.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                menuTitle = extras.getString("title");
            }
        }

        if ((menuTitle != null) && !menuTitle.isEmpty()) {
            titleView.setText(menuTitle);
        }

        // Runs after setContentView, so the injected row views are available to populateMenus.
        populateMenus();
    }

    public void onCreateDogCaptureClick(View view) {
        Intent intent = new Intent(DogSterlilizationMenuAMCActivity.this,AcquiringGPSLocationActivity.class);
        // Passes whatever the title view now shows, either the extra title or the layout default,
        // along with a fixed type key for the capture flow.
        intent.putExtra("title", titleView.getText().toString().trim());
        intent.putExtra("type","dog_sterilization_amc");
        startActivity(intent);
        // Finishing here drops this menu from the back stack, so leaving the capture screen does
        // not return to it.
        finish();
    }

    public void onCreateDogSterilizationClick(View view) {
        Intent intent = new Intent(DogSterlilizationMenuAMCActivity.this,ViewDogSertililizationReportsActivity.class);
        // Titled with the captured report row's label and filtered by the
        // transferred_to_cattle_storage status string.
        intent.putExtra("title", capturedDogReportText.getText().toString().trim());
        intent.putExtra("extra.type", "reported");
        intent.putExtra("extra_status",getString(R.string.transferred_to_cattle_storage));
        startActivity(intent);
    }

    public void onDogSterilizationReportClick(View view) {
        Intent intent = new Intent(DogSterlilizationMenuAMCActivity.this,ViewDogSertililizationReportsActivity.class);
        intent.putExtra("title", capturedDogReportText.getText().toString().trim());
        // Same screen as above, filtered by the action_taken status.
        intent.putExtra("extra_status",getString(R.string.action_taken));
        startActivity(intent);
    }

    public void onDogThatIHaveReleaseClick(View view) {
        Intent intent = new Intent(DogSterlilizationMenuAMCActivity.this,ViewDogSertililizationReportsActivity.class);
        intent.putExtra("title", capturedDogReportText.getText().toString().trim());
        // Filtered by the cage_assigned status.
        intent.putExtra("extra_status",getString(R.string.cage_assigned));
        startActivity(intent);
    }

    public void onStaffFieldReportsClick(View view) {
        if (isOffline()) {
            return;
        }

        Intent intent = new Intent(DogSterlilizationMenuAMCActivity.this,ViewDogSertililizationReportsActivity.class);
        intent.putExtra("title", dogSterilizationReportsText.getText().toString().trim());
        // Staff mode uses the staff reports row's label as its title and sends no status filter.
        intent.putExtra("extra.type", "staff");
        startActivity(intent);
    }

    void populateMenus() {
        // A null list means no saved menu; every row then keeps the visibility set in the layout.
        List<InnerMenu> innerMenuList = UMApp.getInstance().getPreferences().getMenuList();
        if (innerMenuList != null) {
            for (InnerMenu menu : innerMenuList) {
                // Top and second level names are compared case-sensitively with equals. Third
                // level names use equalsIgnoreCase, so DOG_CAPTURED_REPORT would still match.
                if (menu.getName().equals("dog_sterilization")) {
                    for (InnerMenu subMenu1 : menu.getChildMenu()) {
                        if (subMenu1.getName().equals("staff_reports")) {
                            applyMenuItem(staffReportsLayout, staffReportsText, subMenu1);

                            // Children are applied only when their parent is visible; otherwise
                            // the child rows keep their layout visibility.
                            if (subMenu1.isVisible() == 1) {
                                for (InnerMenu subMenu2 : subMenu1.getSubChildMenu()) {
                                    // This name also appears under my_stuff, where it drives a
                                    // different row; here it controls the staff reports row.
                                    if(subMenu2.getName().equalsIgnoreCase("dog_sterlilization_report")) {
                                        applyMenuItem(dogSterilizationReportsLayout, dogSterilizationReportsText, subMenu2);
                                    }
                                }
                            }
                        } else if (subMenu1.getName().equals("my_stuff")) {
                            applyMenuItem(myStuffLayout, myStuffText, subMenu1);

                            if (subMenu1.isVisible() == 1) {
                                for (InnerMenu subMenu2 : subMenu1.getSubChildMenu()) {
                                    // Each recognized name maps to one row, and unknown names are
                                    // skipped. If a name repeats, the later entry's visibility
                                    // wins, because each call overwrites the row.
                                    if(subMenu2.getName().equalsIgnoreCase("create_dog_inspection")) {
                                        applyMenuItem(createDogCaptureLayout, createDogCaptureText, subMenu2);
                                    } else if (subMenu2.getName().equalsIgnoreCase("dog_captured_report")) {
                                        applyMenuItem(capturedDogReportLayout, capturedDogReportText, subMenu2);
                                    } else if (subMenu2.getName().equalsIgnoreCase("create_dog_sterilization")) {
                                        applyMenuItem(createDogSterilizationLayout, createDogSterilizationText, subMenu2);
                                    } else if (subMenu2.getName().equalsIgnoreCase("dog_sterlilization_report")) {
                                        applyMenuItem(dogSterilizationReportLayout, dogSterilizationReportText, subMenu2);
                                    } else if (subMenu2.getName().equalsIgnoreCase("dog_that_i_have_to_Release")) {
                                        applyMenuItem(releaseLayout, releaseText, subMenu2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
