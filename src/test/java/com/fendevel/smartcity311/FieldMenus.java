package com.fendevel.smartcity311;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: signs an officer in and taps a module's menu row (the stand-in's seeded menu) on the field home. */
final class FieldMenus {

    private FieldMenus() {
    }

    /** Signs an officer in, opens the field home and taps the menu row NAME; returns the screen the tap started. */
    static Intent open(String email, String name) throws Exception {
        TestServer.get().seedReferenceData();
        String ward = TestServer.get().records("wards").get(0).get("_id").getAsString();
        TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", email, "password", "secret1",
                "user_role", String.valueOf(TestSession.OFFICER), "designation", "Sanitary Inspector", "ward_id", ward,
                "mobile_number", String.valueOf(9100000000L + Math.abs(email.hashCode() % 99999999)));
        Intent home = TestSession.signIn(email, TestSession.OFFICER);
        Activity screen = Robolectric.buildActivity(FieldAppHomeScreenActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rv = screen.findViewById(R.id.rvMenu);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 10000);
        View row = find(rv, name);
        if (row == null) throw new AssertionError("no menu row " + name);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        ((ViewGroup) row).findViewById(R.id.llMenu).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Like ModuleScreens.next, but waits for a background task to start the screen. */
    static <T extends Activity> T awaitNext(Activity a, Class<T> c) throws Exception {
        Intent[] got = new Intent[1];
        TestSession.waitFor(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) got[0] = i;
            return got[0] != null;
        });
        T t = Robolectric.buildActivity(c, got[0]).setup().get();
        ShadowLooper.idleMainLooper();
        return t;
    }

    private static View find(View v, String tag) {
        if (v instanceof TextView && tag.equals(v.getTag())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), tag);
                if (f != null) return f;
            }
        }
        return null;
    }
}
