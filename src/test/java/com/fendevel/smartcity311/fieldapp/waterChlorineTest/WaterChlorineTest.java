package com.fendevel.smartcity311.fieldapp.waterChlorineTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.EditText;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.ViewReportsActivity;
import com.fendevel.smartcity311.fieldapp.waterChlorineTest.activity.WaterChlorineTestFormActivity;
import com.fendevel.smartcity311.fieldapp.waterChlorineTest.activity.WaterChlorineTestMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 13 job 9: a water-chlorine test goes from the menu's GPS step to the form and is submitted. */
@RunWith(RobolectricTestRunner.class)
public class WaterChlorineTest {

    @Test
    public void submitAWaterChlorineTest() throws Exception {
        TestServer.get().seedReferenceData();
        WaterChlorineTestMenuActivity menu = ModuleScreens.openMenu("chlorine1@example.org", "Water Chlorine Test", WaterChlorineTestMenuActivity.class);
        menu.onNewWaterChlorineTestReport(null);
        // With video reports on, the menu asks photo or video first; the photo goes to the camera.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.llImage).performClick();
        Intent cam = ModuleScreens.started(menu, com.fendevel.smartcity311.activity.CamActivity.class);
        assertTrue(cam.getBooleanExtra("new_water_chlorine_report", false));
        Location fix = new Location("gps");
        fix.setLatitude(21.17);
        fix.setLongitude(72.83);
        // The form as the category screen opens it, with the photo the camera took.
        Intent open = new Intent(menu, WaterChlorineTestFormActivity.class).putExtra("extra.path", ModuleScreens.photo())
                .putExtra("extra.location", fix).putExtra("extra.category", 1).putExtra("extra.sub.category", 101);
        WaterChlorineTestFormActivity form = Robolectric.buildActivity(WaterChlorineTestFormActivity.class, open).setup().get();
        form.onSubmitClick(null);
        assertTrue(ModuleScreens.dialogText().length() > 0);
        ((EditText) form.findViewById(R.id.etNoOfTest)).setText("10");
        ((EditText) form.findViewById(R.id.etChlorinePresent)).setText("7");
        ((EditText) form.findViewById(R.id.etChlorineAbsent)).setText("3");
        form.onSubmitClick(null);
        TestSession.waitFor(() -> !TestServer.get().records("water_chlorine_tests").isEmpty());
        String saved = TestServer.get().records("water_chlorine_tests").get(0).toString();
        assertTrue(saved, saved.contains("\"10\"") && saved.contains("\"7\"") && saved.contains("\"3\""));
    }

    @Test
    public void waterChlorineReportsOpenFromTheMenu() throws Exception {
        TestServer.get().seedReferenceData();
        WaterChlorineTestMenuActivity menu = ModuleScreens.openMenu("chlorine2@example.org", "Water Chlorine Test", WaterChlorineTestMenuActivity.class);
        menu.onWaterChlorineTestReport(null);
        assertTrue(ModuleScreens.next(menu, ViewReportsActivity.class).getIntent().getBooleanExtra("isWaterChlorineReport", false));
        menu.onMyWaterChlorineTestReport(null);
        assertEquals("reported", ModuleScreens.next(menu, ViewReportsActivity.class).getIntent().getStringExtra("extra.type"));
    }
}
