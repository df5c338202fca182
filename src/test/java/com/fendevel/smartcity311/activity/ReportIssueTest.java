package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ExpandableListView;

import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.List;

/** Report an issue from the home screen: photo, category, location, submit. */
@RunWith(RobolectricTestRunner.class)
public class ReportIssueTest {

    private static Intent next(Activity a) {
        // Started intents are queued app-wide: skip the camera and gallery ones already answered.
        Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && i.getComponent() == null) i = shadowOf(a).getNextStartedActivity();
        return i;
    }

    /** Reports a photo (or VIDEO) issue from HOME in the first category with DETAILS, placed at AT (searched), or at the phone's fix if AT is null; returns the stored issue. */
    static JsonObject reportFromHome(HomeActivity home, String details, LatLng at, boolean video) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home.findViewById(R.id.ibCamera).performClick();
        // Photo or video: the citizen picks a photo (or a video).
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.llImage) != null) {
            ShadowDialog.getLatestDialog().findViewById(video ? R.id.llVideo : R.id.llImage).performClick();
        }
        Intent camIntent = next(home);
        Intent describeIntent = video ? recorded(camIntent) : photographed(camIntent);
        IssueDescriptionActivity describe = Robolectric.buildActivity(IssueDescriptionActivity.class, describeIntent).setup().get();
        ExpandableListView categories = (ExpandableListView) RegistrationTest.field(describe, "requestTypeListView");
        TestSession.waitFor(() -> categories.getExpandableListAdapter() != null && categories.getExpandableListAdapter().getGroupCount() > 0);
        if (video) { // both Garbage sub-categories starred; one unstarred while a search shows it stays off the favourites once the search is cleared
            star(categories, 0);
            star(categories, 1);
            describe.findViewById(R.id.llSortFav).performClick();
            ((android.widget.EditText) RegistrationTest.field(describe, "searchEdit")).setText("issue 1");
            star(categories, 0);
            describe.findViewById(R.id.ivClose).performClick();
            assertEquals(1, categories.getExpandableListAdapter().getChildrenCount(0));
            describe.findViewById(R.id.llSortAll).performClick();
        }
        categories.expandGroup(0);
        ShadowLooper.idleMainLooper();
        categories.performItemClick(null, 1, categories.getExpandableListAdapter().getChildId(0, 0));
        assertEquals(describe.getString(R.string.next), ((android.widget.Button) describe.findViewById(R.id.btnSend)).getText().toString()); // it moves on at both steps
        describe.findViewById(R.id.btnNext).performClick();
        // The second step asks for the details; its Send button shows (the header's Next is hidden).
        ((android.widget.EditText) RegistrationTest.field(describe, "descriptionEdit")).setText(details);
        assertTrue(describe.findViewById(R.id.btnSend).isShown());
        describe.findViewById(R.id.btnSend).performClick();
        Intent detailIntent = next(describe);
        assertEquals(IssueDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        IssueDetailActivity detail = Robolectric.buildActivity(IssueDetailActivity.class, detailIntent).setup().get();
        if (at == null) {
            android.location.Location fix = new android.location.Location("fused"); // the fused provider's update
            fix.setLatitude(28.71);
            fix.setLongitude(77.11);
            detail.onLocationChanged(fix);
        } else {
            detail.findViewById(R.id.tfCurrentLocation).performClick();
            Intent search = shadowOf(detail).getNextStartedActivityForResult().intent;
            shadowOf(detail).receiveResult(search, Activity.RESULT_OK, new Intent()
                    .putExtra("extra.address", "5 Lake View").putExtra("extra.location", at));
        }
        int before = TestServer.get().records("issues").size();
        detail.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("issues").size() > before);
        List<JsonObject> issues = TestServer.get().records("issues");
        return issues.get(issues.size() - 1);
    }

    /** Taps the favourite star of child C of group 0 as LIST lays it out. */
    private static void star(ExpandableListView list, int c) {
        list.expandGroup(0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, c)) - list.getFirstVisiblePosition()).findViewById(R.id.ibFav).performClick();
    }

    /** The camera screen (CAM_INTENT) offers the gallery, whose photo the preview's Use hands to the description; returns that screen's intent. */
    private static Intent photographed(Intent camIntent) throws Exception {
        assertEquals(CamActivity.class.getName(), camIntent.getComponent().getClassName());

        CamActivity cam = Robolectric.buildActivity(CamActivity.class, camIntent).setup().get();
        com.fendevel.smartcity311.fieldapp.ModuleScreens.capture(cam);
        Intent selectIntent = next(cam);
        assertEquals(SelectPhotoActivity.class.getName(), selectIntent.getComponent().getClassName());
        cameraPhoto(selectIntent.getStringExtra("extra.path")); // the lens takes a phone camera's photo

        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class, selectIntent).setup().get();
        assertEquals(1, ModuleScreens.tapShown(select, select.getString(R.string.edit_photo))); // the editor's white pen, chosen, stands apart from white put aside for black
        EditPicActivity paint = Robolectric.buildActivity(EditPicActivity.class, next(select)).setup().get();
        int chosen = ModuleScreens.background(paint.findViewById(R.id.btn_draw_white));
        paint.findViewById(R.id.btn_draw_black).performClick();
        assertTrue(ModuleScreens.contrast(chosen, ModuleScreens.background(paint.findViewById(R.id.btn_draw_white))) >= 1.5);
        ModuleScreens.tap(ModuleScreens.onWindow(select.findViewById(R.id.btnUsePhoto))); // below the preview, on the phone's window
        return next(select);
    }

    /** Writes a photo at a phone camera's size (3000x4000, portrait) to PATH; returns PATH. */
    public static String cameraPhoto(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            android.graphics.Bitmap.createBitmap(3000, 4000, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        return path;
    }

    /** The recorder (RECORD) hands its clip to the video preview, whose Use goes to the description; returns that screen's intent. */
    private static Intent recorded(Intent record) throws Exception {
        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());
        // The host has no camera to record with: the recorder's clip goes to the preview as it hands it on.
        java.io.File clip = new java.io.File(ApplicationProvider.getApplicationContext().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        SelectVideoActivity select = Robolectric.buildActivity(SelectVideoActivity.class, new Intent(record)
                .setClass(ApplicationProvider.getApplicationContext(), SelectVideoActivity.class)
                .putExtra("extra.is.video.post", true).putExtra("extra.path", clip.getPath())).setup().get();
        select.findViewById(R.id.btnUsePhoto).performClick();
        return next(select);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the photo decoded at its size
    public void photoAndVideoIssuesAreReportedFromHome() throws Exception {
        HomeActivity home = CitizenHomeTest.openHome("reporter@example.org");
        JsonObject stored = reportFromHome(home, "Pothole near the school gate", new LatLng(28.61, 77.21), false);
        assertTrue(stored.get("image_url").toString().contains("/uploads/"));
        assertEquals("Pothole near the school gate", stored.get("description").getAsString());
        assertEquals("5 Lake View", stored.get("address").getAsString());
        // The issue screen shows the reporter's text and the picked address.
        IssueActivity screen = Robolectric.buildActivity(IssueActivity.class,
                new Intent().putExtra("extra.issue.id", stored.get("_id").getAsString())).setup().get();
        android.widget.TextView text = screen.findViewById(R.id.tfDescription);
        TestSession.waitFor(() -> "Pothole near the school gate".equals(text.getText().toString()));
        assertEquals("5 Lake View", ((android.widget.TextView) screen.findViewById(R.id.tfCurrentLocation)).getText().toString());

        // A video report is stored as a video, and its feed row has the play icon.
        JsonObject clip = reportFromHome(home, "Water logging video", new LatLng(28.61, 77.21), true);
        assertTrue(clip.toString(), clip.has("is_video_post") && clip.get("is_video_post").getAsBoolean() && clip.getAsJsonObject("video_url").get("original").getAsString().contains("/uploads/"));
        android.widget.ListView feed = ((com.handmark.pulltorefresh.library.PullToRefreshListView) home.findViewById(R.id.lvIssues)).getRefreshableView();
        int row = CitizenHomeTest.pulledRow(home, clip.get("_id").getAsString());
        assertEquals(android.view.View.VISIBLE, feed.getAdapter().getView(row, null, feed).findViewById(R.id.imgVideoIcon).getVisibility());
    }

    /** An issue at the phone's own fix has its address looked up off the main thread, so a slow network does not freeze the screen; it goes with the issue. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp", shadows = EncroachmentRequestTest.GeocoderOnNetwork.class)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void currentLocationAddressIsLookedUpOffTheMainThread() throws Exception {
        JsonObject stored = reportFromHome(CitizenHomeTest.openHome("reporter@example.org"), "Broken street light", null, false);
        assertEquals("14 Market Road", stored.get("address").getAsString());
        assertFalse(EncroachmentRequestTest.GeocoderOnNetwork.askedOnMain);
    }
}
