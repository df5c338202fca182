package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DeathCertificateTest {

    @Test
    public void finalApprovalOfSupervisorApprovedRequest() throws Exception {
        Intent menuIntent = ModuleMenus.open("death_certificate", "[{\"name\":\"staff_reports\",\"nav_name\":\"Staff Reports\",\"is_visible\":1,"
                + "\"sub_child_menu\":[{\"name\":\"death_certificate_staff\",\"nav_name\":\"Death Certificates\",\"is_visible\":1}]}]");
        BackendServer server = TestServer.get();
        JsonObject request = server.insert("certificates", JsonParser.parseString(
                "{\"name\":\"Hari Prasad\",\"status_name\":\"Approved By Supervisor\",\"date\":\"2026-12-01T10:00:00Z\"}").getAsJsonObject());

        DeathRegistrationMenuActivity menu = Robolectric.buildActivity(DeathRegistrationMenuActivity.class, menuIntent).setup().get();
        menu.onItemClick(0, "Staff Reports");
        BirthListActivity list = Robolectric.buildActivity(BirthListActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.lvCertificates);
        TestSession.waitFor(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);

        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(DeathCertificateDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        DeathCertificateDetailActivity detail = Robolectric.buildActivity(DeathCertificateDetailActivity.class, detailIntent).setup().get();
        detail.onApproveClick(null);
        TestSession.waitFor(() -> request.has("status") && "Approved".equals(request.get("status").getAsString()));
    }
}
