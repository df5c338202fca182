package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import app.dialog.MessageDialog;

import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.GPSAttendanceMenuActivity;
import com.fendevel.smartcity311.fieldapp.gps.MarkAttendanceActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** GPS attendance: the fix hub (own LocationFetcher, mock fixes refused) and marking own attendance in the office geofence. */
@RunWith(RobolectricTestRunner.class)
public class GpsAttendanceTest {

    static LocationManager gps() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    static Location fix(double lat, double lng, boolean mock) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setMock(mock);
        return l;
    }

    /**
     * Gives FIX to the hub once it listens: the hub asks for fixes (its own LocationFetcher) only when Play
     * services have failed, which GoogleApiClient reports from its own executor thread, so a fix given before
     * may reach nobody (and a second mock fix while the refusal shows would be kept).
     */
    public static void feed(AcquiringGPSLocationActivity hub, Location fix) throws Exception {
        LocationManager lm = gps();
        android.widget.TextView lat = hub.findViewById(R.id.textLatitude);
        // Other screens may listen too: the fix goes out until the hub itself has taken it (shown, or refused as mock).
        TestSession.waitFor(() -> {
            shadowOf(lm).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
            return fix.isMock() ? String.valueOf(lastShownMessage()).contains("mock") : String.valueOf(fix.getLatitude()).equals(lat.getText().toString());
        });
    }

    /** The newest message shown, though a permission alert may have come after it. */
    static String lastShownMessage() {
        String last = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof MessageDialog) last = ((MessageDialog) d).getMessage();
        return last;
    }

    /** Taps OK on the newest message shown. */
    static void okShownMessage() {
        android.app.Dialog last = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof MessageDialog) last = d;
        last.findViewById(R.id.btnOk).performClick();
    }

    static String lastMessage() {
        return ShadowDialog.getLatestDialog() instanceof MessageDialog ? ((MessageDialog) ShadowDialog.getLatestDialog()).getMessage() : null;
    }

    /** Opens the GPS attendance menu of a new officer and taps "mark today's attendance"; returns the hub's intent. */
    static Intent hubFromMenu(String email) throws Exception {
        TestServer.get().seedReferenceData();
        gps();
        GPSAttendanceMenuActivity screen = ModuleScreens.openMenu(email, "gps_attendance", GPSAttendanceMenuActivity.class);
        screen.findViewById(R.id.btnMarkAttendance).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The hub gets a fix through its own LocationFetcher (Play services do not answer), refuses a mock one and routes on its type. */
    @Test
    public void fixHubRefusesMockFixAndRoutesRealFix() throws Exception {
        Intent hub = hubFromMenu("gps.hub@example.org");
        LocationManager lm = gps();

        AcquiringGPSLocationActivity mocked = Robolectric.buildActivity(AcquiringGPSLocationActivity.class, hub).setup().get();
        feed(mocked, fix(28.7101, 77.1101, true));
        assertEquals("You can't move ahead with mock location.", lastShownMessage());
        mocked.findViewById(R.id.btnNext).performClick();
        Intent none = shadowOf(mocked).getNextStartedActivity();
        assertNull(none == null ? null : none + " " + none.getExtras(), none);

        AcquiringGPSLocationActivity real = Robolectric.buildActivity(AcquiringGPSLocationActivity.class, hub).setup().get();
        feed(real, fix(28.7102, 77.1102, false));
        real.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(real).getNextStartedActivity();
        assertEquals(MarkAttendanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(28.7102, ((Location) next.getParcelableExtra("extra.location")).getLatitude(), 1e-9);
    }

    /** Inside the office polygon attendance is kept by the stand-in; outside it a note is required. */
    @Test
    public void markOwnAttendanceInsideOfficeGeofence() throws Exception {
        Intent hub = hubFromMenu("gps.mark@example.org");
        LocationManager lm = gps();
        AcquiringGPSLocationActivity acquiring = Robolectric.buildActivity(AcquiringGPSLocationActivity.class, hub).setup().get();
        feed(acquiring, fix(28.7101, 77.1101, false));
        acquiring.findViewById(R.id.btnNext).performClick();
        Intent markIntent = shadowOf(acquiring).getNextStartedActivity();

        Intent outside = new Intent(markIntent).putExtra("extra.location", fix(28.60, 77.00, false));
        MarkAttendanceActivity away = Robolectric.buildActivity(MarkAttendanceActivity.class, outside).setup().get();
        away.findViewById(R.id.flMarkAttendance).performClick();
        assertEquals("Please type some note.", lastMessage());

        MarkAttendanceActivity mark = Robolectric.buildActivity(MarkAttendanceActivity.class, markIntent).setup().get();
        mark.findViewById(R.id.flMarkAttendance).performClick();
        TestSession.waitFor(() -> String.valueOf(lastShownMessage()).startsWith("Punched in"));
        okShownMessage();
        assertEquals(GPSAttendanceMenuActivity.class.getName(), shadowOf(mark).getNextStartedActivity().getComponent().getClassName());
        JsonObject kept = null;
        for (JsonObject a : TestServer.get().records("attendances")) {
            if (a.getAsJsonObject("user").has("email") && "gps.mark@example.org".equals(a.getAsJsonObject("user").get("email").getAsString())) kept = a;
        }
        assertTrue(kept.get("is_in_office").getAsBoolean());
        assertEquals("Head Office", kept.getAsJsonObject("office_info").get("name").getAsString());
    }

    /**
     * The GPS monitoring menu's variant: the blink selfie, punch in through MarkAttendanceLucknowActivity (the selfie goes
     * to the storage stand-in first); the log's entry carries the selfie to its map.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void punchInWithSelfieFromGpsMonitoringMenu() throws Exception {
        com.fendevel.smartcity311.activity.GPSMonitoringMenuActivity menu = punchIn("gps.monitor@example.org", ModuleScreens.photo());
        JsonObject kept = null;
        for (JsonObject a : TestServer.get().records("attendances")) {
            if (a.getAsJsonObject("user").has("email") && "gps.monitor@example.org".equals(a.getAsJsonObject("user").get("email").getAsString())) kept = a;
        }
        String selfie = kept.getAsJsonObject("punch_in_selfie").get("thumb").getAsString();
        assertTrue(selfie, selfie.startsWith(TestServer.get().getBaseUrl()) && selfie.endsWith(".jpg"));

        menu.findViewById(R.id.tfAttendanceLog).performClick();
        com.fendevel.smartcity311.activity.AttendanceLogLucknowActivity log = ModuleScreens.next(menu, com.fendevel.smartcity311.activity.AttendanceLogLucknowActivity.class);
        androidx.recyclerview.widget.RecyclerView rows = log.findViewById(R.id.lvAttendanceLog);
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        ModuleScreens.tap(AttendanceLogTest.monthsOnWindow(log, rows));
        assertEquals(selfie, ModuleScreens.started(log, com.fendevel.smartcity311.fieldapp.gps.GPSAttendanceMapActivity.class).getStringExtra("extra_in_selfie"));
    }

    /** A selfie file the camera left empty goes up as an empty object (a progress total of 0 bytes) and the punch goes through. */
    @Test
    public void punchInWithEmptySelfie() throws Exception {
        java.io.File empty = new java.io.File(ApplicationProvider.getApplicationContext().getFilesDir(), "empty-selfie.jpg");
        assertTrue(empty.createNewFile());
        punchIn("gps.empty@example.org", empty.getPath());
    }

    /** Signs EMAIL in to the GPS monitoring menu, gives the blink step the selfie at PATH, gets a fix and punches in through
     *  MarkAttendanceLucknowActivity until "Punched in" shows; returns the menu. */
    private static com.fendevel.smartcity311.activity.GPSMonitoringMenuActivity punchIn(String email, String path) throws Exception {
        TestServer.get().seedReferenceData();
        gps();
        com.fendevel.smartcity311.activity.GPSMonitoringMenuActivity menu = ModuleScreens.openMenu(email, "gps_base_monitering",
                com.fendevel.smartcity311.activity.GPSMonitoringMenuActivity.class);
        menu.findViewById(R.id.tfMarkFaceAttendance).performClick();
        shadowOf(menu).receiveResult(ModuleScreens.started(menu, com.fendevel.smartcity311.eyeblinkdetection.EyesActivity.class), android.app.Activity.RESULT_OK,
                new Intent().putExtra("path", path));
        AcquiringGPSLocationActivity hub = ModuleScreens.next(menu, AcquiringGPSLocationActivity.class);
        feed(hub, fix(28.7101, 77.1101, false));
        hub.findViewById(R.id.btnNext).performClick();
        com.fendevel.smartcity311.activity.MarkAttendanceLucknowActivity mark = Robolectric.buildActivity(
                com.fendevel.smartcity311.activity.MarkAttendanceLucknowActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // On a device the manifest's TransferService creates this when it starts; Robolectric starts no services.
        com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler.getInstance(mark);
        mark.findViewById(R.id.punchIn).performClick();
        TestSession.waitFor(() -> String.valueOf(lastShownMessage()).startsWith("Punched in"));
        return menu;
    }

    /** Turning the device while the hub shows the Play services error brings the hub back, and it still routes a fix. */
    @Test
    public void hubTurnedWhileItsErrorShowsStillRoutesAFix() throws Exception {
        Intent hub = hubFromMenu("gps.turned@example.org");
        org.robolectric.android.controller.ActivityController<AcquiringGPSLocationActivity> controller =
                Robolectric.buildActivity(AcquiringGPSLocationActivity.class, hub).setup();
        TestSession.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("Smartcity-311") != null);
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        AcquiringGPSLocationActivity turned = controller.get();
        feed(turned, fix(28.7103, 77.1103, false));
        turned.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(turned).getNextStartedActivity();
        assertEquals(MarkAttendanceActivity.class.getName(), next.getComponent().getClassName());
    }
}
