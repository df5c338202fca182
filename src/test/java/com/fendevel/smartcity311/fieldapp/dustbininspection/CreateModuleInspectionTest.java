/*
 * Builds inspections the way an officer does and holds the helpers that
 * `DustbinInspectionDetailTest` reuses. The flow starts when the menu's create row is tapped. The
 * GPS screen's result is delivered by hand with a fixed location, and the menu then opens the
 * form. On the form, a picker supplies the place, a checklist is filled, and a camera result adds
 * a photo. Next submits the form to the test server, while Save & Exit keeps a draft in the local
 * database. Drafts are later synced or deleted from the draft list. `submit`, `stored` and
 * `storedWithPhoto` observe the server's collections, so each test's records build on whatever is
 * already stored there.
 */
package com.fendevel.smartcity311.fieldapp.dustbininspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.PropertyRequestTest;
import com.fendevel.smartcity311.fieldapp.parkinginspection.ViewParkingInspectionDraftActivity;
import com.fendevel.smartcity311.model.GvpPointsInspection;
import com.fendevel.smartcity311.model.ParkingInspection;
import com.fendevel.smartcity311.fieldapp.gvppointsinspection.SelectGvpActivity;
import com.fendevel.smartcity311.fieldapp.gvppointsinspection.ViewGvpInspectionDraftActivity;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


/** Parking and GVP inspections are created from the inspection menu (GPS, pick the place, checklist, photo), submitted and kept as drafts. */
@RunWith(RobolectricTestRunner.class)
public class CreateModuleInspectionTest {

    /**
     * Every inspection gets these same coordinates, returned as if the GPS screen had found them.
     */
    static Location fix() {
        Location fix = new Location("gps");
        fix.setLatitude(28.63);
        fix.setLongitude(77.22);
        return fix;
    }

    /** Creates an inspection of the menu's kind for the first item PICKER lists, submits it and returns its id on the stand-in. */
    static String submit(InspectionMenuActivity menu, Class<? extends Activity> picker, String collection) throws Exception {
        // The count is taken before submitting so the wait below is for growth of the collection,
        // not for any record at all.
        int before = TestServer.get().records(collection).size();
        CreateModuleInspectionActivity create = create(menu);
        // `R.id.lvList` is the list id the dustbin and parking pickers share.
        fill(create, picker, R.id.lvList);
        create.findViewById(R.id.btnNext).performClick();
        // Submission is asynchronous; the new record appears on the server only after the upload
        // finishes.
        TestSession.waitFor(() -> TestServer.get().records(collection).size() > before);
        java.util.List<JsonObject> all = TestServer.get().records(collection);
        // This takes the id of the last record in the collection, so it assumes new records are
        // appended at the end.
        return all.get(all.size() - 1).get("_id").getAsString();
    }

    /** Whether a record of COLLECTION that has FIELD carries its photos as served files. */
    static boolean storedWithPhoto(String collection, String field) throws Exception {
        // The check is true as soon as any record with FIELD has an `imagePaths` value containing
        // "/uploads/"; it is not tied to one record. A record without `imagePaths` renders as
        // "null" and does not match.
        for (JsonObject r : TestServer.get().records(collection)) if (r.has(field) && String.valueOf(r.get("imagePaths")).contains("/uploads/")) return true;
        return false;
    }

    static boolean stored(String collection, String field, String value) throws Exception {
        // A record without FIELD yields null, which `equals` rejects, so records lacking the field
        // never match.
        for (JsonObject r : TestServer.get().records(collection)) if (value.equals(r.has(field) ? r.get(field).getAsString() : null)) return true;
        return false;
    }

