package com.fendevel.smartcity311.fieldapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.InspectionReports;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 10, 6 and 11: a field inspection report is sent at once, or kept as a draft offline, found in the drafts hub and synced. */
@RunWith(RobolectricTestRunner.class)
public class FieldReportTest {

    /** The intent the report flow (IssueDescriptionActivity) hands to ReportSubmitDetailActivity. */
    static Intent reportIntent(Context context, String description) throws Exception {
        File photo = new File(context.getCacheDir(), description.hashCode() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Location fix = new Location("gps");
        fix.setLatitude(28.71);
        fix.setLongitude(77.11);
        return new Intent(context, ReportSubmitDetailActivity.class).putExtra("extra.path", photo.getPath())
                .putExtra("extra.category", 1).putExtra("extra.category.name", "Garbage")
                .putExtra("extra.sub.category", 101).putExtra("extra.sub.category.name", "Garbage issue 1")
                .putExtra("extra.issue.description", description).putExtra("extra.location", fix);
    }

    static String lastDialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tfMessage);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void reportIsSentOnlineAndKeptAsDraftOffline() throws Exception {
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome("field.report@example.org");
        ReportSubmitDetailActivity submit = Robolectric.buildActivity(ReportSubmitDetailActivity.class,
                reportIntent(home, "Overflowing bin near market")).setup().get();
        submit.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("issues").stream()
                .anyMatch(r -> "Overflowing bin near market".equals(str(r, "description"))));
        TestSession.waitFor(() -> "Report submitted".equals(lastDialogMessage()));
        JsonObject sent = TestServer.get().records("issues").stream()
                .filter(r -> "Overflowing bin near market".equals(str(r, "description"))).findFirst().get();
        assertTrue(sent.get("is_field_report").getAsBoolean());

        // Offline with offline mode on: kept as a draft, which the drafts hub lists.
        UMApp.getInstance().getAppPreferences().setFieldReportOfflineMode(true);
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit = Robolectric.buildActivity(ReportSubmitDetailActivity.class, reportIntent(home, "Broken bench")).setup().get();
        submit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Report saved as draft", lastDialogMessage());
        assertEquals(1, UMApp.getInstance().getDatabaseHelper().queryAll(InspectionReports.class).size());

        DraftMenuActivity drafts = Robolectric.buildActivity(DraftMenuActivity.class,
                new Intent(home, DraftMenuActivity.class).putExtra("count_reports", 1)).setup().get();
        drafts.findViewById(R.id.llReportDraft).performClick();
        Intent list = shadowOf(drafts).getNextStartedActivity();
        assertEquals(ViewDraftReportsActivity.class.getName(), list.getComponent().getClassName());
        ViewDraftReportsActivity draftList = Robolectric.buildActivity(ViewDraftReportsActivity.class, list).setup().get();
        assertEquals(1, ((ListView) draftList.findViewById(R.id.lvForm)).getAdapter().getCount());

        // Job 11: back online, the draft is synced: its photo goes to the storage stand-in and the report to the server.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // On a device the manifest's TransferService creates this when it starts; Robolectric starts no services.
        com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler.getInstance(home);
        draftList.onSyncReports(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> TestServer.get().records("issues").stream()
                .anyMatch(r -> "Broken bench".equals(str(r, "description"))));
        TestSession.waitFor(() -> UMApp.getInstance().getDatabaseHelper().queryAll(InspectionReports.class).isEmpty());
        JsonObject synced = TestServer.get().records("issues").stream().filter(r -> "Broken bench".equals(str(r, "description"))).findFirst().get();
        assertTrue(synced.toString(), synced.toString().contains("fieldreports/images/"));
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
