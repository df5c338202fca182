/*
 * Covers two officer screens. The first test signs in and files one report so that the profile's
 * counts have a known value. It then opens the profile from the home menu's first item, checks the
 * figures, and checks that the photo and thumbnail buttons open the photo viewer. The second test
 * reads the verification code the server sent to the officer's mobile number from the server's
 * outbox. It submits a wrong code, then the real one, and checks the user record on the server and
 * the app's stored verified flag after each try.
 */
package com.fendevel.smartcity311.fieldapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.ShowPhotoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The officer's profile with its photo, and phone verification by the typed code. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone: the details scroll, Photo and Back stay below them
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void profileShowsTheOfficerAndOpensThePhoto() throws Exception {
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome("field.profile@example.org");
        // One report means both the total and this-month counts are expected to be 1, and its
        // creation time becomes the last-post date.
        JsonObject report = FieldReportTest.quickReport(home, "Profile: overflowing bin");
        ((ListView) home.getWindow().getDecorView().findViewById(R.id.lvMenu)).performItemClick(null, 0, 0);
        ProfileDetailActivity profile = Robolectric.buildActivity(ProfileDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TextView email = profile.findViewById(R.id.tvEmail);
        // Profile details load asynchronously, so the email text is polled until it appears. Only
        // then are the other fields read.
        TestSession.waitFor(() -> "field.profile@example.org".equals(email.getText().toString()));
        // The name comes from sign-up. In the joined check below, `created_at` is multiplied by
        // 1000 because the server gives seconds and `Date` takes milliseconds; the three figures
        // are joined with "|" so one assertion covers them all.
        assertEquals("Test User", ((TextView) profile.findViewById(R.id.tvName)).getText().toString());
        // the officer's figures, as the officer lists show them: the report made, its time, the registration date
        assertEquals("1|1|" + UMApp.getInstance().formatDate(new java.util.Date(report.get("created_at").getAsLong() * 1000L), false),
                ((TextView) profile.findViewById(R.id.tvTotalTicketCount)).getText() + "|" + ((TextView) profile.findViewById(R.id.tvThisMonthCount)).getText()
                        + "|" + ((TextView) profile.findViewById(R.id.tvLastPostDate)).getText());
        // The registration date's exact text is not fixed, only that a real date replaced the
        // placeholder.
        assertFalse("Not Available".contentEquals(((TextView) profile.findViewById(R.id.tvRegDate)).getText()));
        profile.findViewById(R.id.ivPhoto).performClick();
        Intent photo = shadowOf(profile).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The photo URL must point at the test server, so the image comes from the officer's
        // stored record.
        assertTrue(photo.getStringExtra("extra.photo.url").startsWith(TestServer.get().getBaseUrl()));
        // Thumbnail and Back are tapped through the `ModuleScreens` helpers rather than
        // `performClick`, so they are pressed as laid out on the phone-size window configured
        // above.
        ModuleScreens.tap(ModuleScreens.onWindow(profile.findViewById(R.id.btn_photoThumbClick)));
        assertEquals(ShowPhotoActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        ModuleScreens.tap(ModuleScreens.onWindow(profile.findViewById(R.id.btn_onBackClick)));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void phoneIsVerifiedByTheSentCodeNotByAWrongOne() throws Exception {
        FieldHomeTest.openHome("field.phone@example.org");
        // The mobile number saved at sign-up is the key for finding this user's code among all
        // sent messages.
        String mobile = UMApp.getInstance().getPreferences().getMobileNumber();
        List<JsonObject> sent = TestServer.get().outbox();
        String code = null;
        for (JsonObject m : sent) {
            // The code is the run of 4 to 6 digits at the end of the message; a message ending in
            // 482913 yields "482913".
            Matcher digits = Pattern.compile("(\\d{4,6})$").matcher(m.get("message").getAsString());
            // No break, so when several messages go to this number the last one's code is kept.
            if (mobile.equals(m.get("mobile_number").getAsString()) && digits.find()) code = digits.group(1);
        }
        PhoneNumberVarificationActivity screen = Robolectric.buildActivity(PhoneNumberVarificationActivity.class).setup().get();
        EditText input = screen.findViewById(R.id.editCode);
        // The wrong code is made sure to differ from the real one: "0000" unless the real code is
        // exactly "0000", in which case "1111".
        input.setText("0000".equals(code) ? "1111" : "0000");
        screen.findViewById(R.id.btn_btnSubmitClick).performClick();
        TestSession.waitFor(() -> FieldReportTest.lastDialogMessage().contains("not valid"));
        // `String.valueOf` of a JSON string element keeps its quotes, so they are stripped before
        // comparing with the plain mobile number. No matching user may be verified yet.
        assertFalse(TestServer.get().records("users").stream()
                .anyMatch(u -> mobile.equals(String.valueOf(u.get("mobile_number")).replace("\"", "")) && u.get("is_phone_verified").getAsBoolean()));

        // The same field is reused; `setText` replaces the wrong code.
        input.setText(code);
        screen.findViewById(R.id.btn_btnSubmitClick).performClick();
        // The server flips `is_phone_verified` only for the correct code, which this wait proves.
        TestSession.waitFor(() -> TestServer.get().records("users").stream()
                .anyMatch(u -> mobile.equals(String.valueOf(u.get("mobile_number")).replace("\"", "")) && u.get("is_phone_verified").getAsBoolean()));
        // The error dialog from the first try may still be the latest one, so this waits for a
        // dialog with OK whose message is no longer the error.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null && !FieldReportTest.lastDialogMessage().contains("not valid"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Verification must also be stored locally, not only on the server.
        assertTrue(UMApp.getInstance().getAppPreferences().isMobileVerified());
        assertTrue(screen.isFinishing());
    }
}
