package com.fendevel.smartcity311;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: opens the screen a background task starts. */
final class FieldMenus {

    private FieldMenus() {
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
}
