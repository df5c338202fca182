package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.GPSAttendanceMenuActivity;
import com.fendevel.smartcity311.fieldapp.gps.AttendanceLogActivity;
import com.fendevel.smartcity311.fieldapp.gps.WhosInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The attendance kept by the stand-in shows in my attendance log and in who's in. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceLogTest {

    /** A new officer punches in at the office through the GPS attendance menu; returns the menu the punch goes back to. */
    static GPSAttendanceMenuActivity menuWithAttendance(String email) throws Exception {
        com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity hub = Robolectric.buildActivity(
                com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity.class, GpsAttendanceTest.hubFromMenu(email)).setup().get();
        GpsAttendanceTest.feed(hub, GpsAttendanceTest.fix(28.7101, 77.1101, false));
        ModuleScreens.tap(hub.findViewById(R.id.btnNext));
        com.fendevel.smartcity311.fieldapp.gps.MarkAttendanceActivity mark = ModuleScreens.next(hub, com.fendevel.smartcity311.fieldapp.gps.MarkAttendanceActivity.class);
        ModuleScreens.tap(mark.findViewById(R.id.flMarkAttendance));
        TestSession.waitFor(() -> String.valueOf(GpsAttendanceTest.lastShownMessage()).startsWith("Punched in"));
        GpsAttendanceTest.okShownMessage();
        return ModuleScreens.next(mark, GPSAttendanceMenuActivity.class);
    }

    /** The count shown beside ROW (a zone, designation or department) in a who's-in list, or null. */
    private static String count(ListView list, String row) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View v = list.getAdapter().getView(i, null, list);
            TextView name = v.findViewById(R.id.textWard);
            if (name != null && name.getText().toString().equals(row)) return ((TextView) v.findViewById(R.id.textWardAttendaceCount)).getText().toString();
        }
        return null;
    }

    private static ListView list(WhosInActivity screen) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) screen.findViewById(R.id.lvWard)).getRefreshableView();
    }

    private static WhosInActivity whosIn(GPSAttendanceMenuActivity menu, boolean in) throws Exception {
        ModuleScreens.tap(menu.findViewById(in ? R.id.btnWhosIn : R.id.btnWhosNotIn));
        WhosInActivity screen = ModuleScreens.next(menu, WhosInActivity.class);
        TestSession.waitFor(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getCount() > 0);
        return screen;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void myAttendanceLogListsTheDaysPunch() throws Exception {
        GPSAttendanceMenuActivity menu = menuWithAttendance("log.mine@example.org");
        ModuleScreens.tap(menu.findViewById(R.id.btnMyAttendanceLog));
        AttendanceLogActivity log = Robolectric.buildActivity(AttendanceLogActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView list = log.findViewById(R.id.lvAttendanceLog);
        TestSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", ((TextView) log.findViewById(R.id.tvInOfficeLocationCount)).getText().toString().trim());
        monthsOnWindow(log, list);
    }

    /** On the phone LOG's counts read under their captions and its wheels are round; its month buttons lie on the window (last month has no punch, this month the day's), and so does the day's row of its LIST: returns it. */
    static android.view.View monthsOnWindow(android.app.Activity log, android.view.ViewGroup list) throws Exception {
        TextView in = log.findViewById(R.id.tvInOfficeLocationCount);
        assertEquals("In office", ModuleScreens.caption(in));
        assertEquals("Other location", ModuleScreens.caption(log.findViewById(R.id.tvOtherLocationCount)));
        ModuleScreens.tap(ModuleScreens.onWindow(log.findViewById(R.id.btnClickPreviousDate)));
        TestSession.waitFor(() -> "0".contentEquals(in.getText()));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the buttons wait for the wheels
        ModuleScreens.tap(ModuleScreens.onWindow(log.findViewById(R.id.btnClickNextDate)));
        TestSession.waitFor(() -> "1".contentEquals(in.getText()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.progressOfficeLocation, R.id.progressOtherLocation}) { // a circle, not a flat ellipse
            android.view.View wheel = ModuleScreens.onWindow(log.findViewById(id));
            assertTrue(wheel.getHeight() > 0);
            assertEquals("wheel width", wheel.getHeight(), wheel.getWidth());
        }
        return ModuleScreens.onWindow(list.getChildAt(0));
    }

    /** Who's in counts the officer who punched in, who's not in the rest of the zone; the designation and department tabs regroup who's in. */
    @Test
    public void whosInAndWhosNotInSplitTheZone() throws Exception {
        GPSAttendanceMenuActivity menu = menuWithAttendance("log.whosin@example.org");
        TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", "log.absent@example.org", "password", "secret1",
                "user_role", "3", "designation", "Sanitary Inspector", "ward_id", TestServer.get().records("wards").get(0).get("_id").getAsString(),
                "mobile_number", "9100000453", "department_id", TestServer.get().records("departments").get(0).get("_id").getAsString());
        WhosInActivity screen = whosIn(menu, true);
        ListView in = list(screen);
        String[] present = count(in, "North Zone").split(" / "), absent = count(list(whosIn(menu, false)), "North Zone").split(" / ");
        assertTrue(Integer.parseInt(present[0]) >= 1);
        assertEquals(present[1], absent[1]);
        assertEquals(Integer.parseInt(present[1]), Integer.parseInt(present[0]) + Integer.parseInt(absent[0]));

        regroup(screen, R.id.llSortDesignation);
        TestSession.waitFor(() -> count(in, "Sanitary Inspector") != null);
        assertTrue(count(in, "Sanitary Inspector"), count(in, "Sanitary Inspector").matches("[1-9]\\d* / [1-9]\\d*"));

        // The department tab: the absent officer's department counts one officer, none of them in, and one not in.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.llSortUserDepartment).getVisibility());
        regroup(screen, R.id.llSortUserDepartment);
        TestSession.waitFor(() -> count(in, "Sanitation") != null);
        assertEquals("0 / 1", count(in, "Sanitation"));
        assertTrue(String.valueOf(count(in, "Other department")).matches("[1-9]\\d* / [1-9]\\d*")); // the officer who punched in has none
        WhosInActivity out = whosIn(menu, false);
        regroup(out, R.id.llSortUserDepartment);
        TestSession.waitFor(() -> count(list(out), "Sanitation") != null);
        assertEquals("1 / 1", count(list(out), "Sanitation"));

        // No filter control shows beside the list: the day above it picks the day, the filter button's panel the offices.
        for (String copy : new String[]{"Select", "Apply", "Show all offices"}) assertEquals(copy, 0, ModuleScreens.shown(screen, copy));
        com.handmark.pulltorefresh.library.PullToRefreshListView pull = screen.findViewById(R.id.lvWard);
        TestSession.waitFor(() -> !pull.isRefreshing());
        LeaveTest.pickDate(screen, R.id.tfStartDate, 2020, 0, 1);
        assertEquals("Jan 01, 2020", ((TextView) screen.findViewById(R.id.tfStartDate)).getText().toString());
        TestSession.waitFor(() -> screen.findViewById(R.id.lNoIssues).isShown()); // nobody was in that day
        assertEquals(null, count(in, "Sanitation"));
        java.util.Calendar today = java.util.Calendar.getInstance();
        LeaveTest.pickDate(screen, R.id.tfStartDate, today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DAY_OF_MONTH));
        TestSession.waitFor(() -> "0 / 1".equals(count(in, "Sanitation"))); // today's rows again, still by department
        regroup(screen, R.id.llSortZoneWard); // the offices by zone
        TestSession.waitFor(() -> count(in, "North Zone") != null);
        android.widget.ImageButton filter = screen.findViewById(R.id.ibFilter);
        int unfiltered = ModuleScreens.colour(filter);
        officeOnly(screen, "Head Office", true); // where the officer punched in; its picker's search is tried this once
        assertTrue(count(in, "North Zone"), String.valueOf(count(in, "North Zone")).matches("[1-9]\\d* / \\d+"));
        officeOnly(screen, "Night Duty Post", false); // the post where nobody punched in
        TestSession.waitFor(() -> screen.findViewById(R.id.lNoIssues).isShown());
        assertEquals(null, count(in, "North Zone"));
        org.junit.Assert.assertNotEquals(unfiltered, ModuleScreens.colour(filter)); // the filter button marks the office filter
        assertEquals(1, ModuleScreens.tapShown(screen, "Show all offices")); // the empty list offers all offices again
        ModuleScreens.pull(pull); // the refresh the tap starts, as after Apply
        TestSession.waitFor(() -> count(in, "North Zone") != null);
        assertEquals(unfiltered, ModuleScreens.colour(filter));
    }

    /** Opens the filter panel of SCREEN, leaves only the office NAME ticked in its picker (its search typed and cleared first when SEARCH), applies it and pulls the list. */
    private static void officeOnly(WhosInActivity screen, String name, boolean search) throws Exception {
        ModuleScreens.tap(screen.findViewById(R.id.ibFilter));
        assertTrue(!screen.findViewById(R.id.llDesignation).isShown() && !screen.findViewById(R.id.llDepartment).isShown()); // rows of other hosts
        ModuleScreens.tap(screen.findViewById(R.id.llOffice));
        Intent officePick = ModuleScreens.started(screen, com.fendevel.smartcity311.fieldapp.SelectOfficeActivity.class);
        com.fendevel.smartcity311.fieldapp.SelectOfficeActivity offices = Robolectric.buildActivity(com.fendevel.smartcity311.fieldapp.SelectOfficeActivity.class, officePick).setup().get();
        android.widget.ExpandableListView officeList = offices.findViewById(R.id.lvOffices);
        if (search) com.fendevel.smartcity311.fieldapp.PickersTest.searchIsCleared(offices, () -> officeList.getExpandableListAdapter().getGroupCount(), "night");
        if (search) { // "all" finds the show-all row too; its tick flips every office
            java.util.function.Supplier<Boolean> lastTicked = () -> ((android.widget.CheckBox) ModuleScreens.row(officeList, officeList.getExpandableListAdapter().getGroupCount() - 1, -1).findViewById(R.id.cbChecked)).isChecked();
            boolean before = lastTicked.get();
            ((android.widget.EditText) offices.findViewById(R.id.edName)).setText("all");
            com.fendevel.smartcity311.activity.CitizenHomeTest.tapGroup(officeList, 0);
            ((android.widget.EditText) offices.findViewById(R.id.edName)).setText("");
            assertEquals(!before, lastTicked.get());
        }
        tickOnly(officeList, name);
        ModuleScreens.tap(offices.findViewById(R.id.btn_onDoneClick));
        ModuleScreens.back(offices, screen);
        assertEquals(name, ((TextView) screen.findViewById(R.id.tfOffice)).getText().toString());
        ModuleScreens.tap(screen.findViewById(R.id.btnApplyFilter));
        assertTrue(!screen.findViewById(R.id.tfOffice).isShown()); // Apply closes the panel
        com.handmark.pulltorefresh.library.PullToRefreshListView pull = screen.findViewById(R.id.lvWard);
        ModuleScreens.pull(pull);
        TestSession.waitFor(() -> !pull.isRefreshing());
    }

    /** In the staff city who's in opens its own screen, whose zone lists the officer who punched in. */
    @Test
    public void staffCityWhosInZoneListsTheOfficer() throws Exception {
        TestServer.get().seedReferenceData();
        TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", "log.staff@example.org", "password", "secret1",
                "user_role", "3", "first_name", "Staffin", "last_name", "Officer", "designation", "Sanitary Inspector", "mobile_number", "9100000454",
                "ward_id", TestServer.get().records("wards").get(0).get("_id").getAsString(), "app_id", "53a908d6ed39fc707e8b4567");
        ListView officers = whosInNorthZone(menuWithAttendance("log.staff@example.org"));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < officers.getAdapter().getCount(); i++) {
            names.add(((TextView) officers.getAdapter().getView(i, null, officers).findViewById(R.id.textName)).getText().toString());
        }
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.contains("Staffin")));
    }

    /** The staff city's who's in (its own screen) from MENU, down to the North Zone's officers who punched in. */
    static ListView whosInNorthZone(GPSAttendanceMenuActivity menu) throws Exception {
        ModuleScreens.tap(menu.findViewById(R.id.btnWhosIn));
        com.fendevel.smartcity311.fieldapp.gps.WhosInAMCActivity zones = ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.gps.WhosInAMCActivity.class);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) zones.findViewById(R.id.lvWard)).getRefreshableView();
        TestSession.waitFor(() -> rows.getAdapter() != null && count(rows, "North Zone") != null);
        for (String copy : new String[]{"Select", "Show all offices"}) assertEquals(copy, 0, ModuleScreens.shown(zones, copy)); // the day above the list picks the day
        TextView in = zones.findViewById(R.id.tvTotalCount);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -1); // yesterday nobody was in: the zone lists its officers without a punch
        LeaveTest.pickDate(zones, R.id.tfStartDate, day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        TestSession.waitFor(() -> "0".contentEquals(in.getText()));
        ListView yesterday = northZone(zones, rows);
        for (int i = 0; i < yesterday.getAdapter().getCount(); i++) {
            assertEquals("", ((TextView) yesterday.getAdapter().getView(i, null, yesterday).findViewById(R.id.textTime)).getText().toString());
        }
        day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        LeaveTest.pickDate(zones, R.id.tfStartDate, day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        TestSession.waitFor(() -> !"0".contentEquals(in.getText())); // today's punches
        return northZone(zones, rows);
    }

    /** Taps the North Zone row of the staff city's who's in ZONES (its list ROWS); returns the list of officers it opens. */
    private static ListView northZone(com.fendevel.smartcity311.fieldapp.gps.WhosInAMCActivity zones, ListView rows) throws Exception {
        int north = 0;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView name = rows.getAdapter().getView(i, null, rows).findViewById(R.id.textWard);
            if (name != null && "North Zone".contentEquals(name.getText())) north = i;
        }
        rows.performItemClick(ModuleScreens.row(rows, north), north, 0);
        return FieldMenus.awaitNext(zones, com.fendevel.smartcity311.fieldapp.gps.WhosInZoneActivity.class).findViewById(R.id.lvOfficer);
    }

    /** Leaves only the row NAME of the picker LIST ticked, tapping the boxes as a user does (row 0 ticks all). */
    public static void tickOnly(android.widget.ExpandableListView list, String name) {
        for (int g = 1; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            android.view.View row = ModuleScreens.row(list, g, -1);
            if (((android.widget.CheckBox) row.findViewById(R.id.cbChecked)).isChecked() != ModuleScreens.reads(row, name)) com.fendevel.smartcity311.activity.CitizenHomeTest.tapGroup(list, g);
        }
    }

    /** Taps the sort TAB of SCREEN and pulls the list down to regroup it. */
    private static void regroup(WhosInActivity screen, int tab) throws Exception {
        com.handmark.pulltorefresh.library.PullToRefreshListView pull = screen.findViewById(R.id.lvWard);
        TestSession.waitFor(() -> !pull.isRefreshing()); // a tab tapped while the list refreshes only asks to wait
        ModuleScreens.tap(screen.findViewById(tab));
        ModuleScreens.pull(pull);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // the regroup starts 200 ms after the refresh
    }

    /** The timing chart: today's punch-in is the last point of this week's series, kept for the full-screen chart. */
    @Test
    public void attendanceChartPlotsTodaysPunch() throws Exception {
        GPSAttendanceMenuActivity menu = menuWithAttendance("log.chart@example.org");
        android.content.SharedPreferences prefs = UMApp.getInstance().getAppPreferences().getSharedPreferences();
        TestSession.waitFor(() -> prefs.getString("graph_this_week", "").length() > 0);
        assertTrue(prefs.getString("graph_this_week", ""), prefs.getString("graph_this_week", "").matches("(null,){6}\\[Date\\.UTC\\(0,0, 0, \\d+, \\d+\\)\\]"));
        assertTrue(prefs.getString("graph_days", "").endsWith("(Today)'"));
        android.webkit.WebView chart = menu.findViewById(R.id.webView); // the device's web engine reports the loaded chart page
        shadowOf(chart).getWebViewClient().onPageFinished(chart, shadowOf(chart).getLastLoadDataWithBaseURL().baseUrl);
        ModuleScreens.tap(menu.findViewById(R.id.ivExpand));
        Robolectric.buildActivity(com.fendevel.smartcity311.fieldapp.gps.FullScreenGraphActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    /** Deleting an entry: the log's item opens its map, the confirmed delete removes it on the stand-in and the log reloads empty. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void deletingAnEntryRemovesItFromTheLog() throws Exception {
        GPSAttendanceMenuActivity menu = menuWithAttendance("log.delete@example.org");
        ModuleScreens.tap(menu.findViewById(R.id.btnMyAttendanceLog));
        AttendanceLogActivity log = Robolectric.buildActivity(AttendanceLogActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView list = log.findViewById(R.id.lvAttendanceLog);
        TestSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int before = TestServer.get().records("attendances").size();
        list.performItemClick(ModuleScreens.row(list, 0), 0, 0);
        com.fendevel.smartcity311.fieldapp.gps.GPSAttendanceMapActivity map = Robolectric.buildActivity(
                com.fendevel.smartcity311.fieldapp.gps.GPSAttendanceMapActivity.class, shadowOf(log).getNextStartedActivity()).setup().get();
        ModuleScreens.onWindow(map.findViewById(R.id.flMap)); // the map shows
        ModuleScreens.tap(ModuleScreens.onWindow(map.findViewById(R.id.tvSatellite))); // the map types pick themselves
        assertTrue(((android.widget.CheckedTextView) map.findViewById(R.id.tvSatellite)).isChecked());
        ModuleScreens.tap(ModuleScreens.onWindow(map.findViewById(R.id.btnDelete)));
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ModuleScreens.tap(confirm.findViewById(R.id.btnRight));
        TestSession.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(before - 1, TestServer.get().records("attendances").size());
        assertTrue(map.isFinishing());
    }
}
