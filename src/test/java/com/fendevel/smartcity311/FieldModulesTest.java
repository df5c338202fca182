package com.fendevel.smartcity311;

import static com.fendevel.smartcity311.CitizenIssueHandlingTest.next;
import static com.fendevel.smartcity311.CitizenIssueHandlingTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.fieldapp.consolidated.ConsolidatedDialogActivity;
import com.fendevel.smartcity311.fieldapp.consolidated.ConsolidatedSummaryActivity;
import com.fendevel.smartcity311.fieldapp.landrequestinformation.ReplyLandRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The smaller field modules of issue 8: land request replies, file tracking and the consolidated road-checking report. */
@RunWith(RobolectricTestRunner.class)
public class FieldModulesTest {

    @Test
    public void landRequestReplyNeedsAFileAndIsKept() throws Exception {
        TestServer.get().seedReferenceData();
        TestSession.signIn("land-reply@example.org", TestSession.OFFICER);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ReplyLandRequestActivity.class)
                .putExtra("extra.issue.id", "LR-7");
        ReplyLandRequestActivity reply = open(ReplyLandRequestActivity.class, intent);
        ((TextView) reply.findViewById(R.id.edRemark)).setText("Site visited, papers attached");
        reply.btnDoneClick(null);
        assertTrue(!reply.isFinishing()); // no file chosen: refused
        reply.onUploadDocClick(null);
        Intent picker = next(reply);
        File pdf = File.createTempFile("reply", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 test".getBytes());
        shadowOf(reply).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        reply.btnDoneClick(null);
        TestSession.waitFor(() -> TestServer.get().records("land_request_replies").toString().contains("Site visited"));
    }

    @Test
    public void consolidatedReportListsTheProjectsChecked() throws Exception {
        TestServer.get().seedReferenceData();
        TestSession.signIn("rcf-consolidated@example.org", TestSession.OFFICER);
        ConsolidatedDialogActivity dialog = open(ConsolidatedDialogActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), ConsolidatedDialogActivity.class));
        dialog.onClickConsolidatedSummary(null);
        Intent summaryIntent = next(dialog);
        assertEquals("project", summaryIntent.getStringExtra("aggregate_by"));
        ConsolidatedSummaryActivity summary = open(ConsolidatedSummaryActivity.class, summaryIntent);
        ListView list = summary.findViewById(R.id.lvSummaryReport);
        TestSession.waitFor(() -> list.getAdapter() != null);
    }

    @Test
    public void scannedFileMovementIsRecordedAndShownInItsHistory() throws Exception {
        TestServer.get().seedReferenceData();
        com.fendevel.smartcity311.fieldapp.filetracking.FileTrackingMenuActivity menu = open(
                com.fendevel.smartcity311.fieldapp.filetracking.FileTrackingMenuActivity.class, FieldMenus.open("files@example.org", "file_tracking"));
        menu.onScanFileClick(null);
        com.fendevel.smartcity311.fieldapp.filetracking.ScannerActivity scanner =
                open(com.fendevel.smartcity311.fieldapp.filetracking.ScannerActivity.class, next(menu));
        scanner.handleResult(new com.google.zxing.Result("{\"file_tracking_id\":\"9\",\"file_tracking_num\":\"FT-2026-9\","
                + "\"subject\":\"Road repair estimate\",\"department\":\"Public Works\"}", null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        com.fendevel.smartcity311.fieldapp.filetracking.FileInfoActivity info =
                open(com.fendevel.smartcity311.fieldapp.filetracking.FileInfoActivity.class, next(scanner));
        assertEquals("FT-2026-9", ((TextView) info.findViewById(R.id.tfFileNumber)).getText().toString());
        info.onSubmitClick(null);
        assertTrue(TestServer.get().records("file_tracking_histories").isEmpty()); // no department chosen: refused
        String dept = TestServer.get().records("departments").get(0).get("_id").getAsString();
        info.onDepartmentClicked(null);
        shadowOf(info).receiveResult(next(info), Activity.RESULT_OK, new Intent().putExtra("department_id", dept).putExtra("department_name", "Sanitation"));
        info.onDesignationClick(null);
        shadowOf(info).receiveResult(next(info), Activity.RESULT_OK,
                new Intent().putExtra("designationId", "2").putExtra("designation_name", "Junior Engineer"));
        ((TextView) info.findViewById(R.id.edtRemarks)).setText("Sent for approval");
        info.onSubmitClick(null);
        TestSession.waitFor(() -> TestServer.get().records("file_tracking_histories").toString().contains("Sent for approval"));
    }
}