    /** Opens the create form from the inspection menu after the GPS step. */
    static CreateModuleInspectionActivity create(InspectionMenuActivity menu) throws Exception {
        menu.findViewById(R.id.llCreateReport).performClick();
        // The result goes to the activity the menu just started for GPS. `RESULT_OK` with
        // "extra.location" makes the menu carry on to the form.
        shadowOf(menu).receiveResult(ModuleScreens.started(menu, AcquiringGPSLocationActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra.location", fix()));
        return ModuleScreens.next(menu, CreateModuleInspectionActivity.class);
    }

    /** Picks the first item (unless PICKER is null: one is picked), fills the checklist and adds a photo (camera result). */
    static void fill(CreateModuleInspectionActivity create, Class<? extends Activity> picker, int listId) throws Exception {
        // With PICKER null the picking step is skipped, and whatever place the form already holds
        // is kept.
        if (picker != null) {
            create.findViewById(R.id.btn_requestDustbin).performClick();
            Activity select = ModuleScreens.next(create, picker);
            ListView items = select.findViewById(listId);
            // The picker fills its list from the server, so this waits for a non-empty adapter
            // before clicking.
            TestSession.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() > 0);
            // This picks position 0, the first item, which is why repeated submits in one test
            // name the same place.
            items.performItemClick(null, 0, 0);
            // `ModuleScreens.back` carries the picker's finish back to CREATE, so the choice
            // reaches the form before the checklist step.
            ModuleScreens.back(select, create);
        }
        create.findViewById(R.id.btn_requestFillChecklist).performClick();
        ModuleScreens.checklist(create);
        create.findViewById(R.id.flAddPhoto).performClick();
        // The camera result hands over the photo's file path under "extra.path".
        shadowOf(create).receiveResult(ModuleScreens.started(create, CamActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra.path", ModuleScreens.photo()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the GVP points' 1600x1200 scans laid out as on a phone
    public void parkingAndGvpInspectionsSubmittedKeptAsDraftsThenSyncedOrDeleted() throws Exception {
        // This seeds the reference records (places, wards, GVP points) that the pickers list and
        // the later assertions read.
        TestServer.get().seedReferenceData();

        CreateModuleInspectionActivity parking = create(ModuleScreens.openMenu("parking7@example.org", "parking_inspection_report", InspectionMenuActivity.class));
        // Submit with nothing picked must stop at the select-parking alert, before any checklist
        // or photo check.
        com.fendevel.smartcity311.AmcRoadCheckingFormsTest.scrolledTo(parking, R.id.btnNext).performClick(); // Submit reached by scrolling
        assertEquals(parking.getString(R.string.alert_select_parking), ModuleScreens.dialogText());
        fill(parking, com.fendevel.smartcity311.fieldapp.parkinginspection.SelectParkingActivity.class, R.id.lvList);
        ModuleScreens.tap(ModuleScreens.onWindow(parking.findViewById(R.id.flAddPhoto))); // a second photo: the synced draft uploads both
        shadowOf(parking).receiveResult(ModuleScreens.started(parking, CamActivity.class), Activity.RESULT_OK, new Intent().putExtra("extra.path", ModuleScreens.photo()));
        // Save & Exit stores the filled form as a local draft and confirms it with the dialog
        // checked next.
        parking.findViewById(R.id.btnSaveExit).performClick();
        assertEquals("Report saved as Draft.", ModuleScreens.dialogText());
        // The draft's `parkingId` is read locally so the server record from the next submit can be
        // found by it.
        String parkingId = UMApp.getInstance().getDatabaseHelper().queryAll(ParkingInspection.class).get(0).getParkingId();
        // Next after saving still submits the same form as a new server record.
        parking.findViewById(R.id.btnNext).performClick();
        TestSession.waitFor(() -> stored("parking_inspections", "parkingId", parkingId));
        assertTrue(storedWithPhoto("parking_inspections", "parkingId"));
        // This count separates the record from the sync below from the one just submitted.
        int before = TestServer.get().records("parking_inspections").size();
        // The success dialog leads back to the menu; the draft kept earlier is synced from the draft list.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        InspectionMenuActivity menu = ModuleScreens.next(parking, InspectionMenuActivity.class);
        menu.findViewById(R.id.llMyReportDraft).performClick();
        ViewParkingInspectionDraftActivity drafts = ModuleScreens.next(menu, ViewParkingInspectionDraftActivity.class);
        ListView rows = drafts.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000); // rows on screen, as the removal animation expects
        drafts.findViewById(R.id.btn_onSyncReports).performClick();
        // `btnRight` confirms the sync dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // Both conditions are needed: a new server record, and the local draft table emptied
        // because the sync removes drafts it uploaded.
        TestSession.waitFor(() -> TestServer.get().records("parking_inspections").size() > before
                && UMApp.getInstance().getDatabaseHelper().queryAll(ParkingInspection.class).isEmpty());
        // `get(before)` is the first record added after the count, which is the synced draft; it
        // carries both photos.
        assertEquals(2, TestServer.get().records("parking_inspections").get(before).getAsJsonArray("imagePaths").size());

        // A fresh GVP menu is built directly with the "type_of_inspection" extra instead of
        // returning through the home screen.
        CreateModuleInspectionActivity gvp = create(Robolectric.buildActivity(InspectionMenuActivity.class,
                new Intent(parking, InspectionMenuActivity.class).putExtra("type_of_inspection", "gvp_inspection")).setup().get());
        gvp.findViewById(R.id.btnNext).performClick();
        // For GVP an empty form is stopped at the checklist alert.
        assertEquals(gvp.getString(R.string.alert_fill_check_list), ModuleScreens.dialogText());
        // The picker shows a point's row whole with its photo; its photo opens and Close shuts it; a finger on its checkbox picks it.
        gvp.findViewById(R.id.btn_requestDustbin).performClick();
        SelectGvpActivity picker = ModuleScreens.next(gvp, SelectGvpActivity.class);
        ListView pointRows = picker.findViewById(R.id.lvList);
        // The rows come from the server and their photos load later, so this waits until
        // `PropertyRequestTest.scan` accepts the first row's icon.
        TestSession.waitFor(() -> pointRows.getChildCount() > 0 && PropertyRequestTest.scan(pointRows.getChildAt(0).findViewById(R.id.ivIcon)));
        View row = ModuleScreens.onWindow(pointRows.getChildAt(0));
        ModuleScreens.tap(ModuleScreens.onWindow(row.findViewById(R.id.ivIcon)));
        android.app.Dialog photo = ShadowDialog.getLatestDialog();
        TestSession.waitFor(() -> PropertyRequestTest.scan(ModuleScreens.onWindow(photo.findViewById(R.id.ivIcon)))); // drawn whole on the window
        ModuleScreens.tap(ModuleScreens.onWindow(photo.findViewById(R.id.btnClose)));
        assertFalse(photo.isShowing());
        View box = ModuleScreens.onWindow(row.findViewById(R.id.cbChecked));
        // A real down/up pair is dispatched at the checkbox's centre in list coordinates: row
        // offset plus box offset plus half the box size. A row at x=0 with a box at x=300 and 48
        // wide gives x=324.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            pointRows.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, row.getLeft() + box.getLeft() + box.getWidth() / 2f, row.getTop() + box.getTop() + box.getHeight() / 2f, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the list hands the tap over once the pressed state has shown
        // The tap on the box picks the point and closes the picker.
        assertTrue(picker.isFinishing());
        ModuleScreens.back(picker, gvp);
        // The point is already picked above, so null skips the picker.
        fill(gvp, null, R.id.lvList);
        assertEquals(View.GONE, gvp.findViewById(R.id.flAddPhoto).getVisibility()); // one photo for GVP
        android.view.ViewGroup photos = gvp.findViewById(R.id.llPhoto);
        int shown = photos.getChildCount();
        photos.getChildAt(0).findViewById(R.id.ivDeletePhoto).performClick(); // the photo's own delete icon drops its row
        // `btnRight` confirms the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        assertEquals(shown - 1, photos.getChildCount());
        // With the one allowed photo gone, the add-photo control returns.
        assertEquals(View.VISIBLE, gvp.findViewById(R.id.flAddPhoto).getVisibility());
        gvp.findViewById(R.id.flAddPhoto).performClick();
        shadowOf(gvp).receiveResult(ModuleScreens.started(gvp, CamActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra.path", ModuleScreens.photo()));
        gvp.findViewById(R.id.btnNext).performClick();
        // Only GVP inspections whose `gvpId` is a seeded point's id count, so a record without a
        // valid point would not end the wait.
        java.util.List<JsonObject> points = TestServer.get().records("gvp_points");
        TestSession.waitFor(() -> TestServer.get().records("gvp_inspections").stream().anyMatch(r -> r.has("gvpId")
                && points.stream().anyMatch(p -> p.get("_id").getAsString().equals(r.get("gvpId").getAsString()))));
        assertTrue(storedWithPhoto("gvp_inspections", "gvpId"));
        // A GVP draft, deleted from the GVP draft list.
        gvp.findViewById(R.id.btnSaveExit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        InspectionMenuActivity gvpMenu = ModuleScreens.next(gvp, InspectionMenuActivity.class);
        gvpMenu.findViewById(R.id.llMyReportDraft).performClick();
        ViewGvpInspectionDraftActivity gvpDrafts = ModuleScreens.next(gvpMenu, ViewGvpInspectionDraftActivity.class);
        ListView gvpRows = gvpDrafts.findViewById(R.id.listView);
        assertEquals(1, gvpRows.getAdapter().getCount());
        gvpRows.measure(0, 0);
        gvpRows.layout(0, 0, 1000, 2000);
        // `tvDelete` turns the list into delete mode. A freshly built view for row 0 then supplies
        // the `imgDelete` icon, and `btnRight` confirms.
        gvpDrafts.findViewById(R.id.tvDelete).performClick();
        gvpRows.getAdapter().getView(0, null, gvpRows).findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // The delete is done once the local GVP draft table is empty.
        TestSession.waitFor(() -> UMApp.getInstance().getDatabaseHelper().queryAll(GvpPointsInspection.class).isEmpty());
    }

    /** A GVP report of a city whose form asks a before and an after photo (60d96adb) goes up with the remarks typed on it. */
    @Test
    public void gvpReportGoesUpWithItsRemarks() throws Exception {
        String email = "gvp.remarks@example.org";
        // Sign-up goes straight to the server API. The `app_id` ties the officer to the city whose
        // form asks for before and after photos.
        TestSession.post(TestServer.get().seedReferenceData().getBaseUrl() + "/api/users/sign_up", "email", email, "password", "secret1",
                "user_role", String.valueOf(TestSession.OFFICER), "mobile_number", "9300000051", "app_id", "60d96adb28ebeea2097836f4");
        CreateModuleInspectionActivity gvp = create(ModuleScreens.openMenu(email, "gvp_inspection", InspectionMenuActivity.class));
        // The remark is typed before `fill`; it has to survive the checklist and photo steps.
        ModuleScreens.tap(gvp.findViewById(R.id.btn_onRemarkAddDialog));
        android.app.Dialog remark = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) remark.findViewById(R.id.etRemark)).setText("Heap cleared by the van");
        remark.findViewById(R.id.btnSave).performClick();
        fill(gvp, null, R.id.lvList);
        // The after-photo has its own add control, separate from the one `fill` used.
        ModuleScreens.tap(gvp.findViewById(R.id.flAddPhotoAfter));
        shadowOf(gvp).receiveResult(ModuleScreens.started(gvp, CamActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra.path", ModuleScreens.photo()));
        int before = TestServer.get().records("gvp_inspections").size();
        gvp.findViewById(R.id.btnNext).performClick();
        TestSession.waitFor(() -> TestServer.get().records("gvp_inspections").size() > before);
        // The typed remark is stored on the server as the record's "description".
        assertTrue(stored("gvp_inspections", "description", "Heap cleared by the van"));
    }
}
