/*
 * Exercises face-recognition attendance and its liveness screen. faceRegisteredInProfile signs up
 * a new officer, follows face attendance into the profile, fills zone, ward, designation and
 * phone, writes a selfie JPEG to DateFormats.pendingDate and registers it, then returns the menu
 * and the stored photo path; both tests start from it. blinkSelfie answers the liveness screen
 * with a chosen photo and waits for the verification dialog. One test shows a foreign photo is
 * refused while the registered one leads through fix, mark screen and punch to a face-verified
 * record. The other feeds the blink tracker synthetic faces and checks that the liveness screen
 * returns the camera's path.
 */
package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Spinner;

import app.util.DateFormats;

import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.eyeblinkdetection.EyesActivity;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.GPSAttendanceMenuActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/** Face-recognition attendance: the face is registered from the profile, the liveness selfie is searched in the face collection; only the officer's own face goes on to the fix. */
@RunWith(RobolectricTestRunner.class)
public class FaceAttendanceTest {

    private static void blinkSelfie(GPSAttendanceMenuActivity menu, String photo) throws Exception {
        // The dialog showing before the click is kept so the wait below can tell the verification
        // dialog from an older one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.llMarkAttendanceWithFaceRecognition).performClick();
        Intent eyes = shadowOf(menu).getNextStartedActivity();
        assertEquals(EyesActivity.class.getName(), eyes.getComponent().getClassName());
        // The liveness screen is never built: its result is delivered straight to the menu with
        // the photo path under "path".
        shadowOf(menu).receiveResult(eyes, Activity.RESULT_OK, new Intent().putExtra("path", photo));
        // Verification is asynchronous, so both a new dialog and a message must appear before the
        // caller reads them.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != before && GpsAttendanceTest.lastMessage() != null);
    }

    /**
     * A new officer of the city whose staff register their face (the stand-in's second city) opens face attendance:
     * with no face yet the profile opens, its selfie registers the face; returns the GPS attendance menu and the selfie.
     */
    static Object[] faceRegisteredInProfile(String email, String mobile) throws Exception {
        TestServer.get().seedReferenceData();
        GpsAttendanceTest.gps();
        // The ward id is read from the first seeded ward record, so the seeding above must come
        // first.
        TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", email, "password", "secret1", "user_role", "3",
                "designation", "Sanitary Inspector", "ward_id", TestServer.get().records("wards").get(0).get("_id").getAsString(),
                "mobile_number", mobile, "first_name", "Face", "last_name", "Officer", "app_id", "53a908d6ed39fc707e8b4567");
        GPSAttendanceMenuActivity menu = ModuleScreens.openMenu(email, "gps_attendance", GPSAttendanceMenuActivity.class);
        // With no face registered yet, this tap opens the profile instead of the liveness screen.
        menu.findViewById(R.id.llMarkAttendanceWithFaceRecognition).performClick();
        EditProfileActivity profile = ModuleScreens.next(menu, EditProfileActivity.class);
        Spinner zone = profile.findViewById(R.id.spZone);
        // The zone spinner fills asynchronously; a count above 1 guarantees index 1 exists.
        TestSession.waitFor(() -> zone.getAdapter() != null && zone.getAdapter().getCount() > 1);
        zone.setSelection(1);
        // Idling runs the zone selection's queued callbacks before the ward spinner is awaited.
        ShadowLooper.idleMainLooper();
        Spinner ward = profile.findViewById(R.id.spWard);
        TestSession.waitFor(() -> ward.getAdapter().getCount() > 1);
        ward.setSelection(1);
        Spinner designation = profile.findViewById(R.id.spDesignation);
        // Math.min keeps the index in range for a list with a single entry: a count of 1 gives
        // min(1, 0) = 0, while a count of 5 gives 1.
        designation.setSelection(Math.min(1, designation.getAdapter().getCount() - 1));
        ((EditText) profile.findViewById(R.id.editPhoneNumber)).setText(mobile);
        profile.findViewById(R.id.btnSelfie).performClick();
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        // The picture is written to this file before the result arrives because the result intent
        // is null; the profile has to take the photo from the file, not from extras.
        try (FileOutputStream out = new FileOutputStream(DateFormats.pendingDate)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        // photoPath is private, so reflection reads it; the wait ends once a non-null value shows
        // the selfie has been processed.
        java.lang.reflect.Field path = EditProfileActivity.class.getDeclaredField("photoPath");
        path.setAccessible(true);
        TestSession.waitFor(() -> path.get(profile) != null);
        profile.findViewById(R.id.btnRegister).performClick();
        // The profile finishing is the only signal that registration completed.
        TestSession.waitFor(profile::isFinishing);
        // The array holds the menu at index 0 and the photo path at index 1; callers cast each
        // element.
        return new Object[]{menu, path.get(profile)};
    }

