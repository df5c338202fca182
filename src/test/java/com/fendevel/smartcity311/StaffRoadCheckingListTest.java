package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.PlayVideoActivity;
import com.fendevel.smartcity311.activity.RecordVideoActivity;
import com.fendevel.smartcity311.activity.SelectVideoActivity;
import com.fendevel.smartcity311.activity.SelectPhotoActivity;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.fieldapp.ReportSubmitDetailActivity;
import com.fendevel.smartcity311.fieldapp.StaffRCFListActivity;
import com.fendevel.smartcity311.roadwork.AddLookupActivity;
import com.fendevel.smartcity311.roadwork.CheckingOfficerDetailActivity;
import com.fendevel.smartcity311.roadwork.PevarLocationDetailActivity;
import com.fendevel.smartcity311.roadwork.PlantLocationDetailActivity;
import com.fendevel.smartcity311.roadwork.PointLocationActivity;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.SelectLookupActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.HttpURLConnection;
import java.net.URL;

/** The road checking form (RCF menu): recorded as video, filled step by step with the officer's own lookups and submitted; the staff list shows it with its file number, location, project code and video icon (which plays it), opens its PDF, which is mailed. */
@RunWith(RobolectricTestRunner.class)
public class StaffRoadCheckingListTest {

    /** The road-checking menu of EMAIL, signed in from the field home with location on. */
    public static RCFMenuActivity menu(String email) throws Exception {
        GpsAttendanceTest.gps();
        return ModuleScreens.openMenu(email, "road_checking", RCFMenuActivity.class);
    }

    /** From MENU's new road checking form: the fix, a photo from the gallery, and the first step (the checking officer's). */
    public static CheckingOfficerDetailActivity officerStep(RCFMenuActivity menu) throws Exception {
        return officerStep(menu, false);
    }

    /** As above, or (VIDEO) with a clip from the recorder in place of the photo. */
    static CheckingOfficerDetailActivity officerStep(RCFMenuActivity menu, boolean video) throws Exception {
        menu.findViewById(R.id.llNewRCF).performClick();
        AcquiringGPSLocationActivity hub = ModuleScreens.next(menu, AcquiringGPSLocationActivity.class);
        GpsAttendanceTest.feed(hub, GpsAttendanceTest.fix(23.0225, 72.5714, false));
        hub.findViewById(R.id.btnNext).performClick();
        android.app.Dialog photoOrVideo = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (video) {
            photoOrVideo.findViewById(R.id.llVideo).performClick();
            Intent record = ModuleScreens.started(hub, RecordVideoActivity.class);
            // The host has no camera to record with: the recorder's clip goes to the preview as it hands it on.
            java.io.File clip = new java.io.File(hub.getCacheDir(), "rcf-clip.mp4");
            java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            SelectVideoActivity select = Robolectric.buildActivity(SelectVideoActivity.class, new Intent(record).setClass(hub, SelectVideoActivity.class)
                    .putExtra("extra.is.video.post", true).putExtra("extra.path", clip.getPath())).setup().get();
            select.findViewById(R.id.btnUsePhoto).performClick();
            return ModuleScreens.next(select, CheckingOfficerDetailActivity.class);
        }
        if (photoOrVideo != null && photoOrVideo.findViewById(R.id.llImage) != null) photoOrVideo.findViewById(R.id.llImage).performClick();
        CamActivity cam = ModuleScreens.next(hub, CamActivity.class);
        ModuleScreens.capture(cam);
        SelectPhotoActivity select = ModuleScreens.next(cam, SelectPhotoActivity.class);
        select.findViewById(R.id.btnUsePhoto).performClick();
        return ModuleScreens.next(select, CheckingOfficerDetailActivity.class);
    }

