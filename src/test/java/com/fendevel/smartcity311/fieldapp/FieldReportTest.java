package com.fendevel.smartcity311.fieldapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.IssueDescriptionActivity;
import com.fendevel.smartcity311.activity.PlayVideoActivity;
import com.fendevel.smartcity311.activity.RecordVideoActivity;
import com.fendevel.smartcity311.activity.SelectPhotoActivity;
import com.fendevel.smartcity311.activity.SelectVideoActivity;
import com.fendevel.smartcity311.activity.SignInActivity;
import com.fendevel.smartcity311.model.InspectionReports;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A report from the home's New Report button is sent at once, or kept as a draft offline, found in the drafts hub and synced. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the submit screen decodes its photo
public class FieldReportTest {

    /** Signs EMAIL (an account made before) in through the sign-in screen; returns the screen sign-in opened. */
    static Intent signInAs(String email) throws Exception {
        while (shadowOf(UMApp.getInstance()).getNextStartedActivity() != null) ; // screens started before, by an earlier session
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.edPassword)).setText("secret1");
        screen.findViewById(R.id.btnSignIn).performClick();
        TestSession.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * The report flow from the camera screen FROM started, with the device at 28.71, 77.11 (North Ward 1): a photo
     * picked on the camera screen, the first subcategory (a re-inspection keeps its report's), a description, submit.
     */
    static ReportSubmitDetailActivity describeAndSubmit(Activity from, String description) throws Exception {
        return describeAndSubmit(from, description, 28.71, 77.11);
    }

    /** describeAndSubmit with the device at LAT, LNG. */
    static ReportSubmitDetailActivity describeAndSubmit(Activity from, String description, double lat, double lng) throws Exception {
        shadowOf(UMApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) UMApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        CamActivity cam = ModuleScreens.next(from, CamActivity.class);
        ModuleScreens.capture(cam);
        SelectPhotoActivity select = ModuleScreens.next(cam, SelectPhotoActivity.class);
        select.findViewById(R.id.btnUsePhoto).performClick();
        return submit(select, description);
    }

    /** The description screen SELECT started: the first subcategory (when it asks for one), DESCRIPTION, submit. */
    static ReportSubmitDetailActivity submit(Activity select, String description) throws Exception {
        IssueDescriptionActivity describe = ModuleScreens.next(select, IssueDescriptionActivity.class);
        ExpandableListView categories = describe.findViewById(R.id.lvRequestTypes);
        if (categories.getVisibility() == View.VISIBLE) {
            TestSession.waitFor(() -> categories.getExpandableListAdapter() != null && categories.getExpandableListAdapter().getGroupCount() > 0);
            categories.expandGroup(0);
            ShadowLooper.idleMainLooper();
            categories.performItemClick(null, 1, categories.getExpandableListAdapter().getChildId(0, 0));
            describe.findViewById(R.id.btnNext).performClick();
        }
        ((EditText) describe.findViewById(R.id.edDescription)).setText(description);
        assertTrue(describe.findViewById(R.id.btnSend).isShown());
        describe.findViewById(R.id.btnSend).performClick();
        ReportSubmitDetailActivity submit = ModuleScreens.next(describe, ReportSubmitDetailActivity.class);
        submit.findViewById(R.id.btnSubmit).performClick();
        return submit;
    }

    /** describeAndSubmit online: returns the report the stand-in stored. */
    static JsonObject report(Activity from, String description) throws Exception {
        return report(from, description, 28.71, 77.11);
    }

    static JsonObject report(Activity from, String description, double lat, double lng) throws Exception {
        describeAndSubmit(from, description, lat, lng);
        TestSession.waitFor(() -> stored(description) != null);
        return stored(description);
    }

    /** The home's New Report button, photo chosen: the report flow. */
    static JsonObject quickReport(FieldAppHomeScreenActivity home, String description) throws Exception {
        return quickReport(home, description, 28.71, 77.11);
    }

    static JsonObject quickReport(FieldAppHomeScreenActivity home, String description, double lat, double lng) throws Exception {
        home.findViewById(R.id.btnNewReport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llImage).performClick();
        return report(home, description, lat, lng);
    }

    static JsonObject stored(String description) throws Exception {
        return TestServer.get().records("issues").stream().filter(r -> description.equals(str(r, "description"))).findFirst().orElse(null);
    }

    static String lastDialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tfMessage);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void reportIsSentOnlineAndKeptAsDraftOffline() throws Exception {
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome("field.report@example.org");
        JsonObject sent = quickReport(home, "Overflowing bin near market");
        TestSession.waitFor(() -> "Report submitted".equals(lastDialogMessage()));
        assertTrue(sent.get("is_field_report").getAsBoolean());
        assertEquals("Garbage issue 1", str(sent, "subcat_name"));
        assertEquals(28.71, sent.get("latitude").getAsDouble(), 1e-6);
        assertEquals("North Ward 1", str(sent, "ward_name")); // the ward of its location

        // Offline with offline mode on: kept as a draft, which the drafts hub lists.
        UMApp.getInstance().getAppPreferences().setFieldReportOfflineMode(true);
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.btnNewReport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        describeAndSubmit(home, "Broken bench");
        assertEquals("Report saved as draft", lastDialogMessage());
        assertEquals(1, UMApp.getInstance().getDatabaseHelper().queryAll(InspectionReports.class).size());
        // Back on the home, its menu (built before, with no drafts) gains the Drafts entry, which opens the drafts hub.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        View menu = home.findViewById(R.id.rvMenu);
        TestSession.waitFor(() -> { menu.measure(0, 0); menu.layout(0, 0, 1000, 100000); return menu.findViewWithTag("draft") != null; });
        DraftMenuActivity drafts = ModuleScreens.openMenu(home, "draft", DraftMenuActivity.class);
        drafts.findViewById(R.id.llReportDraft).performClick();
        Intent list = shadowOf(drafts).getNextStartedActivity();
        assertEquals(ViewDraftReportsActivity.class.getName(), list.getComponent().getClassName());
        ViewDraftReportsActivity draftList = Robolectric.buildActivity(ViewDraftReportsActivity.class, list).setup().get();
        assertEquals(1, ((ListView) draftList.findViewById(R.id.lvForm)).getAdapter().getCount());

        // Back online, the draft is synced: its photo goes to the storage stand-in and the report to the server.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // On a device the manifest's TransferService creates this when it starts; Robolectric starts no services.
        com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler.getInstance(home);
        // The drafts open all chosen; the toggle unchooses and chooses them again
        TextView toggle = draftList.findViewById(R.id.btnSelectAll);
        assertEquals("Unselect all", toggle.getText().toString());
        toggle.performClick();
        assertEquals("Select all", toggle.getText().toString());
        toggle.performClick();
        assertEquals("Total Selected Reports: 1", ((TextView) draftList.findViewById(R.id.tfTotalReports)).getText().toString());
        draftList.findViewById(R.id.btn_onSyncReports).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> stored("Broken bench") != null);
        TestSession.waitFor(() -> UMApp.getInstance().getDatabaseHelper().queryAll(InspectionReports.class).isEmpty());
        assertTrue(stored("Broken bench").toString(), stored("Broken bench").toString().contains("fieldreports/images/"));
    }

    /** The network drops once the first of two drafts is sent: the sent one leaves the drafts (no second upload), the other stays. */
    @Test
    public void sentDraftLeavesTheDraftsWhenTheNetworkDrops() throws Exception {
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome("field.drafts@example.org");
        UMApp.getInstance().getAppPreferences().setFieldReportOfflineMode(true);
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        for (String text : new String[]{"Leaning pole", "Open drain"}) {
            home.findViewById(R.id.btnNewReport).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
            describeAndSubmit(home, text);
        }
        DraftMenuActivity drafts = Robolectric.buildActivity(DraftMenuActivity.class,
                new Intent(home, DraftMenuActivity.class).putExtra("count_reports", 2)).setup().get();
        drafts.findViewById(R.id.llReportDraft).performClick();
        ViewDraftReportsActivity draftList = Robolectric.buildActivity(ViewDraftReportsActivity.class, shadowOf(drafts).getNextStartedActivity()).setup().get();
        shadowOf(network).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler.getInstance(home);
        Thread drop = new Thread(() -> { // offline as soon as the first report is stored, before the app hears the answer
            for (boolean sent = false; !sent; Thread.yield()) {
                try {
                    sent = stored("Leaning pole") != null || stored("Open drain") != null;
                } catch (Exception e) { // the stand-in's table changed under the look: look again
                }
            }
            shadowOf(network).setActiveNetworkInfo(null);
        });
        drop.start();
        draftList.findViewById(R.id.btn_onSyncReports).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> !drop.isAlive());
        TestSession.waitFor(() -> !draftList.progressDialog.isShowing());
        assertEquals(1, UMApp.getInstance().getDatabaseHelper().queryAll(InspectionReports.class).size());
    }

    /** A video report from the field reports menu: the clip is stored as a file, and the list's play icon opens the player. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone: the preview's and the player's buttons lie on it
    public void videoReportIsStoredAndPlayedFromTheList() throws Exception {
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome("field.video@example.org");
        Location fix = new Location("gps");
        fix.setLatitude(28.71);
        fix.setLongitude(77.11);
        shadowOf(UMApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        FieldReportMenuActivity menu = ModuleScreens.openMenu(home, "field_inspection_reports", FieldReportMenuActivity.class);
        ModuleScreens.tap(ModuleScreens.onWindow(menu.findViewById(R.id.btn_onClickNewReport)));
        ModuleScreens.tap(ModuleScreens.onWindow(ShadowDialog.getLatestDialog().findViewById(R.id.llVideo)));
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true); // a phone that records has one
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1)); // and its camera's video profile
        RecordVideoActivity recorder = ModuleScreens.next(menu, RecordVideoActivity.class);
        assertEquals(1, ((android.widget.FrameLayout) recorder.findViewById(R.id.camera_preview)).getChildCount()); // the preview
        ModuleScreens.tap(ModuleScreens.onWindow(recorder.findViewById(R.id.btnRecord))); // start, below the preview, on the window
        ModuleScreens.tap(ModuleScreens.onWindow(recorder.findViewById(R.id.btnRecord))); // stop
        SelectVideoActivity select = ModuleScreens.next(recorder, SelectVideoActivity.class);
        ModuleScreens.tap(ModuleScreens.onWindow(select.findViewById(R.id.btnUsePhoto))); // below the video, on the window
        submit(select, "Garbage burning video");
        TestSession.waitFor(() -> TestServer.get().records("issues").stream().anyMatch(r -> "Garbage burning video".equals(str(r, "description"))));
        JsonObject sent = TestServer.get().records("issues").stream().filter(r -> "Garbage burning video".equals(str(r, "description"))).findFirst().get();
        String video = sent.getAsJsonObject("video_url").get("original").getAsString();
        assertTrue(sent.toString(), video.contains("/uploads/") && sent.get("is_video_post").getAsBoolean());

        menu.findViewById(R.id.btn_onMyReportsClick).performClick();
        ViewReportsActivity list = Robolectric.buildActivity(ViewReportsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ExpandableListView rows = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvIssues)).getRefreshableView();
        TestSession.waitFor(() -> rows.getExpandableListAdapter() != null && rows.getExpandableListAdapter().getGroupCount() > 0);
        rows.getExpandableListAdapter().getChildView(0, 0, false, null, rows).findViewById(R.id.imgVideoIcon).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video, play.getStringExtra(PlayVideoActivity.EXTRA_VIDEO_URL));
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        java.util.ArrayList<View> back = new java.util.ArrayList<>(); // the player's Back, below the video, on the window
        player.getWindow().getDecorView().findViewsWithText(back, player.getString(R.string.back), View.FIND_VIEWS_WITH_TEXT);
        ModuleScreens.tap(ModuleScreens.onWindow(back.get(0)));
        assertTrue(player.isFinishing());
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