    /** The face registered in the profile is recognised and goes on to the fix and the punch; another face is refused. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void faceRegisteredInProfileMarksAttendanceAnotherIsRefused() throws Exception {
        Object[] registered = faceRegisteredInProfile("face@example.org", "9100000451");
        GPSAttendanceMenuActivity menu = (GPSAttendanceMenuActivity) registered[0];
        // The server's face_id for this user must equal the locally saved one, showing
        // registration stored the same id on both sides.
        String faceId = TestServer.get().records("users").stream().filter(u -> "face@example.org".equals(u.has("email") ? u.get("email").getAsString() : null))
                .findFirst().get().get("face_id").getAsString();
        assertEquals(faceId, UMApp.getInstance().getAppPreferences().getFaceId());

        // A freshly made photo differs from the registered selfie, so the face search must fail.
        blinkSelfie(menu, ModuleScreens.photo());
        assertEquals("Your face verification is failed please try again.", GpsAttendanceTest.lastMessage());
        // Dismissing the dialog lets the next blinkSelfie see a newly shown dialog.
        ShadowDialog.getLatestDialog().dismiss();

        blinkSelfie(menu, (String) registered[1]);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent fix = ModuleScreens.started(menu, AcquiringGPSLocationActivity.class);
        // The type extra tells the hub that this fix belongs to the face-recognition flow.
        assertEquals("mark_attendance_with_face_recoginition", fix.getStringExtra("type"));
        AcquiringGPSLocationActivity hub = Robolectric.buildActivity(AcquiringGPSLocationActivity.class, fix).setup().get();
        GpsAttendanceTest.feed(hub, GpsAttendanceTest.fix(28.7101, 77.1101, false));
        hub.findViewById(R.id.btnNext).performClick();
        com.fendevel.smartcity311.fieldapp.gps.MarkAttendanceActivity mark = ModuleScreens.next(hub, com.fendevel.smartcity311.fieldapp.gps.MarkAttendanceActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After layout both office rows are 0 pixels tall, so they take up no room on the screen.
        for (int office : new int[]{R.id.tfAssignedOffice, R.id.tfCurrentOfficeName}) assertEquals(0, mark.findViewById(office).getHeight()); // only another city's, no blank room
        ModuleScreens.tap(ModuleScreens.onWindow(mark.findViewById(R.id.btnGPSRefresh)));
        ModuleScreens.tap(ModuleScreens.onWindow(mark.findViewById(R.id.btnSearchLocation)));
        // Only the start of the map activity is asserted; no result is sent back before the punch.
        ModuleScreens.started(mark, com.fendevel.smartcity311.fieldapp.gps.GPSAttendanceMapActivity.class); // the user comes back from the map
        mark.findViewById(R.id.flMarkAttendance).performClick();
        // String.valueOf turns a null message into "null", so startsWith is never called on null
        // while polling.
        TestSession.waitFor(() -> String.valueOf(GpsAttendanceTest.lastShownMessage()).startsWith("Punched in"));
        JsonObject kept = TestServer.get().records("attendances").stream()
                .filter(a -> a.getAsJsonObject("user").has("email") && "face@example.org".equals(a.getAsJsonObject("user").get("email").getAsString())).findFirst().get();
        assertEquals("true", kept.get("is_selfie_verified").getAsString());
        android.widget.ListView officers = AttendanceLogTest.whosInNorthZone(menu); // who's in shows the punch face-verified
        int row = 0;
        while (!"Face Officer".contentEquals(((android.widget.TextView) officers.getAdapter().getView(row, null, officers).findViewById(R.id.textName)).getText())) row++;
        assertEquals("Yes", ((android.widget.TextView) officers.getAdapter().getView(row, null, officers).findViewById(R.id.textInFaceVerified)).getText().toString());
    }

    /** Counts the BlinkEvents the tracker posts on the app's EventBus. */
    public static class BlinkCounter {
        /**
         * Counts every BlinkEvent delivered while registered; the test only requires a lower
         * bound.
         */
        int events;

