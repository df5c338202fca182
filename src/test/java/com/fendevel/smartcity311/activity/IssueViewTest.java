package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/** An issue's detail screen and its actions, the comments list and the title editor. */
@RunWith(RobolectricTestRunner.class)
public class IssueViewTest {

    private static JsonObject stored(String id) throws Exception {
        for (JsonObject r : TestServer.get().records("issues")) if (id.equals(r.get("_id").getAsString())) return r;
        return null;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void issueIsFollowedRatedCommentedAndDeleted() throws Exception {
        BackendServer server = TestServer.get();
        HomeActivity home = CitizenHomeTest.openHome("viewer@example.org");
        TestSession.waitFor(() -> UMApp.getInstance().getPreferences().getLastReceivedPage() == 1); // the feed loaded before the report
        String id = CitizenHomeTest.swipeSos(home).get("_id").getAsString();
        String uid = UMApp.getInstance().getPreferences().getUserId();

        // The issue is opened from my stuff's reported grid.
        home.findViewById(R.id.tvMyStuff).performClick();
        Intent stuffIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        StuffGridActivity grid = CitizenHomeTest.reportedGrid(stuffIntent);
        ((GridView) grid.findViewById(R.id.gvIssues)).performItemClick(null, 0, 0);
        IssueActivity screen = Robolectric.buildActivity(IssueActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        TestSession.waitFor(() -> !TextUtils.isEmpty(((TextView) screen.findViewById(R.id.tvAuthor)).getText()));

        ImageView follow = screen.findViewById(R.id.ibFollow);
        int unfollowed = ModuleScreens.colour(follow);
        follow.performClick();
        TestSession.waitFor(() -> stored(id).getAsJsonArray("followers").toString().contains("\"" + uid + "\""));
        TestSession.waitFor(() -> ModuleScreens.colour(follow) != unfollowed); // following shows its own picture

        // A touch on the fourth star rates four: four stars turn to the rated picture, the fifth keeps the other.
        android.view.View rateLine = screen.findViewById(R.id.rate_line), star4 = screen.findViewById(R.id.ivStar4);
        float sx = star4.getLeft() + star4.getWidth() / 2f, sy = star4.getTop() + star4.getHeight() / 2f;
        rateLine.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, sx, sy, 0));
        assertNotEquals(ModuleScreens.colour(screen.findViewById(R.id.ivStar5)), ModuleScreens.colour((ImageView) star4));
        rateLine.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, sx, sy, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> stored(id).has("ratings"));
        assertEquals(4.0, stored(id).getAsJsonObject("ratings").get(uid).getAsDouble(), 0.01);
        TestSession.waitFor(() -> "4.0/5".equals(((TextView) screen.findViewById(R.id.tfRating)).getText().toString()));
        // Back home from my stuff, the feed redraws its rows.
        shadowOf(home).receiveResult(stuffIntent, android.app.Activity.RESULT_CANCELED, null);
        ListView feed = ((PullToRefreshListView) home.findViewById(R.id.lvIssues)).getRefreshableView();
        feed.measure(0, 0);
        feed.layout(0, 0, 1000, 100000);
        assertFalse(CitizenHomeTest.ids(feed).contains(id)); // the feed keeps its own rows; the issue came from my stuff
        // Pulled down, the feed lists the report; its row is rated by a touch on its third star, passed down from the row.
        android.view.View row = feed.getChildAt(CitizenHomeTest.pulledRow(home, id)), star = row.findViewById(R.id.ivStar3);
        float x = star.getWidth() / 2f, y = star.getHeight() / 2f;
        for (android.view.View v = star; v != row; v = (android.view.View) v.getParent()) { x += v.getLeft(); y += v.getTop(); }
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> stored(id).getAsJsonObject("ratings").get(uid).getAsDouble() == 3.0);

        // An empty comment is refused on the screen; a written one is stored with the issue.
        ImageView comment = screen.findViewById(R.id.ibComment);
        assertTrue(comment.getDrawable() != null); // the comment button shows its placeholder
        comment.performClick();
        AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        int comments = server.records("comments").size();
        add.findViewById(R.id.btnDone).performClick();
        assertEquals(comments, server.records("comments").size());
        ((EditText) add.findViewById(R.id.edContent)).setText("Still not fixed");
        ModuleScreens.tap(ModuleScreens.onWindow(add.findViewById(R.id.llPlaceHolderView)));
        for (int i = 0; i < 5; i++) { // the five photos a comment takes, of a phone camera's size: the placeholder takes the first, Attach photo the others
            if (i > 0) assertEquals(1, ModuleScreens.tapShown(add, add.getString(R.string.attach_photo)));
            Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
            shadowOf(add).receiveResult(camera, android.app.Activity.RESULT_OK,
                    new Intent().putExtra("extra.path", ReportIssueTest.cameraPhoto(java.io.File.createTempFile("comment", ".jpg").getPath())));
        }
        ShadowLooper.idleMainLooper(); // the comment box keeps its caption; "Add another" stands above the photo area
        assertEquals("Comment|Add another", ModuleScreens.caption(add.findViewById(R.id.edContent)) + "|" + ModuleScreens.caption(add.findViewById(R.id.llPlaceHolderView)));
        android.view.ViewGroup strip = add.findViewById(R.id.llPhoto);
        String[] shown = new String[5];
        for (int i = 0; i < 5; i++) { // each photo drawn on the window
            ImageView photo = ModuleScreens.wholeOnWindow(strip.getChildAt(i).findViewById(R.id.ivPhoto));
            assertTrue(photo.getDrawable() != null);
            shown[i] = photo.getTag().toString();
        }
        ImageView delete = ModuleScreens.wholeOnWindow(strip.getChildAt(1).findViewById(R.id.ivDeletePhoto));
        assertTrue(delete.getDrawable() != null); // the photo row's delete shows
        ModuleScreens.tap(delete); // a finger on the second's delete takes it off
        assertEquals(4, strip.getChildCount());
        assertEquals(shown[0] + "|" + shown[2], strip.getChildAt(0).findViewById(R.id.ivPhoto).getTag() + "|" + strip.getChildAt(1).findViewById(R.id.ivPhoto).getTag());
        add.findViewById(R.id.btnDone).performClick();
        TestSession.waitFor(add::isFinishing);
        assertTrue(server.records("comments").stream().anyMatch(c -> c.toString().contains("Still not fixed")
                && c.getAsJsonObject("photo_url").get("original").getAsString().contains("/uploads/")));

        // The comments list shows it, and a comment sent from there joins the list.
        CommentsActivity list = Robolectric.buildActivity(CommentsActivity.class, new Intent().putExtra("extra.issue.id", id)).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lvComments);
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        ((EditText) list.findViewById(R.id.edComment)).setText("Second note");
        list.findViewById(R.id.btnSend).performClick();
        TestSession.waitFor(() -> rows.getAdapter().getCount() == 2);
        list.onBackPressed(); // the issue is handed the comment's author as a name
        assertEquals("[Test User]", String.valueOf(shadowOf(list).getResultIntent().getStringArrayListExtra("extra.users")));

        IssueTitleActivity title = Robolectric.buildActivity(IssueTitleActivity.class, new Intent().putExtra("extra.issue.title", "Old")).setup().get();
        ((EditText) title.findViewById(R.id.edContent)).setText("New title");
        title.findViewById(R.id.btnDone).performClick();
        assertEquals("New title", shadowOf(title).getResultIntent().getStringExtra("extra.issue.title"));

        // Report abuse: a short note is refused, a proper one is stored against the issue.
        ReportAbuseActivity abuse = Robolectric.buildActivity(ReportAbuseActivity.class, new Intent().putExtra("extra.issueId", id)).setup().get();
        ((EditText) abuse.findViewById(R.id.edComment)).setText("spam");
        abuse.findViewById(R.id.btnSubmit).performClick();
        assertEquals(0, server.records("abuse_reports").stream().filter(r -> id.equals(r.get("issue_id").getAsString())).count());
        ((EditText) abuse.findViewById(R.id.edComment)).setText("Offensive photo attached");
        abuse.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> server.records("abuse_reports").stream().anyMatch(r -> id.equals(r.get("issue_id").getAsString())));

        // The photo opens zoomed.
        screen.findViewById(R.id.ivPhoto).performClick();
        Intent zoom = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), zoom.getComponent().getClassName());
        Robolectric.buildActivity(ShowPhotoActivity.class, zoom).setup();
        // Its place opens on the map screen (the map itself needs Play services).
        screen.findViewById(R.id.tfCurrentLocation).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        Robolectric.buildActivity(MapActivity.class, map).setup();

        // The reporter's menu offers delete, which removes the issue on the server.
        screen.findViewById(R.id.btnMore).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.llDeleteIssue).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> stored(id) == null);
        TestSession.waitFor(screen::isFinishing); // closed once the server has answered
    }
}
