/*
 * Drives a road checking menu whose rows, labels and draft badges come from a menu tree cached in
 * preferences and from row counts in the local database. onCreate builds the menu once from that
 * tree, and onResume resets filter preferences and recounts drafts on each return. Tap handlers
 * start list or report screens, passing the tapped row's label as the title plus extras that
 * select the report kind and scope. New-form handlers go through a location prompt or an offline
 * draft dialog before the GPS screen, and onActivityResult handles the prompt's answer using the
 * stored pending type and title.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.ActivityUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.databinding.StaffReportsBaseBinding;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.report.AnnexurReportListActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.report.AppendixReportActivity;
import com.fendevel.smartcity311.model.AnnexureARequestModel_DB;
import com.fendevel.smartcity311.model.AnnexureBRequestModel_DB;
import com.fendevel.smartcity311.model.AppendixFiveModel_DB;
import com.fendevel.smartcity311.model.AppendixSixModel_DB;
import com.fendevel.smartcity311.model.RoadCheckingForm;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.roadwork.RoadCheckingFormListActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.List;

import app.dialog.MessageDialog;

/**
 * Across the handlers, fromType "1" goes with Annexure A, "2" with Annexure B, "3" with Appendix 5
 * and "4" with Appendix 6. The type extra is "draft" for saved drafts and "mine" for the user's
 * own submissions, and it is absent for staff lists.
 */
public class RCFMenuActivity extends AppCompatActivity {


    /**
     * Assigned in onCreate from the inflated layout. Every handler and helper reads views through
     * it, so none of them may run before onCreate.
     */
    private StaffReportsBaseBinding binding;

    /**
     * Extra key used only for the RoadCheckingFormListActivity launches, where it carries "draft"
     * or "mineroadcheckingforms". The other screens receive plain "title", "fromType" and "type"
     * keys instead.
     */
    public String extraTypeKey = "extra.type";
    /**
     * Request code for the LocationDialog launches. onActivityResult acts only on a result that
     * carries this code together with RESULT_OK.
     */
    private int locationRequestCode = 99;
    /**
     * Heading from the launching intent. It stays empty when the extra is absent, and then
     * setupTitleAndMenu falls back to the menu's road checking name.
     */
    String title = "";

    /**
     * Looks up the top-level menu named road_checking, matched case-insensitively, and returns the
     * display name of the first match. It returns an empty string when the cached list is null or
     * has no such entry, so the title is left blank instead of failing.
     */
    private String findRoadCheckingNavName() {
        List<InnerMenu> cached = UMApp.getInstance().getPreferences().getInnerMenus();
        if (cached == null) {
            return "";
        }
        for (InnerMenu menu : cached) {
            if (menu.getName().equalsIgnoreCase("road_checking")) {
                return menu.getNavName();
            }
        }
        return "";
    }

