/*
 * Drives the night-round screens under Robolectric, from the menu through zone and ward, category
 * and sub-category to a submitted trip, then checks the trip record held by TestServer. answer and
 * answerAndSubmit take an already open category screen to an answered sub-category screen, and
 * NightTripsTest reuses answerAndSubmit. The test adds two photos through the camera, gallery and
 * photo-selection screens before it submits. trip finds the result by scanning the server's
 * night_inspections records, so callers poll it with TestSession.waitFor instead of reading it
 * once.
 */
package com.fendevel.smartcity311.fieldapp.nightRound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.ReportIssueTest;
import com.fendevel.smartcity311.activity.SelectPhotoActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightRoundCategoryActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightRoundMenuActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightRoundSubCategoryActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.SelectZoneSingleActivity;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import java.lang.reflect.Field;
import java.util.Collections;

/** A night-round trip is recorded: zone and ward, category, a sub-category answered with a photo, submitted. */
@RunWith(RobolectricTestRunner.class)
public class NightRoundTest {

    /** Picks the first category, answers its first sub-category (yes), gives a fix and an address, and submits. */
    static NightRoundSubCategoryActivity answerAndSubmit(NightRoundCategoryActivity category) throws Exception {
        // Submit is clicked only after answer has set an answer, a location fix and an address;
        // callers wait on the server for the resulting record.
        NightRoundSubCategoryActivity sub = answer(category);
        sub.findViewById(R.id.btnSubmit).performClick();
        return sub;
    }

    /** Picks the first category and answers its first sub-category (yes), with a fix and an address. */
    static NightRoundSubCategoryActivity answer(NightRoundCategoryActivity category) throws Exception {
        // The first child of the category list is tapped, and the sub-category screen that the tap
        // starts becomes sub.
        RecyclerView categories = ModuleScreens.find(category.getWindow().getDecorView(), RecyclerView.class);
        ModuleScreens.tap(ModuleScreens.onWindow(categories.getChildAt(0)));
        NightRoundSubCategoryActivity sub = ModuleScreens.next(category, NightRoundSubCategoryActivity.class);
        // An empty submit is made on purpose: with nothing answered, the dialog must show the
        // select-category alert.
        sub.findViewById(R.id.btnSubmit).performClick();
        assertEquals(sub.getString(R.string.alert_please_select_category), ModuleScreens.dialogText());

        RecyclerView items = ModuleScreens.find(sub.getWindow().getDecorView(), RecyclerView.class);
        // A measure and a layout at 1000x3000 make the RecyclerView create its rows, without which
        // getChildAt(0) would be null. The pass runs again after the click so the tapped row is
        // rebuilt before rbgAns is looked up in it.
        items.measure(0, 0);
        items.layout(0, 0, 1000, 3000);
        items.getChildAt(0).findViewById(R.id.lytCategory).performClick();
        items.measure(0, 0);
        items.layout(0, 0, 1000, 3000);
        RadioGroup answers = items.getChildAt(0).findViewById(R.id.rbgAns);
        answers.setPressed(true); // a tap, as the user makes it
        ((RadioButton) answers.getChildAt(0)).setChecked(true);

        // A fix at 26.91, 75.79 is handed straight to the screen's private locationCallback by
        // reflection, as if location services had reported it; renaming that field breaks this
        // helper with NoSuchFieldException.
        Location fix = new Location("fused");
        fix.setLatitude(26.91);
        fix.setLongitude(75.79);
        Field callback = NightRoundSubCategoryActivity.class.getDeclaredField("locationCallback");
        callback.setAccessible(true);
        ((LocationCallback) callback.get(sub)).onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        Field address = NightRoundSubCategoryActivity.class.getDeclaredField("address"); // Robolectric's geocoder finds no street
        address.setAccessible(true);
        // The private address field is written directly, so the submit's address requirement is
        // met without a geocoder result.
        address.set(sub, "Ring Road, Ward 1");
        return sub;
    }

