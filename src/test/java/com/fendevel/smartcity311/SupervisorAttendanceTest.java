package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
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
        GpsAttendanceTest.feed(hub, GpsAttendanceTest.fix(28.7101, 77.1101, false));
        hub.btnNextClick(null);
        Intent camera = shadowOf(hub).getNextStartedActivity();
        assertEquals(CamActivity.class.getName(), camera.getComponent().getClassName());
        File selfie = new File(hub.getFilesDir(), "supervisor-selfie.jpg");
        Files.write(selfie.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(hub).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", selfie.getPath()));
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(SupervisorAttendanceActivity.class.getName(), next.getComponent().getClassName());
        SupervisorAttendanceActivity mark = Robolectric.buildActivity(SupervisorAttendanceActivity.class, next).setup().get();
        ((android.widget.EditText) mark.findViewById(R.id.editNotes)).setText("Field visit"); // out of office needs a note
        mark.btnPinchInClick(mark.findViewById(R.id.punchIn));
        TestSession.waitFor(() -> TestServer.get().records("attendance_reports").stream()
                .anyMatch(r -> r.has("photo") && r.get("photo").getAsString().endsWith("-supervisor-selfie.jpg")
                        && "28.7101".equals(String.valueOf(r.get("latitude")).replace("\"", ""))));
    }

    /** A worker's attendance: fix, department selection (zone, ward, officer), office (beat) selection, camera, punch in. */
    @Test
    public void supervisorMarksWorkerThroughDepartmentAndOffice() throws Exception {
        TestServer.get().seedReferenceData();
        LocationManager lm = GpsAttendanceTest.gps();
        Intent menu = FieldMenus.open("supervisor.worker@example.org", "supervisor_gps_attendance");
        AcquiringGPSLocationActivity hub = Robolectric.buildActivity(AcquiringGPSLocationActivity.class,
                new Intent(menu).putExtra("type", "supervisor_attendance").putExtra("title", "Worker")).setup().get();
        GpsAttendanceTest.feed(hub, GpsAttendanceTest.fix(28.7101, 77.1101, false));
        hub.btnNextClick(null);
        SupervisorDepartmentSelectionActivity dept = Robolectric.buildActivity(SupervisorDepartmentSelectionActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        ((android.widget.Spinner) dept.findViewById(R.id.spZone)).setSelection(1);
        ShadowLooper.idleMainLooper();
        ((android.widget.Spinner) dept.findViewById(R.id.spWard)).setSelection(1);
        ShadowLooper.idleMainLooper();
        dept.onSelectDepartmentClick(null);
        shadowOf(dept).receiveResult(shadowOf(dept).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("department_id", "0"));
        dept.onApplyFilterClick(null);
        RecyclerView officers = dept.findViewById(R.id.rv_officers);
        TestSession.waitFor(() -> officers.getAdapter() != null && officers.getAdapter().getItemCount() > 0);
        TestServer.get().insert("beats", com.google.gson.JsonParser.parseString("{\"name\":\"Worker Beat 7\",\"address\":\"Worker Beat 7\"}").getAsJsonObject());
        dept.onItemClick(0);
        SupervisorOfficeSelectionActivity office = Robolectric.buildActivity(SupervisorOfficeSelectionActivity.class,
                shadowOf(dept).getNextStartedActivity()).setup().get();
        android.widget.Spinner beats = office.findViewById(R.id.beatSpinner);
        int[] mine = {-1};
        TestSession.waitFor(() -> {
            for (int i = 1; i < beats.getAdapter().getCount(); i++) if (("" + beats.getAdapter().getItem(i)).contains("Worker Beat 7")) mine[0] = i;
            return mine[0] > 0;
        });
        beats.setSelection(mine[0]);
        ShadowLooper.idleMainLooper();
        office.onNextClick(null);
        Intent camera = shadowOf(office).getNextStartedActivity();
        assertEquals(CamActivity.class.getName(), camera.getComponent().getClassName());
        File photo = new File(office.getFilesDir(), "supervised-worker.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(office).receiveResult(camera, 90, new Intent().putExtra("extra.path", photo.getPath()));
        Intent next = shadowOf(office).getNextStartedActivity();
        assertEquals(SupervisorAttendanceActivity.class.getName(), next.getComponent().getClassName());
        SupervisorAttendanceActivity mark = Robolectric.buildActivity(SupervisorAttendanceActivity.class, next).setup().get();
        ((android.widget.EditText) mark.findViewById(R.id.editNotes)).setText("Field visit"); // out of office needs a note
        mark.btnPinchInClick(mark.findViewById(R.id.punchIn));
        TestSession.waitFor(() -> TestServer.get().records("attendance_reports").stream()
                .anyMatch(r -> r.has("photo") && r.get("photo").getAsString().endsWith("-supervised-worker.jpg")));
    }

    /** From the menu's "mark worker attendance": the worker list (searched by name), the fix, the rear camera, punch in for the worker. */
    @Test
    public void supervisorMarksWorkerFromWorkerList() throws Exception {
        TestServer.get().seedReferenceData();
        SupervisoreAttendanceMenuActivity menu = Robolectric.buildActivity(SupervisoreAttendanceMenuActivity.class,
                FieldMenus.open("supervisor.list@example.org", "supervisor_gps_attendance")).setup().get();
        TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", "listed.worker@example.org", "password", "secret1",
                "user_role", "5", "first_name", "Listedworker", "last_name", "Seven", "mobile_number", "9123400007",
                "supervisor_id", UMApp.getInstance().getPreferences().getUserId());
        String workerId = TestServer.get().records("users").stream().filter(u -> u.has("email") && "listed.worker@example.org".equals(u.get("email").getAsString()))
                .findFirst().get().get("_id").getAsString();
        menu.onMarkWorkAttendanceClick(null);
        com.fendevel.smartcity311.fieldapp.SupervisoreUserActivity workers = ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.SupervisoreUserActivity.class);
        android.widget.ListView list = workers.findViewById(R.id.lvUsers);
        TestSession.waitFor(() -> list.getAdapter().getCount() > 0);
        ((android.widget.EditText) workers.findViewById(R.id.edName)).setText("listedworker");
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        Intent fix = shadowOf(workers).getNextStartedActivity();
        assertEquals(workerId, fix.getStringExtra("_id"));
        AcquiringGPSLocationActivity hub = Robolectric.buildActivity(AcquiringGPSLocationActivity.class, fix).setup().get();
        GpsAttendanceTest.feed(hub, GpsAttendanceTest.fix(28.7101, 77.1101, false));
        hub.btnNextClick(null);
        Intent camera = shadowOf(hub).getNextStartedActivity();
        assertEquals(false, camera.getBooleanExtra("ActivityType", true));
        File photo = new File(hub.getFilesDir(), "listed-worker.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(hub).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        SupervisorAttendanceActivity mark = ModuleScreens.next(hub, SupervisorAttendanceActivity.class);
        ((android.widget.EditText) mark.findViewById(R.id.editNotes)).setText("Field visit"); // out of office needs a note
        mark.btnPinchInClick(mark.findViewById(R.id.punchIn));
        TestSession.waitFor(() -> TestServer.get().records("attendance_reports").stream()
                .anyMatch(r -> workerId.equals(String.valueOf(r.get("user_id")).replace("\"", "")) && r.has("photo") && r.get("photo").getAsString().endsWith("-listed-worker.jpg")));
    }

    /** The supervisor's logs: my own month (only my punch, counted in office) and the staff log of everyone's punches, down to the map. */
    @Test
    public void supervisorLogsListThePunch() throws Exception {
        TestServer.get().seedReferenceData();
        GpsAttendanceTest.gps();
        SupervisoreAttendanceMenuActivity menu = Robolectric.buildActivity(SupervisoreAttendanceMenuActivity.class,
                FieldMenus.open("supervisor.logs@example.org", "supervisor_gps_attendance")).setup().get();
        TestSession.post(TestServer.get().getBaseUrl() + "/api/attendances/create", "session_id",
                UMApp.getInstance().getPreferences().getSessionId(), "latitude", "28.7101", "longitude", "77.1101", "type", "0");

        menu.onMyAttendanceLogClick(null);
        com.fendevel.smartcity311.fieldapp.SupervisoreAttendanceLogActivity mine =
                ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.SupervisoreAttendanceLogActivity.class);
        android.widget.ListView own = mine.findViewById(R.id.lvAttendanceLog);
        TestSession.waitFor(() -> own.getAdapter().getCount() > 0);
        assertEquals(1, own.getAdapter().getCount());
        assertEquals("1", ((android.widget.TextView) mine.findViewById(R.id.tvInOfficeLocationCount)).getText().toString());

        menu.onSelfAttendanceLogClick(null);
        com.fendevel.smartcity311.fieldapp.SupervisorGpsAttendanceActivity staff =
                ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.SupervisorGpsAttendanceActivity.class);
        android.widget.ListView all = staff.findViewById(R.id.lvOfficer);
        TestSession.waitFor(() -> all.getAdapter() != null);
        int row = -1;
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            android.view.View v = all.getAdapter().getView(i, null, all);
            if ("supervisor.logs@example.org".equals(((android.widget.TextView) v.findViewById(R.id.textEmail)).getText().toString())) row = i;
        }
        all.performItemClick(all.getAdapter().getView(row, null, all), row, 0);
        Intent map = ModuleScreens.started(staff, com.fendevel.smartcity311.fieldapp.gps.GPSAttendanceMapActivity.class);
        assertEquals(28.7101, ((com.google.android.gms.maps.model.LatLng) map.getParcelableExtra("extra.location")).latitude, 1e-9);
    }
}
