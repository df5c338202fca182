/*
 * Checks sign-in through TestSession and the SignInActivity screen under Robolectric. A citizen
 * account is routed to HomeActivity and an officer account to FieldAppHomeScreenActivity, while a
 * wrong password starts no activity and leaves the logged-in flag off. The forgot-password dialog
 * is then driven, and its request is read back from TestServer's outbox.
 */
package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.SignInActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void citizenLandsOnCitizenHomeAndOfficerOnFieldHome() throws Exception {
        // TestSession.signIn returns the intent the sign-in started; its component's class name is
        // the screen the account's role was routed to.
        Intent citizen = TestSession.signIn("citizen@example.org", TestSession.CITIZEN);
        assertEquals(HomeActivity.class.getName(), citizen.getComponent().getClassName());
        assertTrue(UMApp.getInstance().getPreferences().isLoggedIn());

        // A second sign-in in the same test starts a new session; only its routing is checked.
        Intent officer = TestSession.signIn("officer@example.org", TestSession.OFFICER);
        assertEquals(FieldAppHomeScreenActivity.class.getName(), officer.getComponent().getClassName());
    }

    /** Rules: a wrong password opens no screen; forgot password sends a reset to a registered email only. */
    @Test
    public void wrongPasswordStaysAndForgotPasswordSendsReset() throws Exception {
        // Signing in first registers this email, so the later reset goes to a known account; the
        // flag is then cleared so the failed attempt below can be checked against it.
        TestSession.signIn("forgot@example.org", TestSession.CITIZEN);
        UMApp.getInstance().getPreferences().setLoggedIn(false);
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edEmail)).setText("forgot@example.org");
        ((EditText) screen.findViewById(R.id.edPassword)).setText("wrong-one");
        screen.findViewById(R.id.btnSignIn).performClick();
        // Waits for a showing dialog that is not a ProgressDialog, so a busy spinner does not
        // count as the sign-in's answer.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertFalse(UMApp.getInstance().getPreferences().isLoggedIn());

        // The outbox size before the tap is the index the reset will take: with 2 entries already
        // queued, the wait needs size 3 and get(2) reads the reset.
        int sent = TestServer.get().outbox().size();
        screen.findViewById(R.id.tfForgotPassword).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etInput)).setText("forgot@example.org");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> TestServer.get().outbox().size() > sent);
        // The reset's address is read from the request's mobile_number field.
        assertEquals("forgot@example.org", TestServer.get().outbox().get(sent).get("mobile_number").getAsString());
    }
}
