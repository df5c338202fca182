package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;

import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.SupervisoreAttendanceMenuActivity;
import com.fendevel.smartcity311.fieldapp.gps.SupervisorAttendanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** A supervisor marks own attendance: fix, selfie from the camera screen's result, punch in. */
@RunWith(RobolectricTestRunner.class)
public class SupervisorAttendanceTest {

    @Test
    public void supervisorPunchesInWithSelfie() throws Exception {
        TestServer.get().seedReferenceData();
        LocationManager lm = GpsAttendanceTest.gps();
        SupervisoreAttendanceMenuActivity menu = Robolectric.buildActivity(SupervisoreAttendanceMenuActivity.class,
                FieldMenus.open("supervisor@example.org", "supervisor_gps_attendance")).setup().get();
        menu.onMarkSelfAttendanceClick(null);
        AcquiringGPSLocationActivity hub = Robolectric.buildActivity(AcquiringGPSLocationActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(lm).simulateLocation(GpsAttendanceTest.fix(28.7101, 77.1101, false));
        ShadowLooper.idleMainLooper();
        hub.btnNextClick(null);
        Intent camera = shadowOf(hub).getNextStartedActivity();
        assertEquals(CamActivity.class.getName(), camera.getComponent().getClassName());
        File selfie = new File(hub.getFilesDir(), "selfie.jpg");
        Files.write(selfie.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(hub).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", selfie.getPath()));
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(SupervisorAttendanceActivity.class.getName(), next.getComponent().getClassName());
        SupervisorAttendanceActivity mark = Robolectric.buildActivity(SupervisorAttendanceActivity.class, next).setup().get();
        mark.btnPinchInClick(mark.findViewById(R.id.punchIn));
        TestSession.waitFor(() -> "Submitted successfully".equals(GpsAttendanceTest.lastMessage()));
        java.util.List<com.google.gson.JsonObject> kept = TestServer.get().records("attendance_reports");
        com.google.gson.JsonObject punch = kept.get(kept.size() - 1);
        assertEquals("28.7101", punch.get("latitude").getAsString());
        assertEquals(true, punch.get("photo").getAsString().endsWith("-selfie.jpg"));
    }
}
