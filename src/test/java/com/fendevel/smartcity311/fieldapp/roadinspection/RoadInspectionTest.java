package com.fendevel.smartcity311.fieldapp.roadinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.EditText;
import android.widget.ListView;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.RoadInspection;

import org.robolectric.shadows.ShadowDialog;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.dustbininspection.InspectionMenuActivity;
import com.fendevel.smartcity311.roadwork.PointLocationActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/** A road inspection is created from the road inspection menu, kept as a draft and submitted; the draft is synced from the draft list. */
@RunWith(RobolectricTestRunner.class)
public class RoadInspectionTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the form's steps, Save as draft and Submit are checked on the window
    public void createAndSubmitARoadInspection() throws Exception {
        TestServer.get().seedReferenceData();
        InspectionMenuActivity menu = ModuleScreens.openMenu("road1@example.org", "road_Inspection", InspectionMenuActivity.class);
        menu.findViewById(R.id.llCreateReport).performClick();
        Intent gps = ModuleScreens.started(menu, AcquiringGPSLocationActivity.class);
        Location fix = new Location("gps");
        fix.setLatitude(28.64);
        fix.setLongitude(77.23);
        shadowOf(menu).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("extra.location", fix));
        CreateRoadInspectionActivity create = ModuleScreens.next(menu, CreateRoadInspectionActivity.class);
        create.findViewById(R.id.btnNext).performClick();
        assertEquals(create.getString(R.string.alert_road_inspection), ModuleScreens.dialogText());
        ((EditText) create.findViewById(R.id.edRoadName)).setText("Ring Road P7");
        create.findViewById(R.id.btnNext).performClick();
        assertEquals(create.getString(R.string.alert_roadlocation), ModuleScreens.dialogText());

        // The route's second point from the map screen, the checklist, and a photo from the camera.
        create.findViewById(R.id.btn_onLocationPoint2Click).performClick();
        shadowOf(create).receiveResult(ModuleScreens.started(create, PointLocationActivity.class), Activity.RESULT_OK,
                new Intent().putExtra(PointLocationActivity.extraLocation2, new LatLng(28.65, 77.24)).putExtra(PointLocationActivity.extraPolyline, ""));
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btn_requestFillChecklist)));
        ModuleScreens.checklist(create);
        String[] shots = {ModuleScreens.photo(), ModuleScreens.photo(), ModuleScreens.photo()};
        create.openCamera();
        shadowOf(create).receiveResult(ModuleScreens.started(create, CamActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra.path", shots[0]));
        for (int i = 1; i < 3; i++) { // a second photo (the synced draft uploads both) and a third, removed below
            ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.flAddPhoto)));
            shadowOf(create).receiveResult(ModuleScreens.started(create, CamActivity.class), Activity.RESULT_OK, new Intent().putExtra("extra.path", shots[i]));
        }
        // The delete on the newest (top) frame, confirmed with Yes: the third photo goes.
        ModuleScreens.tap(ModuleScreens.onWindow(((android.view.ViewGroup) create.findViewById(R.id.llPhoto)).getChildAt(0).findViewById(R.id.ivDeletePhoto)));
        ModuleScreens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnRight));
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btn_onSaveAsDraftClicked))); // kept as a draft first
        assertEquals("Report saved as Draft.", ModuleScreens.dialogText());
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btnNext))); // the Submit shown online
        TestSession.waitFor(() -> roads("Ring Road P7") == 1);
        org.junit.Assert.assertTrue(TestServer.get().records("road_inspections").stream().anyMatch(r -> r.toString().contains("Ring Road P7")
                && String.valueOf(r.get("imagePaths")).contains("/uploads/")));

        // The draft is synced from the road draft list.
        menu.findViewById(R.id.llMyReportDraft).performClick();
        ViewRoadInspectionDraftActivity drafts = ModuleScreens.next(menu, ViewRoadInspectionDraftActivity.class);
        ListView rows = drafts.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        // Saved with no remark: the draft and the stored report carry no description.
        assertEquals("No Remarks", ((android.widget.TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tfDescription)).getText().toString());
        assertTrue(TestServer.get().records("road_inspections").stream().noneMatch(r -> r.toString().contains("Ring Road P7") && r.has("description")));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        drafts.findViewById(R.id.btn_onSyncReports).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> roads("Ring Road P7") == 2 && UMApp.getInstance().getDatabaseHelper().queryAll(RoadInspection.class).isEmpty());
        java.util.List<com.google.gson.JsonObject> all = TestServer.get().records("road_inspections");
        String synced = all.get(all.size() - 1).getAsJsonArray("imagePaths").toString(); // an upload is kept as /uploads/N-<file name>
        assertEquals(2, all.get(all.size() - 1).getAsJsonArray("imagePaths").size()); // the synced draft's two photos, both uploaded
        assertTrue(synced, synced.contains("-" + new java.io.File(shots[0]).getName()) && synced.contains("-" + new java.io.File(shots[1]).getName()));
    }

    static int roads(String name) throws Exception {
        int n = 0;
        for (com.google.gson.JsonObject r : TestServer.get().records("road_inspections")) if (r.toString().contains(name)) n++;
        return n;
    }
}
