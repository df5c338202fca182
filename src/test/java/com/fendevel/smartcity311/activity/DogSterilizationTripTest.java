package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DogSterilizationTripTest {

    @Test
    public void tripSpotCapturedUpToTheDogForm() throws Exception {
        Intent menuIntent = ModuleMenus.open("dog_sterlilization",
                "[" + ModuleMenus.section("my_stuff", "My Stuff", "create_dog_inspection") + "]");
        BackendServer server = TestServer.get();
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DogSterlilizationMenuActivity menu = Robolectric.buildActivity(DogSterlilizationMenuActivity.class, menuIntent).setup().get();
        menu.onCreateDogSterlilizationReports(null);
        CreateDogSterlilizationActivity trip = Robolectric.buildActivity(CreateDogSterlilizationActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        trip.onStartTripClick(null);
        trip.onAddSpotClick(null);
        Intent gps = shadowOf(trip).getNextStartedActivity();
        assertEquals("dog_sertililization", gps.getStringExtra("type"));

        Location here = new Location("gps");
        here.setLatitude(28.71);
        here.setLongitude(77.11);
        DogSterlilizationColonyActivity colony = Robolectric.buildActivity(DogSterlilizationColonyActivity.class,
                new Intent().putExtra("title", gps.getStringExtra("title")).putExtra("extra.location", here)).setup().get();
        ((EditText) colony.findViewById(R.id.etColony)).setText("Lajpat Colony");
        ((Spinner) colony.findViewById(R.id.spZone)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) colony.findViewById(R.id.spWard)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        colony.nextCLick(null);

        CreateDogSterlilization2Activity dogs = Robolectric.buildActivity(CreateDogSterlilization2Activity.class,
                shadowOf(colony).getNextStartedActivity()).setup().get();
        int before = server.records("dog_sterlilizations").size();
        dogs.submitDataCLick(null); // no dog yet: refused
        dogs.onAddMoreItemClick(null);
        dogs.onFieldChanged(0, "colour", "Brown");
        dogs.onFieldChanged(0, "gender", "Male");
        dogs.submitDataCLick(null); // no photo: refused
        assertEquals(before, server.records("dog_sterlilizations").size());

    }
}
