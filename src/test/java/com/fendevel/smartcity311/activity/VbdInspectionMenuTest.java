/*
 * Checks that the VBD inspection menu starts a new inspection only when the device's location
 * falls in the signed-up officer's zone. The test signs an officer up for the first ward's zone,
 * turns GPS on with location permissions granted, and feeds fixes straight into onLocationChanged
 * using ward coordinates from the backend. A fix at the fourth ward must bring up a dialog and
 * start nothing; a fresh menu given the first ward's fix must start the inspection form carrying
 * that zone name.
 */
package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.vbdInspection.CreateVBDInspectionAmcActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VbdInspectionMenuTest {

    /**
     * Turns a backend ward record's latitude and longitude into a GPS fix that can be handed to
     * the menu.
     */
    private static Location at(JsonObject ward) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(ward.get("latitude").getAsDouble());
        l.setLongitude(ward.get("longitude").getAsDouble());
        return l;
    }

    @Test
    public void newInspectionOnlyInsideTheOfficersZone() throws Exception {
        BackendServer server = TestServer.get();
        // Reference zones and wards are seeded only when the backend holds none.
        if (server.records("zones").isEmpty()) server.seedReferenceData();
        // The test relies on ward 3 lying outside the zone of ward 0, which is the zone the
        // officer signs up for.
        JsonObject north = server.records("wards").get(0), south = server.records("wards").get(3);
        TestSession.post(server.getBaseUrl() + "/api/users/sign_up", "email", "officer-vbd_inspection@example.org", "password", "secret1",
                "user_role", "3", "first_name", "Vbd", "last_name", "Officer", "mobile_number", "9012345670",
                "zone_name", north.get("zone_name").getAsString());
        // GPS is enabled on the shadow location manager and both location permissions are granted
        // before the menu opens.
        LocationManager lm = (LocationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);

        VBDInspectionMenuActivity outside = ModuleScreens.openMenu("officer-vbd_inspection@example.org", "vbd_inspection", VBDInspectionMenuActivity.class);
        shadowOf(outside).clearNextStartedActivities(); // its permission request
        outside.onLocationChanged(at(south));
        outside.findViewById(com.fendevel.smartcity311.R.id.llNewVbdInspection).performClick();
        // The wait skips progress dialogs, so it ends only on the message shown for a fix outside
        // the zone, not on a loading spinner.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        // The refused tap must leave no started activity, which is why the permission request
        // intent was cleared first.
        assertNull(shadowOf(outside).getNextStartedActivity());

        // A second menu built from the same intent keeps the signed-in officer's extras while
        // starting with no fix and no pending intents.
        VBDInspectionMenuActivity inside = Robolectric.buildActivity(VBDInspectionMenuActivity.class, outside.getIntent()).setup().get();
        shadowOf(inside).clearNextStartedActivities();
        inside.onLocationChanged(at(north));
        inside.findViewById(com.fendevel.smartcity311.R.id.llNewVbdInspection).performClick();
        // Peeking waits without consuming the intent, which is then taken for the checks below.
        TestSession.waitFor(() -> shadowOf(inside).peekNextStartedActivity() != null);
        Intent form = shadowOf(inside).getNextStartedActivity();
        assertEquals(CreateVBDInspectionAmcActivity.class.getName(), form.getComponent().getClassName());
        // The form receives the officer's zone name as an extra.
        assertEquals(north.get("zone_name").getAsString(), form.getStringExtra("ApiZoneName"));
    }
}
