/*
 * Starts the app from its launcher intent and follows where StartActivity sends the user. The
 * first test checks the application object and the launcher component. It then checks the three
 * visible buttons and that Sign in starts SignInActivity, writing each screen with
 * Screens.capture. The other tests sign in through TestSession first. They then use routeFrom,
 * which builds StartActivity with given extras and returns the activity it started, to check
 * routing with no extras and with notification types.
 */
package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.SignInActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.NotificationsActivity;
import com.fendevel.smartcity311.fieldapp.allaren.AllaRenDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command: the backend stand-in runs, Robolectric creates UMApp and launches the
 * manifest's launcher activity; each screen shown is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherShowsChoicesAndSignInOpensSignIn() throws Exception {
        // TestServer.get() runs first, so the backend is up before the application or any screen
        // is used.
        TestServer.get();
        Context context = ApplicationProvider.getApplicationContext();
        assertTrue(context instanceof UMApp);
        // The package manager's launch intent resolves to the manifest's launcher activity, so
        // this assertion pins StartActivity as the entry point.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Idling the main looper runs the work the screen posted during setup, so the capture and
        // the visibility checks see the settled screen.
        ShadowLooper.idleMainLooper();
        Screens.capture(start, "01-start");
        View browse = start.findViewById(R.id.btnLetMeBrowse);
        View register = start.findViewById(R.id.btnRegister);
        View signIn = start.findViewById(R.id.btnSignIn);
        assertEquals(View.VISIBLE, browse.getVisibility());
        assertEquals(View.VISIBLE, register.getVisibility());
        assertEquals(View.VISIBLE, signIn.getVisibility());

        signIn.performClick();
        // The click's started intent is taken from the shadow rather than launched; it is then
        // built by hand as the next screen.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        Activity signInScreen = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        Screens.capture(signInScreen, "02-sign-in");
    }

    /** A signed-in citizen goes to the citizen home; a notification's type picks its screen. */
    @Test
    public void signedInStartRoutesByUserAndNotificationType() throws Exception {
        TestSession.signIn("route@example.org", TestSession.CITIZEN);
        assertEquals(HomeActivity.class.getName(), routeFrom(new Intent()).getComponent().getClassName());

        // Each notification type is checked only by the screen it leads to. Type "10" must also
        // pass issue_id and notification_id on under the extra.issue.id and
        // extra.issue.notification.id keys.
        Intent notes = routeFrom(new Intent().putExtra("type", "102").putExtra("issue_id", "7"));
        assertEquals(NotificationsActivity.class.getName(), notes.getComponent().getClassName());
        Intent issue = routeFrom(new Intent().putExtra("type", "10").putExtra("issue_id", "42").putExtra("notification_id", "n1"));
        assertEquals(AllaRenDetailActivity.class.getName(), issue.getComponent().getClassName());
        assertEquals("42", issue.getStringExtra("extra.issue.id"));
        assertEquals("n1", issue.getStringExtra("extra.issue.notification.id"));
    }

    /** A notification whose category id came empty still opens its screen. */
    @Test
    public void notificationWithEmptyCategoryIdRoutes() throws Exception {
        TestSession.signIn("route-category@example.org", TestSession.CITIZEN);
        // An empty category_id extra must not stop a type "102" notification from routing.
        Intent notes = routeFrom(new Intent().putExtra("type", "102").putExtra("category_id", ""));
        assertEquals(NotificationsActivity.class.getName(), notes.getComponent().getClassName());
    }

    /**
     * Builds StartActivity with EXTRAS as its launch intent and idles the looper so its routing
     * finishes. It asserts the screen finished itself and returns the next activity it started,
     * which is null if it started none.
     */
    private static Intent routeFrom(Intent extras) {
        Activity start = Robolectric.buildActivity(StartActivity.class, extras).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }
}
