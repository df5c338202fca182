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

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CompostPitTest {

    @Test
    public void collectionReportAtNearestPitThenListed() throws Exception {
        Intent menuIntent = ModuleMenus.open("composit_bit_collection_report",
                "[" + ModuleMenus.section("my_stuff", "My Stuff", "create_new_report", "my_reports") + "]");
        BackendServer server = TestServer.get();
        server.insert("compost_pits", JsonParser.parseString(
                "{\"compost_pit_code\":\"CP-7\",\"latitude\":28.61,\"longitude\":77.21}").getAsJsonObject());
        int before = server.records("compost_pits").size();

        CompostPitMenuActivity menu = Robolectric.buildActivity(CompostPitMenuActivity.class, menuIntent).setup().get();
        menu.onItemClick(0, "My Stuff");
        Intent gps = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).clearNextStartedActivities();
        Location here = new Location("gps");
        here.setLatitude(28.6101);
        here.setLongitude(77.2101);
        shadowOf(menu).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("extra.location", here));
        TestSession.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);

        Intent formIntent = shadowOf(menu).getNextStartedActivity();
        CreateCompostPitReportActivity form = Robolectric.buildActivity(CreateCompostPitReportActivity.class, formIntent).setup().get();
        assertEquals("CP-7", ((EditText) form.findViewById(R.id.etCompositId)).getText().toString());
        form.findViewById(R.id.btnSubmit).performClick(); // nothing filled: refused
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) form.findViewById(R.id.etVehicleNumber)).setText("DL1AB1234");
        ((EditText) form.findViewById(R.id.etWasteWeight)).setText("120");
        ((EditText) form.findViewById(R.id.etRemarks)).setText("collected");
        form.findViewById(R.id.flAddPhoto).performClick();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        form.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> server.records("compost_pits").size() == before + 1);
        assertEquals("DL1AB1234", server.records("compost_pits").get(before).get("vehicle_number").getAsString());

        menu.onItemClick(1, "My Stuff");
        ViewCompostPitReportsActivity list = Robolectric.buildActivity(ViewCompostPitReportsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.lvReports);
        TestSession.waitFor(() -> rows.getAdapter().getCount() >= before + 1);
    }
}
