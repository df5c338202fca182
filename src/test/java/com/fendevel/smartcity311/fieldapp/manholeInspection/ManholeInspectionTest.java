package com.fendevel.smartcity311.fieldapp.manholeInspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.vbdInspection.report.MphwReportActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.fieldapp.manholeInspection.report.ManholeInspectionReportActivity;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.manholeInspection.report.ManholeInspectionDraftReportActivity;
import com.fendevel.smartcity311.model.ManholeInspectionModel_DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 12 job 8: a manhole inspection is started from a location fix, kept as a draft, continued to the pipe step, and its draft listed. */
@RunWith(RobolectricTestRunner.class)
public class ManholeInspectionTest {

    @Test
    public void startAManholeInspectionSaveADraftAndContinue() throws Exception {
        TestServer.get().seedReferenceData();
        ManholeInspectionMenuActivity menu = ModuleScreens.openMenu("manhole1@example.org", "manhole_inspection", ManholeInspectionMenuActivity.class);
        Location fix = new Location("fused");
        fix.setLatitude(28.66);
        fix.setLongitude(77.25);
        menu.onLocationChanged(fix); // the fused provider's update
        menu.onNewManholeInspection(null);
        CreateManholeInspectionStartActivity start = ModuleScreens.next(menu, CreateManholeInspectionStartActivity.class);
        assertEquals("28.66", start.getIntent().getStringExtra("latitude"));
        start.submitFirstFormCLick(null);
        assertEquals("Please select zone", ModuleScreens.dialogText());
        start.findViewById(R.id.spZone).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // the user's touch
        ((Spinner) start.findViewById(R.id.spZone)).setSelection(1);
        ModuleScreens.settle();
        start.findViewById(R.id.spWard).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // the user's touch
        ((Spinner) start.findViewById(R.id.spWard)).setSelection(1);
        ModuleScreens.settle();
        ((EditText) start.findViewById(R.id.etRoad)).setText("Canal Road");
        start.onSaveAsDraftClick(null);
        assertEquals("Saved as Draft.", ModuleScreens.dialogText());
        assertFalse(UMApp.getInstance().getDatabaseHelper().queryAll(ManholeInspectionModel_DB.class).isEmpty());
        start.submitFirstFormCLick(null);
        CreateManholeInspectionFirstActivity first = ModuleScreens.next(start, CreateManholeInspectionFirstActivity.class);

        // Pipe inspection: three photos from the camera (compressed off the main thread), then the form.
        first.submitFirstFormCLick(null);
        assertEquals("Please select photo", ModuleScreens.dialogText());
        for (int i = 1; i <= 3; i++) {
            first.TakePhoto(null);
            camera(first, R.id.rvAddPhoto, i);
        }
        ((EditText) first.findViewById(R.id.edtDiaOfPipe)).setText("300");
        ((Spinner) first.findViewById(R.id.spTypeOfCover)).setSelection(1);
        ((EditText) first.findViewById(R.id.edtWaterDepthDownstream)).setText("2");
        for (int id : new int[]{R.id.radioGood, R.id.radioMisplaceCoverNo, R.id.radioDrainageOverflowNo, R.id.radioDamagedCoverNo,
                R.id.radioPoisonousGasNo, R.id.radioEventOfIndustrialDischargeNo, R.id.radioSiltingNo}) first.findViewById(id).performClick();
        ((EditText) first.findViewById(R.id.edtConnectingPipeDetail)).setText("0");
        first.submitFirstFormCLick(null);

        // No connecting pipes: gas monitoring comes next; a draft kept there, then the repair-work step.
        CreateManholeInspectionForthActivity gas = ModuleScreens.next(first, CreateManholeInspectionForthActivity.class);
        ((EditText) gas.findViewById(R.id.edtOxygen)).setText("20.9");
        gas.findViewById(R.id.radioOxygenGood).performClick();
        int drafts = UMApp.getInstance().getDatabaseHelper().queryAll(ManholeInspectionModel_DB.class).size();
        gas.onSaveAsDraftClick(null);
        assertEquals("Saved as Draft.", ModuleScreens.dialogText());
        assertEquals(drafts + 1, UMApp.getInstance().getDatabaseHelper().queryAll(ManholeInspectionModel_DB.class).size());
        gas.submitForFormCLick(null);
        CreateManholeInspectionFiveActivity repair = ModuleScreens.next(gas, CreateManholeInspectionFiveActivity.class);
        repair.submitForFormCLick(null);
        assertEquals("Please enter from", ModuleScreens.dialogText());
        ((EditText) repair.findViewById(R.id.edtFlowDirectionFrom)).setText("MH-1");
        ((EditText) repair.findViewById(R.id.edtFlowDirectionTo)).setText("MH-2");
        repair.takeLandmarkPicture(null);
        camera(repair, R.id.rvLandmark, 1);
        repair.submitForFormCLick(null);
        assertEquals("Please select does it repair in 30 days?", ModuleScreens.dialogText());
        repair.findViewById(R.id.radioDoesNo).performClick();
        repair.onSaveAsDraftClick(null);
        assertEquals("Saved as Draft.", ModuleScreens.dialogText());
        assertTrue(UMApp.getInstance().getDatabaseHelper().queryAll(ManholeInspectionModel_DB.class).stream()
                .anyMatch(d -> d.getDataArrayList().contains("MH-2") && d.getDataArrayList().contains("20.9")));

        // The drafts are listed, and one reopens the first step with its saved form.
        menu.onMyDraftInspection(null);
        ManholeInspectionDraftReportActivity draftList = ModuleScreens.next(menu, ManholeInspectionDraftReportActivity.class);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) draftList.findViewById(R.id.lvForm)).getRefreshableView();
        assertTrue(rows.getAdapter().getCount() > 0);
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).performClick();
        CreateManholeInspectionStartActivity resumed = ModuleScreens.next(draftList, CreateManholeInspectionStartActivity.class);
        assertEquals("Draft", resumed.getIntent().getStringExtra("type"));
        assertEquals("Canal Road", ((EditText) resumed.findViewById(R.id.etRoad)).getText().toString());

        // The last submit waits for Play services' fused fix, which the host lacks: its success listener's two steps run here.
        repair.submitForFormCLick(null);
        for (String step : new String[]{"collectFormData", "submitInspection"}) {
            java.lang.reflect.Method m = CreateManholeInspectionFiveActivity.class.getDeclaredMethod(step);
            m.setAccessible(true);
            m.invoke(repair);
        }
        TestSession.waitFor(() -> TestServer.get().records("manhole_inspections").stream().anyMatch(r -> r.toString().contains("MH-2")));
        com.google.gson.JsonObject stored = TestServer.get().records("manhole_inspections").stream().filter(r -> r.toString().contains("MH-2")).findFirst().get();
        assertEquals(3, stored.getAsJsonArray("photos").size());
        assertTrue(stored.toString(), stored.get("photos").toString().contains("/uploads/") && stored.get("landmarkPhotos").toString().contains("/uploads/"));
    }

    /** Hands the camera screen's result (a photo written where the screen asked) back, and waits for the compressed preview. */
    static void camera(android.app.Activity screen, int list, int count) throws Exception {
        android.content.Intent shot = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        java.nio.file.Files.copy(new java.io.File(ModuleScreens.photo()).toPath(), new java.io.File(app.util.DateFormats.pendingDate).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(screen).receiveResult(shot, android.app.Activity.RESULT_OK, null);
        androidx.recyclerview.widget.RecyclerView rv = screen.findViewById(list);
        TestSession.waitFor(() -> rv.getAdapter().getItemCount() == count);
    }

    @Test
    public void manholeReportsOpenTheirPdfAndTheMphwReportOpens() throws Exception {
        TestServer.get().seedReferenceData();
        ManholeInspectionMenuActivity menu = ModuleScreens.openMenu("manhole2@example.org", "manhole_inspection", ManholeInspectionMenuActivity.class);
        String uid = UMApp.getInstance().getPreferences().getUserId();
        String id = TestServer.get().insert("manhole_inspections", com.google.gson.JsonParser.parseString("{\"road_name\":\"Canal Road\",\"user_id\":\"" + uid
                + "\",\"created_at\":\"2026-12-01 10:00:00\"}").getAsJsonObject()).get("_id").getAsString();
        menu.onMyManholeInspection(null);
        ManholeInspectionReportActivity reports = ModuleScreens.next(menu, ManholeInspectionReportActivity.class);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) reports.findViewById(R.id.lvForm)).getRefreshableView();
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).performClick();
        ViewReportPDFActivity pdf = ModuleScreens.next(reports, ViewReportPDFActivity.class);
        assertTrue(shadowOf((android.webkit.WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl().contains(id));
        menu.onMphwReport(null);
        assertEquals("1", ModuleScreens.next(menu, MphwReportActivity.class).getIntent().getStringExtra("type"));
    }
}
