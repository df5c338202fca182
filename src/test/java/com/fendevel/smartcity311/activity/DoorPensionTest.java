/*
 * Drives the door-to-door pension module from its menu through a submitted report and back to that
 * report's detail. The test opens the report creator and checks that a search needs both a zone
 * and a ward. It then picks the one pensioner found and fills the form with a camera photo and a
 * signature, which it submits to the backend that TestServer.get() returns. It reads the stored
 * report and its pensioner from the server's records and checks that the "my reports" list opens a
 * detail screen showing that pensioner. Robolectric only records started activities, so each
 * screen is built by hand from the Intent the previous one fired.
 */
package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DoorPensionTest {

    /**
     * The qualifiers fix a 360x640dp screen, so the window-level taps land on laid-out views. The
     * test passes only if the report is stored with uploaded photo and signature URLs and the
     * detail screen repeats the pensioner's name, mobile number and member id.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the form's photo, signature, Call and Submit are checked on the window
    public void verifyPensionerWithPhotoThenSeeReport() throws Exception {
        // Opens the module's menu screen for the given account and module key. The menu stays
        // alive for the whole test, so later menu taps reuse it.
        DoorToDoorPensionMenuActivity menu = ModuleScreens.openMenu("officer-door_to_door_pension@example.org", "door_to_door_pension",
                DoorToDoorPensionMenuActivity.class);
        BackendServer server = TestServer.get();

        ModuleMenus.tap(menu.findViewById(R.id.rvPensionMenuList), "add new report");
        // The tapped menu row only records its Intent. Building that Intent with setup() runs the
        // creator through create, start and resume.
        Intent createIntent = shadowOf(menu).getNextStartedActivity();
        CreateDoorPensionReportActivity create = Robolectric.buildActivity(CreateDoorPensionReportActivity.class, createIntent).setup().get();
        create.findViewById(R.id.btnSearch).performClick();
        // A search with nothing chosen must raise a dialog. Dismissing it keeps the next check
        // from reading a stale dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // zone not chosen yet
        ShadowDialog.getLatestDialog().dismiss();
        ((Spinner) create.findViewById(R.id.spZone)).setSelection(1);
        // Idling the main looper lets the spinner's selection callback run, so the ward list is
        // filled before a ward is picked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) create.findViewById(R.id.spWard)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) create.findViewById(R.id.spZone)).setSelection(2); // another zone: the first zone's ward is not kept
        shadowOf(android.os.Looper.getMainLooper()).idle();
        create.findViewById(R.id.btnSearch).performClick();
        // After the zone change the ward is empty, so the search must refuse with exactly the
        // select-ward alert text.
        assertEquals(create.getString(R.string.alert_please_select_ward), ModuleScreens.dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        ((Spinner) create.findViewById(R.id.spZone)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) create.findViewById(R.id.spWard)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        create.findViewById(R.id.btnSearch).performClick();
        RecyclerView pensioners = create.findViewById(R.id.rvPensioners);
        // The search answers asynchronously, so this polls until the list holds exactly one
        // pensioner.
        TestSession.waitFor(() -> pensioners.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is measured and laid out. Without these
        // two calls getChildAt(0) would return null.
        pensioners.measure(0, 0);
        pensioners.layout(0, 0, 1000, 2000);
        pensioners.getChildAt(0).performClick();

        Intent formIntent = shadowOf(create).getNextStartedActivity();
        CreateDoorPensionReport2Activity form = Robolectric.buildActivity(CreateDoorPensionReport2Activity.class, formIntent).setup().get();
        form.findViewById(R.id.btnSubmit).performClick(); // no photo: refused
        // The baseline is read after the refused submit, so the later wait counts only the submit
        // that should succeed.
        int before = server.records("door_pension_reports").size();
        ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.imgAdd))); // the plus shown
        // The photo button starts the camera for a result. Its Intent is checked and then answered
        // directly instead of running a camera app.
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result puts a 200x200 bitmap in the "data" extra, the way an image capture without
        // an output file returns its thumbnail.
        shadowOf(form).receiveResult(camera, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.imgAddSignature)));
        // The signature button also starts an activity for a result, and it is answered with the
        // same kind of bitmap.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        for (int id : new int[]{R.id.imgPensionerPhoto, R.id.imgPensionerSignature}) // each taken picture shown in the plus's stead
            assertTrue(((android.widget.ImageView) ModuleScreens.onWindow(form.findViewById(id))).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.btnMobileCLick))); // Call, below the two pictures taken
        // The Call button must fire a dial Intent rather than place the call.
        assertEquals(Intent.ACTION_DIAL, shadowOf(form).getNextStartedActivity().getAction());
        ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.btnSubmit)));
        TestSession.waitFor(() -> server.records("door_pension_reports").size() == before + 1);
        // get(before) picks the record added by this submit, given that the records list grows by
        // appending.
        JsonObject stored = server.records("door_pension_reports").get(before);
        for (String k : new String[]{"pensioner_photo", "pensioner_signature"}) {
            // Each picture field must hold an object whose "original" URL points under /uploads/,
            // so the bitmaps reached the server as files. The record's JSON is the failure
            // message.
            assertTrue(stored.toString(), stored.getAsJsonObject(k).get("original").getAsString().contains("/uploads/"));
        }
        JsonObject pensioner = null;
        // Matches the report's pensioner_id against each pensioner's _id. If none matches,
        // pensioner stays null and the detail checks below fail with a NullPointerException.
        for (JsonObject p : server.records("pensioners")) if (p.get("_id").equals(stored.get("pensioner_id"))) pensioner = p;

        // The report's detail shows its pensioner.
        ModuleMenus.tap(menu.findViewById(R.id.rvPensionMenuList), "my reports");
        ViewDoorReportsActivity list = Robolectric.buildActivity(ViewDoorReportsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Each filter-panel caption must be shown zero times when the list first opens.
        for (String copy : new String[]{"Filter done", "Apply filter", "Select zone"}) assertEquals(copy, 0, ModuleScreens.shown(list, copy)); // the panel's own
        RecyclerView reports = list.findViewById(R.id.rvReports);
        // The adapter may be attached only after the list loads, so it is checked for null before
        // its count.
        TestSession.waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getItemCount() >= 1);
        reports.measure(0, 0);
        reports.layout(0, 0, 1000, 2000);
        reports.getChildAt(0).performClick(); // the newest report
        ViewDoorReportDetailActivity detail = Robolectric.buildActivity(ViewDoorReportDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail's name, mobile and member-id fields must repeat the stored pensioner's values
        // exactly.
        assertEquals(pensioner.get("name").getAsString(), ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        assertEquals(pensioner.get("mobile_no").getAsString(), ((TextView) detail.findViewById(R.id.tvMobile)).getText().toString());
        assertEquals(pensioner.get("member_id").getAsString(), ((TextView) detail.findViewById(R.id.tvSssmId)).getText().toString());
    }
}
