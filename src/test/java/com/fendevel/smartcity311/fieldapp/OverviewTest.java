package com.fendevel.smartcity311.fieldapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.overview.OfficerRoleListActivity;
import com.fendevel.smartcity311.fieldapp.overview.OverviewActivity;
import com.fendevel.smartcity311.fieldapp.overview.OverviewDetailActivity;
import com.fendevel.smartcity311.fieldapp.overview.UniqueUserTimeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 15 and 16: field-report statistics and officer counts from the field reports menu. */
@RunWith(RobolectricTestRunner.class)
public class OverviewTest {

    @Test
    public void statisticsCountTodaysReportAndOfficers() throws Exception {
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome("field.stats@example.org");
        Robolectric.buildActivity(ReportSubmitDetailActivity.class, FieldReportTest.reportIntent(home, "Debris on footpath"))
                .setup().get().findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("issues").stream()
                .anyMatch(r -> "Debris on footpath".equals(FieldReportTest.str(r, "description"))));

        FieldReportMenuActivity menu = Robolectric.buildActivity(FieldReportMenuActivity.class,
                new Intent(home, FieldReportMenuActivity.class).putExtra("title", "Field Inspection Reports")).setup().get();
        menu.onStaffOverViewClick(null);
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        TextView today = overview.findViewById(R.id.textTodayTicketsCount);
        TestSession.waitFor(() -> today.getText().toString().matches("\\d+"));
        int reportsToday = Integer.parseInt(today.getText().toString());
        assertTrue(reportsToday >= 1);

        overview.findViewById(R.id.btn_onClickOverviewDetail).performClick();
        Intent detail = shadowOf(overview).getNextStartedActivity();
        assertEquals("today", detail.getStringExtra("detail_type"));
        OverviewDetailActivity zones = Robolectric.buildActivity(OverviewDetailActivity.class, detail).setup().get();
        android.widget.LinearLayout zoneRows = zones.findViewById(R.id.llZones);
        TestSession.waitFor(() -> zoneRows.getChildCount() > 0);

        overview.findViewById(R.id.btn_onClickTotalUser).performClick();
        OfficerRoleListActivity roles = Robolectric.buildActivity(OfficerRoleListActivity.class, shadowOf(overview).getNextStartedActivity()).setup().get();
        android.widget.ListView roleRows = roles.findViewById(R.id.lvRoles);
        TestSession.waitFor(() -> roleRows.getAdapter() != null && roleRows.getAdapter().getCount() > 0);
        TextView total = roles.findViewById(R.id.tvTotalCount);
        assertTrue(total.getText().toString(), total.getText().toString().matches(".*[1-9].*"));
    }

    /** Job 17: hourly field attendance lists the hour of today's report, down to its wards. */
    @Test
    public void hourlyFieldAttendanceShowsTheReportingHour() throws Exception {
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome("field.hourly@example.org");
        Robolectric.buildActivity(ReportSubmitDetailActivity.class, FieldReportTest.reportIntent(home, "Leaking pipe"))
                .setup().get().findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("issues").stream()
                .anyMatch(r -> "Leaking pipe".equals(FieldReportTest.str(r, "description"))));
        FieldReportMenuActivity menu = Robolectric.buildActivity(FieldReportMenuActivity.class,
                new Intent(home, FieldReportMenuActivity.class).putExtra("title", "Field Inspection Reports")).setup().get();
        menu.onStaffFieldAttendanceClick(null);
        UniqueUserTimeActivity hours = Robolectric.buildActivity(UniqueUserTimeActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) hours.findViewById(R.id.lvUser)).getRefreshableView();
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        TextView count = hours.findViewById(R.id.textCount);
        assertTrue(count.getText().toString(), count.getText().toString().matches(".*[1-9].*"));
    }
}
