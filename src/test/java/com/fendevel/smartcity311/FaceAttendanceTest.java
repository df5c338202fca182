package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fendevel.smartcity311.eyeblinkdetection.EyesActivity;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.GPSAttendanceMenuActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/** Face-recognition attendance: the liveness selfie is searched in the face collection; only the officer's own face goes on to the fix. */
@RunWith(RobolectricTestRunner.class)
public class FaceAttendanceTest {

    /** Indexes FACE in COLLECTION on the recognition stand-in (the face registered earlier from the profile); returns its face id. */
    private static String indexFace(String collection, byte[] face) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().getBaseUrl() + "/").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("X-Amz-Target", "RekognitionService.IndexFaces");
        c.setRequestProperty("Content-Type", "application/x-amz-json-1.1");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"CollectionId\":\"" + collection + "\",\"Image\":{\"Bytes\":\"" + Base64.getEncoder().encodeToString(face) + "\"}}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        return reply.getAsJsonArray("FaceRecords").get(0).getAsJsonObject().getAsJsonObject("Face").get("FaceId").getAsString();
    }

    private static void blinkSelfie(GPSAttendanceMenuActivity menu, byte[] photo) throws Exception {
        menu.onMarkAttendanceWithFaceRecognitionClick(null);
        Intent eyes = shadowOf(menu).getNextStartedActivity();
        assertEquals(EyesActivity.class.getName(), eyes.getComponent().getClassName());
        File file = new File(menu.getFilesDir(), "blink-" + photo.length + ".jpg");
        Files.write(file.toPath(), photo);
        shadowOf(menu).receiveResult(eyes, Activity.RESULT_OK, new Intent().putExtra("path", file.getPath()));
        TestSession.waitFor(() -> GpsAttendanceTest.lastMessage() != null);
    }

    @Test
    public void ownFaceGoesOnToTheFixAnotherIsRefused() throws Exception {
        TestServer.get().seedReferenceData();
        GpsAttendanceTest.gps();
        Intent menuIntent = FieldMenus.open("face@example.org", "gps_attendance");
        GPSAttendanceMenuActivity menu = Robolectric.buildActivity(GPSAttendanceMenuActivity.class, menuIntent).setup().get();
        java.lang.reflect.Field collection = GPSAttendanceMenuActivity.class.getDeclaredField("collectionId");
        collection.setAccessible(true);
        byte[] face = {1, 2, 3, 4, 5, 6, 7, 8};
        UMApp.getInstance().getAppPreferences().setFaceId(indexFace((String) collection.get(menu), face));

        blinkSelfie(menu, new byte[]{9, 9, 9});
        assertEquals("Your face verification is failed please try again.", GpsAttendanceTest.lastMessage());
        ShadowDialog.getLatestDialog().dismiss();

        blinkSelfie(menu, face);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent fix = shadowOf(menu).getNextStartedActivity();
        assertEquals(AcquiringGPSLocationActivity.class.getName(), fix.getComponent().getClassName());
        assertEquals("mark_attendance_with_face_recoginition", fix.getStringExtra("type"));
        assertEquals(true, fix.getBooleanExtra("is_selfie_verified", false));
    }

    /** Counts the BlinkEvents the tracker posts on the app's EventBus. */
    public static class BlinkCounter {
        int events;

        @org.greenrobot.eventbus.Subscribe
        public void onBlink(app.event.BlinkEvent event) {
            events++;
        }
    }

    /** A face with both eyes at PROBABILITY of being open, eyes as landmarks 4 and 10 (left, right). */
    private static com.google.android.gms.vision.face.Face face(float probability) {
        com.google.android.gms.vision.face.Landmark[] eyes = {
                new com.google.android.gms.vision.face.Landmark(new android.graphics.PointF(30, 40), 4),
                new com.google.android.gms.vision.face.Landmark(new android.graphics.PointF(70, 40), 10)};
        return new com.google.android.gms.vision.face.Face(1, new android.graphics.PointF(10, 10), 80, 100, 0, 0, 0, eyes,
                new com.google.android.gms.vision.face.Contour[0], probability, probability, 0, 1);
    }

    /**
     * The liveness screen before the face search. Under Robolectric the Play-services face detector is not
     * operational (its native part is a Play-services module), so EyesActivity starts no CameraSource and takes
     * the selfie through CamActivity, returning its path. The app's blink tracker, fed faces as the detector
     * would, counts two closed-eye frames as two blinks when the overlay draws, and posts the BlinkEvent.
     */
    @Test
    public void blinkTrackerCountsBlinksAndLivenessReturnsTheSelfie() throws Exception {
        TestServer.get().seedReferenceData();
        GpsAttendanceTest.gps();
        GPSAttendanceMenuActivity menu = Robolectric.buildActivity(GPSAttendanceMenuActivity.class,
                FieldMenus.open("face.blink@example.org", "gps_attendance")).setup().get();
        UMApp.getInstance().getAppPreferences().setFaceId("registered-face"); // without a registered face the profile opens instead
        menu.onMarkAttendanceWithFaceRecognitionClick(null);
        EyesActivity eyes = ModuleScreens.next(menu, EyesActivity.class);

        BlinkCounter counter = new BlinkCounter();
        org.greenrobot.eventbus.EventBus.getDefault().register(counter);
        try {
            com.fendevel.smartcity311.eyeblinkdetection.GraphicOverlay overlay = eyes.findViewById(R.id.faceOverlay);
            com.fendevel.smartcity311.eyeblinkdetection.EyeBlinkTracker tracker = new com.fendevel.smartcity311.eyeblinkdetection.EyeBlinkTracker(overlay);
            android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888));
            tracker.onNewItem(1, face(0.9f));
            for (float open : new float[]{0.9f, 0.0f, 0.0f, 0.9f, 0.05f}) {
                tracker.onUpdate(null, face(open));
                overlay.draw(canvas);
            }
            assertEquals(2, UMApp.blinkCount);
            org.junit.Assert.assertTrue(counter.events >= 3);
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(counter);
        }

        Intent camera = shadowOf(eyes).getNextStartedActivityForResult().intent;
        assertEquals(com.fendevel.smartcity311.activity.CamActivity.class.getName(), camera.getComponent().getClassName());
        String selfie = ModuleScreens.photo();
        shadowOf(eyes).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", selfie));
        assertEquals(Activity.RESULT_OK, shadowOf(eyes).getResultCode());
        assertEquals(selfie, shadowOf(eyes).getResultIntent().getStringExtra("path"));
    }
}