    /**
     * Shows the row and sets its label to the item's display name only when isVisible returns 1.
     * Any other value hides the row and leaves the label untouched. Click handlers later read
     * these labels as the titles they pass on, so a screen's heading is the display name of the
     * tapped item.
     */
    private void bindMenuItem(LinearLayout layout, TypefaceTextView textView, InnerMenu menu) {
        if (menu.isVisible() == 1) {
            layout.setVisibility(View.VISIBLE);
            textView.setText(menu.getNavName());
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Counts rows in five local tables (road checking drafts, Annexure A, Annexure B, Appendix 5,
     * Appendix 6) and writes each count into its badge, hiding the badge at zero. For example, 3
     * saved forms show "3" and 0 hides the badge. The queries run in order inside one try, so a
     * SQLException from any of them skips the rest and leaves the later badges showing their
     * previous values.
     */
    private void updateReportCounts() {
        try {
            long count = UMApp.getInstance().getDatabaseHelper().getDao(RoadCheckingForm.class).queryBuilder().countOf();
            binding.draftCountText.setText(String.valueOf(count));
            binding.draftCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

            long countA = UMApp.getInstance().getDatabaseHelper().getDao(AnnexureARequestModel_DB.class).queryBuilder().countOf();
            binding.rcfAnnexureACountText.setText(String.valueOf(countA));
            binding.rcfAnnexureACountText.setVisibility(countA > 0 ? View.VISIBLE : View.GONE);

            long countB = UMApp.getInstance().getDatabaseHelper().getDao(AnnexureBRequestModel_DB.class).queryBuilder().countOf();
            binding.rcfAnnexureBCountText.setText(String.valueOf(countB));
            binding.rcfAnnexureBCountText.setVisibility(countB > 0 ? View.VISIBLE : View.GONE);

            long countAppendixFive = UMApp.getInstance().getDatabaseHelper().getDao(AppendixFiveModel_DB.class).queryBuilder().countOf();
            binding.newAppendixFiveDraftCountText.setText(String.valueOf(countAppendixFive));
            binding.newAppendixFiveDraftCountText.setVisibility(countAppendixFive > 0 ? View.VISIBLE : View.GONE);

            long countAppendixSix = UMApp.getInstance().getDatabaseHelper().getDao(AppendixSixModel_DB.class).queryBuilder().countOf();
            binding.newAppendixSixDraftCountText.setText(String.valueOf(countAppendixSix));
            binding.newAppendixSixDraftCountText.setVisibility(countAppendixSix > 0 ? View.VISIBLE : View.GONE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The intent title is used first, and the road_checking display name replaces it when it is
     * blank or only whitespace, e.g. a title of "  ". The MIS section is hidden before
     * applyMenuVisibility runs, so it only reappears when the cached menu has a visible mis entry.
     */
    void setupTitleAndMenu() {
        binding.titleText.setText(title);
        binding.misLayout.setVisibility(View.GONE);
        if ("".equals(title.toString().trim())) {
            binding.titleText.setText(findRoadCheckingNavName());
        }
        applyMenuVisibility();
    }

    // Returns true when the action must not go on
    protected boolean isAccessBlocked() {
        // The result comes solely from ActivityUtils.showNoInternetIfOffline with this activity as
        // context, so every guarded handler shares the same connectivity rule.
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Walks the cached tree in three levels: each road_checking entry, then its children by exact
     * name (my_stuff, staff_reports, mis), then their sub-children by case-insensitive name,
     * binding each known name to its row. Sub-children are visited only when their parent is
     * visible, so rows under a hidden parent keep the visibility the layout gives them. Unknown
     * names are skipped, and a null cache leaves every row as the layout defines it.
     */
    void applyMenuVisibility() {
        List<InnerMenu> cached = UMApp.getInstance().getPreferences().getInnerMenus();

        if (cached == null) {
            return;
        }

        for (InnerMenu menu : cached) {
            if (menu.getName().equals("road_checking")) {
                for (InnerMenu subMenu : menu.getChildMenu()) {
                    switch (subMenu.getName()) {
                        case "my_stuff":
                            bindMenuItem(binding.myStuffLayout, binding.myStuffText, subMenu);

                            if (subMenu.isVisible() == 1) {

                                for (InnerMenu inner : subMenu.getSubChildMenu()) {
                                    if (inner.getName().equalsIgnoreCase("new_road_checking_form")) {
                                        bindMenuItem(binding.newRcfLayout, binding.newRcfText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("saved_as_draft")) {
                                        bindMenuItem(binding.rcfDraftLayout, binding.rcfDraftText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("my_road_checking_forms")) {
                                        bindMenuItem(binding.submittedRcfLayout, binding.submittedRcfText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("new_rcf_a")) {
                                        bindMenuItem(binding.newRcfAnnexureALayout, binding.newRcfAnnexureAText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("new_rcf_b")) {
                                        bindMenuItem(binding.newRcfAnnexureBLayout, binding.newRcfAnnexureBText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("Plant My RCF (Annexure - A)")) {
                                        bindMenuItem(binding.myRcfAnnexureALayout, binding.myRcfAnnexureAText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("Paver Site - My RCF (Annexure - B)")) {
                                        bindMenuItem(binding.myRcfAnnexureBLayout, binding.myRcfAnnexureBText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("appendix_5")) {
                                        bindMenuItem(binding.newAppendixFiveLayout, binding.newAppendixFiveText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("appendix_6")) {
                                        bindMenuItem(binding.newAppendixSixLayout, binding.newAppendixSixText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("my_appendix_5")) {
                                        bindMenuItem(binding.myAppendixFiveLayout, binding.myAppendixFiveText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("my_appendix_6")) {
                                        bindMenuItem(binding.myAppendixSixLayout, binding.myAppendixSixText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("draft_appendix_5")) {
                                        bindMenuItem(binding.draftAppendixFiveLayout, binding.draftAppendixFiveText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("draft_appendix_6")) {
                                        bindMenuItem(binding.draftAppendixSixLayout, binding.draftAppendixSixText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("draft_annexure_a_plant")) {
                                        // Besides binding the row, this stores whether Annexure A
                                        // drafts are allowed. onNewRCFAnnexureAClick reads that
                                        // preference to decide whether to offer the offline draft
                                        // dialog. If this item is missing from the menu, the
                                        // stored preference keeps its earlier value.
                                        bindMenuItem(binding.myRcfAnnexureADraftLayout, binding.myRcfAnnexureADraftText, inner);
                                        setAnnexureADraftEnabled(inner.isVisible());
                                    } else if (inner.getName().equalsIgnoreCase("draft_annexure_b_paver_site")) {
                                        // Stores the visibility of the Annexure B draft item as a
                                        // persisted flag through setAmcRcfReportBOfflineMode,
                                        // mirroring the Annexure A branch.
                                        bindMenuItem(binding.myRcfAnnexureBDraftLayout, binding.myRcfAnnexureBDraftText, inner);
                                        setAnnexureBDraftEnabled(inner.isVisible());
                                    }
                                }
                            }
                            break;

                        case "staff_reports":
                            bindMenuItem(binding.staffReportsLayout, binding.staffReportsText, subMenu);

                            if (subMenu.isVisible() == 1) {
                                for (InnerMenu inner : subMenu.getSubChildMenu()) {
                                    if (inner.getName().equalsIgnoreCase("gps_road_checking_forms")) {
                                        bindMenuItem(binding.staffRoadCheckingLayout, binding.staffRoadCheckingText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("rcf_anx1_plant")) {
                                        bindMenuItem(binding.staffRcfAnnexureALayout, binding.staffRcfAnnexureAText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("rcf_anx1_paversite")) {
                                        bindMenuItem(binding.staffRcfAnnexureBLayout, binding.staffRcfAnnexureBText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("staff_appendix_5")) {
                                        bindMenuItem(binding.staffRcfAppendixFiveLayout, binding.staffRcfAppendixFiveText, inner);
                                    } else if (inner.getName().equalsIgnoreCase("staff_appendix_6")) {
                                        bindMenuItem(binding.staffRcfAppendixSixLayout, binding.staffRcfAppendixSixText, inner);
                                    }
                                }
                            }

                            break;

                        case "mis":
                            // This is the only place that can show misLayout again after
                            // setupTitleAndMenu hid it.
                            bindMenuItem(binding.misLayout, binding.misText, subMenu);
                            if (subMenu.isVisible() == 1) {
                                for (InnerMenu inner : subMenu.getSubChildMenu()) {
                                    if (inner.getName().equalsIgnoreCase("aggregated_road_checking_report")) {
                                        bindMenuItem(binding.aggregatedRcfLayout, binding.aggregatedRcfText, inner);
                                    }
                                }
                            }

                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a LocationDialog result with RESULT_OK continues. A cancelled dialog or any other
        // request code starts nothing and leaves the user on this menu.
        if (requestCode == locationRequestCode && resultCode == Activity.RESULT_OK) {
            // If pendingGpsTitle is null, for example when no handler has stored one in this
            // instance, the title falls back to the new road checking form label.
            Intent gpsIntent = new Intent(RCFMenuActivity.this, AcquiringGPSLocationActivity.class);
            // The item that asked for the location dialog decides the form the GPS screen opens.
            gpsIntent.putExtra("title", pendingGpsTitle != null ? pendingGpsTitle : binding.newRcfText.getText().toString().trim());
            // The new road checking form flow sets pendingGpsType to null, so its GPS launch
            // carries only a title, the same as its direct launch in onNewRCFClick.
            if (pendingGpsType != null) {
                gpsIntent.putExtra("type", pendingGpsType);
            }
            startActivity(gpsIntent);
        }
    }

    /**
     * Both pending fields are written by a new-form handler just before it opens LocationDialog,
     * and they are read when the result returns. Every handler that opens the dialog writes both
     * fields, so a value left over from an earlier tap is always replaced first.
     */
    private String pendingGpsType;
    private String pendingGpsTitle;

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_rcfmenu);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title");
        }

        // The menu is built here once per activity instance. Draft counts are left to onResume,
        // which follows onCreate on each start, so later changes to the cached menu show only
        // after the activity is recreated.
        setupTitleAndMenu();
    }

    /**
     * Drafts open without any connectivity check, unlike the "my" and staff lists, so saved
     * appendix drafts stay reachable offline. Appendix drafts open AppendixReportActivity, while
     * annexure drafts open AnnexurReportListActivity.
     */
    public void onDraftAppendixFiveClick(View view) {
        Intent i = new Intent(RCFMenuActivity.this, AppendixReportActivity.class);
        i.putExtra("title", binding.draftAppendixFiveText.getText().toString().trim());
        i.putExtra("fromType", "3");
        i.putExtra("type", "draft");
        startActivity(i);
    }

    public void onDraftAppendixSixClick(View view) {
        Intent i = new Intent(RCFMenuActivity.this, AppendixReportActivity.class);
        i.putExtra("title", binding.draftAppendixSixText.getText().toString().trim());
        i.putExtra("fromType", "4");
        i.putExtra("type", "draft");
        startActivity(i);
    }

    /**
     * Opens the road checking form list in draft mode through extraTypeKey, with no connectivity
     * check.
     */
    public void onDraftRCFClick(View view) {
        Intent intent = new Intent(RCFMenuActivity.this, RoadCheckingFormListActivity.class);
        intent.putExtra("title", binding.rcfDraftText.getText().toString().trim());
        intent.putExtra(extraTypeKey, "draft");
        startActivity(intent);
    }

    /**
     * Lists the user's own Appendix 5 submissions ("mine") after the access check. The Appendix 6
     * handler below differs only in its fromType "4" and its label.
     */
    public void onMyAppendixFiveClick(View view) {
        if (isAccessBlocked()) return;
        Intent i = new Intent(RCFMenuActivity.this, AnnexurReportListActivity.class);
        i.putExtra("title", binding.myAppendixFiveText.getText().toString().trim());
        i.putExtra("fromType", "3");
        i.putExtra("type", "mine");
        startActivity(i);

    }

    public void onMyAppendixSixClick(View view) {
        if (isAccessBlocked()) return;
        Intent i = new Intent(RCFMenuActivity.this, AnnexurReportListActivity.class);
        i.putExtra("title", binding.myAppendixSixText.getText().toString().trim());
        i.putExtra("fromType", "4");
        i.putExtra("type", "mine");
        startActivity(i);
    }

    /**
     * Lists the user's own Annexure A submissions with fromType "1", but only after the access
     * check passes. The B variant below uses fromType "2".
     */
    public void onMyRCFAnnexureAClick(View view) {
        if (isAccessBlocked()) return;

        Intent i = new Intent(RCFMenuActivity.this, AnnexurReportListActivity.class);
        i.putExtra("title", binding.staffRcfAnnexureAText.getText().toString().trim());
        i.putExtra("fromType", "1");
        i.putExtra("type", "mine");
        startActivity(i);
    }

    public void onMyRCFAnnexureBClick(View view) {
        if (isAccessBlocked()) return;

        Intent i = new Intent(RCFMenuActivity.this, AnnexurReportListActivity.class);
        i.putExtra("title", binding.staffRcfAnnexureBText.getText().toString().trim());
        i.putExtra("fromType", "2");
        i.putExtra("type", "mine");
        startActivity(i);
    }

    /**
     * Annexure draft lists skip the access check, like the other draft entries. fromType "1" here
     * and "2" in the B variant select the annexure.
     */
    public void onMyRCFAnnexureDraftAClick(View view) {
        Intent intent = new Intent(RCFMenuActivity.this, AnnexurReportListActivity.class);
        intent.putExtra("title", binding.myRcfAnnexureADraftText.getText().toString().trim());
        intent.putExtra("fromType", "1");
        intent.putExtra("type", "draft");
        startActivity(intent);
    }

    public void onMyRCFAnnexureDraftBClick(View view) {
        Intent intent = new Intent(RCFMenuActivity.this, AnnexurReportListActivity.class);
        intent.putExtra("title", binding.myRcfAnnexureBDraftText.getText().toString().trim());
        intent.putExtra("fromType", "2");
        intent.putExtra("type", "draft");
        startActivity(intent);
    }

    /**
     * Opens a new Appendix 5 form by one of three routes. If location is off, it opens
     * LocationDialog. If location is on but there is no network and isAnnexureBDraftEnabled is
     * set, it shows a draft dialog. Otherwise the access check decides whether the GPS screen
     * starts.
     */
    public void onNewAppendix5Click(View view) {
        // Short-circuit evaluation means isAccessBlocked runs here only when location is off. For
        // example, location off and blocked returns at once, while location off and not blocked
        // goes on to the location prompt.
        if (!StringUtils.isLocationEnabled(this) && isAccessBlocked()) return;

        if (!StringUtils.isLocationEnabled(this)) {
            // Stored so onActivityResult can start the GPS screen for this form once the user
            // answers the location prompt with OK.
            pendingGpsType = "NewAppendix5";
            pendingGpsTitle = binding.newAppendixFiveText.getText().toString().trim();
            startActivityForResult(new Intent(this, LocationDialog.class), locationRequestCode);
        } else {
            if (!NetworkUtils.isNetworkAvailable()) {
                // Since there is no network and make it as draft only
                if (UMApp.getInstance().getPreferences().isAnnexureBDraftEnabled()) {
                    // The draft dialog lets the user go on without a network. Only its OK button
                    // starts the GPS screen, with the same title and type as the online path.
                    final MessageDialog dialog = new MessageDialog(RCFMenuActivity.this);
                    dialog.setTitleText("No WI-FI or 3G Network");
                    dialog.setMessageRes(R.string.create_rcf_B_report_draft_message);
                    dialog.setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent gpsIntent = new Intent(RCFMenuActivity.this, AcquiringGPSLocationActivity.class);
                            gpsIntent.putExtra("title", binding.newAppendixFiveText.getText().toString().trim());
                            gpsIntent.putExtra("type", "NewAppendix5");
                            startActivity(gpsIntent);
                        }
                    });
                    dialog.show();
                    // Returning here stops the launch below from also starting while the dialog is
                    // open.
                    return;
                }
            }
            // This check stops the flow when offline without drafts enabled, or when the
            // connection drops after the network check above.
            if (isAccessBlocked()) return;
            Intent gpsIntent = new Intent(RCFMenuActivity.this, AcquiringGPSLocationActivity.class);
            gpsIntent.putExtra("title", binding.newAppendixFiveText.getText().toString().trim());
            gpsIntent.putExtra("type", "NewAppendix5");
            startActivity(gpsIntent);
        }
    }

    /**
     * Follows the same three routes as onNewAppendix5Click, using the Appendix 6 label and type
     * "NewAppendix6". Its offline dialog is also gated by isAnnexureBDraftEnabled and shows the
     * Annexure B draft message.
     */
    public void onNewAppendix6Click(View view) {
        if (!StringUtils.isLocationEnabled(this) && isAccessBlocked()) return;

        if (!StringUtils.isLocationEnabled(this)) {
            pendingGpsType = "NewAppendix6";
            pendingGpsTitle = binding.newAppendixSixText.getText().toString().trim();
            startActivityForResult(new Intent(this, LocationDialog.class), locationRequestCode);
        } else {
            if (!NetworkUtils.isNetworkAvailable()) {
                // Since there is no network and make it as draft only
                if (UMApp.getInstance().getPreferences().isAnnexureBDraftEnabled()) {
                    final MessageDialog dialog = new MessageDialog(RCFMenuActivity.this);
                    dialog.setTitleText("No WI-FI or 3G Network");
                    dialog.setMessageRes(R.string.create_rcf_B_report_draft_message);
                    dialog.setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent gpsIntent = new Intent(RCFMenuActivity.this, AcquiringGPSLocationActivity.class);
                            gpsIntent.putExtra("title", binding.newAppendixSixText.getText().toString().trim());
                            gpsIntent.putExtra("type", "NewAppendix6");
                            startActivity(gpsIntent);
                        }
                    });
                    dialog.show();
                    return;
                }
            }
            // Reached when online, or when offline without the draft flag. The access check then
            // decides whether the GPS screen starts.
            if (isAccessBlocked()) return;
            Intent gpsIntent = new Intent(RCFMenuActivity.this, AcquiringGPSLocationActivity.class);
            gpsIntent.putExtra("title", binding.newAppendixSixText.getText().toString().trim());
            gpsIntent.putExtra("type", "NewAppendix6");
            startActivity(gpsIntent);
        }
    }

    public void onNewRCFAnnexureAClick(View view) {
        // Unlike the appendix handlers, this flow does not check access when location is off. With location on
        // and no network, the draft dialog can still be reached when the Annexure A draft flag is
        // set.
        if (!StringUtils.isLocationEnabled(this)) {
            // After a RESULT_OK from the prompt, onActivityResult starts the GPS screen with type
            // "Annexure-A" and this label, and that path makes no access check either.
            pendingGpsType = "Annexure-A";
            pendingGpsTitle = binding.newRcfAnnexureAText.getText().toString().trim();
            startActivityForResult(new Intent(this, LocationDialog.class), locationRequestCode);
        } else {
            // The offline draft dialog here depends on getAmcRcfReportAOfflineMode, the preference
            // that applyMenuVisibility writes from the draft_annexure_a_plant item's visibility.
            // The Annexure B and appendix handlers read isAnnexureBDraftEnabled instead.
            if (!NetworkUtils.isNetworkAvailable()) {
                // Since there is no network and make it as draft only
                if (UMApp.getInstance().getPreferences().getAmcRcfReportAOfflineMode()) {
                    final MessageDialog dialog = new MessageDialog(RCFMenuActivity.this);
                    dialog.setTitleText("No WI-FI or 3G Network");
                    dialog.setMessageRes(R.string.create_rcf_A_report_draft_message);
                    dialog.setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent gpsIntent = new Intent(RCFMenuActivity.this, AcquiringGPSLocationActivity.class);
                            gpsIntent.putExtra("title", binding.newRcfAnnexureAText.getText().toString().trim());
                            gpsIntent.putExtra("type", "Annexure-A");
                            startActivity(gpsIntent);
                        }
                    });
                    dialog.show();
                    return;
                }
            }
            // Online, or offline without the Annexure A flag: the GPS screen starts only if the
            // access check passes.
            if (isAccessBlocked()) return;
            Intent gpsIntent = new Intent(RCFMenuActivity.this, AcquiringGPSLocationActivity.class);
            gpsIntent.putExtra("title", binding.newRcfAnnexureAText.getText().toString().trim());
            gpsIntent.putExtra("type", "Annexure-A");
            startActivity(gpsIntent);
        }
    }

    /**
     * Follows the Annexure A flow, including opening the location prompt without an access check.
     * It differs in gating the offline draft dialog on isAnnexureBDraftEnabled and in sending type
     * "Annexure-B".
     */
    public void onNewRCFAnnexureBClick(View view) {
        if (!StringUtils.isLocationEnabled(this)) {
            pendingGpsType = "Annexure-B";
            pendingGpsTitle = binding.newRcfAnnexureBText.getText().toString().trim();
            startActivityForResult(new Intent(this, LocationDialog.class), locationRequestCode);
        } else {
            if (!NetworkUtils.isNetworkAvailable()) {
                // Since there is no network and make it as draft only
                if (UMApp.getInstance().getPreferences().isAnnexureBDraftEnabled()) {
                    final MessageDialog dialog = new MessageDialog(RCFMenuActivity.this);
                    dialog.setTitleText("No WI-FI or 3G Network");
                    dialog.setMessageRes(R.string.create_rcf_B_report_draft_message);
                    dialog.setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent gpsIntent = new Intent(RCFMenuActivity.this, AcquiringGPSLocationActivity.class);
                            gpsIntent.putExtra("title", binding.newRcfAnnexureBText.getText().toString().trim());
                            gpsIntent.putExtra("type", "Annexure-B");
                            startActivity(gpsIntent);
                        }
                    });
                    dialog.show();
                    return;
                }
            }
            // This is the only access check in this handler, and it is reached only with location
            // on.
            if (isAccessBlocked()) return;

            Intent gpsIntent = new Intent(RCFMenuActivity.this, AcquiringGPSLocationActivity.class);
            gpsIntent.putExtra("title", binding.newRcfAnnexureBText.getText().toString().trim());
            gpsIntent.putExtra("type", "Annexure-B");
            startActivity(gpsIntent);
        }
    }

    /**
     * Unlike the other new-form handlers, this one checks access before anything else and has no
     * offline draft route. Whenever isAccessBlocked returns true nothing starts, whatever the
     * location state. With location on, it starts the GPS screen directly with just a title.
     */
    public void onNewRCFClick(View view) {
        if (isAccessBlocked()) return;

        if (!StringUtils.isLocationEnabled(this)) {
            // null makes onActivityResult leave out the type extra, so the GPS screen gets the
            // same extras as the direct launch below.
            pendingGpsType = null;
            pendingGpsTitle = binding.newRcfText.getText().toString().trim();
            startActivityForResult(new Intent(this, LocationDialog.class), locationRequestCode);
        } else {
            Intent gpsIntent = new Intent(RCFMenuActivity.this, AcquiringGPSLocationActivity.class);
            gpsIntent.putExtra("title", binding.newRcfText.getText().toString().trim());
            startActivity(gpsIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the stored filter dates and zone/ward inspection selection on every return to
        // this menu. Any exception is printed and ignored, so the draft counts below still
        // refresh.
        try {
            UMApp.getInstance().getFilterPreferences().resetDates();
            UMApp.getInstance().getFilterPreferences().resetSelectedZoneWardsInspection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateReportCounts();
    }

    /**
     * Staff lists pass fromType but no type extra, unlike the "mine" and "draft" launches, and
     * each one requires the access check first.
     */
    public void onStaffRCFAnnexureA(View view) {
        if (isAccessBlocked()) return;
        Intent i = new Intent(RCFMenuActivity.this, AnnexurReportListActivity.class);
        i.putExtra("title", binding.staffRcfAnnexureAText.getText().toString().trim());
        i.putExtra("fromType", "1");
        startActivity(i);
    }

    public void onStaffRCFAnnexureB(View view) {
        if (isAccessBlocked()) return;
        Intent i = new Intent(RCFMenuActivity.this, AnnexurReportListActivity.class);
        i.putExtra("title", binding.staffRcfAnnexureBText.getText().toString().trim());
        i.putExtra("fromType", "2");
        startActivity(i);
    }

    /**
     * fromType "3" selects Appendix 5 here, as in the draft and "mine" appendix handlers. The
     * Appendix 6 variant below uses "4".
     */
    public void onStaffRCFAppendixFive(View view) {
        if (isAccessBlocked()) return;
        Intent i = new Intent(RCFMenuActivity.this, AnnexurReportListActivity.class);
        i.putExtra("title", binding.staffRcfAppendixFiveText.getText().toString().trim());
        i.putExtra("fromType", "3");
        startActivity(i);
    }

    public void onStaffRCFAppendixSix(View view) {
        if (isAccessBlocked()) return;
        Intent i = new Intent(RCFMenuActivity.this, AnnexurReportListActivity.class);
        i.putExtra("title", binding.staffRcfAppendixSixText.getText().toString().trim());
        i.putExtra("fromType", "4");
        startActivity(i);
    }

    /**
     * Opens StaffRCFListActivity, a separate screen from the annexure and appendix staff lists,
     * titled with the staff road checking label.
     */
    public void onStaffRCFClick(View view) {
        if (isAccessBlocked()) return;

        Intent intent = new Intent(RCFMenuActivity.this, StaffRCFListActivity.class);
        intent.putExtra("title", binding.staffRoadCheckingText.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * Uses extraTypeKey with "mineroadcheckingforms" to open the same list screen as
     * onDraftRCFClick but for submitted forms. Unlike the draft list, it requires the access check
     * first.
     */
    public void onSumittedRCFClick(View view) {
        if (isAccessBlocked()) return;

        Intent intent = new Intent(RCFMenuActivity.this, RoadCheckingFormListActivity.class);
        intent.putExtra(extraTypeKey, "mineroadcheckingforms");
        intent.putExtra("title", binding.submittedRcfText.getText().toString().trim());

        startActivity(intent);
    }

    /**
     * Maps the menu flag to a boolean that is true only when visible is exactly 1, e.g. 1 gives
     * true and 0 or 2 give false. onNewRCFAnnexureAClick reads the stored value back through
     * getAmcRcfReportAOfflineMode.
     */
    private void setAnnexureADraftEnabled(int visible) {
        UMApp.getInstance().getPreferences().setAmcRcfReportAOfflineMode(visible == 1);
    }

    /**
     * Uses the same mapping for Annexure B, true only for exactly 1, and stores the result through
     * setAmcRcfReportBOfflineMode.
     */
    private void setAnnexureBDraftEnabled(int visible) {
        UMApp.getInstance().getPreferences().setAmcRcfReportBOfflineMode(visible == 1);
    }

}
