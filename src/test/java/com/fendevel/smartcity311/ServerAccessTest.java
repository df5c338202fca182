/*
 * Calls the app's ApiClient and background tasks (IssueSubmitTask, IssueListTask2, GeocodeTask)
 * against TestServer after signing in through TestSession. Server-side states such as an inactive
 * account are set by editing TestServer records directly. Each task reports through a listener
 * that fills a two-slot flag array: the first slot marks that the callback ran, the second holds
 * its ok result. Tests wait on the first slot and then assert the second. Issue subjects carry the
 * word "srvaccess" so the list queries pick out only these tests' issues.
 */
package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.activity.SignInActivity;
import com.fendevel.smartcity311.fieldapp.DashboardActivity;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.network.result.IssueDetailsResult;
import com.fendevel.smartcity311.network.result.LoginResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialog;
import app.net.ApiClient;
import app.task2.GeocodeTask;
import app.task2.IssueListTask2;
import app.task2.IssueSubmitTask;

/** The app's server access (ApiClient over HttpTransport, parsed into results) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerAccessTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * An officer submits one issue and a citizen the other, so that "mine" for the citizen
     * excludes the officer's issue. The bookmark and comment are added to the officer's issue
     * only.
     */
    @Test
    public void submittedIssueComesBackInDetailAndInTheUsersFilteredLists() throws Exception {
        TestSession.signIn("officer-sa@example.org", TestSession.OFFICER);
        String others = submitIssue("Broken street light srvaccess");
        TestSession.signIn("citizen-sa@example.org", TestSession.CITIZEN);
        String mine = submitIssue("Overflowing bin srvaccess");

        IssueDetailsResult detail = new ApiClient().getIssueDetails(mine);
        assertEquals("Overflowing bin srvaccess", detail.getIssue().getTitle());
        // Image URLs come back absolute, rooted at the client's base URL.
        assertTrue(detail.getIssue().getImage_url().getOriginal().startsWith(ApiClient.getBaseUrl()));

        LoginResult registered = new ApiClient().registerCitizen("Face", "Sa", photo(), "9000000077");
        assertTrue(registered.getUser().getFace_photo_url().getOriginal().startsWith(ApiClient.getBaseUrl()));

        assertTrue(new ApiClient().addBookmark(others, "issue").isSuccess());
        assertTrue(new ApiClient().addComment(others, "Still dark at night", "issue").isSuccess());
        // containsAll, not equality, since the unfiltered list may hold other "srvaccess" issues.
        assertTrue(ids(null).containsAll(List.of(mine, others)));
        assertEquals(List.of(mine), ids("mine"));
        assertEquals(List.of(others), ids("bookmarked"));
        assertEquals(List.of(others), ids("commented"));
    }

    @Test
    public void errorRepliesReachTheUserAndALostSessionLogsOut() throws Exception {
        // Wrong password: sign-in shows the server's message.
        TestSession.signIn("errors-sa@example.org", TestSession.CITIZEN);
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edEmail)).setText("errors-sa@example.org");
        ((EditText) screen.findViewById(R.id.edPassword)).setText("wrong-one");
        screen.findViewById(R.id.btnSignIn).performClick();
        // Sign-in replies asynchronously, so this waits for the message dialog before reading it.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Invalid email or password", ((TextView) dialog.findViewById(R.id.tfMessage)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());

        // A missing record: success=false with the code and message, the session stays.
        TestSession.signIn("errors-sa@example.org", TestSession.CITIZEN);
        // An id with no record gives a failed result carrying the error code.
        IssueDetailsResult missing = new ApiClient().getIssueDetails("999999");
        assertFalse(missing.isSuccess());
        assertEquals(404, missing.getError().getCode());
        assertTrue(UMApp.getInstance().getPreferences().isLoggedIn());

        // An expired session (code 103) logs the user out.
        UMApp.getInstance().getPreferences().setSessionId("expired");
        // toggleFollowIssue serves only as an authenticated call that carries the altered session
        // id.
        assertEquals(103, new ApiClient().toggleFollowIssue("1", true).getError().getCode());
        assertFalse(UMApp.getInstance().getPreferences().isLoggedIn());

        // An account switched off on the server (is_active:false) logs the user out.
        TestSession.signIn("errors-sa@example.org", TestSession.CITIZEN);
        for (JsonObject user : TestServer.get().records("users")) {
            // String.valueOf of a JsonElement yields its JSON text, quotes included, hence the
            // quoted literal. A missing email gives "null" and never matches.
            if ("\"errors-sa@example.org\"".equals(String.valueOf(user.get("email")))) user.addProperty("is_active", false);
        }
        assertFalse(new ApiClient().toggleFollowIssue("1", true).isSuccess());
        assertFalse(UMApp.getInstance().getPreferences().isLoggedIn());
    }

    @Test
    public void dashboardAndGeocodingFollowTheBaseUrlSetting() throws Exception {
        // Seeding reference data first makes the ward and zone names available to the geocoding
        // check below.
        String base = TestServer.get().seedReferenceData().getBaseUrl();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        String loaded = shadowOf((WebView) dashboard.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(base + "/dashboard/"));

        boolean[] done = new boolean[2];
        // The coordinates are expected to resolve to the seeded North Ward 1 in North Zone.
        GeocodeTask geocode = new GeocodeTask(context, (ok, cancelled) -> { done[0] = true; done[1] = ok; }, new LatLng(28.711, 77.111), null, false);
        geocode.execute();
        TestSession.waitFor(() -> done[0]);
        assertTrue(done[1]);
        assertTrue(geocode.getResults().getFirstAddress(), geocode.getResults().getFirstAddress().startsWith("North Ward 1, North Zone"));
    }

    private File photo() throws Exception {
        // The same cache file is overwritten on each call with a small 8×8 JPEG.
        File photo = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return photo;
    }

    /** Submits an issue with a photo through the app's task; returns its id. */
    private String submitIssue(String subject) throws Exception {
        File photo = photo();
        boolean[] done = new boolean[2];
        // The task's arguments are the photo path, the subject and the description, with
        // setHasPhoto telling it to send the photo.
        IssueSubmitTask task = new IssueSubmitTask(context, (ok, cancelled) -> { done[0] = true; done[1] = ok; }, null);
        task.setCategoryId(1);
        task.setLocation(new LatLng(28.71, 77.11));
        task.setHasPhoto(true);
        task.execute(photo.getPath(), subject, "Reported by the access test");
        TestSession.waitFor(() -> done[0]);
        assertTrue(done[1]);
        // The returned id is the one the server assigned in its reply.
        return task.getResult().getIssue().get_id();
    }

    /** Ids of the issues the list task loads with FILTER (as the report list sets it). */
    private List<String> ids(String filter) throws Exception {
        boolean[] done = new boolean[2];
        IssueListTask2 task = new IssueListTask2(context);
        task.setFilter(filter);
        task.setSearchQuery("srvaccess"); // only this test's issues: the server is shared
        task.setListener((ok, cancelled) -> { done[0] = true; done[1] = ok; });
        task.execute();
        TestSession.waitFor(() -> done[0]);
        assertTrue(done[1]);
        List<String> ids = new ArrayList<String>();
        // Only the ids are kept, in the order the task returned them, which the single-item
        // equality checks rely on.
        for (Issue issue : task.getIssues()) ids.add(issue.getIssueId());
        assertNotNull(ids);
        return ids;
    }
}
