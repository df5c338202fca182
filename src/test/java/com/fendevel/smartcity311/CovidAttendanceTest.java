package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.Covid19AttendancereportActivity;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.Covid19MenuActivity;
import com.fendevel.smartcity311.fieldapp.gps.MarkAttendanceActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/** COVID-19 field attendance with face recognition: registered citizens' faces are recognised, each one's attendance is kept and listed in my COVID reports, and the officer's own stays the officer's. */
@RunWith(RobolectricTestRunner.class)
public class CovidAttendanceTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void registeredFaceMarksCovidAttendance() throws Exception {
        TestServer.get().seedReferenceData();
        GpsAttendanceTest.gps();
        Covid19MenuActivity menu = ModuleScreens.openMenu("covid.attendance@example.org", "covid_19 _field_attendance", Covid19MenuActivity.class);
        // Two people registered and marked the same day, each with a face of its own: the other tests' photo is another citizen's face.
        markRegistered(menu, "Ramesh", "9876512399", android.graphics.Color.rgb(160, 90, 40));
        markRegistered(menu, "Mahesh", "9876512398", android.graphics.Color.rgb(40, 90, 160));

        menu.findViewById(R.id.llMyCovid19Reports).performClick();
        Covid19AttendancereportActivity report = ModuleScreens.next(menu, Covid19AttendancereportActivity.class);
        RecyclerView list = report.findViewById(R.id.lvOfficer);
        TestSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the window lays the list out: both rows show at once, unscrolled
        java.util.Set<String> names = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) {
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            com.fendevel.smartcity311.activity.CitizenHomeTest.onScreen(row);
            names.add(((android.widget.TextView) row.findViewById(R.id.txtName)).getText().toString());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Ramesh Rao", "Mahesh Rao")), names);

        // The filter's date rows pick the range: early 2020 holds no attendance.
        for (String control : new String[]{"Apply filter", "Reset filter"}) assertEquals(control, 0, ModuleScreens.shown(report, control)); // none beside the list
        report.findViewById(R.id.btnFilter).performClick();
        LeaveTest.pickDate(report, R.id.llStartDate, 2020, 0, 1);
        LeaveTest.pickDate(report, R.id.llEndDate, 2020, 0, 2);
        report.findViewById(R.id.btnDone).performClick(); // the panel's Done applies
        TestSession.waitFor(() -> list.getAdapter().getItemCount() == 0);
        ModuleScreens.tap(report.findViewById(R.id.btnBack)); // back to the menu, as a user does
        ModuleScreens.back(report, menu);
        ModuleScreens.tap(menu.findViewById(R.id.llCovid19FieldfReports)); // the field reports entry lists both too
        Covid19AttendancereportActivity fieldReports = ModuleScreens.next(menu, Covid19AttendancereportActivity.class);
        assertEquals(((android.widget.TextView) menu.findViewById(R.id.tfCovid19FieldfReports)).getText().toString(),
                ((android.widget.TextView) fieldReports.findViewById(R.id.tfTitle)).getText().toString()); // titled as the entry tapped
        RecyclerView field = fieldReports.findViewById(R.id.lvOfficer);
        TestSession.waitFor(() -> field.getAdapter() != null && field.getAdapter().getItemCount() == 2);

        // The officer's own attendance is untouched by the people marked: Mark attendance punches the officer in.
        AcquiringGPSLocationActivity own = Robolectric.buildActivity(AcquiringGPSLocationActivity.class,
                GpsAttendanceTest.hubFromMenu("covid.attendance@example.org")).setup().get();
        punchIn(own);
    }

    /** Registers first name FIRST (phone PHONE) with a face of one colour, then marks that person's attendance through the face check. */
    private static void markRegistered(Covid19MenuActivity menu, String first, String phone, int colour) throws Exception {
        File own = new File(menu.getFilesDir(), first + ".jpg");
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(48, 36, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(own)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        JsonObject citizen = CovidAntigenReportsTest.registerCitizen(menu, first, phone, own.getPath());
        // The face stand-in knows a face by its image: the camera shoots the picture the registration kept.
        File face = File.createTempFile("face", ".png");
        try (java.io.InputStream in = new URL(citizen.getAsJsonObject("face_photo_url").get("original").getAsString()).openStream()) {
            Files.write(face.toPath(), in.readAllBytes());
        }

        android.app.Dialog registered = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.llMarkFieldAttendanceWithFR).performClick();
        shadowOf(menu).receiveResult(ModuleScreens.started(menu, CamActivity.class), Activity.RESULT_OK, new Intent().putExtra("path", face.getPath()));
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != registered && GpsAttendanceTest.lastMessage() != null);
        String verified = GpsAttendanceTest.lastMessage();
        org.junit.Assert.assertTrue(verified, verified.startsWith(first + " ") && verified.endsWith("Your face has been verified successfully. "));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent fix = ModuleScreens.started(menu, AcquiringGPSLocationActivity.class);
        assertEquals(citizen.get("_id").getAsString(), fix.getStringExtra("_id"));
        punchIn(Robolectric.buildActivity(AcquiringGPSLocationActivity.class, fix).setup().get());
    }

    /** Takes a fix at the office on HUB, taps Mark attendance on the screen it opens and expects to be punched in. */
    private static void punchIn(AcquiringGPSLocationActivity hub) throws Exception {
        GpsAttendanceTest.feed(hub, GpsAttendanceTest.fix(28.7101, 77.1101, false));
        hub.findViewById(R.id.btnNext).performClick();
        MarkAttendanceActivity mark = ModuleScreens.next(hub, MarkAttendanceActivity.class);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        mark.findViewById(R.id.flMarkAttendance).performClick();
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != before && GpsAttendanceTest.lastMessage() != null);
        String answer = GpsAttendanceTest.lastMessage();
        org.junit.Assert.assertTrue(answer, answer.startsWith("Punched in"));
    }
}
