/*
 * Checks that Know Your Ward resolves the ward at the device's position. Location permissions are
 * granted and a GPS last-known fix is placed at the second seeded ward's coordinates. The screen
 * is then opened and must show exactly one contact row and that ward's name.
 */
package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class KnowYourWardTest {

    @Test
    public void wardOfCurrentLocationWithItsContacts() throws Exception {
        // Seeds the reference data, including wards with coordinates; the call returns the same
        // server for chaining.
        BackendServer server = TestServer.get().seedReferenceData();
        JsonObject ward = server.records("wards").get(1);
        Application app = ApplicationProvider.getApplicationContext();
        // Without these grants the screen cannot read the location it looks up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(ward.get("latitude").getAsDouble());
        here.setLongitude(ward.get("longitude").getAsDouble());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The provider is enabled and given this fix so that useLastKnownLocation finds the seeded
        // ward's position.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        KnowYourWardActivity screen = ModuleScreens.openMenu("officer-know_your_ward@example.org", "know_your_ward", KnowYourWardActivity.class);
        screen.useLastKnownLocation(); // the fused client has no Play services here: its fallback to the GPS fix
        RecyclerView contacts = screen.findViewById(R.id.rvWardData);
        // The adapter may still be null until the ward data arrives, hence the null check before
        // counting one contact.
        TestSession.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() == 1);
        assertEquals(ward.get("name").getAsString(), ((TextView) screen.findViewById(R.id.tvWardName)).getText().toString());
    }
}
