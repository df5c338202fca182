package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.dustbininspection.InspectionMenuActivity;
import com.fendevel.smartcity311.network.result.InnerDCBInspection;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DCB (breeding check) inspection: create from the inspection menu with photo and owner, staff list of the chosen days, my reports with detail page. */
@RunWith(RobolectricTestRunner.class)
public class DcbInspectionTest {

    /** Opens the new inspection form of MENU at a location fix. */
    private static CreateDCBInspectionActivity form(InspectionMenuActivity menu) throws Exception {
        LocationManager lm = (LocationManager) UMApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        menu.findViewById(R.id.llCreateReport).performClick();
        Location fix = new Location("gps");
        fix.setLatitude(28.64);
        fix.setLongitude(77.21);
        shadowOf(menu).receiveResult(ModuleScreens.started(menu, AcquiringGPSLocationActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra.location", fix));
        return ModuleScreens.next(menu, CreateDCBInspectionActivity.class);
    }

    /** Adds PHOTOS camera-size photos from the camera screen to FORM and fills in OWNER, MOBILE and the breeding answer BREEDING (a radio button). */
    private static void fill(CreateDCBInspectionActivity form, String owner, String mobile, int breeding, int photos) throws Exception {
        for (int i = 0; i < photos; i++) {
            form.findViewById(R.id.flAddPhoto).performClick();
            shadowOf(form).receiveResult(ModuleScreens.started(form, CamActivity.class), Activity.RESULT_OK,
                    new Intent().putExtra("extra.path", ReportIssueTest.cameraPhoto(ModuleScreens.photo())));
        }
        ((EditText) form.findViewById(R.id.edOwnername)).setText(owner);
        ((EditText) form.findViewById(R.id.edOwnerNumber)).setText(mobile);
        ((RadioButton) form.findViewById(breeding)).setChecked(true);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone, text measured as drawn: Submit stays on it
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void createListAndOpenDcbInspection() throws Exception {
        // Another officer's inspection of a month ago: in neither the staff list of the last days nor my reports.
        CreateDCBInspectionActivity theirs = form(ModuleScreens.openMenu("dcb.other@example.org", "dbc_Inspections", InspectionMenuActivity.class));
        fill(theirs, "Old Dcb", "9988776600", R.id.radioBreedingNo, 1);
        theirs.findViewById(R.id.sumitBtn).performClick();
        TestSession.waitFor(() -> TestServer.get().records("dcb_inspections").toString().contains("Old Dcb"));
        for (JsonObject r : TestServer.get().records("dcb_inspections")) {
            if (r.toString().contains("Old Dcb")) r.addProperty("created_at", r.get("created_at").getAsLong() - 30 * 86400);
        }

        InspectionMenuActivity menu = ModuleScreens.openMenu("officer-dbc_Inspections@example.org", "dbc_Inspections", InspectionMenuActivity.class);
        CreateDCBInspectionActivity create = form(menu);

        View submit = create.findViewById(R.id.sumitBtn); // photo rows (item_add_image) hold views of that id too
        submit.performClick();
        assertEquals("Please capture photo.", ModuleScreens.dialogText());
        fill(create, "Suresh Dcb", "9988776655", R.id.radioBreedingYes, 3); // three photos: the form scrolls, Submit stays on the window
        assertFalse(((android.view.ViewGroup) create.findViewById(R.id.llPhoto)).getChildAt(0).findViewById(R.id.imgRemove).isShown()); // the photo row shows no dead remove picture
        submit.performClick();
        assertEquals("Please select checklist", ModuleScreens.dialogText()); // breeding found: the checklist is required
        ((RadioButton) create.findViewById(R.id.radioBreedingNo)).setChecked(true);
        ModuleScreens.tap(ModuleScreens.onWindow(submit));
        TestSession.waitFor(create::isFinishing);
        JsonObject sent = null;
        for (JsonObject r : TestServer.get().records("dcb_inspections")) if (r.toString().contains("Suresh Dcb")) sent = r;
        assertTrue(String.valueOf(sent), sent != null && "9988776655".equals(sent.get("owner_mobile").getAsString()) && sent.toString().contains("/uploads/"));

        menu.findViewById(R.id.llStaffReports).performClick();
        ViewDCBInspectionActivity staff = ModuleScreens.next(menu, ViewDCBInspectionActivity.class);
        for (String stray : new String[]{"Home", "Action filter", "Action search"}) // no stray texts
            assertFalse(stray, ModuleScreens.reads(staff.getWindow().getDecorView(), stray));
        ExpandableListView rows = ((PullToRefreshExpandableListView) staff.findViewById(R.id.elvChallan)).getRefreshableView();
        TestSession.waitFor(() -> rows.getExpandableListAdapter() != null && rows.getExpandableListAdapter().getGroupCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        assertTrue(rows.getChildCount() > 1 && ((TextView) rows.getChildAt(1).findViewById(R.id.tvOwnerName)).getText().length() > 0);
        for (int g = 0; g < rows.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < rows.getExpandableListAdapter().getChildrenCount(g); c++) {
                assertFalse("Old Dcb".equals(((InnerDCBInspection) rows.getExpandableListAdapter().getChild(g, c)).getOwnerName()));
            }
        }

        // the filter panel's date rows pick the days; an empty list's Show all brings the reports back
        shadowOf(staff).clickMenuItem(R.id.action_filter);
        ModuleScreens.pastDays(staff, staff.findViewById(R.id.elvChallan));
        TestSession.waitFor(() -> staff.findViewById(R.id.lNoIssues).isShown());
        staff.findViewById(R.id.btnShowAllIssues).performClick();
        ModuleScreens.pull((PullToRefreshExpandableListView) staff.findViewById(R.id.elvChallan));
        TestSession.waitFor(() -> !staff.findViewById(R.id.lNoIssues).isShown() && rows.getExpandableListAdapter().getGroupCount() > 0);

        // My reports: the officer's own DCB reports, each opening its detail page.
        menu.findViewById(R.id.llMyReports).performClick();
        DisplayDCBReportsActivity mine = ModuleScreens.next(menu, DisplayDCBReportsActivity.class);
        RecyclerView list = mine.findViewById(R.id.rvDCBReports);
        TestSession.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        list.getChildAt(0).performClick();
        Intent page = ModuleScreens.started(mine, WebviewLoadURlActivity.class);
        assertTrue(page.getStringExtra(WebviewLoadURlActivity.EXTRA_URL).contains("/pages/dcb_inspections/" + sent.get("_id").getAsString()));
    }
}
