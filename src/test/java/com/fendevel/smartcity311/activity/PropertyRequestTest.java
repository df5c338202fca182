package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.dustbininspection.InspectionMenuActivity;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PropertyRequestTest {

    @Test
    public void staffSeeCitizenPropertyInformationRequests() throws Exception {
        Intent menuIntent = ModuleMenus.open("property_request", "[]");
        BackendServer server = TestServer.get();
        server.insert("prop_info_requests", JsonParser.parseString(
                "{\"owner_name\":\"Sita Devi\",\"holding_number\":\"H-12\",\"status\":\"Pending\"}").getAsJsonObject());
        InspectionMenuActivity menu = Robolectric.buildActivity(InspectionMenuActivity.class, menuIntent).setup().get();
        menu.onStaffReportsClick(null);
        ViewPropertyRequestActivity list = Robolectric.buildActivity(ViewPropertyRequestActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ExpandableListView rows = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvPropertyList)).getRefreshableView();
        TestSession.waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(View.GONE, list.findViewById(R.id.llNoIssue).getVisibility());
    }
}
