/*
 * Drives supervisor attendance flows end to end under Robolectric against TestServer. The flows
 * are a supervisor's own punch and its two logs, a punch for a worker picked through department
 * and office selection, and a punch in and out for a worker picked from the supervisor's list.
 * Each flow feeds a location fix to AcquiringGPSLocationActivity and answers the camera with a
 * written file or a CamActivity capture. It then clicks punch in on SupervisorAttendanceActivity
 * and polls TestServer's records until the matching attendance appears. The shared own-punch flow
 * runs once in the default time zone and once with New York as the default.
 */
package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;

import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.activity.SupervisorDepartmentSelectionActivity;
import com.fendevel.smartcity311.activity.SupervisorOfficeSelectionActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.SupervisoreAttendanceMenuActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.fendevel.smartcity311.fieldapp.gps.SupervisorAttendanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** Supervisor attendance: own punch and the logs, a worker's punch through department and beat selection or from the worker list. */
@RunWith(RobolectricTestRunner.class)
public class SupervisorAttendanceTest {

    /** The supervisor's own punch (fix, selfie, punch in) is stored as attendance and counted in my log and the staff log, down to its map. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void supervisorPunchesInAndSeesItInTheLogs() throws Exception {
        // Runs the shared flow in the JVM's default time zone; supervisorLogsWestOfUtc repeats it
        // with another zone and its own email.
        punchesInAndSeesItInTheLogs("supervisor@example.org");
    }

    /**
     * Shared flow for EMAIL: seed data, location on, the attendance menu opened for that user,
     * then fix, selfie and punch in, then my log and the staff log. The stored attendance is
     * matched by this email and the selfie's file name, so a record from another account cannot
     * end the wait.
     */
    private void punchesInAndSeesItInTheLogs(String email) throws Exception {
        // Reference data is seeded before any screen loads from the server.
        TestServer.get().seedReferenceData();
        LocationManager lm = GpsAttendanceTest.gps();
        SupervisoreAttendanceMenuActivity menu = ModuleScreens.openMenu(email, "supervisor_gps_attendance",
                SupervisoreAttendanceMenuActivity.class);
        menu.findViewById(R.id.llMarkSelfAttendance).performClick();
        // The hub is built from the intent the menu's click recorded, so it gets the extras the
        // menu set.
        AcquiringGPSLocationActivity hub = Robolectric.buildActivity(AcquiringGPSLocationActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // The fed latitude 28.7101 is checked again at the end, on the staff log's map intent, to
        // within 1e-9.
        GpsAttendanceTest.feed(hub, GpsAttendanceTest.fix(28.7101, 77.1101, false));
        hub.findViewById(R.id.btnNext).performClick();
        // After the fix, Next must start CamActivity; the test answers that request itself instead
        // of building the camera screen.
        Intent camera = shadowOf(hub).getNextStartedActivity();
        assertEquals(CamActivity.class.getName(), camera.getComponent().getClassName());
        File selfie = new File(hub.getFilesDir(), "supervisor-selfie.jpg");
        // A few bytes are written to a real file in the app's files directory so an existing path
        // can be returned as the camera's result.
        Files.write(selfie.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // The camera's answer carries the path under "path"; the hub must then start
        // SupervisorAttendanceActivity.
        shadowOf(hub).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", selfie.getPath()));
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(SupervisorAttendanceActivity.class.getName(), next.getComponent().getClassName());
        SupervisorAttendanceActivity mark = Robolectric.buildActivity(SupervisorAttendanceActivity.class, next).setup().get();
        ((android.widget.EditText) mark.findViewById(R.id.editNotes)).setText("Field visit"); // out of office needs a note
        // The wait requires a selfie_photo ending in -supervisor-selfie.jpg, so the stored name
        // may carry a prefix before the file name but must keep it at the end.
        mark.findViewById(R.id.punchIn).performClick();
        TestSession.waitFor(() -> TestServer.get().records("attendances").stream().anyMatch(a -> a.getAsJsonObject("user").has("email") && email.equals(a.getAsJsonObject("user").get("email").getAsString())
                && a.has("selfie_photo") && a.get("selfie_photo").getAsString().endsWith("-supervisor-selfie.jpg")));
        // another task of the screen may show its dialog after the answer: look for the answer among all shown
        TestSession.waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof app.dialog.MessageDialog
                && String.valueOf(((app.dialog.MessageDialog) d).getMessage()).startsWith("Punched in")));

        // Both logs are opened from the same menu instance built at the start.
        menu.findViewById(R.id.btnMyAttendanceLog).performClick();
        com.fendevel.smartcity311.fieldapp.SupervisoreAttendanceLogActivity mine =
                ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.SupervisoreAttendanceLogActivity.class);
        android.widget.ListView own = mine.findViewById(R.id.lvAttendanceLog);
        // The log's adapter is polled until it loads. Then exactly one row and an in-office count
        // of "1" are expected for this single punch.
        TestSession.waitFor(() -> own.getAdapter().getCount() > 0);
        assertEquals(1, own.getAdapter().getCount());
        assertEquals("1", ((android.widget.TextView) mine.findViewById(R.id.tvInOfficeLocationCount)).getText().toString());
        // Shared checks from AttendanceLogTest run on this screen and its list.
        AttendanceLogTest.monthsOnWindow(mine, own);

