package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.fieldapp.StaffRCFListActivity;
import com.fendevel.smartcity311.model.RoadCheckingForm;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

/** The staff road-checking-form list (RCF menu, "staff" entry): an officer's submitted form is listed and opens its PDF. */
@RunWith(RobolectricTestRunner.class)
public class StaffRoadCheckingListTest {

    @Test
    public void submittedFormIsListedAndOpensItsPdf() throws Exception {
        FieldMenus.serve(FieldMenus.menu("road_checking"));
        Intent menuIntent = FieldMenus.open("rcf.stafflist@example.org", "road_checking");
        RoadCheckingForm form = new RoadCheckingForm();
        form.setCheckingDate("2026-12-14");
        form.setCheckingLocation("Staff list ring road km 4");
        form.setProjectcode("PC-77");
        // the call RoadCheckingTask makes when the form's last step is submitted
        assertTrue(new app.net.ApiClient().submitRoadChecking(UMApp.getInstance(), null, null, "Ring road", null, 1, 101,
                new com.google.android.gms.maps.model.LatLng(23.0, 72.5), "Surface check", form, true, "1", "14", "robo",
                "2026-12-14", "good", "ok", null, "9800000002").isSuccess());
        String id = TestServer.get().records("issues").stream().filter(r -> r.toString().contains("Staff list ring road km 4"))
                .findFirst().get().get("_id").getAsString();

        RCFMenuActivity menu = Robolectric.buildActivity(RCFMenuActivity.class, menuIntent).setup().get();
        menu.onStaffRCFClick(null);
        StaffRCFListActivity list = ModuleScreens.next(menu, StaffRCFListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lvForm)).getRefreshableView();
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        int at = -1;
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            TextView name = rows.getAdapter().getView(i, null, rows).findViewById(R.id.textFormName);
            if (name != null && name.getText().toString().equals("L: Staff list ring road km 4")) at = i;
        }
        assertTrue("form not listed", at > 0);
        shadowOf(rows).performItemClick(at);
        Intent pdf = ModuleScreens.started(list, ViewReportPDFActivity.class);
        assertEquals(id, pdf.getStringExtra(ViewReportPDFActivity.EXTRA_REPORT_ID));
        ViewReportPDFActivity view = Robolectric.buildActivity(ViewReportPDFActivity.class, pdf).setup().get();
        String url = shadowOf((WebView) view.findViewById(R.id.webView)).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(new String(c.getInputStream().readAllBytes(), "ISO-8859-1").startsWith("%PDF"));
    }
}