        @org.greenrobot.eventbus.Subscribe
        public void onBlink(app.event.BlinkEvent event) {
            events++;
        }
    }

    /** A face with both eyes at PROBABILITY of being open, eyes as landmarks 4 and 10 (left, right). */
    private static com.google.android.gms.vision.face.Face face(float probability) {
        // Types 4 and 10 are the Mobile Vision left-eye and right-eye landmark types, placed 40
        // pixels apart.
        com.google.android.gms.vision.face.Landmark[] eyes = {
                new com.google.android.gms.vision.face.Landmark(new android.graphics.PointF(30, 40), 4),
                new com.google.android.gms.vision.face.Landmark(new android.graphics.PointF(70, 40), 10)};
        // Both eye-open probabilities receive the same value, so each frame reads as both eyes
        // open or both closed.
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
        GPSAttendanceMenuActivity menu = (GPSAttendanceMenuActivity) faceRegisteredInProfile("face.blink@example.org", "9100000452")[0];
        menu.findViewById(R.id.llMarkAttendanceWithFaceRecognition).performClick();
        EyesActivity eyes = ModuleScreens.next(menu, EyesActivity.class);

        BlinkCounter counter = new BlinkCounter();
        // The counter is registered before any frame is fed so no event is missed, and it is
        // unregistered in finally so a failed assertion doesn't leave it on the default bus.
        org.greenrobot.eventbus.EventBus.getDefault().register(counter);
        try {
            com.fendevel.smartcity311.eyeblinkdetection.GraphicOverlay overlay = eyes.findViewById(R.id.faceOverlay);
            com.fendevel.smartcity311.eyeblinkdetection.EyeBlinkTracker tracker = new com.fendevel.smartcity311.eyeblinkdetection.EyeBlinkTracker(overlay);
            android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888));
            // Face id 1 starts being tracked with its eyes open.
            tracker.onNewItem(1, face(0.9f));
            // The open probabilities run 0.9, 0, 0, 0.9, 0.05, and the overlay is drawn after each
            // update; the assertion below expects this sequence to give two blinks.
            for (float open : new float[]{0.9f, 0.0f, 0.0f, 0.9f, 0.05f}) {
                tracker.onUpdate(null, face(open));
                overlay.draw(canvas);
            }
            // blinkCount is a static field on UMApp, so its value is read from the application
            // class, not from the tracker.
            assertEquals(2, UMApp.blinkCount);
            org.junit.Assert.assertTrue(counter.events >= 3);
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(counter);
        }

        // With no working detector, the liveness screen has started CamActivity for a result, as
        // asserted next.
        Intent camera = shadowOf(eyes).getNextStartedActivityForResult().intent;
        assertEquals(com.fendevel.smartcity311.activity.CamActivity.class.getName(), camera.getComponent().getClassName());
        String selfie = ModuleScreens.photo();
        shadowOf(eyes).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", selfie));
        // The liveness screen finishes with RESULT_OK and passes the camera's path back unchanged.
        assertEquals(Activity.RESULT_OK, shadowOf(eyes).getResultCode());
        assertEquals(selfie, shadowOf(eyes).getResultIntent().getStringExtra("path"));
    }
}