        menu.findViewById(R.id.btnSelfAttendanceLog).performClick();
        com.fendevel.smartcity311.fieldapp.SupervisorGpsAttendanceActivity staff =
                ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.SupervisorGpsAttendanceActivity.class);
        android.widget.ListView all = staff.findViewById(R.id.lvOfficer);
        assertEquals(0, ModuleScreens.shown(staff, "Apply filter")); // it sits in the closed filter panel
        TestSession.waitFor(() -> all.getAdapter() != null);
        // The supervisor's row is found by its email text; row stays -1 if no row carries it.
        int row = -1;
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            android.view.View v = all.getAdapter().getView(i, null, all);
            if (email.equals(((android.widget.TextView) v.findViewById(R.id.textEmail)).getText().toString())) row = i;
        }
        // Clicking the row must start GPSAttendanceMapActivity with the punch location under
        // extra.location.
        all.performItemClick(all.getAdapter().getView(row, null, all), row, 0);
        Intent map = ModuleScreens.started(staff, com.fendevel.smartcity311.fieldapp.gps.GPSAttendanceMapActivity.class);
        assertEquals(28.7101, ((com.google.android.gms.maps.model.LatLng) map.getParcelableExtra("extra.location")).latitude, 1e-9);
        assertEquals(android.view.View.VISIBLE, Robolectric.buildActivity(com.fendevel.smartcity311.fieldapp.gps.GPSAttendanceMapActivity.class, map)
                .setup().get().findViewById(R.id.btnDelete).getVisibility()); // the staff log gives delete rights
        ModuleScreens.tap(staff.findViewById(R.id.btnFilter)); // the panel's days, each under its caption
        // With the panel open, both date fields must be shown. Their captions, joined with "|",
        // must read "Start Date|End Date" in that order.
        org.junit.Assert.assertTrue(staff.findViewById(R.id.tfStartDate).isShown() && staff.findViewById(R.id.tfEndDate).isShown());
        assertEquals("Start Date|End Date", ModuleScreens.caption(staff.findViewById(R.id.tfStartDate)) + "|" + ModuleScreens.caption(staff.findViewById(R.id.tfEndDate)));
        ModuleScreens.tap(staff.findViewById(R.id.btnResetFilter)); // the reset asks for the days the panel shows, today's punch among them
        // The list is scanned only once the latest dialog is no longer showing.
        TestSession.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // listed is ORed over every row, so any single row carrying the email makes it true,
        // whatever its position.
        boolean listed = false;
        for (int i = 0; i < all.getAdapter().getCount(); i++)
            listed |= email.equals(((android.widget.TextView) all.getAdapter().getView(i, null, all).findViewById(R.id.textEmail)).getText().toString());
        org.junit.Assert.assertTrue("today's punch is listed after a reset", listed);
    }

    /** The same on a phone west of UTC (the Americas): the staff log's dates stay the days shown, not one earlier. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void supervisorLogsWestOfUtc() throws Exception {
        // The previous default zone is saved and restored in finally. A failure in the flow then
        // cannot leave New York as the default for later tests in the same JVM.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            // A separate email keeps this run's attendance and log rows apart from those of
            // supervisorPunchesInAndSeesItInTheLogs.
            punchesInAndSeesItInTheLogs("west.supervisor@example.org");
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** A worker's attendance: fix, department selection (zone, ward, the worker's drawn row), office (beat) selection, camera, punch in for the worker. */
    @Test
    public void supervisorMarksWorkerThroughDepartmentAndOffice() throws Exception {
        // Seeded departments and wards are read back by position below, so seeding must come
        // first.
        TestServer.get().seedReferenceData();
        LocationManager lm = GpsAttendanceTest.gps();
        // The first two seeded departments are taken by position: index 0 as sanitation and index
        // 1 as works.
        String sanitation = TestServer.get().records("departments").get(0).get("_id").getAsString(), works = TestServer.get().records("departments").get(1).get("_id").getAsString();
        String[][] staff = {{"worker", "0", sanitation}, {"wardtwo", "1", sanitation}, {"works", "0", works}}; // the worker; a Ward 2 and a Public Works officer
        // Mobile numbers end in 9 - i, so the three sign-ups get 9123400009, 9123400008 and
        // 9123400007 and do not repeat.
        for (int i = 0; i < staff.length; i++) {
            TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", "picked." + staff[i][0] + "@example.org", "password", "secret1",
                    "user_role", "5", "first_name", "Picked" + staff[i][0], "last_name", "Nine", "mobile_number", "912340000" + (9 - i), "department_id", staff[i][2],
                    "ward_id", TestServer.get().records("wards").get(Integer.parseInt(staff[i][1])).get("_id").getAsString());
        }
        // The worker's id is read back from TestServer's users by email; the final attendance
        // record's user_id must equal it.
        String workerId = TestServer.get().records("users").stream().filter(u -> u.has("email") && "picked.worker@example.org".equals(u.get("email").getAsString()))
                .findFirst().get().get("_id").getAsString();
        // The menu opens for a separate supervisor account under the gps_base_monitering module
        // key.
        com.fendevel.smartcity311.activity.GPSMonitoringMenuActivity menu = ModuleScreens.openMenu("supervisor.worker@example.org", "gps_base_monitering",
                com.fendevel.smartcity311.activity.GPSMonitoringMenuActivity.class);
        menu.findViewById(R.id.tfMarkWorkerAttendance).performClick();
        AcquiringGPSLocationActivity hub = Robolectric.buildActivity(AcquiringGPSLocationActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        GpsAttendanceTest.feed(hub, GpsAttendanceTest.fix(28.7101, 77.1101, false));
        hub.findViewById(R.id.btnNext).performClick();
        SupervisorDepartmentSelectionActivity dept = Robolectric.buildActivity(SupervisorDepartmentSelectionActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        for (String pick : new String[]{"Select zone", "Select ward"}) assertEquals(pick, 1, ModuleScreens.shown(dept, pick)); // its spinner alone, no button beside it
        ((android.widget.Spinner) dept.findViewById(R.id.spZone)).setSelection(1);
        // Idling after each selection lets the spinner's listener run, so the zone is handled
        // before the ward is set.
        ShadowLooper.idleMainLooper();
        ((android.widget.Spinner) dept.findViewById(R.id.spWard)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // The department picker's request is answered directly, with the sanitation id under
        // department_id.
        dept.findViewById(R.id.btnSelectDepartment).performClick();
        shadowOf(dept).receiveResult(shadowOf(dept).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("department_id", sanitation));
        // Applying the filter loads the officers; the wait polls until the adapter has at least
        // one item.
        dept.findViewById(R.id.btnApplyFilter).performClick();
        RecyclerView officers = dept.findViewById(R.id.rv_officers);
        TestSession.waitFor(() -> officers.getAdapter() != null && officers.getAdapter().getItemCount() > 0);
        ((android.widget.EditText) dept.findViewById(R.id.et_search)).setText("picked");
        // A RecyclerView makes no child views until it is measured and laid out. The 1000 by 10000
        // bounds leave room for every row left after the "picked" search, so getChildCount counts
        // the filtered rows.
        officers.measure(0, 0);
        officers.layout(0, 0, 1000, 10000);
        assertEquals(1, officers.getChildCount()); // only the worker's row is drawn (North Ward 1, Sanitation)
        for (int id : new int[]{R.id.ivDelete, R.id.cbChecked, R.id.ivTransfer}) org.junit.Assert.assertFalse(officers.getChildAt(0).findViewById(id).isShown()); // no delete, box or transfer on an officer row
        // Clicking the worker's row starts SupervisorOfficeSelectionActivity, built next from that
        // intent.
        officers.getChildAt(0).performClick();
        SupervisorOfficeSelectionActivity office = Robolectric.buildActivity(SupervisorOfficeSelectionActivity.class,
                shadowOf(dept).getNextStartedActivity()).setup().get();
        android.widget.Spinner beats = office.findViewById(R.id.beatSpinner);
        // mine is a one-element array so the lambda can store the index it finds. The loop starts
        // at 1, so item 0 is never taken, and the wait ends once a later item containing "North
        // Ward 1 Beat" is found.
        int[] mine = {-1};
        TestSession.waitFor(() -> {
            for (int i = 1; i < beats.getAdapter().getCount(); i++) if (("" + beats.getAdapter().getItem(i)).contains("North Ward 1 Beat")) mine[0] = i;
            return mine[0] > 0;
        });
        // Selecting the beat and idling lets its listener run before Next is clicked.
        beats.setSelection(mine[0]);
        ShadowLooper.idleMainLooper();
        office.findViewById(R.id.btnNext).performClick();
        Intent camera = shadowOf(office).getNextStartedActivity();
        assertEquals(CamActivity.class.getName(), camera.getComponent().getClassName());
        // A front-facing camera is registered with ShadowCamera at index 0 before CamActivity is
        // built, so the screen has a camera to open on the host.
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        CamActivity cam = Robolectric.buildActivity(CamActivity.class, camera).setup().get();
        com.fendevel.smartcity311.fieldapp.ModuleScreens.capture(cam);
        // CamActivity's own result code and intent are passed back to the office screen, so this
        // path uses a real capture result rather than a written file.
        shadowOf(office).receiveResult(camera, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        Intent next = shadowOf(office).getNextStartedActivity();
        assertEquals(SupervisorAttendanceActivity.class.getName(), next.getComponent().getClassName());
        SupervisorAttendanceActivity mark = Robolectric.buildActivity(SupervisorAttendanceActivity.class, next).setup().get();
        ((android.widget.EditText) mark.findViewById(R.id.editNotes)).setText("Field visit"); // out of office needs a note
        mark.findViewById(R.id.punchIn).performClick();
        // The worker's record is found by user_id and must carry punch_in_selfie.
        TestSession.waitFor(() -> TestServer.get().records("attendances").stream()
                .anyMatch(r -> workerId.equals(r.get("user_id").getAsString()) && r.has("punch_in_selfie")));
    }

    /** From the menu's "mark worker attendance": the worker list (searched by name), the fix, the rear camera, punch in for the worker (in the default and the staff city). */
    @Test
    public void supervisorMarksWorkerFromWorkerList() throws Exception {
        TestServer.get().seedReferenceData();
        // The loop runs the same flow for two app_id values, "1" and the staff city's id. Each
        // round signs up its own supervisor and worker, with emails built from the id.
        for (String city : new String[]{"1", "53a908d6ed39fc707e8b4567"}) {
            String name = city.equals("1") ? "Listedworker" : "Staffworker";
            // The mobile number embeds city.length(), which differs between the two ids, so the
            // rounds give distinct numbers, e.g. 9100010458 for city "1".
            TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", "supervisor.list" + city + "@example.org", "password", "secret1",
                    "user_role", "3", "designation", "Sanitary Inspector", "mobile_number", "91000" + city.length() + "0458",
                    "ward_id", TestServer.get().records("wards").get(0).get("_id").getAsString(), "app_id", city);
            SupervisoreAttendanceMenuActivity menu = ModuleScreens.openMenu("supervisor.list" + city + "@example.org", "supervisor_gps_attendance",
                    SupervisoreAttendanceMenuActivity.class);
            // The worker is linked to the supervisor by supervisor_id, read from the preferences
            // after the menu opened for that supervisor.
            TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", "listed.worker" + city + "@example.org", "password", "secret1",
                    "user_role", "5", "first_name", name, "last_name", "Seven", "mobile_number", "91234" + city.length() + "0007",
                    "supervisor_id", UMApp.getInstance().getPreferences().getUserId(), "app_id", city);
            String workerId = TestServer.get().records("users").stream().filter(u -> u.has("email") && ("listed.worker" + city + "@example.org").equals(u.get("email").getAsString()))
                    .findFirst().get().get("_id").getAsString();
            menu.findViewById(R.id.llMarkWorkAttendance).performClick();
            com.fendevel.smartcity311.fieldapp.SupervisoreUserActivity workers = ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.SupervisoreUserActivity.class);
            android.widget.ListView list = workers.findViewById(R.id.lvUsers);
            // The worker list is polled until it loads.
            TestSession.waitFor(() -> list.getAdapter().getCount() > 0);
            assertEquals(1, list.getAdapter().getCount()); // the supervisor's one worker, no other officer
            // PickersTest.searchIsCleared is given the screen, a row counter and the search text
            // "nobody". The worker's name is then typed in lower case, and the single row must
            // remain.
            com.fendevel.smartcity311.fieldapp.PickersTest.searchIsCleared(workers, () -> list.getAdapter().getCount(), "nobody");
            ((android.widget.EditText) workers.findViewById(R.id.edName)).setText(name.toLowerCase());
            assertEquals(1, list.getAdapter().getCount());
            // Clicking the row view starts the fix screen, which must carry the worker's id under
            // "_id".
            list.getAdapter().getView(0, null, list).performClick();
            Intent fix = shadowOf(workers).getNextStartedActivity();
            assertEquals(workerId, fix.getStringExtra("_id"));
            AcquiringGPSLocationActivity hub = Robolectric.buildActivity(AcquiringGPSLocationActivity.class, fix).setup().get();
            GpsAttendanceTest.feed(hub, GpsAttendanceTest.fix(28.7101, 77.1101, false));
            hub.findViewById(R.id.btnNext).performClick();
            Intent camera = shadowOf(hub).getNextStartedActivity();
            // The read defaults to true, so a false result means the request set ActivityType to
            // false.
            assertFalse(camera.getBooleanExtra("ActivityType", true));
            File photo = new File(hub.getFilesDir(), "listed-worker.jpg");
            Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
            shadowOf(hub).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
            SupervisorAttendanceActivity mark = ModuleScreens.next(hub, SupervisorAttendanceActivity.class);
            ((android.widget.EditText) mark.findViewById(R.id.editNotes)).setText("Field visit"); // out of office needs a note
            mark.findViewById(R.id.punchIn).performClick();
            // The match also requires the stored selfie's original URL to end with the written
            // file's name.
            TestSession.waitFor(() -> TestServer.get().records("attendances").stream()
                    .anyMatch(r -> workerId.equals(r.get("user_id").getAsString()) && r.has("punch_in_selfie")
                            && r.getAsJsonObject("punch_in_selfie").get("original").getAsString().endsWith("listed-worker.jpg")));
            if (city.equals("1")) continue; // the staff city's worker list: Check Out on the worker's row punches the worker out
            com.fendevel.smartcity311.activity.GPSMonitoringMenuActivity monitoring = ModuleScreens.openMenu("supervisor.list" + city + "@example.org",
                    "gps_base_monitering", com.fendevel.smartcity311.activity.GPSMonitoringMenuActivity.class);
            monitoring.findViewById(R.id.tfWorkerAttendance).performClick();
            com.fendevel.smartcity311.activity.MyWorkerAttendanceListActivity rows = ModuleScreens.next(monitoring, com.fendevel.smartcity311.activity.MyWorkerAttendanceListActivity.class);
            RecyclerView rv = rows.findViewById(R.id.rvAttendances);
            // The attendance list is polled until it holds exactly one row, this worker's punch.
            TestSession.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
            // Measuring and laying out makes row 0 a child view, so its Check Out button can be
            // clicked.
            rv.measure(0, 0);
            rv.layout(0, 0, 1000, 10000);
            rv.getChildAt(0).findViewById(R.id.checkOutButton).performClick();
            // Check Out starts two requests in turn. The first is answered with a location under
            // extra.location, the second with the same photo path under extra.path, before the
            // punch-out screen opens.
            shadowOf(rows).receiveResult(shadowOf(rows).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("extra.location", GpsAttendanceTest.fix(28.7101, 77.1101, false)));
            shadowOf(rows).receiveResult(shadowOf(rows).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("extra.path", photo.getPath()));
            SupervisorAttendanceActivity out = ModuleScreens.next(rows, SupervisorAttendanceActivity.class);
            ((android.widget.EditText) out.findViewById(R.id.editNotes)).setText("Shift over");
            out.findViewById(R.id.punchOut).performClick();
            // The wait ends once this worker's attendance has a punch_out_time.
            TestSession.waitFor(() -> TestServer.get().records("attendances").stream().anyMatch(r -> workerId.equals(r.get("user_id").getAsString()) && r.has("punch_out_time")));
        }
    }
}
