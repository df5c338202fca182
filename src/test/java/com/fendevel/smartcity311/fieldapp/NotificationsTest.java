package com.fendevel.smartcity311.fieldapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.BackendServer;

/** Job 3: the officer's notifications list, opening one, marking one read and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void notificationsOpenTheirScreenAreMarkedReadAndDeleted() throws Exception {
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome("field.notes@example.org");
        BackendServer server = TestServer.get();
        String me = UMApp.getInstance().getAppPreferences().getUserId();
        JsonObject comment = server.insert("newsfeeds", JsonParser.parseString("{\"user_id\":\"" + me + "\",\"parent_type\":\"fieldreport\","
                + "\"parent_id\":\"77\",\"activity_type\":\"comment\",\"is_read\":false,\"data\":{\"title\":\"Bin\",\"content\":\"Seen\"}}").getAsJsonObject());
        JsonObject general = server.insert("newsfeeds", JsonParser.parseString("{\"user_id\":\"" + me + "\",\"parent_type\":\"general\","
                + "\"activity_type\":\"general\",\"is_read\":false,\"data\":{\"title\":\"Meeting\",\"content\":\"At 5\"}}").getAsJsonObject());

        home.findViewById(R.id.btnNotifications).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, open).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lvNotifications)).getRefreshableView();
        TestSession.waitFor(() -> list.getAdapter().getCount() >= 3); // header + 2 rows
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);

        int commentRow = rowOf(list, "Seen"), generalRow = rowOf(list, "At 5");
        list.performItemClick(null, commentRow, commentRow);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("77", detail.getStringExtra("extra.issue.id"));

        list.performItemClick(null, generalRow, generalRow);
        TestSession.waitFor(() -> general.get("is_read").getAsBoolean());

        list.layout(0, 0, 720, 4000);
        list.getChildAt(rowOf(list, "Seen")).findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSession.waitFor(() -> !server.records("newsfeeds").contains(comment));
        assertEquals(1, server.records("newsfeeds").stream().filter(n -> me.equals(n.get("user_id").getAsString())).count());
    }

    /** The list position (header included) of the row that shows TEXT. */
    static int rowOf(ListView list, String text) {
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            android.widget.TextView comment = row.findViewById(R.id.tfComment), title = row.findViewById(R.id.textNotificationTitle);
            if ((comment != null && comment.getText().toString().contains(text)) || (title != null && title.getText().toString().contains(text))) return i;
        }
        throw new AssertionError("no row shows " + text);
    }
}
