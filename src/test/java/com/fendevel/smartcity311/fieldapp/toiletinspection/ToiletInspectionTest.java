package com.fendevel.smartcity311.fieldapp.toiletinspection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.CreateToiletInspectionActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.ToiletInspectionMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 12 job 7: the toilet menu opens the create form after the GPS step; the form asks for its toilet first. */
@RunWith(RobolectricTestRunner.class)
public class ToiletInspectionTest {

    @Test
    public void newToiletInspectionOpensAfterGpsAndChecksItsFields() throws Exception {
        TestServer.get().seedReferenceData();
        ToiletInspectionMenuActivity menu = ModuleScreens.openMenu("toilet1@example.org", "toilet_inspection", ToiletInspectionMenuActivity.class);
        menu.onClickNewReport(null);
        Intent gps = ModuleScreens.started(menu, AcquiringGPSLocationActivity.class);
        Location fix = new Location("gps");
        fix.setLatitude(28.60);
        fix.setLongitude(77.20);
        shadowOf(menu).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("extra.location", fix));
        CreateToiletInspectionActivity create = ModuleScreens.next(menu, CreateToiletInspectionActivity.class);
        create.onSubmitClick(null);
        assertEquals(create.getString(R.string.alert_select_toilet), ModuleScreens.dialogText());
    }
}
