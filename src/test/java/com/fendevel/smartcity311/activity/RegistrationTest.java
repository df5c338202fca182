/*
 * Drives a new user through city choice and sign-up in Robolectric, then checks what the backend
 * stored. The city list is polled until loaded, and the entry with app id "1" is clicked. The
 * sign-up screen is built from the intent that click starts. Registering without a photo must show
 * a dialog; after takePhoto answers the camera, the terms dialog's OK leads to MessageActivity.
 * The users records and the outbox are then searched for the new account.
 */
package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import app.util.DateFormats;
import server.BackendServer;

/** Register through city selection and sign-up with a photo; the account waits on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /** Answers the camera intent the screen started by writing a photo to the file it named. */
    static void takePhoto(Activity screen) throws Exception {
        // Reads the shadow's queue of activities started for result, so the screen must already
        // have launched the camera.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        // The JPEG is written to the path in DateFormats.pendingDate before the result is
        // delivered, so the file exists when the screen handles the result.
        try (FileOutputStream out = new FileOutputStream(DateFormats.pendingDate)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with null data matches a camera that saved to the requested file instead of
        // returning the image in the intent.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * getDeclaredField sees only fields declared on the object's own class, not inherited ones,
     * and throws if the name is absent.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void cityThenSignUpCreatesTheAccount() throws Exception {
        BackendServer server = TestServer.get().seedReferenceData();
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        ListView cities = (ListView) city.findViewById(R.id.lvCity);
        TestSession.waitFor(() -> cities.getAdapter().getCount() > 0);
        java.util.List<?> apps = (java.util.List<?>) field(city, "apps");
        int demo = 0; // the default city (the stand-in also lists its staff city)
        while (!"1".equals(((com.fendevel.smartcity311.network.result.InnerApp) apps.get(demo)).getAppId())) demo++;
        // The view is null and the id is 0, so the screen's listener can act only on the position.
        cities.performItemClick(null, demo, 0);
        Intent signUpIntent = shadowOf(city).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), signUpIntent.getComponent().getClassName());

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, signUpIntent).setup().get();
        assertNotNull(((android.widget.ImageView) signUp.findViewById(R.id.ivSelfiePhoto)).getDrawable()); // the selfie to take shows a picture
        Spinner zone = (Spinner) signUp.findViewById(R.id.spZone);
        // More than one entry is required because setSelection(1) below picks the second.
        TestSession.waitFor(() -> zone.getAdapter() != null && zone.getAdapter().getCount() > 1);
        ((EditText) signUp.findViewById(R.id.edFirstname)).setText("Asha");
        ((EditText) signUp.findViewById(R.id.edLastname)).setText("Rao");
        ((EditText) signUp.findViewById(R.id.edEmail)).setText("asha@example.online");
        ((EditText) signUp.findViewById(R.id.edConfirmEmail)).setText("asha@example.online");
        ((EditText) signUp.findViewById(R.id.edPassword)).setText("secret12");
        ((EditText) signUp.findViewById(R.id.edConfirm)).setText("secret12");
        ((EditText) signUp.findViewById(R.id.editPhoneNumber)).setText("9876543210");
        zone.setSelection(1);
        // Runs the callbacks posted by the zone selection so the ward list for that zone starts
        // loading.
        ShadowLooper.idleMainLooper();
        Spinner ward = (Spinner) signUp.findViewById(R.id.spWard);
        TestSession.waitFor(() -> ward.getAdapter().getCount() > 1);
        ward.setSelection(1);
        Spinner designation = (Spinner) signUp.findViewById(R.id.spDesignation);
        // Math.min keeps the index in range: with a single designation it selects 0.
        designation.setSelection(Math.min(1, designation.getAdapter().getCount() - 1));

        // Without a photo the screen refuses to register.
        signUp.findViewById(R.id.btnRegister).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        signUp.findViewById(R.id.btnSelectAvatar).performClick();
        takePhoto(signUp);
        // Either field being set means the photo arrived; which one is set later decides whether
        // avatar_url or document_url is checked.
        TestSession.waitFor(() -> field(signUp, "photoPath") != null || field(signUp, "selfiePath") != null);
        signUp.findViewById(R.id.btnRegister).performClick();
        ShadowLooper.idleMainLooper();
        // Requiring btnViewTerms tells the terms dialog apart from the earlier no-photo dialog,
        // which getLatestDialog could still return.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnViewTerms) != null);
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.btnOk).performClick();
        // A one-element array lets the lambda keep the intent, because captured locals must be
        // effectively final.
        Intent[] message = new Intent[1];
        TestSession.waitFor(() -> {
            Intent next = shadowOf(signUp).getNextStartedActivity();
            // Each poll consumes one queued intent; intents without a component, such as the
            // camera's, are passed over.
            if (next != null && next.getComponent() != null) message[0] = next;
            return message[0] != null;
        });
        assertEquals(MessageActivity.class.getName(), message[0].getComponent().getClassName());
        assertTrue(message[0].getBooleanExtra("is_from_signup", false));

        JsonObject user = null;
        // With a duplicate email, the last matching record wins.
        for (JsonObject u : server.records("users")) if (u.has("email") && "asha@example.online".equals(u.get("email").getAsString())) user = u;
        assertNotNull(user);
        assertEquals("9876543210", user.get("mobile_number").getAsString());
        // For example, with photoPath set, the URL is read from avatar_url.original.
        String photo = (field(signUp, "photoPath") != null ? user.getAsJsonObject("avatar_url") : user.getAsJsonObject("document_url")).get("original").getAsString();
        assertTrue(photo, photo.contains("/uploads/"));
        // The stand-in texted the verification code to the new number.
        assertTrue(server.outbox().stream().anyMatch(m -> "9876543210".equals(m.get("mobile_number").getAsString())
                && m.get("message").getAsString().matches(".*\\d{4,}.*")));
    }
}
