package com.fendevel.smartcity311.fieldapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Test helper for the inspection modules: opens a module's menu from the field home and walks screen to screen. */
public final class ModuleScreens {

    private ModuleScreens() {
    }

    /** Signs an officer of the first ward in, opens the field home, taps menu TAG and opens the menu screen it starts (of class CLS). */
    public static <T extends Activity> T openMenu(String email, String tag, Class<T> cls) throws Exception {
        String ward = TestServer.get().seedReferenceData().records("wards").get(0).get("_id").getAsString();
        TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", email, "password", "secret1",
                "user_role", String.valueOf(TestSession.OFFICER), "designation", "Sanitary Inspector", "ward_id", ward,
                "mobile_number", String.valueOf(9100000000L + Math.abs(email.hashCode() % 99999999)));
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome(email);
        shadowOf(UMApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        return openMenu(home, tag, cls);
    }

    /** Taps menu TAG of the field HOME and opens the menu screen it starts (of class CLS). */
    public static <T extends Activity> T openMenu(FieldAppHomeScreenActivity home, String tag, Class<T> cls) throws Exception {
        androidx.recyclerview.widget.RecyclerView rv = home.findViewById(R.id.rvMenu);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 100000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewWithTag(tag) != null) {
                rv.getChildAt(i).findViewById(R.id.llMenu).performClick();
                return next(home, cls);
            }
        }
        throw new AssertionError("no menu row " + tag);
    }

    /** Opens the screen FROM started last (checking it is CLS) and lets its start-up tasks finish. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        T screen = Robolectric.buildActivity(cls, started(from, cls)).setup().get();
        settle();
        return screen;
    }

    /** The intent of the screen CLS that FROM started (intents started earlier, of other kinds, are passed over). */
    public static Intent started(Activity from, Class<? extends Activity> cls) {
        Intent i;
        StringBuilder seen = new StringBuilder();
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
            seen.append(i).append(' ');
        }
        throw new AssertionError("expected " + cls.getSimpleName() + ", started: " + seen);
    }

    /** Hands the result CHILD finished with back to PARENT, which started it for a result. */
    public static void back(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(),
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Ticks the first item of the checklist screen FROM opened (the city's checklist of the module) and hands it back. */
    public static void checklist(Activity from) throws Exception {
        FillCheckListActivity list = next(from, FillCheckListActivity.class);
        android.widget.ListView rows = list.findViewById(R.id.lvChecklist);
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1); // "all OK" and the items
        rows.performItemClick(null, 1, 1);
        list.findViewById(R.id.tvDone).performClick();
        TestSession.waitFor(list::isFinishing);
        back(list, from);
    }

    /** Runs the main looper a little, so quick background tasks deliver. */
    public static void settle() throws Exception {
        for (int k = 0; k < 20; k++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(15);
        }
    }

    /** The message text of the dialog shown last ("" when none). */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) return "";
        TextView t = d.findViewById(R.id.tfMessage);
        return t == null ? "" : t.getText().toString();
    }

    /** Taps yes/no answer ANSWER as a user meets it: WORD beside it, a picture that a tap turns to another colour; returns the question above its row. */
    public static String answer(android.view.View answer, String word) {
        android.view.ViewGroup row = (android.view.ViewGroup) answer.getParent(), form = (android.view.ViewGroup) row.getParent();
        assertEquals(word, ((TextView) row.getChildAt(row.indexOfChild(answer) + 1)).getText().toString());
        int before = colour((android.widget.ImageView) answer);
        answer.performClick();
        org.junit.Assert.assertNotEquals(before, colour((android.widget.ImageView) answer));
        return ((TextView) form.getChildAt(form.indexOfChild(row) - 1)).getText().toString();
    }

    /** The colour the picture of V shows. */
    public static int colour(android.widget.ImageView v) {
        android.graphics.drawable.Drawable d = v.getDrawable().getCurrent();
        return d instanceof android.graphics.drawable.GradientDrawable ? ((android.graphics.drawable.GradientDrawable) d).getColor().getDefaultColor()
                : ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getPixel(12, 12);
    }

    /** The colour the background picture of V shows. */
    public static int background(android.view.View v) {
        return ((android.graphics.drawable.BitmapDrawable) v.getBackground().getCurrent()).getBitmap().getPixel(12, 12);
    }

    /** How far apart colours A and B read: their luminance contrast, 1 for one colour, 21 for black on white. */
    public static double contrast(int a, int b) {
        double[] l = new double[2];
        for (int i = 0; i < 2; i++) {
            int c = i == 0 ? a : b;
            double[] ch = {android.graphics.Color.red(c) / 255.0, android.graphics.Color.green(c) / 255.0, android.graphics.Color.blue(c) / 255.0};
            for (int k = 0; k < 3; k++) ch[k] = ch[k] <= 0.03928 ? ch[k] / 12.92 : Math.pow((ch[k] + 0.055) / 1.055, 2.4);
            l[i] = 0.2126 * ch[0] + 0.7152 * ch[1] + 0.0722 * ch[2];
        }
        return (Math.max(l[0], l[1]) + 0.05) / (Math.min(l[0], l[1]) + 0.05);
    }

    /** How many shown views of SCREEN's window read TEXT (in part, case ignored). */
    public static int shown(Activity screen, String text) {
        return shownViews(screen, text).size();
    }

    /** Taps each shown view of SCREEN's window that reads TEXT (in part, case ignored), as a user would; returns how many. */
    public static int tapShown(Activity screen, String text) {
        java.util.List<android.view.View> hits = shownViews(screen, text);
        for (android.view.View v : hits) v.performClick();
        return hits.size();
    }

    private static java.util.List<android.view.View> shownViews(Activity screen, String text) {
        java.util.ArrayList<android.view.View> hits = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(hits, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        hits.removeIf(v -> !v.isShown());
        return hits;
    }

    /** The first view of type CLS under ROOT (views some layouts reach only through a binding tag). */
    public static <T extends android.view.View> T find(android.view.View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays the shown LIST out on a tall screen and returns the row it shows at flat POSITION (headers counted). */
    public static android.view.View row(android.widget.ListView list, int position) {
        org.junit.Assert.assertTrue("list not shown", list.isShown());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        org.junit.Assert.assertTrue("no row " + position, position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        list.requestLayout(); // its window lays it out again at its own size on the next frame
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** As row, for child C of group G of the expandable LIST (C < 0: the group's own row). */
    public static android.view.View row(android.widget.ExpandableListView list, int g, int c) {
        return row(list, list.getFlatListPosition(c < 0 ? android.widget.ExpandableListView.getPackedPositionForGroup(g)
                : android.widget.ExpandableListView.getPackedPositionForChild(g, c)));
    }

    /** The map/list switch shows the map in the list's place, with the switch on the screen, and then the LIST again, with room for its rows. */
    public static void switchesMapAndList(Activity screen, int list) {
        android.view.View rows = screen.findViewById(list), map = screen.findViewById(R.id.mapContainer);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.fendevel.smartcity311.activity.CitizenHomeTest.onScreen(rows);
        firstRowOnScreen(rows);
        tap(screen.findViewById(R.id.btnMapList));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.fendevel.smartcity311.activity.CitizenHomeTest.onScreen(map);
        com.fendevel.smartcity311.activity.CitizenHomeTest.onScreen(screen.findViewById(R.id.btnMapList));
        org.junit.Assert.assertFalse("list shown with the map", rows.isShown());
        tap(screen.findViewById(R.id.btnMapList));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.junit.Assert.assertTrue(rows.isShown());
        org.junit.Assert.assertFalse("map shown with the list", map.isShown());
    }

    /** Scrolls the pull-to-refresh LIST to its first row (an expandable list's group 0's first child), as a user does, and returns it: the list has room for it wholly. */
    public static android.view.View firstRowOnScreen(android.view.View list) {
        android.widget.ListView rows = (android.widget.ListView) ((PullToRefreshBase<?>) list).getRefreshableView();
        int p = rows instanceof android.widget.ExpandableListView ? ((android.widget.ExpandableListView) rows).getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 0)) : rows.getHeaderViewsCount();
        rows.setSelectionFromTop(p, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.junit.Assert.assertTrue("no row shown", p >= rows.getFirstVisiblePosition() && p <= rows.getLastVisiblePosition());
        android.view.View row = rows.getChildAt(p - rows.getFirstVisiblePosition());
        com.fendevel.smartcity311.activity.CitizenHomeTest.onScreen(row);
        return row;
    }

    /** Scrolls V into its window as a user's swipe does (where it sits in a ScrollView) and checks it lies wholly on the window; returns it. */
    public static <V extends android.view.View> V onWindow(V v) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.fendevel.smartcity311.activity.CitizenHomeTest.onScreen(v);
        return v;
    }

    /** V, as onWindow, and whole in its width too (a photo strip that scrolls sideways brings it in). */
    public static <V extends android.view.View> V wholeOnWindow(V v) {
        android.graphics.Rect seen = new android.graphics.Rect();
        org.junit.Assert.assertTrue("cut off at the side", onWindow(v).getGlobalVisibleRect(seen) && seen.width() == v.getWidth());
        return v;
    }

    /** Taps V as a user does: it must be shown. */
    public static void tap(android.view.View v) {
        org.junit.Assert.assertTrue("tapped view not shown", v.isShown());
        v.performClick();
    }

    /** The caption a user reads above VALUE: the text of the view before it in its parent. */
    public static String caption(android.view.View value) {
        android.view.ViewGroup parent = (android.view.ViewGroup) value.getParent();
        return ((TextView) parent.getChildAt(parent.indexOfChild(value) - 1)).getText().toString();
    }

    /** Whether a view under ROOT that is not hidden reads TEXT. */
    public static boolean reads(android.view.View root, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.stream().anyMatch(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /**
     * Pulls LIST down: calls its refresh listener, as the pull's release does (the served library's setRefreshing()
     * ends without calling it, and its header scroll, which would, never runs un-laid-out here).
     */
    @SuppressWarnings("unchecked")
    public static <V extends android.view.View> void pull(PullToRefreshBase<V> list) throws Exception {
        java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<V>) f.get(list)).onRefresh(list);
    }

    /** A finger on SCREEN pulls VIEW down 400 px from just inside its top (a swipe-to-refresh pull). */
    public static void pullDown(Activity screen, android.view.View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int dy = 0; dy <= 400; dy += 10) screen.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, dy,
                dy == 0 ? android.view.MotionEvent.ACTION_DOWN : dy == 400 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + 2 + dy, 0));
    }

    /** Picks a past two-day range in the open filter panel of SCREEN (its Start/End Date rows), taps Done and pulls LIST down; returns once it reloaded. */
    public static void pastDays(Activity screen, PullToRefreshBase<?> list) throws Exception {
        com.fendevel.smartcity311.LeaveTest.pickDate(screen, R.id.llStartDate, 2020, 0, 1);
        com.fendevel.smartcity311.LeaveTest.pickDate(screen, R.id.llEndDate, 2020, 0, 2);
        org.junit.Assert.assertEquals("Start Date|End Date", caption(screen.findViewById(R.id.tfStartDate)) + "|" + caption(screen.findViewById(R.id.tfEndDate))); // each day under its row
        screen.findViewById(R.id.btnDone).performClick();
        pull(list);
        TestSession.waitFor(() -> !list.isRefreshing());
    }

    /** Takes the photo on the camera screen CAM with its Capture button, as a user does. */
    public static void capture(com.fendevel.smartcity311.activity.CamActivity cam) throws Exception {
        cam.findViewById(R.id.btnCapture).performClick();
        android.hardware.Camera lens = ((com.fendevel.smartcity311.view.CameraPreview) ((android.widget.FrameLayout) cam.findViewById(R.id.flCameraPreview)).getChildAt(0)).getCamera();
        if (shadowOf(lens).hasRequestedAutoFocus()) shadowOf(lens).invokeAutoFocusCallback(true, lens);
        // The host's camera hands back no bytes: the saved file gets the picture a real lens would.
        Intent out = shadowOf(cam).peekNextStartedActivity() != null ? shadowOf(cam).peekNextStartedActivity() : shadowOf(cam).getResultIntent();
        try (FileOutputStream o = new FileOutputStream(out.getStringExtra("extra.path"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, o);
        }
    }

    /** A small JPEG in the app's files dir, as the camera screen would hand back. */
    public static String photo() throws Exception {
        File f = new File(UMApp.getInstance().getFilesDir(), "photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return f.getAbsolutePath();
    }
}
