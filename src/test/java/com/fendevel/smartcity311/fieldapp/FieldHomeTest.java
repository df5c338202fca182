/*
 * Signs an officer into the field home and checks what its menus and buttons open.
 * openHome(String) seeds reference data, drains screens queued by earlier sessions and signs in;
 * openHome(Intent) then enables GPS, builds the home and waits for its start-up syncs. The test
 * reads each click's started intent off the shadow's queue. The menu loop and assertOpens build
 * that screen and drain whatever it starts in turn, so the next read sees only the next click's
 * intent.
 */
package com.fendevel.smartcity311.fieldapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.Screens;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Zone;
import com.google.gson.JsonObject;

import android.widget.ListView;

import com.fendevel.smartcity311.activity.FeedbackActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.activity.WebviewLoadURlActivity;
import com.fendevel.smartcity311.fieldapp.sendnotification.NotificationSelectedOfficerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.net.ApiClient;
import app.util.AppPreferences;

/** An officer starts the field app; its start-up syncs run and each server menu opens its module's menu screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FieldHomeTest {

    /** Opens the field home of a freshly signed-in officer, with its start-up syncs finished. */
    static FieldAppHomeScreenActivity openHome(String email) throws Exception {
        TestServer.get().seedReferenceData();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // an earlier session's screens still on their way
        while (shadowOf(UMApp.getInstance()).getNextStartedActivity() != null) ; // screens started before, by an earlier session
        // signIn returns the intent that sign-in started rather than a screen; the overload below
        // checks that intent and builds the home from it.
        return openHome(TestSession.signIn(email, TestSession.OFFICER));
    }

    /** Opens the field home that sign-in started (HOME), with its start-up syncs finished. */
    static FieldAppHomeScreenActivity openHome(Intent home) throws Exception {
        // Fails at once if sign-in routed the officer to any screen other than the field home.
        assertEquals(FieldAppHomeScreenActivity.class.getName(), home.getComponent().getClassName());
        LocationManager lm = (LocationManager) UMApp.getInstance().getSystemService(android.content.Context.LOCATION_SERVICE);
        // GPS is enabled before the home is built, so the home finds the provider on while it
        // starts.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FieldAppHomeScreenActivity screen = Robolectric.buildActivity(FieldAppHomeScreenActivity.class, home).setup().get();
        AppPreferences pref = UMApp.getInstance().getAppPreferences();
        // waitFor polls until all three hold: lookups marked synced, at least one zone upgrade
        // counted, and at least one Zone row stored; returning earlier would let the tests race
        // the syncs.
        TestSession.waitFor(() -> pref.isLookupSynced() && pref.getZoneUpgradeCount() > 0
                && !UMApp.getInstance().getDatabaseHelper().queryAll(Zone.class).isEmpty());
        return screen;
    }

    @Test
    public void eachServerMenuOpensItsModuleMenuScreen() throws Exception {
        FieldAppHomeScreenActivity screen = openHome("field.home@example.org");
        Screens.capture(screen, "field_home");
        RecyclerView rv = screen.findViewById(R.id.rvMenu);
        List<String> failures = new ArrayList<>();
        int opened = 0;
        for (JsonObject menu : TestServer.get().records("menus")) {
            String name = menu.get("name").getAsString();
            // Menus that lack is_visible, or have any value but 1, are skipped, so only visible
            // menus need a row.
            if (!menu.has("is_visible") || menu.get("is_visible").getAsInt() != 1) continue;
            // Measuring 720 wide with unbounded height and laying out 100000 tall lets the
            // RecyclerView bind every row at once; at a phone's height only the first rows would
            // exist as children, and later menus would report no row.
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rv.layout(0, 0, 720, 100000);
            View label = null;
            // Each row is searched for a view tagged with the menu's name, and the loop stops at
            // the first match.
            for (int i = 0; i < rv.getChildCount() && label == null; i++) label = rv.getChildAt(i).findViewWithTag(name);
            if (label == null) { failures.add(name + ": no row"); continue; }
            // The click goes to the row's llMenu, found from the row that holds the label, not to
            // the label itself.
            rv.findContainingItemView(label).findViewById(R.id.llMenu).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) { failures.add(name + ": opens nothing"); continue; }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // Errors while building are caught below and recorded with the menu name and
                // screen, so one broken screen does not stop the remaining menus from being tried.
                assertNotNull(Robolectric.buildActivity(cls, next).setup().get());
                while (shadowOf(screen).getNextStartedActivity() != null) ; // what that screen went on to open
                opened++;
            } catch (Throwable e) {
                failures.add(name + " -> " + next.getComponent().getShortClassName() + ": " + e);
            }
        }
        // All failures are reported together, one per line, in the assertion message.
        assertTrue(String.join("\n", failures), failures.isEmpty());
        // Counts only screens that built; with too few visible menus the loop could end with no
        // failures, and this check rejects that.
        assertTrue(opened > 50);
    }

    /** The quick buttons, each word whole, the menu button and the side menu open their screens (New Report: FieldReportTest); logout ends the session. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone
    public void quickButtonsAndSideMenuOpenTheirScreens() throws Exception {
        FieldAppHomeScreenActivity screen = openHome("field.buttons@example.org");
        for (int id : new int[]{R.id.btnNewReport, R.id.btnMarkAttendance, R.id.btnNotifications, R.id.btnSendNotification}) {
            android.text.Layout words = ((android.widget.TextView) ModuleScreens.onWindow(screen.findViewById(id))).getLayout();
            // getLineEnd(line) - 1 is the last character of every line but the final one. For
            // example, "Mark " / "Attendance" passes, while "Mark Atten" / "dance" fails because
            // its first line ends on a letter.
            for (int line = 0; line < words.getLineCount() - 1; line++) { // a line ends only between words
                assertTrue(words.getText().toString(), Character.isWhitespace(words.getText().charAt(words.getLineEnd(line) - 1)));
            }
        }
        screen.findViewById(R.id.btnMarkAttendance).performClick();
        Intent hub = assertOpens(screen, AcquiringGPSLocationActivity.class);
        assertEquals("mark_attendance", hub.getStringExtra("type"));
        assertEquals("Mark attendance", ((android.widget.TextView) Robolectric.buildActivity(AcquiringGPSLocationActivity.class, hub).setup().get()
                .findViewById(R.id.tfTitle)).getText().toString()); // its title
        screen.findViewById(R.id.btnNotifications).performClick();
        assertOpens(screen, NotificationsActivity.class);
        screen.findViewById(R.id.btnSendNotification).performClick();
        assertOpens(screen, NotificationSelectedOfficerActivity.class);

        android.widget.ImageButton menu = ModuleScreens.onWindow(screen.findViewById(R.id.ivMenu)); // the menu button shows its picture
        // The button is drawn into a bitmap of its own size, and the centre pixel must be
        // non-transparent; a missing picture leaves it at alpha 0.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        menu.draw(new android.graphics.Canvas(drawn));
        assertTrue("the menu button draws nothing", android.graphics.Color.alpha(drawn.getPixel(menu.getWidth() / 2, menu.getHeight() / 2)) > 0);
        ModuleScreens.tap(menu);
        assertTrue(ModuleScreens.find(screen.getWindow().getDecorView(), com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.class).isSecondaryMenuShowing());
        ListView sideMenu = screen.getWindow().getDecorView().findViewById(R.id.lvMenu);
        // Side menu positions 0, 1, 2 and 8 open the profile, the feedback form, the FAQ page and
        // logout; the profile intent must carry the signed-in user's id.
        sideMenu.performItemClick(null, 0, 0);
        assertEquals(UMApp.getInstance().getAppPreferences().getUserId(),
                assertOpens(screen, ProfileDetailActivity.class).getStringExtra(ProfileDetailActivity.EXTRA_USER_ID));
        sideMenu.performItemClick(null, 1, 1);
        assertOpens(screen, FeedbackActivity.class);
        sideMenu.performItemClick(null, 2, 2);
        assertEquals(ApiClient.FAQ_URL, assertOpens(screen, WebviewLoadURlActivity.class).getStringExtra(WebviewLoadURlActivity.EXTRA_URL));
        sideMenu.performItemClick(null, 8, 8);
        // btnRight on the latest dialog confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(StartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UMApp.getInstance().getAppPreferences().isLogged());
    }

    /** Checks the screen SCREEN started last is CLS and that it opens; returns its intent. */
    static Intent assertOpens(Activity screen, Class<? extends Activity> cls) {
        // Takes the next started intent off the queue; null means the click started nothing.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building with setup makes any crash in the screen's start-up fail the test.
        Robolectric.buildActivity(cls, next).setup();
        while (shadowOf(screen).getNextStartedActivity() != null) ; // what that screen went on to open
        return next;
    }
}
