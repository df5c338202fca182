/*
 * Drives the night round duty assignment under Robolectric against the test server. A new officer
 * is signed up in the first seeded ward and assigns a duty to themself in two steps: zone and ward
 * by spinner, then officer, wards and an office location. Each step first triggers its validation
 * dialogs. The duty is then looked up in the status list, which is filtered to empty and reset,
 * and in the officer's schedule, where a trip is started and submitted through NightRoundTest's
 * helper. The duty then shows Completed and its start button is hidden. The private helpers read
 * the list adapters directly, and duty returns null when there is no match, so waitFor can poll
 * it.
 */
package com.fendevel.smartcity311.fieldapp.nightRound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.SelectOfficeActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.DutyAssignmentListActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NewDutyAssignmentActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NewDutyAssignmentSecondActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightRoundCategoryActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightRoundMenuActivity;
import com.fendevel.smartcity311.model.DutyAssignMentReportResult;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.FetchUserByRoleAMCResult;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A duty is assigned in two steps (zone and ward, then officer, wards, locations, date) and shows in the schedules and the status list. */
@RunWith(RobolectricTestRunner.class)
public class DutyAssignmentTest {

    /** Picks the item of SPINNER for which MATCH holds, after a touch (the screen ignores untouched selections). */
    private static void pick(Spinner spinner, java.util.function.Predicate<Object> match) throws Exception {
        // The touch comes first, with the current uptime so it counts as a fresh event. The scan
        // then picks the first adapter item that matches, and settle lets the screen load lists
        // that depend on the choice.
        spinner.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (match.test(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                ModuleScreens.settle();
                return;
            }
        }
        // When no item matches, the test fails here instead of going on with the old selection.
        throw new AssertionError("no such item");
    }