    /** Opens the lookup picker with OPEN on FORM and picks VALUE there, adding it (with VALUE2, the second part) if not listed. */
    private static void lookup(Activity form, Runnable open, String value, String value2) throws Exception {
        open.run();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        ActivityController<SelectLookupActivity> select = Robolectric.buildActivity(SelectLookupActivity.class, pick).setup();
        ListView list = select.get().findViewById(R.id.lvLookup);
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (value.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textLookValue1)).getText().toString())) at = i;
        }
        if (at < 0) {
            select.get().findViewById(R.id.btnAddProject).performClick();
            AddLookupActivity add = Robolectric.buildActivity(AddLookupActivity.class, shadowOf(select.get()).getNextStartedActivity()).setup().get();
            ((EditText) add.findViewById(R.id.editLookupValue1)).setText(value);
            if (value2 != null) ((EditText) add.findViewById(R.id.editLookupValue2)).setText(value2);
            add.findViewById(R.id.btnSave).performClick();
            TestSession.waitFor(add::isFinishing);
            select.pause().resume();
            at = list.getAdapter().getCount() - 1; // the one just added
        }
        shadowOf(list).performItemClick(at);
        Intent picked = shadowOf(select.get()).getResultIntent();
        assertTrue(picked.getStringExtra(SelectLookupActivity.EXTRA_RETURN_VALUE), picked.getStringExtra(SelectLookupActivity.EXTRA_RETURN_VALUE).startsWith(value));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, picked);
    }

    /** Answers Yes on each toggle IDS of screen A, each under its question and scrolled to on the window. */
    private static void yes(Activity a, int... ids) {
        for (int id : ids) assertTrue(ModuleScreens.answer(ModuleScreens.onWindow(a.findViewById(id)), "Yes").length() > 0);
    }

    /** EMAIL fills a road checking form of PROJECT at PLACE over METRES of road from the RCF menu and submits it; returns its id. */
    public static String submitForm(String email, String project, String place, int metres) throws Exception {
        return submitForm(email, project, place, metres, false);
    }

    /** As above, recorded as video (VIDEO) in place of the photo. */
    static String submitForm(String email, String project, String place, int metres, boolean video) throws Exception {
        CheckingOfficerDetailActivity officer = officerStep(menu(email), video);
        lookup(officer, () -> officer.findViewById(R.id.btnProject).performClick(), project, null);
        lookup(officer, () -> officer.findViewById(R.id.btnSelectCheckingLocation).performClick(), place, null);
        lookup(officer, () -> officer.findViewById(R.id.btnCaltaLix).performClick(), "R. Shah", "Deputy Engineer");
        officer.findViewById(R.id.btnNext).performClick();
        PlantLocationDetailActivity plant = ModuleScreens.next(officer, PlantLocationDetailActivity.class);
        lookup(plant, () -> plant.findViewById(R.id.llContractorName).performClick(), "Ring Road Builders", null);
        lookup(plant, () -> plant.findViewById(R.id.llPlantLocation).performClick(), "Naroda plant", null);
        yes(plant, R.id.imgCalibrationYes, R.id.imgWeighBridgeYes, R.id.imgLabEquipmentYes, R.id.imgZonalEngYes, R.id.imgRegisterYes,
                R.id.imgWeightbridgeReportYes, R.id.imgDesignYes);
        ((EditText) plant.findViewById(R.id.editTemperature)).setText("150");
        ModuleScreens.tap(ModuleScreens.onWindow(plant.findViewById(R.id.btnNext)));
        PevarLocationDetailActivity paver = ModuleScreens.next(plant, PevarLocationDetailActivity.class);
        lookup(paver, () -> paver.findViewById(R.id.textZoneAndRoad).performClick(), "North Zone", "Ring road");
        ModuleScreens.tap(ModuleScreens.onWindow(paver.findViewById(R.id.btnLocationPoint1))); // the map pickers' answers (no maps under Robolectric)
        shadowOf(paver).receiveResult(shadowOf(paver).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PointLocationActivity.extraLocation1, new LatLng(23.0225, 72.5714)));
        ModuleScreens.tap(ModuleScreens.onWindow(paver.findViewById(R.id.btnLocationPoint2)));
        Intent point = shadowOf(paver).getNextStartedActivityForResult().intent;
        PointLocationActivity picker = Robolectric.buildActivity(PointLocationActivity.class, point).setup().get();
        picker.findViewById(R.id.tvHybrid).performClick(); // its map types (shown on this manual picker) pick themselves, with no dead "Map type" beside them
        assertTrue(((android.widget.CheckedTextView) picker.findViewById(R.id.tvHybrid)).isChecked());
        assertEquals(0, ModuleScreens.shown(picker, "Map type"));
        shadowOf(paver).receiveResult(point, Activity.RESULT_OK,
                new Intent().putExtra(PointLocationActivity.extraLocation2, new LatLng(23.0235, 72.5724)));
        for (int[] f : new int[][]{{R.id.editLengthRoad, metres}, {R.id.editQuantityMaterial, 30}, {R.id.editTemperature, 140}, {R.id.editThickness, 40}}) {
            ((EditText) paver.findViewById(f[0])).setText(String.valueOf(f[1]));
        }
        ((EditText) paver.findViewById(R.id.editRemarks)).setText("Surface check at " + place);
        yes(paver, R.id.imgDemarcatedYes, R.id.imgExperiencedStaffYes, R.id.imgPrescribedMachineYes, R.id.imgCleanedSurfaceYes,
                R.id.imgRegisterProperlyYes, R.id.imgTechCoatPlateYes);
        ModuleScreens.tap(ModuleScreens.onWindow(paver.findViewById(R.id.btnSubmit)));
        ModuleScreens.next(paver, ReportSubmitDetailActivity.class).findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("issues").toString().contains("Surface check at " + place));
        return TestServer.get().records("issues").stream().filter(r -> r.toString().contains("Surface check at " + place))
                .findFirst().get().get("_id").getAsString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone: each step's answers and buttons reached
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void submittedFormIsListedAndOpensItsPdf() throws Exception {
        String id = submitForm("rcf.stafflist@example.org", "PC-77", "Staff list ring road km 4", 120, true);
        com.google.gson.JsonObject sent = TestServer.get().records("issues").stream().filter(r -> r.get("_id").getAsString().equals(id)).findFirst().get();
        assertTrue(sent.toString(), sent.get("is_video_post").getAsBoolean() && sent.getAsJsonObject("video_url").get("original").getAsString().contains("/uploads/"));

        // the staff list shows the picked location and project code
        RCFMenuActivity menu = menu("rcf.stafflist@example.org");
        menu.findViewById(R.id.llStaffRoadCheckingReports).performClick();
        StaffRCFListActivity list = ModuleScreens.next(menu, StaffRCFListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lvForm)).getRefreshableView();
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        int at = -1;
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            TextView name = row.findViewById(R.id.textFormName);
            if (name != null && name.getText().toString().equals("L: Staff list ring road km 4")) {
                at = i;
                assertEquals("PC: PC-77", ((TextView) row.findViewById(R.id.textFormProjectCode)).getText().toString());
                assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.imgVideoIcon).getVisibility()); // the video form's icon plays it
                row.findViewById(R.id.imgVideoIcon).performClick();
                assertEquals(sent.getAsJsonObject("video_url").get("original").getAsString(),
                        ModuleScreens.started(list, PlayVideoActivity.class).getStringExtra(PlayVideoActivity.EXTRA_VIDEO_URL));
                assertEquals("No.: RCF" + id, ((TextView) row.findViewById(R.id.textFormRefID)).getText().toString()); // its file number
            }
        }
        assertTrue("form not listed", at > 0);
        shadowOf(rows).performItemClick(at);
        Intent pdf = ModuleScreens.started(list, ViewReportPDFActivity.class);
        assertEquals(id, pdf.getStringExtra(ViewReportPDFActivity.EXTRA_REPORT_ID));
        ViewReportPDFActivity view = Robolectric.buildActivity(ViewReportPDFActivity.class, pdf).setup().get();
        String url = shadowOf((WebView) view.findViewById(R.id.webView)).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(new String(c.getInputStream().readAllBytes(), "ISO-8859-1").startsWith("%PDF"));

        // mailed from the PDF: a wrong address is refused, a right one sent
        view.findViewById(R.id.btnClickSendMail).performClick();
        RCFSendMailActivity mail = ModuleScreens.next(view, RCFSendMailActivity.class);
        ((EditText) mail.findViewById(R.id.editEmail)).setText("not-an-address");
        int before = TestServer.get().records("report_mails").size();
        mail.findViewById(R.id.btnClickSendReport).performClick();
        assertEquals(before, TestServer.get().records("report_mails").size());
        ((EditText) mail.findViewById(R.id.editEmail)).setText("engineer@example.org");
        mail.findViewById(R.id.btnClickSendReport).performClick();
        TestSession.waitFor(() -> TestServer.get().records("report_mails").size() == before + 1);
        assertEquals(id, TestServer.get().records("report_mails").get(before).get("record_id").getAsString());
        assertEquals("engineer@example.org", TestServer.get().records("report_mails").get(before).get("email").getAsString());

        // the list's filter button opens the panel: a past range in its date rows leaves the list empty
        list.findViewById(R.id.ibFilter).performClick();
        ModuleScreens.pastDays(list, list.findViewById(R.id.lvForm));
        assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // the shown "No reports" offers to show all: a tap on it does
        assertEquals(1, ModuleScreens.shown(list, "Show all reports"));
        ModuleScreens.tap(list.findViewById(R.id.lNoIssues));
        ModuleScreens.pull(list.findViewById(R.id.lvForm));
        TestSession.waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
    }
}
