/*
 * Drives the field app's land request reply, consolidated report and file tracking screens under
 * Robolectric and checks what reaches the TestServer records. Each test opens a screen with the
 * imported open helper, taps its views, takes the screen it starts with next, and answers pickers
 * by handing one screen's result to the screen that asked, through shadowOf(...).receiveResult.
 * Work the screens do in the background is awaited with TestSession.waitFor polling
 * TestServer.get().records(...), so record checks follow such a wait. The file tracking tests take
 * their QR text from the first file_trackings record, so seedReferenceData must have run before.
 */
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

import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.consolidated.ConsolidatedDialogActivity;
import com.fendevel.smartcity311.fieldapp.consolidated.ConsolidatedSummaryActivity;
import com.fendevel.smartcity311.fieldapp.landrequestinformation.ReplyLandRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The smaller field modules: land request replies, file tracking and the consolidated road-checking report. */
@RunWith(RobolectricTestRunner.class)
public class FieldModulesTest {

    /**
     * Done is refused without a document, the upload picker asks for any type with PDF among the
     * extra types, and the chosen file's bytes end up stored with the reply.
     */
    @Test
    public void landRequestReplyNeedsAFileAndIsKept() throws Exception {
        TestServer.get().seedReferenceData();
        TestSession.signIn("land-reply@example.org", TestSession.OFFICER);
        // The issue id travels as the extra.issue.id extra of the intent the reply screen is built
        // from.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ReplyLandRequestActivity.class)
                .putExtra("extra.issue.id", "LR-7");
        ReplyLandRequestActivity reply = open(ReplyLandRequestActivity.class, intent);
        ((TextView) reply.findViewById(R.id.edRemark)).setText("Site visited, papers attached");
        // Done is tapped with a remark but before any file is chosen, so the next line can check
        // the refusal.
        reply.findViewById(R.id.btn_btnDoneClick).performClick();
        assertTrue(!reply.isFinishing()); // no file chosen: refused
        reply.findViewById(R.id.btn_onUploadDocClick).performClick();
        // next returns the intent the reply screen started for the picker; the same intent object
        // is handed back with receiveResult below, so the screen's own request is the one
        // answered.
        Intent picker = next(reply);
        assertEquals("*/*", picker.getType()); // a phone's pickers take one MIME type, the PDF among the extra ones
        assertTrue(java.util.Arrays.asList(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)).contains("application/pdf"));
        // A temporary .pdf file whose bytes start with the PDF header text; its content is later
        // compared with what the server holds, so the upload is checked end to end.
        File pdf = File.createTempFile("reply", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 test".getBytes());
        // Answers the picker as if the user chose the temp file: RESULT_OK with a file: Uri as the
        // data.
        shadowOf(reply).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        reply.findViewById(R.id.btn_btnDoneClick).performClick();
        // The reply goes up in the background, so the test polls land_request_replies until a
        // record holding the remark appears.
        TestSession.waitFor(() -> TestServer.get().records("land_request_replies").toString().contains("Site visited"));
        com.google.gson.JsonObject stored = null;
        // The loop keeps the last matching record, so if several replies hold the remark the
        // latest in list order is the one checked.
        for (com.google.gson.JsonObject r : TestServer.get().records("land_request_replies")) if (r.toString().contains("Site visited")) stored = r;
        String document = stored.getAsJsonObject("document_url").get("original").getAsString(); // the chosen file is uploaded
        assertTrue(document.endsWith(".pdf"));
        // Reads the stored document back through its URL and compares the text with what was
        // written, so the bytes must have been uploaded unchanged.
        assertEquals("%PDF-1.4 test", new String(new java.net.URL(document).openStream().readAllBytes()));
    }

