package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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

    /** Opens the GPS attendance menu of a new officer who has punched in at the office through the attendance API. */
    static GPSAttendanceMenuActivity menuWithAttendance(String email) throws Exception {
        TestServer.get().seedReferenceData();
        GpsAttendanceTest.gps();
        Intent menu = FieldMenus.open(email, "gps_attendance");
        TestSession.post(TestServer.get().getBaseUrl() + "/api/attendances/create", "session_id",
                UMApp.getInstance().getPreferences().getSessionId(), "latitude", "28.7101", "longitude", "77.1101", "type", "0");
        GPSAttendanceMenuActivity screen = Robolectric.buildActivity(GPSAttendanceMenuActivity.class, menu).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void myAttendanceLogListsTheDaysPunch() throws Exception {
        GPSAttendanceMenuActivity menu = menuWithAttendance("log.mine@example.org");
        menu.onMyAttendanceLogClick(null);
        AttendanceLogActivity log = Robolectric.buildActivity(AttendanceLogActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView list = log.findViewById(R.id.lvAttendanceLog);
        TestSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", ((TextView) log.findViewById(R.id.tvInOfficeLocationCount)).getText().toString().trim());
    }

    @Test
    public void whosInCountsThePresentOfficer() throws Exception {
        GPSAttendanceMenuActivity menu = menuWithAttendance("log.whosin@example.org");
        menu.onWhosInClick(null);
        WhosInActivity in = Robolectric.buildActivity(WhosInActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) in.findViewById(R.id.lvWard)).getRefreshableView();
        TestSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        String northZone = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.textWard);
            if (name != null && name.getText().toString().equals("North Zone")) {
                northZone = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textWardAttendaceCount)).getText().toString();
            }
        }
        assertTrue(northZone, northZone.matches("[1-9]\\d* / [1-9]\\d*"));
    }

    /** The timing chart: today's punch-in is the last point of this week's series, kept for the full-screen chart. */
    @Test
    public void attendanceChartPlotsTodaysPunch() throws Exception {
        GPSAttendanceMenuActivity menu = menuWithAttendance("log.chart@example.org");
        android.content.SharedPreferences prefs = UMApp.getInstance().getAppPreferences().getSharedPreferences();
        TestSession.waitFor(() -> prefs.getString("graph_this_week", "").length() > 0);
        assertTrue(prefs.getString("graph_this_week", ""), prefs.getString("graph_this_week", "").matches("(null,){6}\\[Date\\.UTC\\(0,0, 0, \\d+, \\d+\\)\\]"));
        assertTrue(prefs.getString("graph_days", "").endsWith("(Today)'"));
        menu.onExpandClick(null);
        Robolectric.buildActivity(com.fendevel.smartcity311.fieldapp.gps.FullScreenGraphActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    /** Deleting an entry: the log's item opens its map, the confirmed delete removes it on the stand-in and the log reloads empty. */
    @Test
    public void deletingAnEntryRemovesItFromTheLog() throws Exception {
        GPSAttendanceMenuActivity menu = menuWithAttendance("log.delete@example.org");
        menu.onMyAttendanceLogClick(null);
        AttendanceLogActivity log = Robolectric.buildActivity(AttendanceLogActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView list = log.findViewById(R.id.lvAttendanceLog);
        TestSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int before = TestServer.get().records("attendances").size();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        com.fendevel.smartcity311.fieldapp.gps.GPSAttendanceMapActivity map = Robolectric.buildActivity(
                com.fendevel.smartcity311.fieldapp.gps.GPSAttendanceMapActivity.class, shadowOf(log).getNextStartedActivity()).setup().get();
        map.onDeleteClick(null);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(before - 1, TestServer.get().records("attendances").size());
        assertTrue(map.isFinishing());
    }
}
