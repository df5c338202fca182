/*
 * Drives a dog sterilisation trip from start to finish under Robolectric against the test backend
 * server. It checks the module menu row by row, starts a trip with a vehicle photo, records a spot
 * through the GPS hub, colony form and dog form, and then compares the server's records with what
 * the trip list, spot list and dog list show. Three static helpers cover the repeated steps:
 * takePhoto answers a pending camera request, dogAtSpot walks from a GPS intent to a filled dog
 * form, and shownRows reads the menu as text. Each screen is built from the intent the previous
 * screen started, so every step relies on the click before it having started exactly that
 * activity.
 */
package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.network.result.InnerDogSterlilization;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog.MessageDialog;
import server.BackendServer;

/** A dog sterilisation trip from the module menu to the trip list and the trip's spots. */
@RunWith(RobolectricTestRunner.class)
public class DogSterilizationTripTest {

    /** Answers the camera request A started: a phone camera's picture lands in the MediaStore entry the screen made. */
    static void takePhoto(Activity a) throws Exception {
        // getNextStartedActivityForResult removes and returns the oldest recorded start, so this
        // must run straight after the click that opened the camera; any earlier unread start would
        // be returned instead.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output Uri only names a MediaStore row, so the file path behind it is read from that
        // row's DATA column through the content resolver.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File f;
        try (android.database.Cursor c = a.getContentResolver().query(out, null, null, null, null)) {
            c.moveToFirst();
            f = new File(c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
        }
        // The parent directories may not exist in the test file system, so they are created before
        // the picture is written to that path.
        f.getParentFile().mkdirs();
        ReportIssueTest.cameraPhoto(f.getPath());
        // Robolectric's content resolver has no bytes behind the Uri; this supplier makes any
        // stream opened on it read the file, opening a fresh stream on each read.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(out, () -> {
            try {
                return new FileInputStream(f);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // RESULT_OK is delivered with the original camera intent so the screen's result handler
        // matches its request; the result intent is empty because the picture was written to
        // EXTRA_OUTPUT.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /**
     * From the GPS hub's intent GPS: a fix, the colony form (refused without a colony, then COLONY in the first
     * zone and ward) and the dog form, whose first dog gets COLOUR, a gender and (refused before it) a photo.
     */
    static CreateDogSterlilization2Activity dogAtSpot(Intent gps, LocationManager lm, String colonyName, String colourName) throws Exception {
        AcquiringGPSLocationActivity hub = Robolectric.buildActivity(AcquiringGPSLocationActivity.class, gps).setup().get();
        // setup runs create, start and resume; idling the main looper then runs anything those
        // posted before the fix arrives.
        ShadowLooper.idleMainLooper();
        // The fix has 5 m accuracy and the current time. It is fed straight to the hub by
        // GpsAttendanceTest.feed, so lm is not used in this helper.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.71);
        here.setLongitude(77.11);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        com.fendevel.smartcity311.GpsAttendanceTest.feed(hub, here);
        hub.findViewById(R.id.btnNext).performClick();
        DogSterlilizationColonyActivity colony = Robolectric.buildActivity(DogSterlilizationColonyActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // Asserted straight after the click because getLatestDialog returns only the newest
        // dialog, and a later dialog would hide this one.
        colony.findViewById(R.id.btnNext).performClick(); // no colony: refused
        assertEquals(colony.getString(R.string.enter_colony), ((MessageDialog) ShadowDialog.getLatestDialog()).getMessage());
        ((EditText) colony.findViewById(R.id.etColony)).setText(colonyName);
        ((Spinner) colony.findViewById(R.id.spZone)).setSelection(1);
        ShadowLooper.idleMainLooper();
        ((Spinner) colony.findViewById(R.id.spWard)).setSelection(1);
        ShadowLooper.idleMainLooper();
        colony.findViewById(R.id.btnNext).performClick();

        CreateDogSterlilization2Activity dogs = Robolectric.buildActivity(CreateDogSterlilization2Activity.class,
                shadowOf(colony).getNextStartedActivity()).setup().get();
        RecyclerView rows = dogs.findViewById(R.id.rvData);
        // Robolectric lays nothing out on its own. measure(0, 0) passes UNSPECIFIED specs, and a
        // 1000 x 4000 layout makes the adapter bind its rows so getChildAt(0) exists.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        View row = rows.getChildAt(0);
        for (int id : new int[]{R.id.imgAdd, R.id.imgDelete}) assertTrue(((ImageView) row.findViewById(id)).getDrawable() != null); // the add and delete show their placeholders
        EditText colour = row.findViewById(R.id.etColour);
        // Focus is given before typing, as a user's tap on the field would do.
        colour.requestFocus();
        colour.setText(colourName);
        row.findViewById(R.id.radioMale).performClick();
        // The row has a colour and a gender but no photo, so submitting is refused with the photo
        // alert.
        dogs.findViewById(R.id.btnSubmit).performClick(); // no photo: refused
        assertEquals(dogs.getString(R.string.alert_photo_add), ((MessageDialog) ShadowDialog.getLatestDialog()).getMessage());
        // This click starts the camera request that takePhoto answers next.
        row.findViewById(R.id.flAddPhoto).performClick();
        takePhoto(dogs);
        // The photo appears asynchronously, so each pass lays the list out again to rebind the
        // row. The wait ends when the add placeholder is gone or the row's photo list has at least
        // one item.
        TestSession.waitFor(() -> { // the photo shows in the row (in its photo list for the cities that keep several)
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 4000);
            RecyclerView photos = rows.getChildAt(0).findViewById(R.id.rvImages);
            return rows.getChildAt(0).findViewById(R.id.imgAdd).getVisibility() == View.GONE
                    || (photos.getAdapter() != null && photos.getAdapter().getItemCount() > 0);
        });
        RecyclerView photos = rows.getChildAt(0).findViewById(R.id.rvImages);
        // With no adapter the row uses its single-photo layout and the check passes; with one, at
        // least one photo row must have been laid out.
        assertTrue("no photo row", photos.getAdapter() == null || photos.getChildCount() > 0); // the photo list shows the photo taken
        // The photo row is passed through ModuleScreens.onWindow first, and its preview must then
        // hold a drawable.
        if (photos.getAdapter() != null) assertTrue(((ImageView) ModuleScreens.onWindow(photos.getChildAt(0)).findViewById(R.id.imagePreview)).getDrawable() != null); // its row whole inside the list on the window: the photo and its delete (the AMC walk, DogReportsTest, has the list)
        return dogs;
    }

    /** The texts of the shown rows of menu screen MENU, top to bottom, as a user reads them. */
    static String shownRows(Activity menu) {
        // The rows are taken as siblings of the My Stuff row, so the reading covers its whole
        // parent group, headers included.
        android.view.ViewGroup rows = (android.view.ViewGroup) menu.findViewById(R.id.llMyStuff).getParent();
        StringBuilder read = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Only visible LinearLayout children count, and each one's first child is read as its
            // label. Labels are joined with "|", so rows A and B read "A|B".
            if (row instanceof android.widget.LinearLayout && row.isShown()) read.append(read.length() > 0 ? "|" : "").append(((TextView) ((android.view.ViewGroup) row).getChildAt(0)).getText());
        }
        return read.toString();
    }

    @Test
    public void tripWithASpotIsSubmittedAndListedWithItsSpots() throws Exception {
        BackendServer server = TestServer.get();
        Application app = ApplicationProvider.getApplicationContext();
        // Granting the permissions up front keeps the camera and location screens from stopping to
        // ask.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location and the GPS provider are enabled so the GPS hub does not treat location as
        // switched off.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DogSterlilizationMenuActivity menu = ModuleScreens.openMenu("officer-dog_sterlilization@example.org", "dog_sterlilization",
                DogSterlilizationMenuActivity.class);
        // The expected string lists every visible row in screen order, headers included, so any
        // row that is hidden, added or moved changes the string.
        assertEquals("Staff Reports|Dog Sterilization Reports|My Stuff|Create Dog Inspection|My Dog Reports|Send Email Inspection Reports|My Bookmarks|My Comments|"
                + "My Open Trips|My Completed Trips|Dog That I Have To Release|Dog That I Have To Assign", shownRows(menu)); // only the served rows, under their headers
        // Each list row the server labels opens its list under that label.
        for (int id : new int[]{R.id.llDogSterlilizationReports, R.id.llMyDogSterlilizationReport, R.id.llSendMailDogSterlilizationReports,
                R.id.llBookmarks, R.id.llComments, R.id.llReleasedTrips}) {
            android.view.ViewGroup row = menu.findViewById(id);
            assertTrue(row.isShown());
            row.performClick();
            // Each list screen gets its title through the "title" extra, which must equal the
            // clicked row's label.
            assertEquals(((TextView) row.getChildAt(0)).getText().toString(), shadowOf(menu).getNextStartedActivity().getStringExtra("title"));
        }
        menu.findViewById(R.id.llCreateNewDogSterlilizationReport).performClick();
        CreateDogSterlilizationActivity trip = Robolectric.buildActivity(CreateDogSterlilizationActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();

        // Vehicle photo, start the trip, add a spot: the GPS hub gets the spot's type and the photo.
        trip.findViewById(R.id.btnAddPhoto).performClick();
        takePhoto(trip);
        // imgAdd being gone shows the vehicle photo was accepted.
        assertEquals(View.GONE, trip.findViewById(R.id.imgAdd).getVisibility());
        trip.findViewById(R.id.btnStartTrip).performClick();
        trip.findViewById(R.id.btnAddSpot).performClick();
        Intent gps = shadowOf(trip).getNextStartedActivity();
        assertEquals("dog_sertililization", gps.getStringExtra("type"));
        // The extra holds a file path, and a non-zero length shows the vehicle picture reached
        // that file.
        assertTrue(new File(gps.getStringExtra("extra_vehicle_photo")).length() > 0);

        // The record count from before the spot lets the new record be found by index once it
        // arrives.
        int before = server.records("dog_sterlilizations").size();
        CreateDogSterlilization2Activity dogs = dogAtSpot(gps, lm, "Lajpat Colony", "Brown");
        // The extra dog has no colour, so submitting is refused with the colour alert and nothing
        // reaches the server.
        dogs.findViewById(R.id.btnAddMoreItem).performClick(); // a second, blank dog: refused
        dogs.findViewById(R.id.btnSubmit).performClick();
        assertEquals(dogs.getString(R.string.alert_colour), ((MessageDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertEquals(before, server.records("dog_sterlilizations").size());
        RecyclerView blank = dogs.findViewById(R.id.rvData);
        blank.measure(0, 0);
        blank.layout(0, 0, 1000, 4000);
        // Child 1 is the blank dog. Its delete asks for confirmation, and btnRight confirms it.
        ModuleScreens.tap(blank.getChildAt(1).findViewById(R.id.imgDelete)); // the blank dog's delete
        ((app.dialog.ConfirmDialog2) ShadowDialog.getLatestDialog()).findViewById(R.id.btnRight).performClick();

        dogs.findViewById(R.id.btnSubmit).performClick();
        // Submission is asynchronous, so the test waits for exactly one new record; the record at
        // index before is then that dog.
        TestSession.waitFor(() -> server.records("dog_sterlilizations").size() == before + 1);
        JsonObject dog = server.records("dog_sterlilizations").get(before);
        assertEquals("Brown", dog.get("colour").getAsString());
        assertEquals("Lajpat Colony", dog.get("colony").getAsString());
        // The photo field must hold an uploaded URL containing /uploads/, not a local path, and
        // image_url.original must be the same URL.
        String photo = dog.getAsJsonArray("photo").get(0).getAsString(); // the dog's photo is the stand-in's upload, not the phone's path
        assertTrue(dog.toString(), photo.startsWith("http") && photo.contains("/uploads/"));
        assertEquals(photo, dog.getAsJsonObject("image_url").get("original").getAsString());

        // The open trips list shows the trip (the newest, first); its row opens the trip's spots.
        menu.findViewById(R.id.tvMyOpenTrip).performClick();
        MyDogSertililizationTripActivity trips = Robolectric.buildActivity(MyDogSertililizationTripActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView tripRows = trips.findViewById(R.id.rvTrips);
        // The trip list loads asynchronously, so rows are laid out only after the adapter has
        // items.
        TestSession.waitFor(() -> tripRows.getAdapter().getItemCount() > 0);
        // trip_id ties the dog record to its trip and is used later to count that trip's spots.
        String tripId = dog.get("trip_id").getAsString();
        tripRows.measure(0, 0);
        tripRows.layout(0, 0, 1000, 4000);
        // Row 0 is the newest trip, which is the one just started.
        ModuleScreens.tap(tripRows.getChildAt(0));
        DogSertililizationTripSpotActivity spots = Robolectric.buildActivity(DogSertililizationTripSpotActivity.class,
                shadowOf(trips).getNextStartedActivity()).setup().get();
        RecyclerView spotRows = spots.findViewById(R.id.rvSpots);
        // Exactly one spot is expected, since this trip has only had one spot so far.
        TestSession.waitFor(() -> spotRows.getAdapter().getItemCount() == 1);
        spotRows.measure(0, 0);
        spotRows.layout(0, 0, 1000, 4000);
        assertEquals("Lajpat Colony", ((TextView) spotRows.getChildAt(0).findViewById(R.id.tvColony)).getText().toString());

        // A further spot for the open trip, from the trip list: it joins that trip.
        long tripCount = server.records("dog_sterlilizations_trips").size();
        ModuleScreens.tap(tripRows.getChildAt(0).findViewById(R.id.btnCreateNewReport));
        Intent again = shadowOf(trips).getNextStartedActivity();
        assertEquals(tripId, again.getStringExtra("extra_trip_id"));
        // The second dog is complete when dogAtSpot returns, so the form is submitted straight
        // away.
        dogAtSpot(again, lm, "Amar Colony", "White").findViewById(R.id.btnSubmit).performClick();
        // Two spots carrying this trip_id show that the new spot joined the existing trip.
        TestSession.waitFor(() -> server.records("dog_sterlilizations_spots").stream()
                .filter(x -> tripId.equals(x.get("trip_id").getAsString())).count() == 2);
        assertEquals(tripCount, server.records("dog_sterlilizations_trips").size());

        // Each spot lists its own dogs: the new spot (the newest, first) only the dog caught there.
        ModuleScreens.tap(tripRows.getChildAt(0));
        DogSertililizationTripSpotActivity both = Robolectric.buildActivity(DogSertililizationTripSpotActivity.class,
                shadowOf(trips).getNextStartedActivity()).setup().get();
        RecyclerView bothRows = both.findViewById(R.id.rvSpots);
        TestSession.waitFor(() -> bothRows.getAdapter().getItemCount() == 2);
        bothRows.measure(0, 0);
        bothRows.layout(0, 0, 1000, 4000);
        // The 4000-pixel layout height is enough for both spot rows to be laid out at once.
        assertEquals(2, bothRows.getChildCount()); // both spots show at once
        assertEquals("Amar Colony", ((TextView) bothRows.getChildAt(0).findViewById(R.id.tvColony)).getText().toString());
        // Clicking the newest spot opens the list of the dogs recorded at that spot.
        bothRows.getChildAt(0).performClick();
        ViewDogSertililizationReportsActivity list = Robolectric.buildActivity(ViewDogSertililizationReportsActivity.class,
                shadowOf(both).getNextStartedActivity()).setup().get();
        ExpandableListView dogRows = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvReports)).getRefreshableView();
        List<String> colours = new ArrayList<>();
        // The colours are collected again on each pass across every group and child, because the
        // list may still be loading.
        TestSession.waitFor(() -> {
            colours.clear();
            ExpandableListAdapter a = dogRows.getExpandableListAdapter();
            for (int g = 0; a != null && g < a.getGroupCount(); g++) {
                for (int c = 0; c < a.getChildrenCount(g); c++) colours.add(((InnerDogSterlilization) a.getChild(g, c)).getColour());
            }
            return !colours.isEmpty();
        });
        // Only White may appear; the Brown dog belongs to the first spot and must not be listed
        // here.
        assertEquals(Collections.singletonList("White"), colours);
        // Group 0, child 0 is the only dog, and its original image URL must also be an uploaded
        // URL.
        String shown = ((InnerDogSterlilization) dogRows.getExpandableListAdapter().getChild(0, 0)).getImageUrl().getOriginal(); // the row's photo
        assertTrue(shown, shown.startsWith("http") && shown.contains("/uploads/"));
    }
}
