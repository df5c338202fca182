package com.fendevel.smartcity311;

import android.widget.ListView;

import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.report.AnnexurReportListActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Road checking: "my Annexure-A reports" lists the Annexure-A forms on the server, and only those. */
@RunWith(RobolectricTestRunner.class)
public class RoadCheckingReportsTest {

    @Test
    public void myAnnexureAReportsListOnlyAnnexureA() throws Exception {
        FieldMenus.serve(FieldMenus.menu("road_checking"));
        JsonObject a = new JsonObject();
        a.addProperty("form_type", "annexure_a");
        a.addProperty("name_of_work", "Plant check");
        TestServer.get().insert("roadcheckingforms", a);
        JsonObject b = new JsonObject();
        b.addProperty("form_type", "annexure_b");
        TestServer.get().insert("roadcheckingforms", b);
        RCFMenuActivity menu = Robolectric.buildActivity(RCFMenuActivity.class, FieldMenus.open("rcf1@example.org", "road_checking")).setup().get();
        menu.onMyRCFAnnexureAClick(null);
        AnnexurReportListActivity list = FieldMenus.next(menu, AnnexurReportListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lvForm)).getRefreshableView();
        long annexureA = TestServer.get().records("roadcheckingforms").stream().filter(r -> "annexure_a".equals(r.get("form_type").getAsString())).count();
        FieldMenus.waitFor(() -> rows.getAdapter() != null
                && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == annexureA);
    }
}
