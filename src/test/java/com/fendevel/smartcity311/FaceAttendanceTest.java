package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fendevel.smartcity311.eyeblinkdetection.EyesActivity;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.GPSAttendanceMenuActivity;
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
}
