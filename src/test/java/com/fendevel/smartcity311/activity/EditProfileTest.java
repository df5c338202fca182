/*
 * Signs in a citizen and opens the profile editor from the home screen's menu. The test replaces
 * the photo, picks a zone, ward and designation, enters a new mobile number and saves. Saving
 * leads through an OK dialog to the phone verification screen. There the test takes the newest
 * message from the server's outbox, checks that it went to the new number, and submits the digits
 * at its end as the code. The test passes when the verification screen finishes and the app's
 * preferences hold the new number.
 */
package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.PhoneNumberVarificationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import server.BackendServer;

/** A changed mobile number in the profile is confirmed with the code the server texted. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Native graphics mode gives views real pixels, which the colour check on the profile photo
     * needs. The qualifiers fix a 360x640dp screen for the window taps.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void newNumberIsVerifiedWithTheTextedCode() throws Exception {
        BackendServer server = TestServer.get().seedReferenceData();
        // signIn yields the Intent that starts the home screen for this account as a citizen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSession.signIn("profile@example.org", TestSession.CITIZEN)).setup().get();
        home.findViewById(R.id.ivMenu).performClick(); // the menu button opens the menu
        home.getWindow().getDecorView().findViewById(R.id.llProfile).performClick(); // the menu's profile row
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(android.view.View.GONE, profile.findViewById(R.id.tvFbPs).getVisibility()); // shown after a social login only
        android.widget.ImageView photo = profile.findViewById(R.id.ivPhoto);
        ModuleScreens.tap(ModuleScreens.onWindow(profile.findViewById(R.id.tfAddPhoto)));
        RegistrationTest.takePhoto(profile);
        TestSession.waitFor(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable // the taken picture drawn once Glide's load ends
                && Math.abs(android.graphics.Color.blue(ModuleScreens.colour(photo)) - 0xcc) < 8); // its blue, not the grey of the served placeholder avatar
        Spinner zone = (Spinner) profile.findViewById(R.id.spZone);
        // The zones arrive asynchronously. setSelection(1) needs a second entry, hence the count
        // above one.
        TestSession.waitFor(() -> zone.getAdapter() != null && zone.getAdapter().getCount() > 1);
        zone.setSelection(1);
        // Running the zone's selection callback is what fills the ward spinner waited on next.
        ShadowLooper.idleMainLooper();
        Spinner ward = (Spinner) profile.findViewById(R.id.spWard);
        TestSession.waitFor(() -> ward.getAdapter().getCount() > 1);
        ward.setSelection(1);
        Spinner designation = (Spinner) profile.findViewById(R.id.spDesignation);
        // Math.min keeps the index inside the list. With a single entry the count is 1 and min(1,
        // 0) picks index 0 instead of running past the end.
        designation.setSelection(Math.min(1, designation.getAdapter().getCount() - 1));
        ((EditText) profile.findViewById(R.id.editPhoneNumber)).setText("9123456780");

        profile.findViewById(R.id.btnRegister).performClick();
        // The dialog must have an OK button before it is clicked, so a dialog without one, shown
        // while saving, is not mistaken for the prompt.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent verify = shadowOf(profile).getNextStartedActivity();
        // Only the verification screen's class is checked, so the Intent is then built into that
        // screen by hand.
        assertEquals(PhoneNumberVarificationActivity.class.getName(), verify.getComponent().getClassName());

        PhoneNumberVarificationActivity screen = Robolectric.buildActivity(PhoneNumberVarificationActivity.class, verify).setup().get();
        List<JsonObject> sent = server.outbox();
        // The outbox's last entry is the newest text, the one triggered by this save.
        String text = sent.get(sent.size() - 1).get("message").getAsString();
        assertEquals("9123456780", sent.get(sent.size() - 1).get("mobile_number").getAsString());
        ((EditText) screen.findViewById(R.id.editCode)).setText(text.replaceAll(".*\\s(\\d+)\\W*$", "$1"));
        screen.findViewById(R.id.btn_btnSubmitClick).performClick();
        // A progress dialog may show while the code is checked. Excluding ProgressDialog makes
        // sure the OK clicked belongs to the result dialog.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("9123456780", UMApp.getInstance().getPreferences().getMobileNumber());
    }
}
