package com.fendevel.smartcity311;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.datacapturing.CreateDataCaptureReportActivity;
import com.fendevel.smartcity311.fieldapp.datacapturing.DataCapturingMenuActivity;
import com.fendevel.smartcity311.fieldapp.datacapturing.kml.KmlDemoActivity;

import android.os.Looper;
import android.widget.ListView;

import com.fendevel.smartcity311.fieldapp.datacapturing.DataCaptureDraftActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Data capturing: GPS fix, the map with the building layer, then a building record with a photo, submitted. */
@RunWith(RobolectricTestRunner.class)
public class DataCapturingTest {

    @Test
    public void captureBuildingOnMapAndSubmit() throws Exception {
        DataCapturingMenuActivity menu = ModuleScreens.openMenu("capture1@example.org", "Data Capturing", DataCapturingMenuActivity.class);
        menu.findViewById(R.id.llNewDataCapture).performClick();
        Intent gps = shadowOf(menu).getNextStartedActivityForResult().intent;
        Location fix = new Location("gps");
        fix.setLatitude(28.71);
        fix.setLongitude(77.11);
        shadowOf(menu).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("extra.location", fix));
        KmlDemoActivity map = ModuleScreens.next(menu, KmlDemoActivity.class);
        map.onMapReady(false); // the Maps SDK's ready callback (no Google services under Robolectric)
        map.findViewById(R.id.btnNext).performClick();
        CreateDataCaptureReportActivity form = ModuleScreens.next(map, CreateDataCaptureReportActivity.class);
        String[] shots = {ModuleScreens.photo(), ModuleScreens.photo(), ModuleScreens.photo(), ModuleScreens.photo()}; // four photos, each taken from the add-photo place
        for (String shot : shots) {
            ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.flAddPhoto)));
            Intent cam = shadowOf(form).getNextStartedActivityForResult().intent;
            shadowOf(form).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("extra.path", shot));
        }
        android.view.ViewGroup strip = form.findViewById(R.id.llAddImage); // the newest frame on top, so the first photo's frame is the last
        for (int i = 0; i < 2; i++) // remove the first photo, then the second
            ModuleScreens.tap(ModuleScreens.onWindow(strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.imageButton)));
        assertEquals("2", ((android.widget.TextView) form.findViewById(R.id.tvPhotoCount)).getText().toString());
        form.findViewById(R.id.txtFillRequirement).performClick();
        TestSession.waitFor(() -> TestServer.get().records("data_captures").toString().contains("Building"));
        org.junit.Assert.assertTrue("the two photos left shown stored once each as uploads", TestServer.get().records("data_captures").stream().anyMatch(r -> r.toString().contains("Building")
                && r.getAsJsonArray("imagePaths").size() == 2 && java.util.Arrays.stream(shots, 2, 4) // an upload is kept as /uploads/N-<file name>
                        .allMatch(shot -> r.get("imagePaths").toString().contains("/uploads/") && r.get("imagePaths").toString().contains("-" + new java.io.File(shot).getName()))));
    }

    /** From the menu: the fix, the map, the form with a photo, kept as a draft (the form offers drafts in the Thane build). */
    private static void saveDraft(DataCapturingMenuActivity menu) throws Exception {
        menu.findViewById(R.id.llNewDataCapture).performClick();
        Intent gps = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("extra.location", GpsAttendanceTest.fix(28.71, 77.11, false)));
        KmlDemoActivity map = ModuleScreens.next(menu, KmlDemoActivity.class);
        map.onMapReady(false);
        map.findViewById(R.id.btnNext).performClick();
        CreateDataCaptureReportActivity form = ModuleScreens.next(map, CreateDataCaptureReportActivity.class);
        assertEquals(android.view.View.VISIBLE, form.findViewById(R.id.txtSaveAsDraft).getVisibility());
        form.findViewById(R.id.flAddPhoto).performClick();
        Intent cam = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("extra.path", ModuleScreens.photo()));
        assertEquals(android.view.View.GONE, form.findViewById(R.id.lytIprRegistrationNo).getVisibility()); // this city asks no IPR question: no registration number
        form.findViewById(R.id.txtSaveAsDraft).performClick();
        assertEquals("Captured Information saved as Draft.", ((app.dialog.MessageDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** Drafts: three kept drafts are listed; one is deleted (after its slide-out), the other two synced in bulk to the stand-in. */
    @Test
    public void draftsAreDeletedAndSyncedInBulk() throws Exception {
        TestSession.post(TestServer.get().seedReferenceData().getBaseUrl() + "/api/users/sign_up", "email", "capture.drafts@example.org", "password", "secret1",
                "user_role", String.valueOf(TestSession.OFFICER), "mobile_number", "9100000636", "app_id", "63ee1a8b28ebee11735bcd39"); // an officer of the city whose form keeps drafts
        DataCapturingMenuActivity menu = ModuleScreens.openMenu("capture.drafts@example.org", "Data Capturing", DataCapturingMenuActivity.class);
        saveDraft(menu);
        saveDraft(menu);
        saveDraft(menu);
        int before = TestServer.get().records("data_captures").size();

        menu.findViewById(R.id.llDataCaptureDrafts).performClick();
        DataCaptureDraftActivity drafts = ModuleScreens.next(menu, DataCaptureDraftActivity.class);
        ListView list = drafts.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        drafts.findViewById(R.id.tvDelete).performClick(); // Delete shows the rows' delete buttons
        assertEquals(android.view.View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.imgDelete).getVisibility());
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the row's slide-out
        assertEquals(2, list.getAdapter().getCount());

        drafts.findViewById(R.id.btn_onSyncReports).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return list.getAdapter().getCount() == 0;
        });
        assertEquals(before + 2, TestServer.get().records("data_captures").size());
        assertEquals(0, UMApp.getInstance().getDatabaseHelper().getDao(com.fendevel.smartcity311.model.DataCaptureFields.class).queryForAll().size());
    }
}
