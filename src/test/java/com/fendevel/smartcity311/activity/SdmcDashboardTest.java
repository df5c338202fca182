package com.fendevel.smartcity311.activity;

import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SdmcDashboardTest {

    @Test
    public void dashboardCountsTheComplaintsOnTheServer() throws Exception {
        TestSession.signIn("sdmc-dashboard@example.org", TestSession.OFFICER);
        BackendServer server = TestServer.get();
        server.insert("issues", JsonParser.parseString("{\"title\":\"Garbage heap\",\"status_code\":1}").getAsJsonObject());
        server.insert("issues", JsonParser.parseString("{\"title\":\"Broken light\",\"status_code\":3}").getAsJsonObject());
        String total = String.valueOf(server.records("issues").size());

        SdmcDashboardActivity dashboard = Robolectric.buildActivity(SdmcDashboardActivity.class).setup().get();
        TextView totalView = dashboard.findViewById(R.id.totalComplaintsCount);
        TestSession.waitFor(() -> total.contentEquals(totalView.getText()));
    }
}
