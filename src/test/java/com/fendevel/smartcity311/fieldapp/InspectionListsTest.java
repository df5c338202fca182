package com.fendevel.smartcity311.fieldapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListAdapter;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.dustbininspection.InspectionMenuActivity;
import com.fendevel.smartcity311.fieldapp.dustbininspection.ViewDustbinInspectionActivity;
import com.fendevel.smartcity311.fieldapp.dustbininspection.ViewDustbinInspectionDraftActivity;
import com.fendevel.smartcity311.fieldapp.gvppointsinspection.ViewGvpInspectionDraftActivity;
import com.fendevel.smartcity311.fieldapp.hawkinspection.HawkerReportListActivity;
import com.fendevel.smartcity311.fieldapp.hawkinspection.ViewHawkReportActivity;
import com.fendevel.smartcity311.fieldapp.parkinginspection.ViewParkingInspectionActivity;
import com.fendevel.smartcity311.fieldapp.roadinspection.ViewRoadInspectionDraftActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.ToiletInspectionMenuActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.ViewToiletInspectionActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 12 jobs 2, 3, 5 and 7: the inspection menus open their lists, and the lists show what the stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class InspectionListsTest {

    static ExpandableListAdapter listOf(Activity screen, int id) {
        return ((PullToRefreshExpandableListView) screen.findViewById(id)).getRefreshableView().getExpandableListAdapter();
    }

    static void waitForGroups(Activity screen, int id) throws Exception {
        TestSession.waitFor(() -> listOf(screen, id) != null && listOf(screen, id).getGroupCount() > 0);
    }

    static JsonObject record(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    public void hawkerReportsListAndOpenOne() throws Exception {
        TestServer.get().seedReferenceData();
        TestServer.get().insert("hawk_inspections", record("{\"site_no\":\"S-9\",\"user\":{\"_id\":\"U9\",\"first_name\":\"Asha\",\"last_name\":\"Rao\"},\"address\":\"Market Road\",\"created_at\":\"2026-12-01 10:00:00\"}"));
        HawkInspectionMenuActivity menu = ModuleScreens.openMenu("hawklist@example.org", "hawker_inspection", HawkInspectionMenuActivity.class);
        menu.onStaffFieldReportsClick(null);
        HawkerReportListActivity list = ModuleScreens.next(menu, HawkerReportListActivity.class);
        waitForGroups(list, R.id.elvIssues);
        android.widget.ExpandableListView elv = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvIssues)).getRefreshableView();
        shadowOf(list).clearNextStartedActivities();
        elv.expandGroup(0);
        elv.performItemClick(null, elv.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 0)) + elv.getHeaderViewsCount(), 0);
        ModuleScreens.next(list, ViewHawkReportActivity.class);
    }

    @Test
    public void inspectionMenuOpensEachModulesListsAndDrafts() throws Exception {
        TestServer.get().seedReferenceData();
        String[][] cases = {{"dustbin_inspection", ViewDustbinInspectionDraftActivity.class.getName()},
                {"gvp_inspection", ViewGvpInspectionDraftActivity.class.getName()}, {"road_Inspection", ViewRoadInspectionDraftActivity.class.getName()}};
        InspectionMenuActivity menu = ModuleScreens.openMenu("inspmenu@example.org", "dustbin_inspection", InspectionMenuActivity.class);
        for (String[] c : cases) {
            InspectionMenuActivity m = org.robolectric.Robolectric.buildActivity(InspectionMenuActivity.class,
                    new android.content.Intent(menu, InspectionMenuActivity.class).putExtra("type_of_inspection", c[0])).setup().get();
            m.onClickMyReportsDraft(null);
            assertEquals(c[0], c[1], shadowOf(m).getNextStartedActivity().getComponent().getClassName());
            m.onClickNewReport(null);
            assertEquals("get_location", shadowOf(m).getNextStartedActivity().getStringExtra("type"));
        }
    }

    @Test
    public void dustbinAndParkingListsShowTheStandInsInspections() throws Exception {
        TestServer.get().seedReferenceData();
        TestServer.get().insert("dustbin_inspections", record("{\"address\":\"Gate 2\",\"description\":\"Overflowing\",\"status_name\":\"Open\",\"created_at\":\"2026-12-01 10:00:00\"}"));
        TestServer.get().insert("parking_inspections", record("{\"address\":\"Lot 4\",\"description\":\"Full\",\"created_at\":\"2026-12-01 10:00:00\"}"));
        InspectionMenuActivity menu = ModuleScreens.openMenu("dustlist@example.org", "dustbin_inspection", InspectionMenuActivity.class);
        menu.onStaffReportsClick(null);
        waitForGroups(ModuleScreens.next(menu, ViewDustbinInspectionActivity.class), R.id.elvChallan);
        InspectionMenuActivity parking = org.robolectric.Robolectric.buildActivity(InspectionMenuActivity.class,
                new android.content.Intent(menu, InspectionMenuActivity.class).putExtra("type_of_inspection", "parking_inspection_report")).setup().get();
        parking.onStaffReportsClick(null);
        waitForGroups(ModuleScreens.next(parking, ViewParkingInspectionActivity.class), R.id.elvChallan);
    }

    @Test
    public void toiletMenuListsTheStandInsInspections() throws Exception {
        TestServer.get().seedReferenceData();
        TestServer.get().insert("toilet_inspections", record("{\"address\":\"Bus Stand\",\"description\":\"Clean\",\"created_at\":\"2026-12-01 10:00:00\"}"));
        ToiletInspectionMenuActivity menu = ModuleScreens.openMenu("toiletlist@example.org", "toilet_inspection", ToiletInspectionMenuActivity.class);
        menu.onStaffReportsClick(null);
        waitForGroups(ModuleScreens.next(menu, ViewToiletInspectionActivity.class), R.id.elvChallan);
    }
}
