package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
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

    /** Job 11: swiping the SOS bar to its end submits an issue; returns the new issue's server record. */
    static JsonObject swipeSos(HomeActivity home) throws Exception {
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
    public void sosIssueAppearsInFeedAndMyStuff() throws Exception {
        HomeActivity home = openHome("sos@example.org");
        JsonObject issue = swipeSos(home);
        assertEquals(UMApp.getInstance().getPreferences().getUserId(), issue.get("user_id").getAsString());

        // Job 8: a new home screen loads the feed, which holds the reported issue.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        ListView feed = ((PullToRefreshListView) again.findViewById(R.id.lvIssues)).getRefreshableView();
        TestSession.waitFor(() -> rows(feed) > 0);

        // The nearby map mode opens (the map itself needs Play services) and the list comes back.
        again.btnNearbyClicked(null);
        assertEquals(again.getString(R.string.news_feed), ((TextView) again.findViewById(R.id.tvNearby)).getText().toString());
        again.btnNearbyClicked(null);

        // Job 13: my stuff counts the reported issue and lists it.
        again.btnMyStuffClicked(null);
        Intent stuffIntent = shadowOf(again).getNextStartedActivity();
        MyStuffActivity stuff = Robolectric.buildActivity(MyStuffActivity.class, stuffIntent).setup().get();
        View reported = stuff.findViewById(R.id.reported);
        TestSession.waitFor(() -> "1".equals(((TextView) reported.findViewById(R.id.tvCounter)).getText().toString()));
        reported.performClick();
        StuffGridActivity grid = Robolectric.buildActivity(StuffGridActivity.class, shadowOf(stuff).getNextStartedActivity()).setup().get();
        GridView issues = (GridView) grid.findViewById(R.id.gvIssues);
        TestSession.waitFor(() -> issues.getAdapter() != null && issues.getAdapter().getCount() == 1);
    }

    @Test
    public void menuOpensPagesSendsFeedbackAndLogsOut() throws Exception {
        HomeActivity home = openHome("menu@example.org");
        ListView menu = menu(home);

        // Job 15: FAQ opens the web view on the FAQ page of the server.
        menu.performItemClick(null, 1, 1);
        WebviewLoadURlActivity page = Robolectric.buildActivity(WebviewLoadURlActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals(ApiClient.FAQ_URL, shadowOf(web).getLastLoadedUrl());

        // Job 14: feedback needs a comment of six characters; a full form reaches the server.
        menu.performItemClick(null, 0, 0);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.edComment)).setText("bad");
        assertFalse(feedback.validateInput().isEmpty());
        ((EditText) feedback.findViewById(R.id.edComment)).setText("The park lights are broken");
        assertTrue(feedback.validateInput().isEmpty());
        int before = TestServer.get().records("feedbacks").size();
        feedback.btnSubmitClick(null);
        TestSession.waitFor(() -> TestServer.get().records("feedbacks").size() > before);
        assertTrue(TestServer.get().records("feedbacks").toString().contains("The park lights are broken"));

        // Job 5: logout ends the session and returns to the start screen.
        menu.performItemClick(null, 6, 6);
        TestSession.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(StartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UMApp.getInstance().getPreferences().isLoggedIn());
    }

    /** Job 7: a newer release prompts an upgrade to the store, and a changed category list is synced. */
    @Test
    public void upgradeCheckPromptsAndSyncsCategories() throws Exception {
        BackendServer server = TestServer.get();
        server.seedReferenceData();
        TestSession.signIn("upgrade@example.org", TestSession.CITIZEN);
        JsonObject release = new JsonObject();
        release.addProperty("latest_version", 99999);
        release.addProperty("priority", "C");
        release.addProperty("release_notes", "Faster maps");
        server.insert("app_releases", release);
        JsonObject category = new JsonObject();
        category.addProperty("name", "Stray Animals");
        category.addProperty("cat_id", 77);
        category.add("subcategories", new com.google.gson.JsonArray());
        server.insert("categories", category);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
            TestSession.waitFor(() -> upgradeButton() != null);
            upgradeButton().performClick();
            assertTrue(shadowOf(home).getNextStartedActivity().getData().toString().startsWith("market://details"));
            TestSession.waitFor(() -> UMApp.getInstance().getDbHelper().queryFirstByFields(RequestType.class,
                    app.database.DbHelper.singleEntryMap("cat_id", 77)) != null);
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

    /** Job 9: the "mine" filter narrows the feed to the user's own issues. */
    @Test
    public void mineFilterNarrowsTheFeed() throws Exception {
        swipeSos(openHome("other@example.org"));
        HomeActivity home = openHome("filter@example.org");
        ListView feed = ((PullToRefreshListView) home.findViewById(R.id.lvIssues)).getRefreshableView();
        TestSession.waitFor(() -> rows(feed) > 0);
        int all = feed.getAdapter().getCount();
        home.narrowMineClick(null);
        home.filterDoneClick(null);
        // The user pulls the list down: the reload applies the saved "mine" filter.
        PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.lvIssues);
        java.lang.reflect.Field pulled = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        pulled.setAccessible(true);
        ((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>) pulled.get(list)).onRefresh(list);
        TestSession.waitFor(() -> feed.getAdapter().getCount() < all);
        assertTrue(UMApp.getInstance().getSearchFilter().isNarrowMine());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lNoIssues).getVisibility());
    }
}