    @Test
    public void consolidatedReportListsTheProjectsChecked() throws Exception {
        // two road checking forms of one project, over 120 and 80 metres of road
        StaffRoadCheckingListTest.submitForm("rcf-consolidated@example.org", "PC-88", "Consolidated canal road", 120);
        // Both forms name project PC-88 and the same location, so a report aggregated by project
        // should fold them into one row of 120 + 80 = 200 metres.
        StaffRoadCheckingListTest.submitForm("rcf-consolidated@example.org", "PC-88", "Consolidated canal road", 80);
        ConsolidatedDialogActivity dialog = open(ConsolidatedDialogActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), ConsolidatedDialogActivity.class));
        // The consolidated summary button starts the summary screen; the aggregate_by extra
        // checked next asks it to group by project.
        dialog.findViewById(R.id.btn_onClickConsolidatedSummary).performClick();
        Intent summaryIntent = next(dialog);
        assertEquals("project", summaryIntent.getStringExtra("aggregate_by"));
        ConsolidatedSummaryActivity summary = open(ConsolidatedSummaryActivity.class, summaryIntent);
        ListView list = summary.findViewById(R.id.lvSummaryReport);
        // The summary list fills in the background; the wait ends once the adapter holds at least
        // one row.
        TestSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Rows of other forms may be in the list too, so the loop scans rows by project code until
        // it reaches PC-88; it needs that row to be present to stop inside the adapter.
        int at = 0;
        while (!"PC-88".equals(((TextView) list.getAdapter().getView(at, null, list).findViewById(R.id.textProjectCode)).getText().toString())) at++;
        // getView with a null convertView inflates a fresh row for the found position, so its
        // fields can be read without laying the list out.
        android.view.View project = list.getAdapter().getView(at, null, list);
        assertEquals("Consolidated canal road", ((TextView) project.findViewById(R.id.textCheckingLocation)).getText().toString());
        // Completed work is shown in feet: 200 metres times 3.28084 gives 656.168, and the parsed
        // text must match it within 0.01.
        assertEquals(200 * 3.28084, Double.parseDouble(((TextView) project.findViewById(R.id.textTotalCompletedWork)).getText().toString()), 0.01);
    }

    /** The department picker left by its Back button returns no choice: the file's form stays, as it was. */
    @Test
    public void fileFormStaysWhenItsPickerIsLeftWithBack() throws Exception {
        TestServer.get().seedReferenceData();
        // Opens the file tracking menu for a new user through ModuleScreens.openMenu with the
        // file_tracking module name.
        com.fendevel.smartcity311.fieldapp.filetracking.FileTrackingMenuActivity menu = ModuleScreens.openMenu("files-back@example.org", "file_tracking",
                com.fendevel.smartcity311.fieldapp.filetracking.FileTrackingMenuActivity.class);
        menu.findViewById(R.id.llScanFile).performClick();
        com.fendevel.smartcity311.fieldapp.filetracking.ScannerActivity scanner =
                open(com.fendevel.smartcity311.fieldapp.filetracking.ScannerActivity.class, next(menu));
        // Feeds the scanner a decoded QR result whose text is the JSON of the first seeded file
        // record, as if the camera had read it; raw bytes and result points are passed as null.
        scanner.handleResult(new com.google.zxing.Result(TestServer.get().records("file_trackings").get(0).toString(), null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        com.fendevel.smartcity311.fieldapp.filetracking.FileInfoActivity info =
                open(com.fendevel.smartcity311.fieldapp.filetracking.FileInfoActivity.class, next(scanner));
        info.findViewById(R.id.tvDepartment).performClick();
        Intent pick = next(info);
        com.fendevel.smartcity311.fieldapp.SingleDepartmentSelectionActivity departments =
                open(com.fendevel.smartcity311.fieldapp.SingleDepartmentSelectionActivity.class, pick);
        // Back is tapped with no department chosen; whatever result code and intent the picker
        // then holds are passed to the file screen just as a real return would be.
        departments.findViewById(R.id.btn_backClick).performClick();
        shadowOf(info).receiveResult(pick, shadowOf(departments).getResultCode(), shadowOf(departments).getResultIntent());
        assertTrue(!info.isFinishing());
    }

    @Test
    public void scannedFileMovementIsRecordedAndShownInItsHistory() throws Exception {
        TestServer.get().seedReferenceData();
        com.fendevel.smartcity311.fieldapp.filetracking.FileTrackingMenuActivity menu = ModuleScreens.openMenu("files@example.org", "file_tracking",
                com.fendevel.smartcity311.fieldapp.filetracking.FileTrackingMenuActivity.class);
        menu.findViewById(R.id.llScanFile).performClick();
        com.fendevel.smartcity311.fieldapp.filetracking.ScannerActivity scanner =
                open(com.fendevel.smartcity311.fieldapp.filetracking.ScannerActivity.class, next(menu));
        com.google.gson.JsonObject file = TestServer.get().records("file_trackings").get(0); // the QR code on one of the city's files
        // was keeps the file's place as designation-department before any movement, to compare
        // with the history row's From text at the end.
        String number = file.get("file_tracking_num").getAsString(), was = file.get("designation").getAsString() + "-" + file.get("department").getAsString();
        scanner.handleResult(new com.google.zxing.Result(file.toString(), null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        com.fendevel.smartcity311.fieldapp.filetracking.FileInfoActivity info =
                open(com.fendevel.smartcity311.fieldapp.filetracking.FileInfoActivity.class, next(scanner));
        assertEquals(number, ((TextView) info.findViewById(R.id.tfFileNumber)).getText().toString());
        int[] particulars = {R.id.tfCategory, R.id.tfSentby, R.id.tfDescription}; // the file's category, sender and description, under their captions
        String[] keys = {"category", "sent_by", "description"}, captions = {"Category", "Sent by", "Description"};
        // Each particular is checked three ways: the caption ModuleScreens.caption finds for it,
        // that its text is not empty, and that it equals the record's value under the matching
        // key.
        for (int i = 0; i < particulars.length; i++) {
            TextView value = info.findViewById(particulars[i]);
            assertEquals(captions[i], ModuleScreens.caption(value));
            assertTrue(captions[i], value.getText().length() > 0);
            assertEquals(file.get(keys[i]).getAsString(), value.getText().toString());
        }
        // Submit is tapped before any department is chosen; the check just after reads the records
        // at once, without a wait.
        info.findViewById(R.id.btn_onSubmitClick).performClick();
        assertTrue(!TestServer.get().records("file_tracking_histories").toString().contains(number)); // no department chosen: refused
        info.findViewById(R.id.tvDepartment).performClick(); // the prompt "Department"
        // Each picker round trip keeps one order: tap the field, take the started intent, build
        // the picker from it, choose, tap Done, then hand the picker's result code and intent back
        // with receiveResult.
        Intent pick = next(info);
        com.fendevel.smartcity311.fieldapp.SingleDepartmentSelectionActivity departments =
                open(com.fendevel.smartcity311.fieldapp.SingleDepartmentSelectionActivity.class, pick);
        ((android.widget.ExpandableListView) departments.findViewById(R.id.lvDepartment)).performItemClick(null, 0, 0);
        // Group position 0 of the department list was clicked just above, so Done returns that
        // department.
        departments.findViewById(R.id.btn_onDoneClick).performClick();
        shadowOf(info).receiveResult(pick, shadowOf(departments).getResultCode(), shadowOf(departments).getResultIntent());
        info.findViewById(R.id.tvDesignation).performClick();
        pick = next(info);
        com.fendevel.smartcity311.fieldapp.SelectDesignationActivity designations =
                open(com.fendevel.smartcity311.fieldapp.SelectDesignationActivity.class, pick);
        ListView rows = designations.findViewById(R.id.lvProject);
        // The first designation's box is checked on a freshly inflated row view, and Done returns
        // that choice.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.cbChecked).performClick();
        designations.findViewById(R.id.btn_onDoneClick).performClick();
        shadowOf(info).receiveResult(pick, shadowOf(designations).getResultCode(), shadowOf(designations).getResultIntent());
        ((TextView) info.findViewById(R.id.edtRemarks)).setText("Sent for approval");
        info.findViewById(R.id.btn_onSubmitClick).performClick();
        // The movement is sent in the background; the wait polls file_tracking_histories until the
        // remark arrives.
        TestSession.waitFor(() -> TestServer.get().records("file_tracking_histories").toString().contains("Sent for approval"));
        // The history must also carry this file's number, so a record matching the remark alone
        // does not pass.
        assertTrue(TestServer.get().records("file_tracking_histories").stream().anyMatch(h -> h.toString().contains("Sent for approval")
                && h.has("file_tracking_num") && number.equals(h.get("file_tracking_num").getAsString()))); // kept as a movement of this file

        // the success message leads to the file's history, which lists the movement
        TestSession.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        // OK on the success dialog starts the history screen; the wait above makes sure the dialog
        // and its button exist first.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        com.fendevel.smartcity311.fieldapp.filetracking.ViewFileHistoryActivity history =
                open(com.fendevel.smartcity311.fieldapp.filetracking.ViewFileHistoryActivity.class, next(info));
        androidx.recyclerview.widget.RecyclerView moves = history.findViewById(R.id.rvFileHistory);
        // Exactly one movement is expected, since this file is moved once in the test.
        TestSession.waitFor(() -> moves.getAdapter() != null && moves.getAdapter().getItemCount() == 1);
        // The RecyclerView is measured and laid out by hand so its rows exist as children and
        // getChildAt(0) returns the first one.
        moves.measure(0, 0);
        moves.layout(0, 0, 1000, 2000);
        assertTrue(((TextView) moves.getChildAt(0).findViewById(R.id.tvremark)).getText().toString().contains("Sent for approval"));
        assertEquals(was, ((TextView) moves.getChildAt(0).findViewById(R.id.tvFrom)).getText().toString()); // where the file was
        assertEquals(file.get("designation").getAsString() + "-" + file.get("department").getAsString(), ((TextView) moves.getChildAt(0).findViewById(R.id.tvTo)).getText().toString()); // where it went: the file's place now
    }
}
