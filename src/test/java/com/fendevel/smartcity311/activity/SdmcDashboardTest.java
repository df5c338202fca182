package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.SelectChannnelActivity;
import com.fendevel.smartcity311.fieldapp.SelectDepartmentActivity;
import com.fendevel.smartcity311.fieldapp.allaren.ViewCitizenIssuesActivityTab;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.IssueChannel;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Predicate;

import server.BackendServer;

/** The SDMC complaints dashboard an SDMC officer lands on, its filters, departments and agencies, down to the issue tabs. */
@RunWith(RobolectricTestRunner.class)
public class SdmcDashboardTest {

    private static String id(String collection, String name) throws Exception {
        for (JsonObject r : TestServer.get().records(collection)) if (name.equals(r.get("name").getAsString())) return r.get("_id").getAsString();
        throw new AssertionError(name);
    }

    private static long count(Predicate<JsonObject> which) throws Exception {
        return TestServer.get().records("issues").stream().filter(which).count();
    }

    private static void awaitTotal(SdmcDashboardActivity dash, long total) throws Exception {
        TextView view = dash.findViewById(R.id.totalComplaintsCount);
        TestSession.waitFor(() -> String.valueOf(total).contentEquals(view.getText()));
    }

    private static String number(String reply) {
        return com.google.gson.JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("issue").get("issue_number").getAsString();
    }