    /**
     * Runs the whole trip on a 360x640 dp screen with native graphics, so global visible
     * rectangles have real sizes.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone: the category row lies clear of the back button
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordANightRoundTripWithAnAnswerPhoto() throws Exception {
        TestServer.get().seedReferenceData();
        NightRoundMenuActivity menu = ModuleScreens.openMenu("night1@example.org", "night_round_parent", NightRoundMenuActivity.class);
        menu.findViewById(R.id.llNewNightRoundReport).performClick();
        SelectZoneSingleActivity zone = ModuleScreens.next(menu, SelectZoneSingleActivity.class);
        zone.findViewById(R.id.btn_onDoneClick).performClick();
        // Done with no zone selected must raise the select-zone alert before any spinner is
        // touched.
        assertEquals(zone.getString(R.string.alert_please_select_zone), ModuleScreens.dialogText());
        ((android.widget.Spinner) zone.findViewById(R.id.spZone)).setSelection(1);
        // Position 1 is chosen in each spinner, with settle after each, so the zone's selection is
        // handled before the ward is set.
        ModuleScreens.settle();
        ((android.widget.Spinner) zone.findViewById(R.id.spWard)).setSelection(1);
        ModuleScreens.settle();
        zone.findViewById(R.id.btn_onDoneClick).performClick();
        NightRoundCategoryActivity category = ModuleScreens.next(zone, NightRoundCategoryActivity.class);
        // The first category row must read "Night Patrol", and its on-screen rectangle must not
        // overlap the back arrow's rectangle.
        View patrol = ModuleScreens.onWindow(ModuleScreens.find(category.getWindow().getDecorView(), RecyclerView.class).getChildAt(0));
        assertTrue(ModuleScreens.reads(patrol, "Night Patrol"));
        Rect row = new Rect(), backArrow = new Rect();
        patrol.getGlobalVisibleRect(row);
        category.findViewById(R.id.ivBack).getGlobalVisibleRect(backArrow);
        assertFalse("the row lies under the back button", Rect.intersects(row, backArrow));
        // answer taps this same first row, so the sub-category screen belongs to Night Patrol.
        NightRoundSubCategoryActivity sub = answer(category); // taps it

        // A photo for the answer: the camera (the host has none, so the gallery), then "use photo".
        RecyclerView items = ModuleScreens.find(sub.getWindow().getDecorView(), RecyclerView.class);
        items.getChildAt(0).findViewById(R.id.flAddPhoto).performClick();
        // The camera intent is kept so that the final result can later be delivered to sub against
        // this same request.
        Intent camera = shadowOf(sub).getNextStartedActivityForResult().intent;
        // Robolectric does not launch started activities, so CamActivity is built by hand from the
        // captured intent.
        CamActivity cam = Robolectric.buildActivity(CamActivity.class, camera).setup().get();
        String photo = ModuleScreens.photo();
        cam.findViewById(R.id.btnGallery).performClick();
        // The gallery request started by the camera screen is answered with RESULT_OK and the file
        // URI of a prepared photo.
        shadowOf(cam).receiveResult(shadowOf(cam).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photo))));
        SelectPhotoActivity select = ModuleScreens.next(cam, SelectPhotoActivity.class);
        select.findViewById(R.id.btnUsePhoto).performClick();
        // The photo-selection screen's result code and intent are passed back to sub as the camera
        // request's result.
        shadowOf(sub).receiveResult(camera, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The visible image button in the first answer row shows that the photo was attached to
        // that answer.
        assertEquals(View.VISIBLE, items.getChildAt(0).findViewById(R.id.imageButton).getVisibility());

        // A trip photo of a phone camera's size (the screen's Add photo, below the answers), handed straight back: Submit stays on the window.
        ModuleScreens.tap(ModuleScreens.onWindow(((View) sub.findViewById(R.id.lytPhoto).getParent()).findViewById(R.id.flAddPhoto)));
        camera = shadowOf(sub).getNextStartedActivityForResult().intent;
        cam = Robolectric.buildActivity(CamActivity.class, camera).setup().get();
        cam.findViewById(R.id.btnGallery).performClick();
        shadowOf(cam).receiveResult(shadowOf(cam).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(ReportIssueTest.cameraPhoto(ModuleScreens.photo())))));
        // Unlike the first photo, the camera screen's own result is forwarded, with no
        // photo-selection step between.
        shadowOf(sub).receiveResult(camera, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        ModuleScreens.wholeOnWindow(((ViewGroup) sub.findViewById(R.id.llAddImage)).getChildAt(0)); // the photo and its delete button whole on the window
        ModuleScreens.tap(ModuleScreens.onWindow(sub.findViewById(R.id.btnSubmit)));
        TestSession.waitFor(() -> trip("night1@example.org") != null);
        // The answer is "Yes" because answer checked the first radio button of the first
        // sub-category.
        JsonObject answer = trip("night1@example.org").getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals("Yes", answer.get("answer").getAsString());
        String stored = answer.get("image").getAsString(); // the photo itself, stored as a file
        // The stored image must be a URL under the server's /uploads/ path.
        assertTrue(stored, stored.startsWith(TestServer.get().getBaseUrl() + "/uploads/"));
        sub.findViewById(R.id.ivBack).performClick();
        // Back on the sub-category screen must finish it.
        assertTrue(sub.isFinishing());
        // The category screen's back button shows its placeholder and goes back.
        android.widget.ImageView back = category.findViewById(R.id.ivBack);
        // The category screen's back arrow must have a drawable before it is pressed.
        assertTrue(back.getDrawable() != null);
        back.performClick();
        assertTrue(category.isFinishing());
    }

    /** The trip with answers that USER submitted (by the stand-in's record of the reporter). */
    static JsonObject trip(String user) throws Exception {
        // The first record whose JSON text contains USER anywhere and that has an answers array is
        // returned; null means it is not stored yet, which waitFor treats as not done.
        for (JsonObject t : TestServer.get().records("night_inspections")) if (t.toString().contains(user) && t.has("answers")) return t;
        return null;
    }
}
