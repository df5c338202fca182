package com.fendevel.smartcity311.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;

import org.robolectric.Robolectric;

import server.BackendServer;

/**
 * Test helper for the municipal modules: signs an officer in through the app and taps a menu entry of the
 * field home, whose menu (with its child menus) is the stand-in's own seeded data.
 */
public final class ModuleMenus {

    private ModuleMenus() {
    }

    /** Signs an officer in, opens the field home and taps its menu row TAG; returns the screen the tap started. */
    public static Intent open(String tag) throws Exception {
        BackendServer server = TestServer.get();
        if (server.records("zones").isEmpty()) server.seedReferenceData();
        Intent home = TestSession.signIn("officer-" + tag.replace(' ', '_') + "@example.org", TestSession.OFFICER);
        FieldAppHomeScreenActivity fah = Robolectric.buildActivity(FieldAppHomeScreenActivity.class, home).setup().get();
        RecyclerView rv = fah.findViewById(R.id.rvMenu);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 100000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewWithTag(tag) != null) {
                rv.getChildAt(i).findViewById(R.id.llMenu).performClick();
                return shadowOf(fah).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu row " + tag);
    }

    /** Taps the entry LABEL (its shown name) in a menu screen's list RV of groups (MenuAdapter). */
    public static void tap(RecyclerView rv, String label) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 100000);
        java.util.ArrayList<View> hits = new java.util.ArrayList<>();
        rv.findViewsWithText(hits, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : hits) {
            for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.getParent() instanceof RecyclerView && row.getParent() != rv) {
                    row.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no menu entry " + label);
    }
}
