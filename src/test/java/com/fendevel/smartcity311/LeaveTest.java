/*
 * Tests the leave and vacation mode screens: applying for leave with a permission document,
 * listing and filtering leaves, a leave for a worker, the order of start and end dates, the type
 * the document picker asks for, and turning vacation mode on. Each test signs in through
 * ModuleScreens.openMenu, taps a menu row, builds the started screen with
 * Robolectric.buildActivity, fills it through spinners, date picker dialogs and picker screens,
 * and reads the outcome from the message dialogs GpsAttendanceTest reads and from TestServer
 * records. pickToday, pickDate and pickFirst wrap the dialog and picker round trips, while tap and
 * find reach a menu row by its text. Background work is awaited with TestSession.waitFor, and the
 * main looper is idled after taps so dialogs have been shown and choices handled before the next
 * step.
 */
package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.activity.CreateLeaveActivity;
import com.fendevel.smartcity311.activity.MarkLeaveMenuActivity;
import com.fendevel.smartcity311.activity.ViewLeaveListActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** Leave: apply for leave with its permission document, then find it (and not another officer's) in my leave list. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    /**
     * Taps the date field, idles the looper so the picker shows, and confirms it with its positive
     * button, keeping the date it opened on; idling again lets the screen take the date before the
     * next step.
     */
    private static void pickToday(CreateLeaveActivity screen, int dateViewId) {
        screen.findViewById(dateViewId).performClick();
        ShadowLooper.idleMainLooper();
        // Takes the newest alert dialog as the picker, unlike pickDate, which searches all shown
        // dialogs for a date picker still showing.
        DatePickerDialog picker = (DatePickerDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the filter panel's date row ROW of SCREEN and picks the day Y-M-D (month from 0) in the picker it opens. */
    public static void pickDate(Activity screen, int row, int y, int m, int d) {
        screen.findViewById(row).performClick();
        ShadowLooper.idleMainLooper(); // a picker shown as a dialog fragment (a message a task ends with may show after it)
        DatePickerDialog picker = null;
        // The loop keeps the last DatePickerDialog still showing, so a picker closed earlier is
        // skipped; if none shows, picker stays null and updateDate throws.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) if (shown instanceof DatePickerDialog && shown.isShowing()) picker = (DatePickerDialog) shown;
        // Month counts from 0, so 2020, 0, 1 is 1 January 2020.
        picker.updateDate(y, m, d);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the leave menu's row NAME (the sub-menu lists of the menu's headers). */
    private static void tap(MarkLeaveMenuActivity menu, String name) {
        // The list is measured and laid out over a tall area so every row, headers' sub-menu rows
        // included, gets a child view the search can reach.
        RecyclerView rv = menu.findViewById(R.id.rvMenuList);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 10000);
        android.view.View row = find(rv, name);
        if (row == null) throw new AssertionError("no leave menu row " + name);
        while (!(row.getParent() instanceof RecyclerView)) row = (android.view.View) row.getParent();
        // find may return an inner TextView; the climb above stops at the RecyclerView's direct
        // child, so the click goes to the whole row rather than to its label.
        row.performClick();
    }

    /**
     * Depth-first search for the first TextView whose text equals TEXT exactly, walking each
     * ViewGroup's children in order; null means no view matched.
     */
    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Signs EMAIL in and applies for a day's sick leave of his own from the leave menu, which it returns. */
    private static MarkLeaveMenuActivity applyForLeave(String email) throws Exception {
        // The steps below also check the refusals in their order: leave-for first, then the
        // permission document.
        MarkLeaveMenuActivity menu = ModuleScreens.openMenu(email, "mark_leave", MarkLeaveMenuActivity.class);
        tap(menu, "Add Leave");
        CreateLeaveActivity form = Robolectric.buildActivity(CreateLeaveActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();

        // Submit with nothing filled is refused with the leave-for message.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select leave For", GpsAttendanceTest.lastMessage());
        ((Spinner) form.findViewById(R.id.spLeaveFor)).setSelection(1); // Self
        ((Spinner) form.findViewById(R.id.spLeaveType)).setSelection(2); // Sick Leave
        // Idles so both spinner selections are handled before the date fields are tapped.
        ShadowLooper.idleMainLooper();
        // Start and end both keep the date the pickers open on, making a one-day leave.
        pickToday(form, R.id.tvSelectStartDate);
        pickToday(form, R.id.tvSelectEndDate);
        form.findViewById(R.id.btnSubmit).performClick();
        // With leave-for, type and dates set, the remaining refusal is the missing permission
        // document.
        assertEquals("Please upload leave permission", GpsAttendanceTest.lastMessage());

        // A three-byte file in the app's files directory serves as the document; tapping the file
        // name starts the picker, whose intent is answered with this file's Uri.
        File doc = new File(form.getFilesDir(), "permission.jpg");
        Files.write(doc.toPath(), new byte[]{1, 2, 3});
        form.findViewById(R.id.txtFileName).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        form.findViewById(R.id.btnSubmit).performClick();
        // Submission runs in the background, so the test polls for a shown message starting with
        // Submitted.
        TestSession.waitFor(() -> String.valueOf(GpsAttendanceTest.lastShownMessage()).startsWith("Submitted"));
        return menu;
    }

    @Test
    public void applyForLeaveAndSeeItInMyLeaves() throws Exception {
        TestServer.get().seedReferenceData();
        GpsAttendanceTest.gps();
        applyForLeave("leave.other@example.org"); // another officer's leave is not in my leaves
        MarkLeaveMenuActivity menu = applyForLeave("leave@example.org");
        // The last leaves record is taken as this officer's, since his application ran after the
        // other one.
        JsonObject leave = TestServer.get().records("leaves").get(TestServer.get().records("leaves").size() - 1);
        assertEquals("Sick Leave", leave.get("leave_type").getAsString());
        assertEquals("Self", leave.get("leave_for").getAsString());

        tap(menu, "My Leaves");
        ViewLeaveListActivity list = Robolectric.buildActivity(ViewLeaveListActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv0);
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // Exactly one row: the other officer's leave, applied first, is not listed.
        assertEquals(1, rows.getAdapter().getItemCount());

        // The filter's date rows pick the range: early 2020 holds none of my leaves.
        assertEquals(0, ModuleScreens.shown(list, "Apply filter")); // it sits in the closed filter panel
        // The filter menu item opens the panel, and its date rows then pick 1 to 2 January 2020.
        shadowOf(list).clickMenuItem(R.id.action_filter);
        pickDate(list, R.id.llStartDate, 2020, 0, 1);
        pickDate(list, R.id.llEndDate, 2020, 0, 2);
        assertEquals("Start Date|End Date", ModuleScreens.caption(list.findViewById(R.id.tfStartDate)) + "|" + ModuleScreens.caption(list.findViewById(R.id.tfEndDate))); // each day under its row
        list.findViewById(R.id.btnApplyFilter).performClick();
        // With no leave of this officer in that range the empty text becomes visible, which the
        // wait polls for.
        TestSession.waitFor(() -> list.findViewById(R.id.tvNoItem).getVisibility() == android.view.View.VISIBLE);

        // A leave for a worker: zone, ward and department, then the worker from the officer list
        TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", "leave.worker@example.org", "password", "secret1",
                "user_role", String.valueOf(TestSession.OFFICER), "first_name", "Sita", "last_name", "Worker", "mobile_number", "9100000311",
                "ward_id", TestServer.get().records("wards").get(0).get("_id").getAsString(),
                "department_id", TestServer.get().records("departments").get(0).get("_id").getAsString());
        // The worker was just signed up with the first seeded ward and department; after the first
        // zone, ward and department are picked, the first officer row is expected to be her.
        tap(menu, "Add Leave");
        CreateLeaveActivity form = Robolectric.buildActivity(CreateLeaveActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ((Spinner) form.findViewById(R.id.spLeaveFor)).setSelection(2); // Worker
        // Idles so the Worker choice is handled before the zone field is tapped.
        ShadowLooper.idleMainLooper();
        pickFirst(form, R.id.tvSelectZone, R.id.recyclerZones);
        pickFirst(form, R.id.tvSelectWard, R.id.recyclerWards);
        form.findViewById(R.id.tvSelectDepartment).performClick();
        // The department picker is started for a result, so its intent comes from
        // getNextStartedActivityForResult and the same intent goes back with receiveResult.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        com.fendevel.smartcity311.fieldapp.SingleDepartmentSelectionActivity departments =
                Robolectric.buildActivity(com.fendevel.smartcity311.fieldapp.SingleDepartmentSelectionActivity.class, pick).setup().get();
        ((android.widget.ExpandableListView) departments.findViewById(R.id.lvDepartment)).performItemClick(null, 0, 0);
        departments.findViewById(R.id.btn_onDoneClick).performClick();
        shadowOf(form).receiveResult(pick, shadowOf(departments).getResultCode(), shadowOf(departments).getResultIntent());
        pickFirst(form, R.id.txtOfficer, R.id.rvOfficers);
        // The officer field shows the chosen worker's first and last name joined by a space.
        assertEquals("Sita Worker", ((android.widget.TextView) form.findViewById(R.id.txtOfficer)).getText().toString());
        ((Spinner) form.findViewById(R.id.spLeaveType)).setSelection(1);
        pickToday(form, R.id.tvSelectStartDate);
        pickToday(form, R.id.tvSelectEndDate);
        File doc = new File(form.getFilesDir(), "worker-permission.jpg");
        Files.write(doc.toPath(), new byte[]{1, 2, 3});
        form.findViewById(R.id.txtFileName).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        form.findViewById(R.id.btnSubmit).performClick();
        // Waits until some record in leaves has leave_for Worker, which only this submission makes
        // in this test.
        TestSession.waitFor(() -> TestServer.get().records("leaves").stream().anyMatch(l -> "Worker".equals(l.get("leave_for").getAsString())));
        // the leave is the worker's: Leaves names the worker, and it is in the supervisor's My Workers Leaves
        for (String name : new String[]{"Leaves", "My Workers Leaves"}) {
            // Each list is opened fresh from the menu and laid out tall so find can reach the
            // worker's name in its rows.
            tap(menu, name);
            ViewLeaveListActivity leaves = Robolectric.buildActivity(ViewLeaveListActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
            RecyclerView shown = leaves.findViewById(R.id.rv0);
            TestSession.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() > 0);
            shown.measure(0, 0);
            shown.layout(0, 0, 1000, 10000);
            org.junit.Assert.assertNotNull(name, find(shown, "Sita Worker"));
        }
    }

    /** A start date moved past the end date already picked is refused, so no leave ends before it starts. */
    @Test
    public void startAfterThePickedEndIsRefused() throws Exception {
        MarkLeaveMenuActivity menu = ModuleScreens.openMenu("leave.dates@example.org", "mark_leave", MarkLeaveMenuActivity.class);
        tap(menu, "Add Leave");
        CreateLeaveActivity form = Robolectric.buildActivity(CreateLeaveActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Start 5 January and end 6 January 2030 are in order; moving the start to 10 January
        // passes the end and must be refused.
        pickDate(form, R.id.tvSelectStartDate, 2030, 0, 5);
        pickDate(form, R.id.tvSelectEndDate, 2030, 0, 6);
        pickDate(form, R.id.tvSelectStartDate, 2030, 0, 10);
        assertEquals("The end date should be after the start date.", GpsAttendanceTest.lastMessage());
        // The field still shows the first start, formatted as Jan 05, 2030, so the refused pick
        // did not replace it.
        assertEquals("Jan 05, 2030", ((android.widget.TextView) form.findViewById(R.id.tvSelectStartDate)).getText().toString());
    }

    /** The permission document's upload asks for images and PDFs in a type a picker takes: an app that picks PDFs answers it. */
    @Test
    public void uploadIsAnsweredByAPdfPicker() throws Exception {
        TestServer.get().seedReferenceData();
        GpsAttendanceTest.gps();
        MarkLeaveMenuActivity menu = ModuleScreens.openMenu("leave.pdf@example.org", "mark_leave", MarkLeaveMenuActivity.class);
        tap(menu, "Add Leave");
        CreateLeaveActivity form = Robolectric.buildActivity(CreateLeaveActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.txtFileName).performClick();
        // The upload tap starts the picker for a result; its intent is inspected instead of
        // answered.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // An activity under an example package is registered with one filter: the picker intent's
        // action, the default category and the application/pdf type.
        android.content.ComponentName files = new android.content.ComponentName("org.example.files", "org.example.files.PickActivity");
        android.content.IntentFilter pdfs = new android.content.IntentFilter(pick.getAction());
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        pdfs.addDataType("application/pdf");
        shadowOf(form.getPackageManager()).addActivityIfNotPresent(files);
        shadowOf(form.getPackageManager()).addIntentFilterForActivity(files, pdfs);
        // resolveActivity returns the added activity only if the picker intent's action,
        // categories and type all fit that filter.
        assertEquals(files, pick.resolveActivity(form.getPackageManager()));
    }

    /** Taps FIELD on FORM and the first row (of the list RECYCLER) of the picker it opens, whose answer goes back to the form. */
    @SuppressWarnings("unchecked")
    private static void pickFirst(Activity form, int field, int recycler) throws Exception {
        form.findViewById(field).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // The picker's class is read from the started intent's component, so one helper serves the
        // zone, ward and officer pickers.
        Activity picker = Robolectric.buildActivity((Class<Activity>) Class.forName(pick.getComponent().getClassName()), pick).setup().get();
        RecyclerView rows = picker.findViewById(recycler);
        // The picker loads its rows in the background; the wait ends once at least one row exists.
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        org.junit.Assert.assertFalse(rows.getChildAt(0).findViewById(R.id.cbChecked).isShown()); // a pick-one row shows no box
        // A click on the whole first row is the pick; the picker's result code and intent then go
        // back to the form against the same intent.
        rows.getChildAt(0).performClick();
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Vacation mode from the citizen-issue menu: dates, leave type and remark are required; turning it on is kept. */
    @Test
    public void turnVacationModeOn() throws Exception {
        TestServer.get().seedReferenceData();
        com.fendevel.smartcity311.fieldapp.allaren.AllaRenMenuActivity menu = ModuleScreens.openMenu("vacation@example.org", "citizen_issues",
                com.fendevel.smartcity311.fieldapp.allaren.AllaRenMenuActivity.class);
        menu.findViewById(R.id.llVacationMode).performClick();
        com.fendevel.smartcity311.fieldapp.allaren.VacationModeActivity form = Robolectric.buildActivity(
                com.fendevel.smartcity311.fieldapp.allaren.VacationModeActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.textSubmit).performClick(); // "Enable vacation mode"
        // Submitting empty is refused first with the leave type message, read from the app's
        // string resources so the check follows that text.
        assertEquals(form.getString(R.string.alert_please_select_leave_type), GpsAttendanceTest.lastMessage());
        // Both date rows keep the picker's opening date by tapping its positive button, idling
        // after each.
        for (int id : new int[]{R.id.llStartDate, R.id.llEndDate}) {
            form.findViewById(id).performClick();
            ((DatePickerDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        ((Spinner) form.findViewById(R.id.spLeaveType)).setSelection(1);
        ((android.widget.EditText) form.findViewById(R.id.edRemarks)).setText("Family function");
        form.findViewById(R.id.textSubmit).performClick(); // "Enable vacation mode"
        TestSession.waitFor(() -> String.valueOf(GpsAttendanceTest.lastShownMessage()).startsWith("Submitted"));
        GpsAttendanceTest.okShownMessage();
        // The newest leaves record holds the remark as its reason.
        JsonObject leave = TestServer.get().records("leaves").get(TestServer.get().records("leaves").size() - 1);
        assertEquals("Family function", leave.get("reason").getAsString());
        // The vacation dates kept in the app's preferences must hold the same start, end and leave
        // type strings as the server record.
        com.fendevel.smartcity311.model.VacationDate kept = UMApp.getInstance().getAppPreferences().getVacationDate();
        assertEquals("Family function", kept.getRemarks());
        assertEquals(kept.getStartAt(), leave.get("from_date").getAsString());
        assertEquals(kept.getEndAt(), leave.get("to_date").getAsString());
        assertEquals(kept.getLeaveType(), leave.get("leave_type").getAsString());

        // reopened while on: a tap on the dates meets the vacation-mode cover, not the picker
        menu.findViewById(R.id.llVacationMode).performClick();
        com.fendevel.smartcity311.fieldapp.allaren.VacationModeActivity on = Robolectric.buildActivity(
                com.fendevel.smartcity311.fieldapp.allaren.VacationModeActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(((android.graphics.drawable.ColorDrawable) on.findViewById(R.id.llVacationMode).getBackground()).getAlpha() < 255); // the cover lets the values show
        // A real touch, down then up, goes through the window 2 pixels inside the start date row's
        // position, so it reaches whatever view lies on top there instead of calling the row's
        // click directly.
        int[] at = new int[2];
        on.findViewById(R.id.llStartDate).getLocationInWindow(at);
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            on.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + 2, at[1] + 2, 0));
        ShadowLooper.idleMainLooper();
        // The edit-vacation-mode message shows, so the touch was taken by the cover and no date
        // picker opened.
        assertEquals(on.getString(R.string.alert_edit_vacation_mode), GpsAttendanceTest.lastMessage());
    }
}
