package com.fendevel.smartcity311.fieldapp.nightRound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.allaren.DateSelectionActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.DutyAssignmentListActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NewDutyAssignmentActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightReportDetailActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightReportListActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightRoundCategoryActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightRoundMenuActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.SelectZoneSingleActivity;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 13 jobs 5, 6, 7 and 8: the night-round menu's trips, tasks, duties and statistics. */
@RunWith(RobolectricTestRunner.class)
public class NightTripsTest {

    @Test
    public void tripListShowsATripOpensItsDetailAndClosesIt() throws Exception {
        NightRoundTest.serveNightCategory();
        TestServer.get().insert("night_inspections", JsonParser.parseString("{\"category_name\":\"Night Patrol\",\"status\":\"Open\","
                + "\"zone_name\":\"North Zone\",\"ward_name\":\"Ward 1\",\"answers\":[]}").getAsJsonObject());
        NightRoundMenuActivity menu = ModuleScreens.openMenu("trips1@example.org", "night_round_parent", NightRoundMenuActivity.class);
        menu.onNightRoundReportStaff(null);
        NightReportListActivity list = ModuleScreens.next(menu, NightReportListActivity.class);
        ListView trips = ((PullToRefreshListView) list.findViewById(R.id.lvForm)).getRefreshableView();
        TestSession.waitFor(() -> trips.getAdapter() != null && trips.getAdapter().getCount() > trips.getHeaderViewsCount());
        ListAdapter adapter = trips.getAdapter();
        View row = adapter.getView(trips.getHeaderViewsCount(), null, trips);
        row.performClick();
        ModuleScreens.next(list, NightReportDetailActivity.class);
        int before = TestServer.get().records("night_inspections").size();
        row.findViewById(R.id.btnCloseTrip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> TestServer.get().records("night_inspections").size() == before - 1);
    }

    @Test
    public void addTaskDutiesAndStatisticsOpenFromTheMenu() throws Exception {
        NightRoundTest.serveNightCategory();
        NightRoundMenuActivity menu = ModuleScreens.openMenu("trips2@example.org", "night_round_parent", NightRoundMenuActivity.class);
        menu.onAddNewTask(null);
        SelectZoneSingleActivity zone = ModuleScreens.next(menu, SelectZoneSingleActivity.class);
        ((android.widget.Spinner) zone.findViewById(R.id.spZone)).setSelection(1);
        ModuleScreens.settle();
        ((android.widget.Spinner) zone.findViewById(R.id.spWard)).setSelection(1);
        ModuleScreens.settle();
        zone.onDoneClick(null);
        NightRoundCategoryActivity category = ModuleScreens.next(zone, NightRoundCategoryActivity.class);
        assertTrue(category.getIntent().hasExtra("withoutMoreTak"));
        menu.onNewDuty(null);
        ModuleScreens.next(menu, NewDutyAssignmentActivity.class);
        menu.onDutyAssignmentSchedules(null);
        ModuleScreens.next(menu, DutyAssignmentListActivity.class);
        menu.onUnAssignedClick(null);
        assertEquals("unassigned", ModuleScreens.next(menu, DateSelectionActivity.class).getIntent().getStringExtra("type"));
    }
}
