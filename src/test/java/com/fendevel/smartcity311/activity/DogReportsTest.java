/*
 * Exercises dog sterilization cases after capture. Dogs are captured through the trip and spot
 * screens, some stored records are edited directly to set status or centre position, and each case
 * is reopened from a menu's report list into its detail screen to run an action dialog. The
 * helpers chain in order: captured makes the cases, open finds a case's row by report id and
 * builds its detail, onHistory and submit tap buttons where they sit on the window, and
 * awaitStatus waits for the record's new status and closes the reply.
 */
package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.activity.dogStarilizationAMC.DogSterlilizationMenuAMCActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.network.result.InnerDogSterlilization;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;

import app.dialog.MessageDialog;
import server.BackendServer;

/** Dog cases from the report lists, their detail and the actions on them (NGO and AMC menus). */
@RunWith(RobolectricTestRunner.class)
public class DogReportsTest {

    /** Dogs of COLOURS captured at a spot whose GPS screen GPS opened; their records as the stand-in stored them. */
    private static List<JsonObject> captured(Intent gps, String... colours) throws Exception {
        // The helper captures the first dog at the spot. Each further colour is added as a new row
        // of the same form, so one submit sends them all.
        CreateDogSterlilization2Activity dogs = DogSterilizationTripTest.dogAtSpot(gps, null, "Rohini", colours[0]);
        RecyclerView rows = dogs.findViewById(R.id.rvData);
        for (int i = 1; i < colours.length; i++) {
            dogs.findViewById(R.id.btnAddMoreItem).performClick();
            // RecyclerView creates child views only during layout, so it is measured and laid out
            // tall enough that row i exists before getChildAt.
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 4000);
            View row = rows.getChildAt(i);
            EditText colour = row.findViewById(R.id.etColour);
            colour.requestFocus();
            colour.setText(colours[i]);
            row.findViewById(R.id.radioFemale).performClick();
            row.findViewById(R.id.flAddPhoto).performClick();
            DogSterilizationTripTest.takePhoto(dogs);
            // Final copy of i for the lambda.
            int at = i;
            // Layout is repeated on each poll because rows are rebound after the photo arrives.
            // The add image turning GONE shows that this row now holds its photo.
            TestSession.waitFor(() -> {
                rows.measure(0, 0);
                rows.layout(0, 0, 1000, 4000);
                return rows.getChildAt(at).findViewById(R.id.imgAdd).getVisibility() == View.GONE;
            });
        }
        // One record per colour is expected. With 4 records before and three colours, the wait
        // ends at 7 and the sublist covers indices 4 to 6, assuming records are appended in submit
        // order.
        int before = TestServer.get().records("dog_sterlilizations").size();
        dogs.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("dog_sterlilizations").size() == before + colours.length);
        return TestServer.get().records("dog_sterlilizations").subList(before, before + colours.length);
    }

    /** Dogs of COLOURS captured at the first spot of a trip started from the NGO menu (vehicle photo, start, spot). */
    private static List<JsonObject> captured(DogSterlilizationMenuActivity menu, String... colours) throws Exception {
        // The trip is given its vehicle photo and started before a spot is added. The spot
        // button's started intent is the GPS screen handed to the capture helper.
        menu.findViewById(R.id.llCreateNewDogSterlilizationReport).performClick();
        CreateDogSterlilizationActivity trip = Robolectric.buildActivity(CreateDogSterlilizationActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        trip.findViewById(R.id.btnAddPhoto).performClick();
        DogSterilizationTripTest.takePhoto(trip);
        trip.findViewById(R.id.btnStartTrip).performClick();
        trip.findViewById(R.id.btnAddSpot).performClick();
        return captured(shadowOf(trip).getNextStartedActivity(), colours);
    }

    /**
     * Grants camera and location permissions and sets a fresh GPS fix with 5 m accuracy at 28.71,
     * 77.11. The doctor test places its dogs relative to this point.
     */
    private static void here() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(28.71);
        l.setLongitude(77.11);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** Runs a menu entry that opens a report list, taps the row of REPORT_ID there (the list showing none of ABSENT) and opens its detail. */
    private static DogSterlilizationDetailActivity open(Activity menu, Runnable entry, String reportId, String... absent) throws Exception {
        entry.run();
        ViewDogSertililizationReportsActivity list = Robolectric.buildActivity(ViewDogSertililizationReportsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // Before the search, the filter panel is opened and its zone row is checked to start the
        // zone picker, which is not run here.
        shadowOf(list).clickMenuItem(R.id.action_filter); // the toolbar's filter action opens the filter panel
        list.findViewById(R.id.tfZone).performClick(); // the filter panel's zone row opens the zone picker
        assertEquals(SelectZoneActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        ExpandableListView rows = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvReports)).getRefreshableView();
        // The group and child of the match are kept in an array because the lambda cannot assign
        // locals. A later match overwrites an earlier one.
        int[] at = {-1, -1};
        TestSession.waitFor(() -> {
            ExpandableListAdapter a = rows.getExpandableListAdapter();
            for (int g = 0; a != null && g < a.getGroupCount(); g++) {
                for (int c = 0; c < a.getChildrenCount(g); c++) {
                    if (reportId.equals(((InnerDogSterlilization) a.getChild(g, c)).getReportId())) { at[0] = g; at[1] = c; }
                    // Every child is checked on every poll, so any id in ABSENT that shows at any
                    // point fails the test at once.
                    for (String other : absent) assertNotEquals(other, ((InnerDogSterlilization) a.getChild(g, c)).getReportId());
                }
            }
            return at[0] >= 0;
        });
        ModuleScreens.tap(ModuleScreens.row(rows, at[0], at[1]).findViewById(R.id.llMain));
        DogSterlilizationDetailActivity detail = Robolectric.buildActivity(DogSterlilizationDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Runs work the detail posted while starting, so its views are filled before the caller
        // reads them.
        ShadowLooper.idleMainLooper();
        return detail;
    }

    /** Taps ACTION of DETAIL as a user does once the dog's status history shows above it: on the window. */
    private static void onHistory(DogSterlilizationDetailActivity detail, int action) throws Exception {
        RecyclerView history = detail.findViewById(R.id.rvHistory);
        // The action is tapped only after the history list has items and is visible, since the
        // history above can push the button down the screen.
        TestSession.waitFor(() -> history.getAdapter().getItemCount() > 0);
        assertTrue(history.isShown());
        ModuleScreens.tap(ModuleScreens.onWindow(detail.findViewById(action)));
    }

    /** Taps the Submit of the open DIALOG on the window, as a user does. */
    private static void submit(Dialog dialog) {
        // Action dialogs reuse the id btnStartTrip for their confirm button, and the label check
        // makes sure it is the Submit button.
        android.widget.TextView submit = dialog.findViewById(R.id.btnStartTrip);
        assertEquals("Submit", submit.getText().toString());
        ModuleScreens.tap(ModuleScreens.onWindow(submit));
    }

    private static String lastMessage() {
        // Requires the latest dialog to be a MessageDialog; any other kind fails the cast.
        return ((MessageDialog) ShadowDialog.getLatestDialog()).getMessage();
    }

    private static String status(String id) throws Exception {
        // Linear scan by _id. It returns null when no record matches, which keeps awaitStatus
        // waiting.
        for (JsonObject r : TestServer.get().records("dog_sterlilizations")) if (id.equals(r.get("_id").getAsString())) return r.get("status").getAsString();
        return null;
    }

    /** Runs until the stand-in holds STATUS for the case, then confirms the reply. */
    private static void awaitStatus(String id, String status) throws Exception {
        // Both conditions must hold: the stored status and a MessageDialog reply. Its OK is then
        // pressed so the next step starts without the reply open.
        TestSession.waitFor(() -> status.equals(status(id)) && ShadowDialog.getLatestDialog() instanceof MessageDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
    }

    /** Registers EMAIL on the stand-in as an officer of the city CITY_ID (ModuleMenus then signs it in). */
    private static void ofCity(String email, String cityId) throws Exception {
        BackendServer server = TestServer.get();
        // The mobile number is derived from the email's hash. The remainder modulo 99999999 lies
        // between -99999998 and 99999998, so its absolute value added to 9200000000 gives a
        // ten-digit number from 9200000000 to 9299999998. Distinct emails usually, but not always,
        // get distinct numbers.
        TestSession.post(server.getBaseUrl() + "/api/users/sign_up", "email", email, "password", "secret1", "user_role", "3",
                "mobile_number", String.valueOf(9200000000L + Math.abs(email.hashCode() % 99999999)), "app_id", cityId);
    }

    @Test
    public void doctorRecordsActionTakenOnlyNearTheCentre() throws Exception {
        here();
        DogSterlilizationMenuActivity ngo = ModuleScreens.openMenu("officer-dog_sterlilization@example.org", "dog_sterlilization",
                DogSterlilizationMenuActivity.class);
        // The first dog captured becomes the far case and the second the near case.
        List<JsonObject> dogs = captured(ngo, "Grey", "White");
        JsonObject far = dogs.get(0), near = dogs.get(1);
        // Handed over at the centre, they await the doctor there: in this city no screen sends that step (a closed
        // trip's Hand over has no request) or the centre's place.
        for (JsonObject d : new JsonObject[]{far, near}) {
            // Each dog's stored record is set to await the doctor at a centre position. 28.7101 is
            // 0.0001 degrees of latitude, about 11 m, north of the phone's fix, while 28.9 is
            // about 21 km away. These fall on either side of the 100 m limit named in the refusal
            // message.
            d.addProperty("status", "Action Taken");
            d.addProperty("ngo_lat", d == near ? 28.7101 : 28.9);
            d.addProperty("ngo_long", 77.11);
        }
        ofCity("dog-doctor@example.org", "628e23bb28ebeef740e6e80e"); // a doctor of that city signs in
        TestSession.signIn("dog-doctor@example.org", TestSession.OFFICER);
        // The menu is rebuilt from the first menu's intent, so it runs as the doctor who has just
        // signed in.
        DogSterlilizationMenuActivity menu = Robolectric.buildActivity(DogSterlilizationMenuActivity.class, ngo.getIntent()).setup().get();
        DogSterlilizationDetailActivity detail = open(menu, () -> menu.findViewById(R.id.llDogHaveAssign).performClick(), far.get("report_id").getAsString());
        assertEquals("Submitted on|Colour|Sterilization centre|Description", ModuleScreens.caption(detail.findViewById(R.id.tvSubmitDate)) + "|"
                + ModuleScreens.caption(detail.findViewById(R.id.tvColour)) + "|" + ModuleScreens.caption(detail.findViewById(R.id.tvNGO))
                + "|" + ModuleScreens.caption(detail.findViewById(R.id.tvDescription))); // the values carry captions
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnActionTaken).getVisibility());
        // The far dog's centre is out of range, so the button gives only the refusal message.
        detail.findViewById(R.id.btnActionTaken).performClick(); // far from the centre: refused
        assertEquals("You are not near 100 meter location of Abc centre", lastMessage());

        detail = open(menu, () -> menu.findViewById(R.id.llDogHaveAssign).performClick(), near.get("report_id").getAsString());
        detail.findViewById(R.id.btnActionTaken).performClick();
        // The action dialog is read from the detail's dialog field.
        Dialog action = detail.dialog;
        action.findViewById(R.id.btnStartTrip).performClick(); // no photo: refused
        assertEquals("Please select action taken photo", lastMessage());
        action.findViewById(R.id.llClickPhoto).performClick();
        DogSterilizationTripTest.takePhoto(detail);
        ((EditText) action.findViewById(R.id.etRemarks)).setText("Operated");
        submit(action);
        // Waits until the near dog's record carries the entered remarks; a record without remarks
        // keeps the wait going.
        String id = near.get("_id").getAsString();
        TestSession.waitFor(() -> {
            for (JsonObject r : TestServer.get().records("dog_sterlilizations")) {
                if (id.equals(r.get("_id").getAsString()) && r.has("remarks")) return "Operated".equals(r.get("remarks").getAsString());
            }
            return false;
        });
    }

    @Test
    public void ngoReportDetailAndStatusUpdateWithPhotos() throws Exception {
        // Only the menu's intent is kept, so the menu can be rebuilt under each signed-in officer.
        Intent menuIntent = ModuleScreens.openMenu("officer-dog_sterlilization@example.org", "dog_sterlilization",
                DogSterlilizationMenuActivity.class).getIntent();
        here();
        TestSession.signIn("dog-officer2@example.org", TestSession.OFFICER); // another officer's dog: not in the first one's own list
        // Another officer's dog, whose report id must not appear in the first officer's own list
        // opened below.
        String theirs = captured(Robolectric.buildActivity(DogSterlilizationMenuActivity.class, menuIntent).setup().get(), "Tan").get(0).get("report_id").getAsString();
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick(); // done: the app drops its kept trip
        TestSession.signIn("officer-dog_sterlilization@example.org", TestSession.OFFICER);
        DogSterlilizationMenuActivity menu = Robolectric.buildActivity(DogSterlilizationMenuActivity.class, menuIntent).setup().get();
        JsonObject dog = captured(menu, "Black").get(0);
        String id = dog.get("_id").getAsString();
        // When My reports is opened, this dog's row must be found and the other officer's id must
        // never show.
        DogSterlilizationDetailActivity detail = open(menu, () -> menu.findViewById(R.id.llMyDogSterlilizationReport).performClick(), dog.get("report_id").getAsString(), theirs);
        assertEquals("Black", ((android.widget.TextView) detail.findViewById(R.id.tvColour)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnUpdateStatus).getVisibility());

        detail.findViewById(R.id.btnUpdateStatus).performClick();
        UpdateDogSertililiztionStatusActivity update = Robolectric.buildActivity(UpdateDogSertililiztionStatusActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        update.findViewById(R.id.btnUpdate).performClick(); // no photo: refused
        assertEquals(update.getString(R.string.photo_capture_alert), lastMessage());
        for (int add : new int[]{R.id.imgAdd, R.id.imgAddVehicle}) assertTrue(((android.widget.ImageView) update.findViewById(add)).getDrawable() != null); // the add buttons show their placeholders
        update.findViewById(R.id.imgAdd).performClick();
        // The add picture starts the camera screen for a result. A file path in extra.path is
        // returned as the taken photo.
        Intent cam = shadowOf(update).getNextStartedActivityForResult().intent;
        assertEquals(CamActivity.class.getName(), cam.getComponent().getClassName());
        shadowOf(update).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("extra.path", photo()));
        ((EditText) update.findViewById(R.id.etRemarks)).setText("Released at the spot");
        update.findViewById(R.id.btnUpdate).performClick();
        // The wait uses the app's own released string, so it does not depend on the wording.
        awaitStatus(id, update.getString(R.string.released));

        // the list's zone filter: the zone the dog was not caught in lists none of my dogs
        menu.findViewById(R.id.llMyDogSterlilizationReport).performClick();
        ViewDogSertililizationReportsActivity mine = ModuleScreens.next(menu, ViewDogSertililizationReportsActivity.class);
        ExpandableListView rows = ((PullToRefreshExpandableListView) mine.findViewById(R.id.elvReports)).getRefreshableView();
        TestSession.waitFor(() -> rows.getExpandableListAdapter() != null && rows.getExpandableListAdapter().getGroupCount() > 0);
        rows.measure(0, 0); // the rows laid out on a tall screen: the refilter below changes them as the window lays the list out again
        rows.layout(0, 0, 1000, 10000);
        shadowOf(mine).clickMenuItem(R.id.action_filter);
        mine.findViewById(R.id.tfZone).performClick();
        Intent zonePick = ModuleScreens.started(mine, SelectZoneActivity.class);
        // The zone picker is built from the intent the list started.
        SelectZoneActivity zones = Robolectric.buildActivity(SelectZoneActivity.class, zonePick).setup().get();
        // The adapter is read from a private field to learn each zone's id.
        app.adapter2.ZoneWardFilterAdapter zoneList = (app.adapter2.ZoneWardFilterAdapter) RegistrationTest.field(zones, "zoneAdapter");
        CitizenHomeTest.tapGroup(zones.findViewById(R.id.lvZones), 0); // none
        // Every zone except the dog's is then tapped, so the filter covers only zones where this
        // dog was not caught.
        for (int i = 1; i < zoneList.getGroupCount(); i++) if (!zoneList.getGroup(i).getZoneId().equals(dog.get("zone_id").getAsString())) CitizenHomeTest.tapGroup(zones.findViewById(R.id.lvZones), i);
        zones.findViewById(R.id.btnDone).performClick();
        TestSession.waitFor(zones::isFinishing);
        // Results between separately built activities are not passed on automatically, so the
        // picker's result code and intent are fed to the list by hand.
        shadowOf(mine).receiveResult(zonePick, shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
        com.fendevel.smartcity311.LeaveTest.pickDate(mine, R.id.llStartDate, 2020, 0, 1); // the panel's start row shows the day it picks
        String start = ((android.widget.TextView) mine.findViewById(R.id.tfStartDate)).getText().toString();
        assertTrue(start, start.contains("2020") && ModuleScreens.reads(mine.findViewById(R.id.llStartDate), start));
        mine.findViewById(R.id.btnDone).performClick(); // the filter panel's done
        ModuleScreens.pull((PullToRefreshExpandableListView) mine.findViewById(R.id.elvReports));
        // With only other zones chosen, the refreshed list is expected to be empty and to show its
        // no-issues view.
        TestSession.waitFor(() -> mine.findViewById(R.id.lNoIssues).getVisibility() == View.VISIBLE);
        // the empty list says a tap shows all, and a tap does
        assertEquals(1, ModuleScreens.shown(mine, "Show all reports"));
        ModuleScreens.tap(mine.findViewById(R.id.lNoIssues));
        // After the show-all tap, a pull refresh reloads and the groups come back.
        ModuleScreens.pull((PullToRefreshExpandableListView) mine.findViewById(R.id.elvReports));
        TestSession.waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone: a dog with a status history is still moved on
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void amcCaseIsCagedTreatedAndReleased() throws Exception {
        BackendServer server = TestServer.get();
        // This officer is registered under a different city id from the doctor's before the menu
        // is opened.
        ofCity("officer-dog_sterilization@example.org", "53a908d6ed39fc707e8b4567");
        here();
        DogSterlilizationMenuAMCActivity capture = ModuleScreens.openMenu("officer-dog_sterilization@example.org", "dog_sterilization",
                DogSterlilizationMenuAMCActivity.class);
        // Checks that the visible rows read in this order, each header followed by its entries.
        assertEquals("Staff Reports|Dog Sterilization Report|My Stuff|Dog That I Have To Release|Dog Sterilization Report|Create Dog Sterilization|"
                + "Create Dog Inspection|Dog Captured Report", DogSterilizationTripTest.shownRows(capture)); // each header above its rows
        ModuleScreens.tap(capture.findViewById(R.id.llDogSterlilizationReports)); // the staff row opens the staff's reports, no button of its own
        // The staff row starts the report list with extra.type set to staff.
        assertEquals("staff", ModuleScreens.started(capture, ViewDogSertililizationReportsActivity.class).getStringExtra("extra.type"));
        assertEquals(0, ModuleScreens.shown(capture, "Staff field reports"));
        capture.findViewById(R.id.llCreateDogCapture).performClick();
        // The capture row's started intent is the GPS screen, so the dog is captured directly
        // without a trip.
        JsonObject dog = captured(shadowOf(capture).getNextStartedActivity(), "Brown").get(0);
        String id = dog.get("_id").getAsString(), report = dog.get("report_id").getAsString();
        // A new menu instance built from the same intent is used for the case's lists.
        DogSterlilizationMenuAMCActivity menu = Robolectric.buildActivity(DogSterlilizationMenuAMCActivity.class, capture.getIntent()).setup().get();

        // Captured: a cage is assigned at a handover centre, with a photo.
        DogSterlilizationDetailActivity detail = open(menu, () -> menu.findViewById(R.id.llCapturedDogReport).performClick(), report);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnAssignCage).getVisibility());
        detail.findViewById(R.id.btnAssignCage).performClick();
        Dialog cage = detail.dialog;
        assertEquals("Action taken photo", ModuleScreens.caption(ModuleScreens.onWindow(cage.findViewById(R.id.llClickPhoto)))); // the plus says which photo it takes
        cage.findViewById(R.id.btnStartTrip).performClick(); // no photo: refused
        assertEquals("Please select action taken photo", lastMessage());
        cage.findViewById(R.id.llClickPhoto).performClick();
        DogSterilizationTripTest.takePhoto(detail);
        Spinner centres = cage.findViewById(R.id.spNGO);
        // Centres load asynchronously, so at least two entries are awaited and the last is picked;
        // with two entries that is index 1.
        TestSession.waitFor(() -> centres.getAdapter() != null && centres.getAdapter().getCount() >= 2);
        centres.setSelection(centres.getAdapter().getCount() - 1);
        // Runs the spinner's selection handling before the form is submitted.
        ShadowLooper.idleMainLooper();
        ((EditText) cage.findViewById(R.id.etCageNumber)).setText("C-7");
        ((EditText) cage.findViewById(R.id.etInchargeName)).setText("Suresh");
        submit(cage);
        // The case moves to the app's transferred-to-cattle-storage string.
        awaitStatus(id, detail.getString(R.string.transferred_to_cattle_storage));

        // In storage, kept at the centre picked (its name shown, its place stored): the doctor's action, with its status.
        detail = open(menu, () -> menu.findViewById(R.id.llCreateDogSterilization).performClick(), report);
        assertEquals("Paws Care", ((android.widget.TextView) detail.findViewById(R.id.tvNGO)).getText().toString());
        // The stored ngo_lat must equal the first centre's latitude, compared as JSON elements.
        for (JsonObject r : server.records("dog_sterlilizations")) {
            if (id.equals(r.get("_id").getAsString())) assertEquals(server.records("dog_sterlilization_centers").get(0).get("latitude"), r.get("ngo_lat"));
        }
        // The doctor's action is reached from the create row's list, after the history has loaded.
        onHistory(detail, R.id.btnActionTakenAMC);
        Dialog action = detail.dialog;
        assertEquals("Organ photo|Notch ear photo|Death photo", ModuleScreens.caption(ModuleScreens.onWindow(action.findViewById(R.id.flAddPhotoOrgan))) + "|"
                + ModuleScreens.caption(ModuleScreens.onWindow(action.findViewById(R.id.flAddPhotoNotchEar))) + "|" + ModuleScreens.caption(ModuleScreens.onWindow(action.findViewById(R.id.flAddPhotoDeath)))); // each plus says which photo it takes
        ((EditText) action.findViewById(R.id.etDoctorName)).setText("Dr Mehta");
        action.findViewById(R.id.btnStartTrip).performClick(); // no status: refused
        assertEquals("Please select status", lastMessage());
        // Choosing Sterilized meets the status rule that refused the previous tap.
        action.findViewById(R.id.radioSterilized).performClick();
        submit(action);
        awaitStatus(id, detail.getString(R.string.action_taken));

        // Treated: into a cage again (no handover centre now), then released at the spot.
        detail = open(menu, () -> menu.findViewById(R.id.llDogSterilizationReport).performClick(), report);
        // Second cage assignment, tapped after the history shows.
        onHistory(detail, R.id.btnAssignCage);
        cage = detail.dialog;
        // The centre spinner is hidden on this pass, but its adapter is still awaited so loading
        // has finished before the submit.
        Spinner hidden = cage.findViewById(R.id.spNGO);
        assertEquals(View.GONE, hidden.getVisibility());
        TestSession.waitFor(() -> hidden.getAdapter() != null);
        cage.findViewById(R.id.llClickPhoto).performClick();
        DogSterilizationTripTest.takePhoto(detail);
        ((EditText) cage.findViewById(R.id.etCageNumber)).setText("C-9");
        ((EditText) cage.findViewById(R.id.etInchargeName)).setText("Suresh");
        submit(cage);
        awaitStatus(id, detail.getString(R.string.cage_assigned));

        detail = open(menu, () -> menu.findViewById(R.id.llDogThatIHaveRelease).performClick(), report);
        assertEquals("Paws Care", ((android.widget.TextView) detail.findViewById(R.id.tvNGO)).getText().toString()); // still the centre picked first
        // The release button lies below the history, so it is tapped on the window like the
        // others.
        onHistory(detail, R.id.btnReleaseDogAMC);
        // Final alias of detail for the lambda. The dialog is awaited because it appears after the
        // tap rather than at once.
        DogSterlilizationDetailActivity releasing = detail;
        TestSession.waitFor(() -> releasing.dialog != null && releasing.dialog.isShowing());
        Dialog release = detail.dialog;
        assertEquals("Action taken photo", ModuleScreens.caption(ModuleScreens.onWindow(release.findViewById(R.id.llClickPhoto)))); // the plus says which photo it takes
        // Every child of the release form must be one of its own ids or sit just before the photo
        // tile, which makes it the photo's caption. getChildAt past the end returns null, so the
        // last child must itself be one of the listed ids.
        android.view.ViewGroup form = (android.view.ViewGroup) release.findViewById(R.id.llClickPhoto).getParent(); // only the views its code fills, and the photo's caption
        List<Integer> own = java.util.Arrays.asList(R.id.llClickPhoto, R.id.btnStartTrip, R.id.txtCancel, R.id.etVehicleNumber, R.id.etLandmark, R.id.etAddress, R.id.etRemarks);
        for (int i = 0; i < form.getChildCount(); i++) assertTrue(own.contains(form.getChildAt(i).getId()) || form.getChildAt(i + 1) == release.findViewById(R.id.llClickPhoto));
        release.findViewById(R.id.llClickPhoto).performClick();
        DogSterilizationTripTest.takePhoto(detail);
        ((EditText) release.findViewById(R.id.etVehicleNumber)).setText("DL1C 1234");
        ((EditText) release.findViewById(R.id.etLandmark)).setText("Park gate");
        submit(release);
        awaitStatus(id, detail.getString(R.string.released_status));
    }

    private static String photo() throws Exception {
        // Writes a blank 40 by 30 JPEG at quality 80 to a temp file, and the camera result returns
        // its path.
        java.io.File f = java.io.File.createTempFile("dogcase", ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        return f.getAbsolutePath();
    }

    /** The phone's geocoder with no network: its lookup fails, as the platform's does. */
    @Implements(Geocoder.class)
    public static class GeocoderOffline {
        /**
         * Replaces the geocoder lookup in tests that use this shadow. Every call throws
         * IOException, as the platform does without its service.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            throw new IOException("Service not Available");
        }
    }

    @Test
    @Config(shadows = GeocoderOffline.class)
    public void amcColonyFormOpensWhenTheAddressLookupFails() throws Exception {
        // With the lookup failing, the capture must still reach the dog form with the colony
        // passed through.
        ofCity("officer-dog_offline@example.org", "53a908d6ed39fc707e8b4567");
        here();
        DogSterlilizationMenuAMCActivity capture = ModuleScreens.openMenu("officer-dog_offline@example.org", "dog_sterilization",
                DogSterlilizationMenuAMCActivity.class);
        capture.findViewById(R.id.llCreateDogCapture).performClick();
        // The colony form opens, its address left to the user, and leads on to the dog form.
        CreateDogSterlilization2Activity dogs = DogSterilizationTripTest.dogAtSpot(shadowOf(capture).getNextStartedActivity(), null, "Rohini", "Brown");
        // The colony typed on the spot form arrives in the dog form's intent.
        assertEquals("Rohini", dogs.getIntent().getStringExtra("extra_colony"));
    }
}