    /**
     * Scans the adapter for the first DutiesArray whose user id is the officer's, skipping items
     * of any other type. It returns null while the adapter is unset or no duty matches, so callers
     * can poll it until the list loads.
     */
    private static DutyAssignMentReportResult.DutiesArray duty(DutyAssignmentListActivity list, String officerId) {
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lvForm)).getRefreshableView();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof DutyAssignMentReportResult.DutiesArray
                    && officerId.equals(((DutyAssignMentReportResult.DutiesArray) item).getUser_id())) {
                return (DutyAssignMentReportResult.DutiesArray) item;
            }
        }
        return null;
    }

    /** The start-trip button of the duty's first location, as its row shows it. */
    private static View startTrip(DutyAssignmentListActivity list, String officerId) {
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lvForm)).getRefreshableView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // The match is by identity with the item duty returns, so it finds the same adapter
            // position the officer's duty holds.
            if (lv.getAdapter().getItem(i) == duty(list, officerId)) {
                View row = lv.getAdapter().getView(i, null, lv);
                androidx.recyclerview.widget.RecyclerView places = ModuleScreens.find(row, androidx.recyclerview.widget.RecyclerView.class);
                // The row's locations list creates no child views until it is measured and laid
                // out, and child 0 is the first location.
                places.measure(0, 0);
                places.layout(0, 0, 1000, 2000);
                return places.getChildAt(0).findViewById(R.id.btnStartTrip);
            }
        }
        throw new AssertionError("duty not listed");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone: each step's fields scroll above its buttons
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dutyIsAssignedInTwoStepsAndListedWithItsStatus() throws Exception {
        TestServer.get().seedReferenceData();
        // The first seeded ward decides both the zone picked in step 1 and the ward chosen later.
        JsonObject ward = TestServer.get().records("wards").get(0);
        String wardId = ward.get("_id").getAsString(), zoneId = ward.get("zone_id").getAsString();
        // The officer signs up in the ward (sign-in then finds the account) and assigns the duty to themself.
        TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", "duty13@example.org", "password", "secret1",
                "user_role", String.valueOf(TestSession.OFFICER), "first_name", "Night", "last_name", "Officer", "ward_id", wardId,
                "mobile_number", "9123400013");
        NightRoundMenuActivity menu = ModuleScreens.openMenu("duty13@example.org", "night_round_parent", NightRoundMenuActivity.class);
        // The signed-in user's id, read from preferences, identifies the duty in every list check
        // below.
        String officerId = com.fendevel.smartcity311.UMApp.getInstance().getPreferences().getUserId();

        // Step 1: the officers of a zone and ward.
        menu.findViewById(R.id.llNewDuty).performClick();
        NewDutyAssignmentActivity first = ModuleScreens.next(menu, NewDutyAssignmentActivity.class);
        first.findViewById(R.id.tvNext).performClick();
        // Next with nothing chosen shows the "any one option" check, and with a zone chosen but no
        // ward it shows the ward check.
        assertEquals("Please select any one option ( Zone OR Designation OR Department )", ModuleScreens.dialogText());
        pick(first.findViewById(R.id.spZone), z -> zoneId.equals(((Zone) z).getZoneId()));
        first.findViewById(R.id.tvNext).performClick();
        assertEquals("Please select Ward", ModuleScreens.dialogText());
        pick(first.findViewById(R.id.spWard), w -> wardId.equals(((Ward) w).getWardId()));
        assertFalse(first.findViewById(R.id.tvSaveDraft).isShown()); // no draft here
        ModuleScreens.tap(ModuleScreens.onWindow(first.findViewById(R.id.tvNext)));
        ModuleScreens.settle();
        NewDutyAssignmentSecondActivity second = ModuleScreens.next(first, NewDutyAssignmentSecondActivity.class);

        // Step 2: officer, wards, locations; the date starts at today.
        AutoCompleteTextView officer = second.findViewById(R.id.edtOfficerName);
        ListAdapter officers = officer.getAdapter();
        int at = -1;
        for (int i = 0; i < officers.getCount(); i++) {
            // at keeps the last index whose id is the officer's and stays -1 if none matches,
            // which the assertion rejects.
            if (officerId.equals(((FetchUserByRoleAMCResult.userArraylist) officers.getItem(i)).get_id())) at = i;
        }
        assertTrue("the ward's officer is offered", at >= 0);
        second.findViewById(R.id.tvNext).performClick();
        assertEquals("Please select officer name", ModuleScreens.dialogText());
        // The auto-complete listener is called directly with the found index; the null views are
        // passed as they stand.
        officer.getOnItemClickListener().onItemClick(null, null, at, 0);

        second.findViewById(R.id.edtZone).performClick();
        Intent zonePick = shadowOf(second).getNextStartedActivityForResult().intent;
        // The zone screen is built from the intent step two asked to start for a result.
        SelectZoneActivity zones = Robolectric.buildActivity(SelectZoneActivity.class, zonePick).setup().get();
        ExpandableListView zoneList = zones.findViewById(R.id.lvZones);
        ExpandableListAdapter za = zoneList.getExpandableListAdapter();
        // Groups start at 1, and each ward whose filter state differs from the wanted one is
        // clicked to toggle it, so only the signed-up ward ends selected.
        for (int g = 1; g < za.getGroupCount(); g++) {
            for (int c = 0; c < za.getChildrenCount(g); c++) {
                boolean keep = wardId.equals(((Ward) za.getChild(g, c)).getWardId());
                if (((Ward) za.getChild(g, c)).isFiltered() != keep) {
                    zoneList.performItemClick(null, zoneList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        zones.findViewById(R.id.btnDone).performClick();
        TestSession.waitFor(zones::isFinishing);
        ModuleScreens.back(zones, second);
        second.findViewById(R.id.tvNext).performClick();
        // With officer and ward chosen, Next now stops on the missing location.
        assertEquals("Please select Location", ModuleScreens.dialogText());

        ModuleScreens.tap(ModuleScreens.onWindow(second.findViewById(R.id.btn_onOfficesClick)));
        Intent officePick = shadowOf(second).getNextStartedActivityForResult().intent;
        SelectOfficeActivity offices = Robolectric.buildActivity(SelectOfficeActivity.class, officePick).setup().get();
        ExpandableListView officeList = offices.findViewById(R.id.lvOffices);
        // The office group at index 1 is built and its checkbox ticked; the status list later
        // shows this location's name as "Night Duty Post".
        View post = officeList.getExpandableListAdapter().getGroupView(1, true, null, officeList);
        post.findViewById(R.id.cbChecked).performClick();
        offices.findViewById(R.id.btn_onDoneClick).performClick();
        ModuleScreens.back(offices, second);
        ModuleScreens.tap(ModuleScreens.onWindow(second.findViewById(R.id.tvNext)));
        // The submit completes off the main thread, so the test waits for a stored duty, then
        // settles before dismissing the success dialog, which leads to the home screen.
        TestSession.waitFor(() -> !TestServer.get().records("duties").isEmpty());
        ModuleScreens.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        ModuleScreens.started(second, FieldAppHomeScreenActivity.class);

        // The status list (all duties) shows it with its location Pending.
        menu.findViewById(R.id.llStatusDutyAssignment).performClick();
        DutyAssignmentListActivity status = ModuleScreens.next(menu, DutyAssignmentListActivity.class);
        TestSession.waitFor(() -> duty(status, officerId) != null);
        DutyAssignMentReportResult.DutiesArray d = duty(status, officerId);
        assertEquals("Night Duty Post", d.getZoneDetailsArrays().get(0).getOffice_name());
        // A new duty's location starts as Pending, and the trip below changes it.
        assertEquals("Pending", d.getZoneDetailsArrays().get(0).getStatus());
        status.findViewById(R.id.ibFilter).performClick(); // the filter button opens the filter panel
        assertTrue(status.findViewById(R.id.tfStartDate).isShown());
        // A past date range leaves out today's duty, so the list empties.
        ModuleScreens.pastDays(status, status.findViewById(R.id.lvForm)); // a past range empties the list
        TestSession.waitFor(() -> duty(status, officerId) == null);
        assertEquals(1, ModuleScreens.shown(status, "Show all duties")); // a tap on the empty list resets the filter
        // After the tap resets the filter, a pull reloads the list and the duty shows again.
        ModuleScreens.tap(status.findViewById(R.id.lNoIssues));
        ModuleScreens.pull((PullToRefreshListView) status.findViewById(R.id.lvForm));
        TestSession.waitFor(() -> duty(status, officerId) != null);
        status.findViewById(R.id.ivBack).performClick(); // the list's back arrow goes back
        assertTrue(status.isFinishing());

        // My duty schedule starts a trip for the location; the trip completes it.
        menu.findViewById(R.id.llDutyAssignmentSchedules).performClick();
        // The schedules entry opens the same list class as the status list.
        DutyAssignmentListActivity mine = ModuleScreens.next(menu, DutyAssignmentListActivity.class);
        TestSession.waitFor(() -> duty(mine, officerId) != null);
        View start = startTrip(mine, officerId);
        // A Pending location shows its start-trip button.
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        NightRoundCategoryActivity category = ModuleScreens.next(mine, NightRoundCategoryActivity.class);
        // The category screen gets the duty's id as the dutyId extra, and the stored trip refers
        // back to the duty through that id.
        assertEquals(d.get_id(), category.getIntent().getStringExtra("dutyId"));
        NightRoundTest.answerAndSubmit(category);
        TestSession.waitFor(() -> TestServer.get().records("night_inspections").stream()
                .anyMatch(t -> t.has("duty_id") && d.get_id().equals(t.get("duty_id").getAsString())));
        menu.findViewById(R.id.llDutyAssignmentSchedules).performClick();
        // The schedule is opened again so it reloads after the trip, now with the location
        // Completed and its start button gone.
        DutyAssignmentListActivity after = ModuleScreens.next(menu, DutyAssignmentListActivity.class);
        TestSession.waitFor(() -> duty(after, officerId) != null);
        assertEquals("Completed", duty(after, officerId).getZoneDetailsArrays().get(0).getStatus());
        assertEquals(View.GONE, startTrip(after, officerId).getVisibility());
    }
}
