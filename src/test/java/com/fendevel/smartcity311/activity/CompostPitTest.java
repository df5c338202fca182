/*
 * Drives the compost pit screens end to end against the test backend. Each report starts from the
 * module menu, passes a GPS screen whose reply is faked at the first ward's coordinates, and ends
 * in a form built from the intent the menu started. The tests check that an incomplete form is
 * refused with a dialog, that a valid submit adds exactly one compost_pits record, and that the
 * report then opens from the officer's own list but not from another officer's list. The menu is
 * handed back through a one-slot array so the later list check can reuse it.
 */
package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CompostPitTest {

    /** Opens the compost menu TAG from the field home and starts a new report at the first ward: the form opened for its pit. */
    private static CreateCompostPitReportActivity newReport(String tag, CompostPitMenuActivity[] menu) throws Exception {
        menu[0] = ModuleScreens.openMenu("officer-" + tag + "@example.org", tag, CompostPitMenuActivity.class);
        ModuleMenus.tap(menu[0].findViewById(R.id.rvDigitalToiletMenuList), "create new report");
        // The menu starts the GPS screen for a result, and its intent is kept so the fake fix
        // below answers that exact request.
        Intent gps = shadowOf(menu[0]).getNextStartedActivityForResult().intent;
        // The queue is cleared so that the next started activity seen is the form, not the GPS
        // screen.
        shadowOf(menu[0]).clearNextStartedActivities();
        JsonObject ward = TestServer.get().records("wards").get(0);
        Location here = new Location("gps");
        here.setLatitude(ward.get("latitude").getAsDouble());
        here.setLongitude(ward.get("longitude").getAsDouble());
        // A successful GPS reply at the first ward's latitude and longitude, so the form opens for
        // the pit at that spot.
        shadowOf(menu[0]).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("extra.location", here));
        // The form's start is waited for rather than assumed, since the menu may launch it only
        // after further work.
        TestSession.waitFor(() -> shadowOf(menu[0]).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(CreateCompostPitReportActivity.class, shadowOf(menu[0]).getNextStartedActivity()).setup().get();
    }

    /** My reports of MENU: waits until the list shows the report of VEHICLE. */
    private static void awaitListed(CompostPitMenuActivity menu, String vehicle) throws Exception {
        ModuleMenus.tap(menu.findViewById(R.id.rvDigitalToiletMenuList), "my reports");
        ViewCompostPitReportsActivity list = Robolectric.buildActivity(ViewCompostPitReportsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.lvReports);
        String id = null;
        // If several records share the vehicle number, the last one wins. A match must exist,
        // because reportId is dereferenced in the wait below.
        for (JsonObject r : TestServer.get().records("compost_pits")) if (r.has("vehicle_number") && vehicle.equals(r.get("vehicle_number").getAsString())) id = r.get("_id").getAsString();
        // Final copy of id for use in the lambda.
        String reportId = id;
        TestSession.waitFor(() -> {
            // Each row is clicked in turn and the detail intent it starts is popped. The wait
            // succeeds once some row opens the report with that id, and it retries while the list
            // is still loading.
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                rows.performItemClick(null, i, 0);
                if (reportId.equals(shadowOf(list).getNextStartedActivity().getStringExtra("compost_pit_id"))) return true;
            }
            return false;
        });
    }

    @Test
    public void collectionReportAtNearestPitThenListed() throws Exception {
        BackendServer server = TestServer.get();
        CompostPitMenuActivity[] menu = new CompostPitMenuActivity[1];
        CreateCompostPitReportActivity form = newReport("composit_bit_collection_report", menu);
        assertEquals("CP-1", ((EditText) form.findViewById(R.id.etCompositId)).getText().toString());
        form.findViewById(R.id.btnSubmit).performClick(); // nothing filled: refused
        // The refusal shows as a dialog, which is dismissed before the form is filled.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Counted after the refused submit, so the wait below demands exactly one new record and
        // get(before) is that record, assuming records are appended in order.
        int before = server.records("compost_pits").size();
        ((EditText) form.findViewById(R.id.etVehicleNumber)).setText("DL1AB1234");
        ((EditText) form.findViewById(R.id.etWasteWeight)).setText("120");
        ((EditText) form.findViewById(R.id.etRemarks)).setText("collected");
        form.findViewById(R.id.flAddPhoto).performClick();
        // The photo tile starts the camera for a result. A blank 100 by 100 bitmap in the data
        // extra is returned as the captured image.
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        form.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> server.records("compost_pits").size() == before + 1);
        assertEquals("DL1AB1234", server.records("compost_pits").get(before).get("vehicle_number").getAsString());
        awaitListed(menu[0], "DL1AB1234");
        // Another officer's my reports leave it out.
        CompostPitMenuActivity other = ModuleScreens.openMenu("compost2@example.org", "composit_bit_collection_report", CompostPitMenuActivity.class);
        ModuleMenus.tap(other.findViewById(R.id.rvDigitalToiletMenuList), "my reports");
        ViewCompostPitReportsActivity list = ModuleScreens.next(other, ViewCompostPitReportsActivity.class);
        // Waiting for either the empty view or any rows means the zero count below is checked only
        // after the list has loaded.
        TestSession.waitFor(() -> list.findViewById(R.id.tvNoData).getVisibility() == android.view.View.VISIBLE || ((ListView) list.findViewById(R.id.lvReports)).getCount() > 0);
        assertEquals(0, ((ListView) list.findViewById(R.id.lvReports)).getCount());
    }

    /** A disposal report needs its final disposal, chosen from the form's options, and is then sent and listed. */
    @Test
    public void disposalReportWithItsFinalDisposal() throws Exception {
        BackendServer server = TestServer.get();
        CompostPitMenuActivity[] menu = new CompostPitMenuActivity[1];
        CreateCompostPitReportActivity form = newReport("compost_pit_disposal_report", menu);
        ((EditText) form.findViewById(R.id.etVehicleNumber)).setText("DL1CD5678");
        ((EditText) form.findViewById(R.id.etWasteWeight)).setText("80");
        int before = server.records("compost_pits").size();
        form.findViewById(R.id.btnSubmit).performClick();
        // The disposal form refuses a submit with no radio choice, even though vehicle and weight
        // are filled.
        assertEquals("Please select final disposal", ModuleScreens.dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        RadioGroup options = form.findViewById(R.id.radioGroupDisposal);
        // The second option of the group is chosen. Its own label is compared with the stored
        // disposal_type, so the check holds whatever the option texts are.
        RadioButton sold = (RadioButton) options.getChildAt(1);
        sold.performClick();
        form.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> server.records("compost_pits").size() == before + 1);
        JsonObject report = server.records("compost_pits").get(before);
        assertEquals(sold.getText().toString(), report.get("disposal_type").getAsString());
        // The disposal tag is stored with report type 2.
        assertEquals("2", report.get("report_type").getAsString());
        awaitListed(menu[0], "DL1CD5678");
    }
}
