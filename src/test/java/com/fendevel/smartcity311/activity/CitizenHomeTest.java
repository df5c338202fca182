package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.model.RequestType;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.net.ApiClient;
import server.BackendServer;

/** The citizen home: SOS submit, the issue feed, my stuff, the menu's pages, feedback and logout. */
@RunWith(RobolectricTestRunner.class)
public class CitizenHomeTest {

    static HomeActivity openHome(String email) throws Exception {
        TestServer.get().seedReferenceData();
        Intent next = TestSession.signIn(email, TestSession.CITIZEN);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Swiping the SOS bar to its end submits an issue; returns the new issue's server record. */
    public static JsonObject swipeSos(HomeActivity home) throws Exception {
        BackendServer server = TestServer.get();
        int before = server.records("issues").size();
        ((SeekBar) home.findViewById(R.id.seekBarAlert)).setProgress(100);
        TestSession.waitFor(() -> server.records("issues").size() > before);
        TestSession.waitFor(() -> ((SeekBar) home.findViewById(R.id.seekBarAlert)).getProgress() == 0);
        return server.records("issues").get(server.records("issues").size() - 1);
    }

    /** Issue rows in the feed, without the list's header and footer views. */
    static int rows(ListView feed) {
        return feed.getAdapter() == null ? 0 : feed.getAdapter().getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount();
    }

    private static ListView menu(HomeActivity home) {
        return (ListView) home.getWindow().getDecorView().findViewById(R.id.lvMenu);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone: the feed or the map, and the buttons below, fit on it
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void sosIssueAppearsInFeedAndMyStuff() throws Exception {
        HomeActivity home = openHome("sos@example.org");
        // The menu and report buttons show their placeholders; the unused spacer shows no blank button.
        for (int id : new int[]{R.id.ivMenu, R.id.ibCamera}) assertTrue(((ImageView) home.findViewById(id)).getDrawable() != null);
        assertEquals(0, ((ColorDrawable) home.findViewById(R.id.spacer).getBackground()).getColor());
        JsonObject issue = swipeSos(home);
        assertEquals(UMApp.getInstance().getPreferences().getUserId(), issue.get("user_id").getAsString());
        assertEquals("Women Safety - SOS", issue.get("title").getAsString()); // the city's SOS category 8 and sub-category 30
        assertEquals("Slide to send SOS", ModuleScreens.caption(home.findViewById(R.id.seekBarAlert))); // the slider's caption

        // A new home screen loads the feed, which holds the reported issue.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        ListView feed = ((PullToRefreshListView) again.findViewById(R.id.lvIssues)).getRefreshableView();
        TestSession.waitFor(() -> rows(feed) > 0);

        // A comment written from the issue's row is shown in that row.
        feed.measure(0, 0);
        feed.layout(0, 0, 1000, 100000);
        ImageView comment = feed.getChildAt(feed.getHeaderViewsCount()).findViewById(R.id.ibComment);
        assertTrue(comment.getDrawable() != null); // the row's comment button shows its placeholder
        comment.performClick();
        Intent commentIntent = shadowOf(again).getNextStartedActivityForResult().intent;
        AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class, commentIntent).setup().get();
        ((EditText) add.findViewById(R.id.edContent)).setText("Helpline number did not answer");
        add.findViewById(R.id.btnDone).performClick();
        TestSession.waitFor(add::isFinishing);
        shadowOf(again).receiveResult(commentIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        feed.measure(0, 0);
        feed.layout(0, 0, 1000, 100000);
        assertEquals("Helpline number did not answer", ((TextView) feed.getChildAt(feed.getHeaderViewsCount()).findViewById(R.id.tvComment3)).getText().toString());
        assertTrue(feed.getChildAt(feed.getHeaderViewsCount()).findViewById(R.id.comment3).isShown());
        TextView author = feed.getChildAt(feed.getHeaderViewsCount()).findViewById(R.id.tvCommentAuthor3), words = feed.getChildAt(feed.getHeaderViewsCount()).findViewById(R.id.tvComment3);
        assertTrue("the comment's author runs into its words", words.getLeft() + words.getTotalPaddingLeft() - author.getLeft() - author.getTotalPaddingLeft()
                - author.getPaint().measureText(author.getText().toString()) >= author.getPaint().measureText(" "));

        // The nearby map mode opens in the feed's place (the map itself needs Play services) and the list comes back;
        // on a common phone the feed, the SOS slider and the buttons below it stay on the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.lvIssues, R.id.seekBarAlert, R.id.ivNearby, R.id.ibCamera, R.id.tvMyStuff}) onScreen(again.findViewById(id));
        ModuleScreens.tap(again.findViewById(R.id.ivNearby));
        assertEquals(again.getString(R.string.news_feed), ((TextView) again.findViewById(R.id.tvNearby)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        onScreen(again.findViewById(R.id.mapContainer));
        assertFalse("feed shown with the map", again.findViewById(R.id.lvIssues).isShown());
        // The home shown again while Nearby is on (a new home screen, as after an issue is sent) gives the map the feed's place too.
        HomeActivity shownAgain = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        ModuleScreens.onWindow(shownAgain.findViewById(R.id.mapContainer));
        assertFalse("feed shown with the map", shownAgain.findViewById(R.id.lvIssues).isShown());
        ModuleScreens.tap(again.findViewById(R.id.ivNearby));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("map shown with the feed", again.findViewById(R.id.mapContainer).isShown());
        ModuleScreens.firstRowOnScreen(again.findViewById(R.id.lvIssues)); // the feed has room for a whole row

        // My stuff counts the reported issue and lists it.
        again.findViewById(R.id.tvMyStuff).performClick();
        reportedGrid(shadowOf(again).getNextStartedActivity());
    }

    /** V lies wholly within the window, with room of its own. */
    public static void onScreen(View v) {
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue("off the screen", v.getHeight() > 0 && v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight());
    }

    /** My stuff (opened with STUFF_INTENT) counts the one reported issue; its reported grid lists it. */
    static StuffGridActivity reportedGrid(Intent stuffIntent) throws Exception {
        MyStuffActivity stuff = Robolectric.buildActivity(MyStuffActivity.class, stuffIntent).setup().get();
        View reported = stuff.findViewById(R.id.reported);
        TestSession.waitFor(() -> "1".equals(((TextView) reported.findViewById(R.id.tvCounter)).getText().toString()));
        reported.performClick();
        StuffGridActivity grid = Robolectric.buildActivity(StuffGridActivity.class, shadowOf(stuff).getNextStartedActivity()).setup().get();
        GridView issues = (GridView) grid.findViewById(R.id.gvIssues);
        TestSession.waitFor(() -> issues.getAdapter() != null && issues.getAdapter().getCount() == 1);
        return grid;
    }

    @Test
    public void menuOpensPagesSendsFeedbackAndLogsOut() throws Exception {
        HomeActivity home = openHome("menu@example.org");
        ListView menu = menu(home);

        // FAQ opens the web view on the FAQ page of the server.
        menu.performItemClick(null, 1, 1);
        WebviewLoadURlActivity page = Robolectric.buildActivity(WebviewLoadURlActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals(ApiClient.FAQ_URL, shadowOf(web).getLastLoadedUrl());

        // Feedback needs a comment of six characters; a full form reaches the server.
        menu.performItemClick(null, 0, 0);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.edComment)).setText("bad");
        assertFalse(feedback.validateInput().isEmpty());
        ((EditText) feedback.findViewById(R.id.edComment)).setText("The park lights are broken");
        assertTrue(feedback.validateInput().isEmpty());
        int before = TestServer.get().records("feedbacks").size();
        feedback.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("feedbacks").size() > before);
        assertTrue(TestServer.get().records("feedbacks").toString().contains("The park lights are broken"));

        // Logout ends the session and returns to the start screen.
        menu.performItemClick(null, 6, 6);
        TestSession.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(StartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UMApp.getInstance().getPreferences().isLoggedIn());
    }

    /** A newer release prompts an upgrade to the store, and a category list newer than the app's is synced. */
    @Test
    public void upgradeCheckPromptsAndSyncsCategories() throws Exception {
        BackendServer server = TestServer.get();
        server.seedReferenceData();
        TestSession.signIn("upgrade@example.org", TestSession.CITIZEN);
        // The city changed its categories after this sign-in: the local list and its counter are behind the server's.
        UMApp.getInstance().getDbHelper().deleteAll(RequestType.class);
        UMApp.getInstance().getPreferences().setCategoryUpgradeCount(0);
        // A newer release is published by the operator; nothing in the app publishes one.
        JsonObject release = new JsonObject();
        release.addProperty("latest_version", 99999);
        release.addProperty("priority", "C");
        release.addProperty("release_notes", "Faster maps");
        server.insert("app_releases", release);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
            TestSession.waitFor(() -> upgradeButton() != null);
            upgradeButton().performClick();
            assertTrue(shadowOf(home).getNextStartedActivity().getData().toString().startsWith("market://details"));
            TestSession.waitFor(() -> UMApp.getInstance().getDbHelper().queryFirstByFields(RequestType.class,
                    app.database.DbHelper.singleEntryMap("cat_id", 1)) != null); // the city's seeded "Garbage"
        } finally {
            release.addProperty("latest_version", 0);
        }
    }

    private static View upgradeButton() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btnOk) != null) return d.findViewById(R.id.btnOk);
        }
        return null;
    }

    /** Pulls HOME's feed down until it lists issue ID, lays it out and returns that row's position. */
    public static int pulledRow(HomeActivity home, String id) throws Exception {
        ListView feed = ((PullToRefreshListView) home.findViewById(R.id.lvIssues)).getRefreshableView();
        ModuleScreens.pull((PullToRefreshListView) home.findViewById(R.id.lvIssues));
        TestSession.waitFor(() -> ids(feed).contains(id));
        feed.measure(0, 0);
        feed.layout(0, 0, 1000, 100000);
        int row = feed.getHeaderViewsCount();
        while (!id.equals(((com.fendevel.smartcity311.model.Issue) feed.getAdapter().getItem(row)).getIssueId())) row++;
        return row;
    }

    /** The server ids of the issues in the feed. */
    static java.util.Set<String> ids(ListView feed) {
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (int i = feed.getHeaderViewsCount(); i < feed.getHeaderViewsCount() + rows(feed); i++) {
            ids.add(((com.fendevel.smartcity311.model.Issue) feed.getAdapter().getItem(i)).getIssueId());
        }
        return ids;
    }

    /** Taps the check box of group POSITION of the expandable filter LIST, laid out on screen. */
    public static void tapGroup(android.widget.ExpandableListView list, int position) {
        ModuleScreens.tap(ModuleScreens.row(list, position, -1).findViewById(R.id.cbChecked));
    }

    /** The filter's done button, then the user pulls the list down: the reload applies the saved filter. */
    static void applyAndPull(HomeActivity home) throws Exception {
        home.findViewById(R.id.btnDone).performClick();
        ModuleScreens.pull((PullToRefreshListView) home.findViewById(R.id.lvIssues));
    }

    /** The "mine", category and zone filters narrow the feed; the pothole's row draws its photo at a height a user sees. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // loaded photos decoded and drawn
    public void filtersNarrowTheFeed() throws Exception {
        HomeActivity reporter = openHome("other@example.org");
        String sos = swipeSos(reporter).get("_id").getAsString(); // Women Safety, placed nowhere
        JsonObject pothole = ReportIssueTest.reportFromHome(reporter, "Pothole at the bus stand",
                new com.google.android.gms.maps.model.LatLng(28.61, 77.21), false); // Garbage, in the ward of its place
        HomeActivity home = openHome("filter@example.org");
        assertEquals(R.drawable.home_filter, shadowOf(((ImageView) home.findViewById(R.id.ibFilter)).getDrawable()).getCreatedFromResId()); // just signed in: unfiltered
        ListView feed = ((PullToRefreshListView) home.findViewById(R.id.lvIssues)).getRefreshableView();
        TestSession.waitFor(() -> rows(feed) > 0);
        int all = feed.getAdapter().getCount();
        home.findViewById(R.id.ibFilter).performClick(); // the filter button opens the filter panel
        assertEquals("Show all categories", ((TextView) home.findViewById(R.id.tfRequestType)).getText().toString()); // every category
        home.findViewById(R.id.llMine).performClick();
        applyAndPull(home);
        TestSession.waitFor(() -> feed.getAdapter().getCount() < all);
        assertTrue(UMApp.getInstance().getSearchFilter().isNarrowMine());
        TestSession.waitFor(() -> home.findViewById(R.id.lNoIssues).getVisibility() == View.VISIBLE); // the narrowed feed, once loaded, says it is empty
        home.findViewById(R.id.ibFilter).performClick(); // the filter button opens the filter panel
        home.findViewById(R.id.llMine).performClick();

        // Only the pothole's category.
        home.findViewById(R.id.tfRequestType).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        RequestTypeActivity types = Robolectric.buildActivity(RequestTypeActivity.class, pick).setup().get();
        app.adapter2.RequestTypeListAdapter categories = (app.adapter2.RequestTypeListAdapter) RegistrationTest.field(types, "adapter");
        android.widget.ExpandableListView typeRows = types.findViewById(R.id.lvRequestTypes);
        android.view.ViewGroup category = (android.view.ViewGroup) ModuleScreens.row(typeRows, 0, -1);
        int boxes = 0;
        for (int i = 0; i < category.getChildCount(); i++) if (category.getChildAt(i) instanceof android.widget.CheckBox && category.getChildAt(i).getVisibility() == View.VISIBLE) boxes++;
        assertEquals(1, boxes); // a category row shows one box
        do tapGroup(typeRows, 0); while (categories.isAllFiltered()); // none (the types the saved filter lacks start unticked)
        for (int i = 1; i < categories.getGroupCount(); i++) {
            if (categories.getGroup(i).getCategoryId() == pothole.get("cat_id").getAsInt()) tapGroup(typeRows, i);
        }
        types.findViewById(R.id.tfSubmit).performClick();
        TestSession.waitFor(types::isFinishing);
        shadowOf(home).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        applyAndPull(home);
        String id = pothole.get("_id").getAsString();
        TestSession.waitFor(() -> ids(feed).contains(id) && !ids(feed).contains(sos));
        // The pothole's row, scrolled to the feed's top, draws the photo Glide loads for it (not a 24px strip).
        int row = feed.getHeaderViewsCount();
        while (!id.equals(((com.fendevel.smartcity311.model.Issue) feed.getAdapter().getItem(row)).getIssueId())) row++;
        feed.setSelectionFromTop(row, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ImageView photo = ModuleScreens.onWindow(feed.getChildAt(row - feed.getFirstVisiblePosition()).findViewById(R.id.ivPhoto));
        TestSession.waitFor(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        android.graphics.RectF drawn = new android.graphics.RectF(photo.getDrawable().getBounds());
        photo.getImageMatrix().mapRect(drawn);
        assertTrue("the row's photo is drawn " + drawn.height() + "px high", drawn.height() >= 100 * home.getResources().getDisplayMetrics().density);

        // Every category again, then only the pothole's zone.
        home.findViewById(R.id.ibFilter).performClick(); // the filter button opens the filter panel
        home.findViewById(R.id.tfRequestType).performClick();
        Intent again = shadowOf(home).getNextStartedActivity();
        RequestTypeActivity everyType = Robolectric.buildActivity(RequestTypeActivity.class, again).setup().get();
        tapGroup(everyType.findViewById(R.id.lvRequestTypes), 0);
        everyType.findViewById(R.id.tfSubmit).performClick();
        TestSession.waitFor(everyType::isFinishing);
        shadowOf(home).receiveResult(again, shadowOf(everyType).getResultCode(), shadowOf(everyType).getResultIntent());
        applyAndPull(home);
        TestSession.waitFor(() -> ids(feed).contains(sos));
        home.findViewById(R.id.ibFilter).performClick(); // the filter button opens the filter panel
        home.findViewById(R.id.tfZone).performClick();
        Intent zonePick = shadowOf(home).getNextStartedActivity();
        SelectZoneActivity zones = Robolectric.buildActivity(SelectZoneActivity.class, zonePick).setup().get();
        app.adapter2.ZoneWardFilterAdapter zoneList = (app.adapter2.ZoneWardFilterAdapter) RegistrationTest.field(zones, "zoneAdapter");
        tapGroup(zones.findViewById(R.id.lvZones), 0); // none
        for (int i = 1; i < zoneList.getGroupCount(); i++) {
            if (zoneList.getGroup(i).getZoneId().equals(pothole.get("zone_id").getAsString())) tapGroup(zones.findViewById(R.id.lvZones), i);
        }
        zones.findViewById(R.id.btnDone).performClick();
        TestSession.waitFor(zones::isFinishing);
        shadowOf(home).receiveResult(zonePick, shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
        applyAndPull(home);
        TestSession.waitFor(() -> ids(feed).contains(id) && !ids(feed).contains(sos));
    }

    /** After signing out, "Let me browse" opens the public feed as a guest. */
    @Test
    public void guestBrowsesThePublicFeed() throws Exception {
        String id = swipeSos(openHome("guest-reporter@example.org")).get("_id").getAsString();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        int shown = ShadowDialog.getShownDialogs().size();
        menu(home).performItemClick(null, 6, 6); // logout
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size()); // one logout, under one progress dialog
        TestSession.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        start.findViewById(R.id.btnLetMeBrowse).performClick();
        HomeActivity guest = Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        ListView feed = ((PullToRefreshListView) guest.findViewById(R.id.lvIssues)).getRefreshableView();
        TestSession.waitFor(() -> rows(feed) > 0);
        assertEquals(id, ((com.fendevel.smartcity311.model.Issue) feed.getAdapter().getItem(feed.getHeaderViewsCount())).getIssueId());
        assertFalse(UMApp.getInstance().getPreferences().isLoggedIn());
    }
}
