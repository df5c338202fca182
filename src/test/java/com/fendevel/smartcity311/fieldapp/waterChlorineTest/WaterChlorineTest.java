/*
 * Drives one officer through a water chlorine test on Robolectric screens against the shared
 * TestServer, then checks the same record from three sides: the server's stored issue, the
 * officer's own list and a citizen's home feed. Each screen is reached from the one before it, so
 * the clicks follow the app's own order and a skipped step leaves the next lookup with nothing to
 * find. The helper stored() reads the signed-in user id from UMApp preferences on every call, so
 * it only finds the officer's record while the officer is still signed in.
 */
package com.fendevel.smartcity311.fieldapp.waterChlorineTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.IssueDescriptionActivity;
import com.fendevel.smartcity311.activity.SelectPhotoActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.ViewReportsActivity;
import com.fendevel.smartcity311.fieldapp.waterChlorineTest.activity.WaterChlorineTestFormActivity;
import com.fendevel.smartcity311.fieldapp.waterChlorineTest.activity.WaterChlorineTestMenuActivity;
import com.fendevel.smartcity311.model.Issue;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A water chlorine test goes from the menu through the photo and the
 * "Water Chlorine Test" category to the form, is submitted, and shows in "My Water Chlorine Tests"; a citizen's
 * home feed does not show it.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterChlorineTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone: the list of my tests has room for its rows
    public void aSubmittedTestShowsInMyWaterChlorineTests() throws Exception {
        TestServer.get().seedReferenceData();
        // The menu is kept: after the submission its second button opens the list of this
        // officer's tests.
        WaterChlorineTestMenuActivity menu = ModuleScreens.openMenu("chlorine1@example.org", "Water Chlorine Test", WaterChlorineTestMenuActivity.class);
        menu.findViewById(R.id.llNewWaterChlorineTestReport).performClick();
        // With video reports on, the menu asks photo or video first; the photo goes to the camera.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.llImage).performClick();
        CamActivity cam = ModuleScreens.next(menu, CamActivity.class);
        ModuleScreens.capture(cam);
        SelectPhotoActivity select = ModuleScreens.next(cam, SelectPhotoActivity.class);
        select.findViewById(R.id.btnUsePhoto).performClick();
        IssueDescriptionActivity describe = ModuleScreens.next(select, IssueDescriptionActivity.class);
        ExpandableListView categories = describe.findViewById(R.id.lvRequestTypes);
        // Categories arrive after the screen is up, so this polls until the adapter exists and
        // holds at least one group before it is counted.
        TestSession.waitFor(() -> categories.getExpandableListAdapter() != null && categories.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(1, categories.getExpandableListAdapter().getGroupCount()); // only the health category, with the test
        categories.expandGroup(0);
        ShadowLooper.idleMainLooper();
        // With group 0 expanded, flat position 0 is the group header and position 1 is its first
        // child, so this picks child (0, 0) with that child's id.
        categories.performItemClick(null, 1, categories.getExpandableListAdapter().getChildId(0, 0));
        describe.findViewById(R.id.btnNext).performClick();

        WaterChlorineTestFormActivity form = ModuleScreens.next(describe, WaterChlorineTestFormActivity.class);
        form.findViewById(R.id.btn_onSubmitClick).performClick();
        // An empty submit is refused with this dialog; stored() stays null until the valid submit
        // below.
        assertEquals("Please enter No of Test", ModuleScreens.dialogText());
        ((EditText) form.findViewById(R.id.etNoOfTest)).setText("10");
        ((EditText) form.findViewById(R.id.etChlorinePresent)).setText("7");
        // The absent count is derived, not typed: 10 tests minus 7 with chlorine present gives 3.
        assertEquals("3", ((EditText) form.findViewById(R.id.etChlorineAbsent)).getText().toString());
        form.findViewById(R.id.btn_onSubmitClick).performClick();
        // The upload runs in the background, so this polls the server until a matching record
        // appears.
        TestSession.waitFor(() -> stored() != null);
        JsonObject test = stored();
        assertEquals("Water Chlorine Test", test.get("subcat_name").getAsString());
        assertEquals("7", test.get("chlorine_present").getAsString());
        // The whole record is the failure message, so a missing image URL shows what was stored
        // instead.
        assertTrue(test.toString(), test.get("image_url").toString().contains("/uploads/"));

        menu.findViewById(R.id.llMyWaterChlorineTestReport).performClick();
        ViewReportsActivity mine = ModuleScreens.next(menu, ViewReportsActivity.class);
        // The pull-to-refresh view wraps the list; the adapter lives on the inner
        // ExpandableListView.
        ExpandableListView rows = ((PullToRefreshExpandableListView) mine.findViewById(R.id.elvIssues)).getRefreshableView();
        TestSession.waitFor(() -> rows.getExpandableListAdapter() != null && rows.getExpandableListAdapter().getGroupCount() > 0);
        ModuleScreens.firstRowOnScreen(mine.findViewById(R.id.elvIssues));
        ExpandableListAdapter listed = rows.getExpandableListAdapter();
        // Every child in every group must carry this test's id, so any other record in the
        // officer's list fails the loop.
        for (int g = 0; g < listed.getGroupCount(); g++) {
            for (int c = 0; c < listed.getChildrenCount(g); c++) {
                assertEquals(test.get("_id").getAsString(), ((Issue) listed.getChild(g, c)).getIssueId());
            }
        }

        // A citizen who signs in next sees the home feed without the officer's field-only test.
        while (shadowOf(UMApp.getInstance()).getNextStartedActivity() != null) ; // the officer's screens started before
        // The intent returned by signIn starts the home screen as the citizen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSession.signIn("chlorine-citizen@example.org", TestSession.CITIZEN)).setup().get();
        String sos = com.fendevel.smartcity311.activity.CitizenHomeTest.swipeSos(home).get("_id").getAsString(); // the citizen's own issue stays
        com.fendevel.smartcity311.activity.CitizenHomeTest.pulledRow(home, sos); // the feed loaded, each row drawn
        ListView feed = ((PullToRefreshListView) home.findViewById(R.id.lvIssues)).getRefreshableView();
        // The range skips header and footer rows, which have no Issue behind them: with 1 header,
        // 2 issues and 1 footer the count is 4 and r runs over 1 and 2.
        for (int r = feed.getHeaderViewsCount(); r < feed.getAdapter().getCount() - feed.getFooterViewsCount(); r++) {
            assertNotEquals(test.get("_id").getAsString(), ((Issue) feed.getAdapter().getItem(r)).getIssueId());
        }
    }

    /** The water chlorine test this officer submitted, or null. */
    private static JsonObject stored() throws Exception {
        // A record counts only if it has the water_chlorine field and belongs to the user signed
        // in at this moment.
        for (JsonObject r : TestServer.get().records("issues")) {
            if (r.has("water_chlorine") && r.has("user_id") && r.get("user_id").getAsString().equals(UMApp.getInstance().getPreferences().getUserId())) return r;
        }
        // Null means not stored yet; the waitFor above keeps polling until this turns non-null.
        return null;
    }
}
