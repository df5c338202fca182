/*
 * Runs the citizen feedback path of the digital toilet module. The menu's capture feedback entry
 * asks for a GPS fix, then a phone verification screen sends an SMS code through the backend's
 * outbox, and only the right code opens the toilet inspection form in feedback mode. There the
 * citizen picks a toilet, fills the checklist and submits. The test then waits for a
 * toilet_inspections record carrying that mobile number, the success dialog, and the record's
 * appearance in the module's report list. One button serves both the send and verify steps.
 */
package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.EditText;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.CreateToiletInspectionActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.SelectToiletActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.ViewToiletInspectionActivity;
import com.fendevel.smartcity311.network.result.InnerToiletInspection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DigitalToiletFeedbackTest {

    @Test
    public void citizenPhoneVerifiedBySmsCodeSubmitsFeedback() throws Exception {
        DigitalToiletMenuActivity menu = ModuleScreens.openMenu("officer-digital_toilet_monitoring@example.org", "digital_toilet_monitoring",
                DigitalToiletMenuActivity.class);
        BackendServer server = TestServer.get();
        ModuleMenus.tap(menu.findViewById(R.id.rvDigitalToiletMenuList), "capture feedback");
        Intent gps = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).clearNextStartedActivities();
        Location here = new Location("gps");
        here.setLatitude(28.6);
        here.setLongitude(77.2);
        shadowOf(menu).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("extra.location", here));

        VerifyOTPActivity otp = Robolectric.buildActivity(VerifyOTPActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Outbox size before sending, so exactly one new message is awaited and get(sent) is that
        // message.
        int sent = server.outbox().size();
        ((EditText) otp.findViewById(R.id.editPhoneNumber)).setText("9811122233");
        otp.findViewById(R.id.btnSend).performClick();
        TestSession.waitFor(() -> server.outbox().size() == sent + 1);
        // The same button turns into the verify button once the code is sent, and the code is
        // typed only after the label has switched.
        TestSession.waitFor(() -> "Verify".contentEquals(((android.widget.TextView) otp.findViewById(R.id.btnSend)).getText()));
        assertEquals("9811122233", server.outbox().get(sent).get("mobile_number").getAsString());
        // Takes the first run of four to six digits in the SMS text. A message reading "code 4821"
        // yields 4821, while a longer digit run would yield only its first six digits.
        Matcher code = Pattern.compile("(\\d{4,6})").matcher(server.outbox().get(sent).get("message").getAsString());
        assertTrue(code.find());

        ((EditText) otp.findViewById(R.id.editOTP)).setText("0000000");
        // Seven zeros cannot equal a code of at most six digits, so this tap must not start any
        // screen.
        otp.findViewById(R.id.btnSend).performClick(); // wrong code: stays
        assertNull(shadowOf(otp).getNextStartedActivity());
        ((EditText) otp.findViewById(R.id.editOTP)).setText(code.group(1));
        otp.findViewById(R.id.btnSend).performClick();
        Intent form = shadowOf(otp).getNextStartedActivity();
        assertEquals(CreateToiletInspectionActivity.class.getName(), form.getComponent().getClassName());
        // The form is told it is feedback and carries the verified number, which the stored record
        // must then show.
        assertTrue(form.getBooleanExtra("extra_is_feedback", false));
        assertEquals("9811122233", form.getStringExtra("extra_user_mobile"));

        // The citizen picks a toilet, answers the feedback questions and submits.
        CreateToiletInspectionActivity create = Robolectric.buildActivity(CreateToiletInspectionActivity.class, form).setup().get();
        create.findViewById(R.id.btn_requestToilet).performClick();
        SelectToiletActivity select = ModuleScreens.next(create, SelectToiletActivity.class);
        android.widget.ListView toilets = select.findViewById(R.id.lvToilet);
        TestSession.waitFor(() -> toilets.getAdapter() != null && toilets.getAdapter().getCount() > 0);
        // The first toilet in the picker is chosen. The adapter was awaited first because the list
        // loads from the backend.
        toilets.performItemClick(null, 0, 0);
        ModuleScreens.back(select, create);
        create.findViewById(R.id.btn_requestFillChecklist).performClick();
        ModuleScreens.checklist(create);
        create.findViewById(R.id.btnNext).performClick();
        // Matches by userMobileNumber, checking that the field exists because other toilet records
        // may lack it.
        TestSession.waitFor(() -> server.records("toilet_inspections").stream().anyMatch(r -> "9811122233".equals(r.has("userMobileNumber") ? r.get("userMobileNumber").getAsString() : null)));
        // Pending work is run before the dialog text is read.
        ModuleScreens.settle();
        assertEquals(create.getString(R.string.report_submitted), ModuleScreens.dialogText());
        // The newest record is taken as the last in the collection, assuming records are appended
        // in order.
        String id = server.records("toilet_inspections").get(server.records("toilet_inspections").size() - 1).get("_id").getAsString();
        ModuleMenus.tap(menu.findViewById(R.id.rvDigitalToiletMenuList), "digital toilet monitoring report"); // the feedback is listed
        ViewToiletInspectionActivity list = ModuleScreens.next(menu, ViewToiletInspectionActivity.class);
        android.widget.ExpandableListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView) list.findViewById(R.id.elvChallan)).getRefreshableView();
        // Scans every group and child of the expandable list for that id, returning false while
        // the adapter is still null so the wait retries.
        TestSession.waitFor(() -> {
            android.widget.ExpandableListAdapter a = rows.getExpandableListAdapter();
            for (int g = 0; a != null && g < a.getGroupCount(); g++)
                for (int c = 0; c < a.getChildrenCount(g); c++) if (id.equals(((InnerToiletInspection) a.getChild(g, c)).getId())) return true;
            return false;
        });
    }
}
