package com.fendevel.smartcity311;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import com.fendevel.smartcity311.fieldapp.datacapturing.CreateDataCaptureReportActivity;
import com.fendevel.smartcity311.fieldapp.datacapturing.DataCapturingMenuActivity;
import com.fendevel.smartcity311.fieldapp.datacapturing.kml.KmlDemoActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Data capturing: GPS fix, the map with the building layer, then a building record with a photo, submitted. */
@RunWith(RobolectricTestRunner.class)
public class DataCapturingTest {

    @Test
    public void captureBuildingOnMapAndSubmit() throws Exception {
        FieldMenus.serve(FieldMenus.menu("Data Capturing"));
        if (TestServer.get().records("data_capture_entities").isEmpty()) {
            TestServer.get().insert("data_capture_entities", JsonParser.parseString("{\"name\":\"Building\",\"code\":36,\"active\":true}").getAsJsonObject());
        }
        DataCapturingMenuActivity menu = Robolectric.buildActivity(DataCapturingMenuActivity.class,
                FieldMenus.open("capture1@example.org", "Data Capturing")).setup().get();
        menu.onNewDataCaptureClick(null);
        Intent gps = shadowOf(menu).getNextStartedActivityForResult().intent;
        Location fix = new Location("gps");
        fix.setLatitude(28.71);
        fix.setLongitude(77.11);
        shadowOf(menu).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("extra.location", fix));
        KmlDemoActivity map = FieldMenus.next(menu, KmlDemoActivity.class);
        map.onMapReady(false); // the Maps SDK's ready callback (no Google services under Robolectric)
        map.findViewById(R.id.btnNext).performClick();
        CreateDataCaptureReportActivity form = FieldMenus.next(map, CreateDataCaptureReportActivity.class);
        form.findViewById(R.id.flAddPhoto).performClick();
        Intent cam = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("extra.path", FieldMenus.photo()));
        form.fillRequirement(null);
        FieldMenus.waitFor(() -> TestServer.get().records("data_captures").toString().contains("Building"));
    }
}
