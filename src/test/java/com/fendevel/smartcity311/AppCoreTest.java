/*
 * Robolectric tests that drive the app's screens by real clicks, then check what outlasts them:
 * filters after the app is rebuilt, what the test server recorded for a synced draft, and the
 * results the camera and location screens return to their callers. The tests share the UMApp
 * singleton, the signed-in TestSession and the TestServer's stored records. Work that runs in the
 * background is awaited with TestSession.waitFor before anything is asserted.
 */
package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.SettingsActivity;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.ViewDraftReportsActivity;
import com.fendevel.smartcity311.model.InspectionReports;
import com.google.gson.JsonObject;
import com.fendevel.smartcity311.view.CameraPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;


/** The app core as the screens use it: UMApp's saved filters, the local database, the camera and location screens. */
@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {

    /**
     * The Robolectric application context, used to build intents, to reach the cache directory and
     * to attach the rebuilt app.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void searchAndSettingsFiltersSurviveARestartOfTheApp() throws Exception {
        UMApp app = UMApp.getInstance();
        app.getSearchFilter().setNarrowMine(true);
        app.getDatabaseHelper().saveSearchFilter(app.getSearchFilter());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        boolean comments = app.getSettingsFilter().isDisplayComment();
        ((View) settings.findViewById(R.id.cbDisplayComment).getParent()).performClick();
        settings.findViewById(R.id.btnBack).performClick();

        // A second UMApp is built by hand; the hidden attach call gives it its base context before
        // onCreate, as the framework would.
        UMApp restarted = new UMApp();
        ReflectionHelpers.callInstanceMethod(restarted, "attach", ReflectionHelpers.ClassParameter.from(Context.class, context));
        restarted.onCreate();
        // Proves getInstance now answers with the rebuilt app, so the asserted filters had to be
        // reloaded from storage, not read from memory.
        assertNotSame(app, UMApp.getInstance());
        assertTrue(UMApp.getInstance().getSearchFilter().isNarrowMine());
        assertEquals(!comments, UMApp.getInstance().getSettingsFilter().isDisplayComment());
    }

    @Test
    public void draftSyncUploadsThePhotoToTheConfiguredStorageAndSendsTheReport() throws Exception {
        // Draft sync needs a signed-in officer session.
        TestSession.signIn("drafts-core@example.org", TestSession.OFFICER);
        InspectionReports draft = new InspectionReports();
        // The draft points at a real JPEG file, so the upload has bytes to send.
        draft.setImagePath(photo().getPath());
        draft.setCategory(1);
        draft.setCategoryName("Garbage");
        draft.setDescription("Bin overflowing");
        draft.setLocation_latitude("28.71");
        draft.setLocation_longitude("77.11");
        draft.setDate("14-Dec-2026 10:30 AM");
        // The draft goes straight into the local database through the DAO, skipping the report
        // form.
        UMApp.getInstance().getDbHelper().getDao(InspectionReports.class).create(draft);

        ViewDraftReportsActivity drafts = Robolectric.buildActivity(ViewDraftReportsActivity.class).setup().get();
        drafts.findViewById(R.id.btn_onSyncReports).performClick();
        // Sync asks for confirmation first, and btnRight confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // The upload runs in the background, so this polls until the server holds a record with
        // the draft's description.
        TestSession.waitFor(() -> TestServer.get().records("issues").toString().contains("Bin overflowing"));
        JsonObject sent = TestServer.get().records("issues").stream()
                .filter(r -> r.toString().contains("Bin overflowing")).findFirst().get();
        String photoUrl = sent.getAsJsonObject("image_url").get("original").getAsString();
        // The photo URL must sit under the test server's upload path, which shows the file went to
        // the configured storage.
        assertTrue(photoUrl, photoUrl.startsWith(TestServer.get().getBaseUrl() + "/smartcity311-uploads/fieldreports/images/"));
        // Fetching the URL and getting HTTP 200 proves the file was really stored.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(photoUrl).openConnection()).getResponseCode());
        // Category 1, set as an int on the draft, arrives as the string "1".
        assertEquals("1", sent.get("cat_id").getAsString());
        // A finished sync removes the draft from the local table.
        TestSession.waitFor(() -> UMApp.getInstance().getDatabaseHelper().queryAll(InspectionReports.class).isEmpty());
    }

    @Test
    public void cameraScreenReturnsTheCapturedPhotoToItsCaller() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers one back-facing camera at index 0 so the preview has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        Intent intent = new Intent(context, CamActivity.class).putExtra("type", CamActivity.TYPE_PHOTO).putExtra("extra.location", here);
        CamActivity cam = Robolectric.buildActivity(CamActivity.class, intent).setup().get();
        cam.findViewById(R.id.btnCapture).performClick();
        Camera camera = ((CameraPreview) ((FrameLayout) cam.findViewById(R.id.flCameraPreview)).getChildAt(0)).getCamera();
        // The focus callback is fired only if the screen asked for autofocus; either way, capture
        // must end with the activity finishing.
        if (shadowOf(camera).hasRequestedAutoFocus()) shadowOf(camera).invokeAutoFocusCallback(true, camera);

        assertTrue(cam.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
        Intent result = shadowOf(cam).getResultIntent();
        assertTrue(new File(result.getStringExtra("extra.path")).isFile());
        // The parcelled Location is a new object, so only the provider string is compared.
        assertEquals(here.getProvider(), ((Location) result.getParcelableExtra("extra.location")).getProvider());
    }

    @Test
    public void locationPromptAnswersOkOnlyOnceLocationIsOn() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers off, the prompt must stay open.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        org.robolectric.android.controller.ActivityController<LocationDialog> prompt = Robolectric.buildActivity(LocationDialog.class).setup();
        assertFalse(prompt.get().isFinishing());
        prompt.get().findViewById(R.id.btnSettings).performClick();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(prompt.get()).getNextStartedActivity().getAction());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Pausing and resuming stands for coming back from system settings; on resume the prompt
        // rechecks the providers. With GPS on alone it finishes with RESULT_OK.
        prompt.pause().resume();
        assertTrue(prompt.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(prompt.get()).getResultCode());
    }

    /**
     * Writes an 8×8 bitmap as a JPEG at quality 80 to one fixed cache file, overwriting it on each
     * call.
     */
    private File photo() throws Exception {
        File file = new File(context.getCacheDir(), "draft.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }
}
