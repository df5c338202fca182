package com.fendevel.smartcity311.roadwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ReportPdfMailTest {

    @Test
    public void viewRoadCheckingReportPdfThenMailIt() throws Exception {
        TestSession.signIn("rcf-mail@example.org", TestSession.OFFICER);
        BackendServer server = TestServer.get();
        JsonObject form = server.insert("issues", JsonParser.parseString(
                "{\"title\":\"Road checking form\",\"project_code\":\"PRJ-9\"}").getAsJsonObject());
        Intent open = new Intent().putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "rcf")
                .putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, form.get("_id").getAsString());
        ViewReportPDFActivity pdf = Robolectric.buildActivity(ViewReportPDFActivity.class, open).setup().get();
        String url = shadowOf((WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.getBaseUrl()));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(new String(c.getInputStream().readAllBytes(), "ISO-8859-1").startsWith("%PDF"));

        pdf.onClickSendMail(null);
        RCFSendMailActivity mail = Robolectric.buildActivity(RCFSendMailActivity.class,
                shadowOf(pdf).getNextStartedActivity()).setup().get();
        ((EditText) mail.findViewById(R.id.editEmail)).setText("not-an-address");
        int before = server.records("report_mails").size();
        mail.onClickSendReport(null); // refused
        assertEquals(before, server.records("report_mails").size());
        ((EditText) mail.findViewById(R.id.editEmail)).setText("engineer@example.org");
        mail.onClickSendReport(null);
        TestSession.waitFor(() -> server.records("report_mails").size() == before + 1);
        JsonObject sent = server.records("report_mails").get(before);
        assertEquals(form.get("_id").getAsString(), sent.get("record_id").getAsString());
        assertEquals("engineer@example.org", sent.get("email").getAsString());
    }
}
