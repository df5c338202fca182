package com.fendevel.smartcity311;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fendevel.smartcity311.activity.SignInActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Test helper: creates an account on the backend stand-in through its own sign-up call, then signs
 * in through the app's SignInActivity, so the login check stays in force.
 */
public final class TestSession {

    public static final int OFFICER = 3;
    public static final int CITIZEN = 7;

    private TestSession() {
    }

    /** Registers EMAIL (if new) with ROLE and signs in; returns the screen sign-in opened. */
    public static Intent signIn(String email, int role) throws Exception {
        String base = TestServer.get().getBaseUrl();
        post(base + "/api/users/sign_up", "email", email, "password", "secret1", "user_role", String.valueOf(role),
                "first_name", "Test", "last_name", "User", "mobile_number", String.valueOf(9000000000L + Math.abs(email.hashCode() % 99999999)));
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.edPassword)).setText("secret1");
        screen.findViewById(R.id.btnSignIn).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Runs the main looper until COND holds (background tasks run on their own threads). */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                StringBuilder shown = new StringBuilder();
                for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                    shown.append("; ").append(d.getClass().getSimpleName())
                            .append(d instanceof app.dialog.MessageDialog ? " " + ((app.dialog.MessageDialog) d).getMessage() : "");
                }
                throw new AssertionError("timed out waiting" + shown);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** A form post straight to the stand-in (for fixtures only); returns the reply body. */
    public static String post(String url, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
