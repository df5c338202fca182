/*
 * Drives the movement register from start to end under Robolectric. The menu's create tap starts
 * the GPS hub, a fed location and a Next tap make the hub finish with RESULT_OK, and that result
 * handed back to the menu makes the menu start the register form. The same hub result is delivered
 * twice. The first form shows the going-out fields, and its submit writes a new record on the test
 * server. The second form shows only the coming-back fields, and its submit closes that record.
 * Submits finish asynchronously, so each step waits on a shown message or dialog.
 */
package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.fendevel.smartcity311.activity.CreateMomentRegisterActivity;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.moment.MomentMenuActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Movement register: the fix comes back from the hub, going out is recorded, then the form asks for the way back in. */
@RunWith(RobolectricTestRunner.class)
public class MomentRegisterTest {

    /**
     * Builds the register form from whatever intent the menu started last, so it has to run right
     * after a hub result reaches the menu. It then waits until the latest dialog stops showing, so
     * the caller gets the form only after its start-up check has settled.
     */
    private static CreateMomentRegisterActivity openForm(MomentMenuActivity menu) throws Exception {
        Intent next = shadowOf(menu).getNextStartedActivity();
        CreateMomentRegisterActivity form = Robolectric.buildActivity(CreateMomentRegisterActivity.class, next).setup().get();
        TestSession.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // the flag check's progress
        return form;
    }

    @Test
    public void recordGoingOutThenComingBack() throws Exception {
        TestServer.get().seedReferenceData();
        LocationManager lm = GpsAttendanceTest.gps();
        MomentMenuActivity menu = ModuleScreens.openMenu("moment@example.org", "moment_register", MomentMenuActivity.class);
        menu.findViewById(R.id.tfCreateMoment).performClick();
        // The hub intent is kept because both results later are delivered against it, and
        // Robolectric uses that intent to find the menu's request.
        Intent hubIntent = shadowOf(menu).getNextStartedActivity();
        AcquiringGPSLocationActivity hub = Robolectric.buildActivity(AcquiringGPSLocationActivity.class, hubIntent).setup().get();
        GpsAttendanceTest.feed(hub, GpsAttendanceTest.fix(28.7101, 77.1101, false));
        hub.findViewById(R.id.btnNext).performClick();
        // Next must have finished the hub with RESULT_OK before its result intent is passed on to
        // the menu.
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        // Delivering the hub's result is what makes the menu start the form that openForm picks
        // up.
        shadowOf(menu).receiveResult(hubIntent, Activity.RESULT_OK, shadowOf(hub).getResultIntent());

        CreateMomentRegisterActivity out = openForm(menu);
        assertEquals(View.VISIBLE, out.findViewById(R.id.layoutOutDate).getVisibility());
        // Submitting with every field empty shows the validation order: the out date is the first
        // thing asked for.
        out.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select out date", GpsAttendanceTest.lastMessage());
        ((TextView) out.findViewById(R.id.edtOutDate)).setText("14-12-2026");
        ((TextView) out.findViewById(R.id.edtOutTime)).setText("11:30 am");
        ((TextView) out.findViewById(R.id.edtReason)).setText("Site visit");
        ((TextView) out.findViewById(R.id.edtWhereToGo)).setText("Ward 1");
        out.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> "Submitted successfully".equals(GpsAttendanceTest.lastShownMessage()));
        // The last record in the list is taken as the new one, so this relies on the submit
        // appending to the server's list.
        JsonObject moment = TestServer.get().records("moments").get(TestServer.get().records("moments").size() - 1);
        assertEquals("Site visit", moment.get("mobile_number").getAsString());

        // The same hub result is delivered again. With a movement now open on the server, the form
        // opens in its coming-back mode.
        shadowOf(menu).receiveResult(hubIntent, Activity.RESULT_OK, shadowOf(hub).getResultIntent());
        CreateMomentRegisterActivity back = openForm(menu);
        assertEquals(View.VISIBLE, back.findViewById(R.id.layoutInTime).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.layoutOutDate).getVisibility());
        ((TextView) back.findViewById(R.id.edtInDate)).setText("14-12-2026");
        ((TextView) back.findViewById(R.id.edtInTime)).setText("01:30 pm");
        back.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> "Movement closed".equals(GpsAttendanceTest.lastShownMessage()));
        // moment is the record object read before the second submit, so this passes only when the
        // server's store updates that same object in place.
        assertEquals("01:30 pm", moment.get("in_time").getAsString());
    }
}