    private static void tapChild(ExpandableListView list, int group, int child) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone: the applied filters above the tiles, the last tile scrolled to
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dashboardFiltersAndDrillsDownToTheIssueTabs() throws Exception {
        BackendServer server = TestServer.get();
        server.seedReferenceData();
        String email = "sdmc-dashboard@example.org";
        String office = com.google.gson.JsonParser.parseString(TestSession.post(server.getBaseUrl() + "/api/users/sign_up", "email", email, "password", "secret1",
                "user_role", "2", "mobile_number", "9333300002", "app_id", "5810488728ebeeed03238faf")).getAsJsonObject().getAsJsonObject("user").get("auth_token").getAsString();
        String north = id("zones", "North Zone"), northWard = id("wards", "North Ward 1"), south = id("zones", "South Zone");
        String sanitation = id("departments", "Sanitation"), works = id("departments", "Public Works");
        // Two complaints a citizen reports: one in the North zone for Sanitation, one in the South zone handed to the water board.
        String citizen = com.google.gson.JsonParser.parseString(TestSession.post(server.getBaseUrl() + "/api/users/sign_up", "email",
                "sdmc-citizen@example.org", "password", "secret1", "mobile_number", "9333300001")).getAsJsonObject()
                .getAsJsonObject("user").get("auth_token").getAsString();
        String heap = number(TestSession.post(server.getBaseUrl() + "/api/issues/create", "session_id", citizen, "title", "Garbage heap",
                "description", "Garbage heap near the market", "zone_id", north, "ward_id", northWard, "department_id", sanitation));
        String pipe = number(TestSession.post(server.getBaseUrl() + "/api/issues/create", "session_id", citizen, "title", "Broken pipe",
                "description", "Broken water pipe on the main road", "zone_id", south, "department_id", works));
        TestSession.post(server.getBaseUrl() + "/api/issues/update", "session_id", office, "issue_number", pipe, "agency_id", "djb", "agency_name", "Jal Board");
        // A third, in Sanitation too, already resolved (for the Pending, Resolved and SLA tiles).
        String bin = number(TestSession.post(server.getBaseUrl() + "/api/issues/create", "session_id", citizen, "title", "Overflowing bin",
                "description", "Overflowing bin by the school", "zone_id", north, "ward_id", northWard, "department_id", sanitation));
        for (JsonObject i : server.records("issues")) if (bin.equals(String.valueOf(i.get("issue_number")).replace("\"", ""))) i.addProperty("closed", true);
        // Two resolved Garbage complaints (a 24-hour SLA): one resolved at once, one three days after it was reported.
        String quick = number(TestSession.post(server.getBaseUrl() + "/api/issues/create", "session_id", citizen, "title", "Litter",
                "description", "Litter on the footpath", "zone_id", north, "ward_id", northWard, "department_id", sanitation, "cat_id", "1"));
        String late = number(TestSession.post(server.getBaseUrl() + "/api/issues/create", "session_id", citizen, "title", "Dump",
                "description", "Dump behind the depot", "zone_id", north, "ward_id", northWard, "department_id", sanitation, "cat_id", "1"));
        for (JsonObject i : server.records("issues")) {
            String n = String.valueOf(i.get("issue_number")).replace("\"", "");
            if (quick.equals(n) || late.equals(n)) i.addProperty("closed", true);
            if (late.equals(n)) i.addProperty("created_at", i.get("created_at").getAsLong() - 3 * 86400);
        }

        // An SDMC officer's (user type 2: the one the Pending and Resolved tiles open for) sign-in lands on the dashboard.
        Intent start = TestSession.signIn(email, 2);
        assertEquals(SdmcDashboardActivity.class.getName(), start.getComponent().getClassName());
        SdmcDashboardActivity dash = Robolectric.buildActivity(SdmcDashboardActivity.class, start).setup().get();
        long all = count(i -> true);
        awaitTotal(dash, all);
        // Each count sits under its caption (a tile's button names it); no filter control shows before the filter opens.
        String captions = "";
        for (int c : new int[]{R.id.totalComplaintsCount, R.id.pendingComplaintsCount, R.id.resolvedComplaintsCount, R.id.beyondSlaCount,
                R.id.otherAgencyCount, R.id.sdmcComplaintsCount, R.id.withinSlaCount, R.id.withoutSlaCount}) captions += ModuleScreens.caption(dash.findViewById(c)) + "|";
        assertEquals("Total Complaints|Pending Complaints|Resolved Complaints|Beyond SLA|Other agency|SDMC complaints|Within SLA|Without SLA|", captions);
        for (String copy : new String[]{"Filter", "Select", "Department", "Reset"}) assertEquals(copy, 0, ModuleScreens.shown(dash, copy));

        // Zone filter: only the North zone's wards, from the zone row of the panel the filter button opens.
        dash.findViewById(R.id.filterButton).performClick();
        assertTrue(dash.findViewById(R.id.tfZone).isShown());
        dash.findViewById(R.id.tfZone).performClick();
        Intent zonePick = shadowOf(dash).getNextStartedActivityForResult().intent;
        assertEquals(SelectZoneActivity.class.getName(), zonePick.getComponent().getClassName());
        SelectZoneActivity zones = Robolectric.buildActivity(SelectZoneActivity.class, zonePick).setup().get();
        ExpandableListView zoneList = zones.findViewById(R.id.lvZones);
        ExpandableListAdapter za = zoneList.getExpandableListAdapter();
        for (int g = 1; g < za.getGroupCount(); g++) {
            boolean keep = north.equals(((Zone) za.getGroup(g)).getZoneId());
            for (int c = 0; c < za.getChildrenCount(g); c++) if (((Ward) za.getChild(g, c)).isFiltered() != keep) tapChild(zoneList, g, c);
        }
        zones.findViewById(R.id.btnDone).performClick();
        TestSession.waitFor(zones::isFinishing);
        shadowOf(dash).receiveResult(zonePick, shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
        dash.findViewById(R.id.btnApplyFilter).performClick();
        long inNorth = count(i -> i.has("zone_id") && north.equals(i.get("zone_id").getAsString()));
        assertNotEquals(all, inNorth);
        awaitTotal(dash, inNorth);
        assertEquals(View.VISIBLE, dash.findViewById(R.id.zoneFilterLayout).getVisibility());
        ModuleScreens.onWindow(dash.findViewById(R.id.withoutSlaCount)); // the last tile's count, below the applied filter, scrolled to
        // its tile, tapped there: Sanitation's resolved complaint in the North zone (the departments screen sends no zone: its counts are all zones')
        issuesShown(sanitationTabs(dash, R.id.btnWithoutSLA, 0), bin, heap);
        dash.findViewById(R.id.btnResetZoneWardSorting).performClick();
        awaitTotal(dash, all);

        // Department filter: Sanitation only, from the panel's department row.
        dash.findViewById(R.id.filterButton).performClick();
        dash.findViewById(R.id.llDepartment).performClick();
        Intent deptPick = shadowOf(dash).getNextStartedActivityForResult().intent;
        assertEquals(SelectDepartmentActivity.class.getName(), deptPick.getComponent().getClassName());
        SelectDepartmentActivity depts = Robolectric.buildActivity(SelectDepartmentActivity.class, deptPick).setup().get();
        ExpandableListView deptList = depts.findViewById(R.id.lvDepartment);
        ExpandableListAdapter da = deptList.getExpandableListAdapter();
        for (int g = 1; g < da.getGroupCount(); g++) {
            Department d = (Department) da.getGroup(g);
            if (d.isFiltered() != sanitation.equals(d.getDepartmentId())) CitizenHomeTest.tapGroup(deptList, g);
        }
        depts.findViewById(R.id.btn_onDoneClick).performClick();
        TestSession.waitFor(depts::isFinishing);
        shadowOf(dash).receiveResult(deptPick, shadowOf(depts).getResultCode(), shadowOf(depts).getResultIntent());
        dash.findViewById(R.id.btnApplyFilter).performClick();
        awaitTotal(dash, count(i -> i.has("department_id") && sanitation.equals(i.get("department_id").getAsString())));
        dash.findViewById(R.id.btnResetDepartmentSorting).performClick();
        awaitTotal(dash, all);

        // Date filter: a range in the past holds no complaint; resetting the filters brings all back.
        ModuleScreens.tap(ModuleScreens.onWindow(dash.findViewById(R.id.filterButton)));
        com.fendevel.smartcity311.LeaveTest.pickDate(dash, ModuleScreens.onWindow(dash.findViewById(R.id.llStartDate)).getId(), 2020, 0, 1);
        com.fendevel.smartcity311.LeaveTest.pickDate(dash, ModuleScreens.onWindow(dash.findViewById(R.id.llEndDate)).getId(), 2020, 0, 2);
        TextView from = dash.findViewById(R.id.tfStartDate), to = dash.findViewById(R.id.tfEndDate);
        assertEquals("Start Date|End Date", ModuleScreens.caption(from) + "|" + ModuleScreens.caption(to)); // each day under the row that picked it
        assertTrue(from.getText() + "|" + to.getText(), from.getText().toString().contains("2020") && to.getText().toString().contains("2020"));
        dash.findViewById(R.id.btnApplyFilter).performClick();
        awaitTotal(dash, 0);
        dash.findViewById(R.id.filterButton).performClick(); // the panel holds the reset
        dash.findViewById(R.id.btnResetFilter).performClick();
        awaitTotal(dash, all);

        // Departments of the corporation's own complaints (the handed one left out: they add up to the tile), down to the issue tabs.
        Intent tabs = sanitationTabs(dash, R.id.btnSDMCComplaint, R.id.sdmcComplaintsCount);
        assertEquals(ViewCitizenIssuesActivityTab.class.getName(), tabs.getComponent().getClassName());
        assertEquals(sanitation, tabs.getStringArrayListExtra("departmentList").get(0));
        issuesShown(tabs, heap, pipe);

        // The Pending tile lists Sanitation's open complaint; the Resolved tile its resolved one. Each tile's
        // departments add up to its count.
        issuesShown(sanitationTabs(dash, R.id.btnPendingComplaint, R.id.pendingComplaintsCount), heap, bin);
        issuesShown(sanitationTabs(dash, R.id.btnResolvedComplaint, R.id.resolvedComplaintsCount), bin, heap);
        issuesShown(sanitationTabs(dash, R.id.btnWithinSLA, R.id.withinSlaCount), quick, late);
        issuesShown(sanitationTabs(dash, R.id.btnBeyondSLA, R.id.beyondSlaCount), late, quick);

        // Other agencies' complaints, down to the issue tabs of one agency.
        dash.findViewById(R.id.btnOtherAgency).performClick();
        SdmcDashboardAgencyDataActivity agencies = Robolectric.buildActivity(SdmcDashboardAgencyDataActivity.class,
                shadowOf(dash).getNextStartedActivity()).setup().get();
        RecyclerView agencyRows = agencies.findViewById(R.id.recyclerAgencyData);
        agencyRows.measure(0, 0);
        agencyRows.layout(0, 0, 1000, 4000);
        String agency = words((android.view.ViewGroup) agencyRows.getChildAt(0));
        assertTrue(agency, agency.matches("\\|Jal Board\\|Complaints\\|\\d+")); // its name and count, not the department pair
        agencyRows.getChildAt(0).performClick();
        issuesShown(shadowOf(agencies).getNextStartedActivity(), pipe, heap);

        // An officer of another type also sees their own three counts, each under the word naming it: they reported two
        // Sanitation complaints on a past day, one resolved.
        String officer = com.google.gson.JsonParser.parseString(TestSession.post(server.getBaseUrl() + "/api/users/sign_up", "email", "sdmc-officer@example.org",
                "password", "secret1", "user_role", String.valueOf(TestSession.OFFICER), "mobile_number", "9333300003", "app_id", "5810488728ebeeed03238faf"))
                .getAsJsonObject().getAsJsonObject("user").get("auth_token").getAsString();
        String open = number(TestSession.post(server.getBaseUrl() + "/api/issues/create", "session_id", officer, "title", "Choked sewer",
                "description", "Choked sewer by the park", "zone_id", north, "ward_id", northWard, "department_id", sanitation));
        JsonObject dead = com.google.gson.JsonParser.parseString(TestSession.post(server.getBaseUrl() + "/api/issues/create", "session_id", officer, "title", "Dead animal",
                "description", "Dead animal on the road", "zone_id", north, "ward_id", northWard, "department_id", sanitation)).getAsJsonObject().getAsJsonObject("issue");
        String done = dead.get("issue_number").getAsString();
        // they resolve it with the request the change screen of an issue's Resolved action sends (its new status code as district_id)
        TestSession.post(server.getBaseUrl() + "/api/comments/create", "session_id", officer, "parent_type", "edit_citizen_issue", "parent_id",
                dead.get("_id").getAsString(), "content", "Removed", "department_id", "edit_issue", "district_id", "3", "zone_id", "Resolved");
        for (JsonObject i : server.records("issues")) {
            String n = String.valueOf(i.get("issue_number")).replace("\"", "");
            if (open.equals(n) || done.equals(n)) i.addProperty("created_at", new java.util.GregorianCalendar(2019, 4, 1, 12, 0).getTimeInMillis() / 1000);
        }
        SdmcDashboardActivity own = Robolectric.buildActivity(SdmcDashboardActivity.class, TestSession.signIn("sdmc-officer@example.org", TestSession.OFFICER)).setup().get();
        TestSession.waitFor(() -> "0".contentEquals(((TextView) own.findViewById(R.id.userResolvedComplaintsCount)).getText())); // the default days hold none
        String mine = "";
        for (int c : new int[]{R.id.userTotalComplaintsCount, R.id.userPendingComplaintsCount, R.id.userResolvedComplaintsCount}) mine += ModuleScreens.caption(own.findViewById(c)) + "|";
        assertEquals("My total complaints|My pending complaint|My resolved complaint|", mine);
        // On that day (the panel's dates) their resolved tile's departments add up to it, down to the resolved one.
        ModuleScreens.tap(ModuleScreens.onWindow(own.findViewById(R.id.filterButton)));
        com.fendevel.smartcity311.LeaveTest.pickDate(own, ModuleScreens.onWindow(own.findViewById(R.id.llStartDate)).getId(), 2019, 4, 1);
        com.fendevel.smartcity311.LeaveTest.pickDate(own, ModuleScreens.onWindow(own.findViewById(R.id.llEndDate)).getId(), 2019, 4, 1);
        ModuleScreens.tap(ModuleScreens.onWindow(own.findViewById(R.id.btnApplyFilter)));
        awaitTotal(own, 2);
        issuesShown(sanitationTabs(own, R.id.btnMyResolvedComplaint, R.id.userResolvedComplaintsCount), done, open);
    }

    /** A channel picked in the filter panel goes with the dashboard's lists; the department row keeps its own words. */
    @Test
    public void pickedChannelGoesWithTheListsNotIntoTheDepartmentRow() throws Exception {
        BackendServer server = TestServer.get();
        server.seedReferenceData();
        String email = "sdmc-channel@example.org", encroachment = id("channels", "Encroachment");
        TestSession.post(server.getBaseUrl() + "/api/users/sign_up", "email", email, "password", "secret1",
                "user_role", "2", "mobile_number", "9333300005", "app_id", "5810488728ebeeed03238faf");
        // A complaint a citizen reports in the encroachment channel.
        String citizen = com.google.gson.JsonParser.parseString(TestSession.post(server.getBaseUrl() + "/api/users/sign_up", "email",
                "sdmc-channel-citizen@example.org", "password", "secret1", "mobile_number", "9333300006")).getAsJsonObject()
                .getAsJsonObject("user").get("auth_token").getAsString();
        TestSession.post(server.getBaseUrl() + "/api/issues/create", "session_id", citizen, "title", "Stall on footpath",
                "description", "Stall blocks the footpath", "department_id", id("departments", "Sanitation"), "channel_id", encroachment);
        SdmcDashboardActivity dash = Robolectric.buildActivity(SdmcDashboardActivity.class, TestSession.signIn(email, 2)).setup().get();
        TextView department = dash.findViewById(R.id.tfDepartment);
        String departments = department.getText().toString();

        dash.findViewById(R.id.filterButton).performClick();
        dash.findViewById(R.id.btnSelectChannel).performClick();
        Intent pick = shadowOf(dash).getNextStartedActivityForResult().intent;
        SelectChannnelActivity channels = Robolectric.buildActivity(SelectChannnelActivity.class, pick).setup().get();
        ExpandableListView list = channels.findViewById(R.id.lvChannels);
        ExpandableListAdapter ca = list.getExpandableListAdapter();
        for (int g = 1; g < ca.getGroupCount(); g++) {
            IssueChannel c = (IssueChannel) ca.getGroup(g);
            if (c.isFiltered() != encroachment.equals(c.getServerId())) CitizenHomeTest.tapGroup(list, g);
        }
        channels.findViewById(R.id.btn_onDoneClick).performClick();
        shadowOf(dash).receiveResult(pick, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
        assertEquals(departments, department.getText().toString());
        dash.findViewById(R.id.btnApplyFilter).performClick();
        TestSession.waitFor(() -> !"0".contentEquals(((TextView) dash.findViewById(R.id.sdmcComplaintsCount)).getText()));
        ModuleScreens.tap(ModuleScreens.onWindow(dash.findViewById(R.id.btnSDMCComplaint)));
        assertEquals(encroachment, ModuleScreens.started(dash, DashboardDepartmentActivity.class).getStringExtra("channelID"));
    }

    /** The words a department or agency ROW shows, each after a "|". */
    private static String words(android.view.ViewGroup row) {
        String words = "";
        for (int v = 0; v < row.getChildCount(); v++) if (row.getChildAt(v).isShown()) words += "|" + ((TextView) row.getChildAt(v)).getText();
        return words;
    }

    /**
     * Taps the dashboard's TILE and, on its departments screen, the Sanitation row; returns the issue tabs' intent. Each row
     * reads its department and its count under "Complaints", nothing else; the counts add up to the tile's COUNT (0: not checked).
     */
    private static Intent sanitationTabs(SdmcDashboardActivity dash, int tile, int count) throws Exception {
        ModuleScreens.tap(ModuleScreens.onWindow(dash.findViewById(tile)));
        DashboardDepartmentActivity byDept = Robolectric.buildActivity(DashboardDepartmentActivity.class,
                ModuleScreens.started(dash, DashboardDepartmentActivity.class)).setup().get();
        RecyclerView deptRows = byDept.findViewById(R.id.rvDepartments);
        TestSession.waitFor(() -> deptRows.getAdapter() != null && deptRows.getAdapter().getItemCount() > 0);
        deptRows.measure(0, 0);
        deptRows.layout(0, 0, 1000, 4000);
        int row = -1;
        long sum = 0;
        for (int r = 0; r < deptRows.getChildCount(); r++) {
            String words = words((android.view.ViewGroup) deptRows.getChildAt(r));
            assertTrue(words, words.matches("\\|[^|]+\\|Complaints\\|\\d+"));
            sum += Long.parseLong(words.substring(words.lastIndexOf('|') + 1));
            if (words.startsWith("|Sanitation|")) row = r;
        }
        if (count != 0) assertEquals(((TextView) dash.findViewById(count)).getText().toString(), String.valueOf(sum));
        deptRows.getChildAt(row).performClick();
        return shadowOf(byDept).getNextStartedActivity();
    }

    /** Opens the issue tabs of INTENT and waits for its list: it holds the complaint numbered SHOWN, not the one numbered HIDDEN. */
    private static void issuesShown(Intent intent, String shown, String hidden) throws Exception {
        ViewCitizenIssuesActivityTab tab = Robolectric.buildActivity(ViewCitizenIssuesActivityTab.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rv = tab.findViewById(R.id.recyclerView);
        TestSession.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 20000);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int r = 0; r < rv.getChildCount(); r++) titles.add(((TextView) rv.getChildAt(r).findViewById(R.id.tvComplaintNo)).getText().toString());
        org.junit.Assert.assertTrue(titles.toString(), titles.contains(shown) && !titles.contains(hidden));
    }
}
