package com.fendevel.smartcity311;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.CitizenRegistrationActivity;
import com.fendevel.smartcity311.activity.CovidSurveyInspectionActivity;
import com.fendevel.smartcity311.activity.ViewCOVIDAntigenTestingReportActivity;
import com.fendevel.smartcity311.fieldapp.Covid19MenuActivity;
import com.fendevel.smartcity311.fieldapp.Covid19ReportMenuActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** COVID antigen reports: staff list grouped by day, survey page of a report, list/map switch. */
@RunWith(RobolectricTestRunner.class)
public class CovidAntigenReportsTest {

    /** The list's header scroll, which ends in its reload, never runs un-laid-out here: call the reload it ends in. */
    private static void pulled(ViewCOVIDAntigenTestingReportActivity list) throws Exception {
        PullToRefreshExpandableListView pull = list.findViewById(R.id.elvCovid);
        assertTrue(pull.isRefreshing());
        ModuleScreens.pull(pull);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone: the map and the list/map switch fit on it
    public void staffListOpensSurveyPage() throws Exception {
        new CovidReportTest().createAntigenTestReport(); // a report made through the app's own form
        JsonObject rec = TestServer.get().records("covid_antigen_tests").stream().filter(r -> r.toString().contains("Patient One")).reduce((a, b) -> b).get(); // the one just made (CovidReportTest may have made another)
        Covid19ReportMenuActivity menu = ModuleScreens.openMenu("covid.antigen.list@example.org", "covid_reports", Covid19ReportMenuActivity.class);
        menu.findViewById(R.id.btnCovid19FieldfReports).performClick();
        ViewCOVIDAntigenTestingReportActivity list = ModuleScreens.next(menu, ViewCOVIDAntigenTestingReportActivity.class);
        ExpandableListView rows = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvCovid)).getRefreshableView();
        TestSession.waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        View row = null;
        for (int i = 0; i < rows.getChildCount() && row == null; i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tvPatientName);
            if (name != null && name.getText().toString().contains("Patient One")) row = rows.getChildAt(i);
        }
        assertTrue("report row shown", row != null);
        row.findViewById(R.id.llMain).performClick();
        CovidSurveyInspectionActivity survey = ModuleScreens.next(list, CovidSurveyInspectionActivity.class);
        String url = shadowOf((WebView) survey.findViewById(R.id.webViewSwachta)).getLastLoadedUrl();
        assertTrue(url, url.contains("/pages/covid_antigen_tests/" + rec.get("_id").getAsString() + "?"));

        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("no-such-patient", true); // the search filter
        pulled(list);
        TestSession.waitFor(() -> list.findViewById(R.id.lNoIssues).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btnShowAllIssues).performClick(); // reset brings the report back
        pulled(list);
        TestSession.waitFor(() -> list.findViewById(R.id.lNoIssues).getVisibility() == View.GONE && rows.getExpandableListAdapter().getGroupCount() > 0);

        list.findViewById(R.id.btnMapList).performClick(); // the map side needs Play services' map, which never becomes ready here
        assertEquals(View.VISIBLE, list.findViewById(R.id.mapContainer).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.issuesContainer).getVisibility());
        // a finger on the map brings back the map types, Draw and Redo search, which hide again 10 s later
        View actions = list.findViewById(R.id.llMapActionContainer), map = list.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        for (int round = 0; round < 2; round++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertFalse(actions.isShown());
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, map.getWidth() / 2f, map.getHeight() / 2f, 0));
            assertTrue(actions.isShown() && ModuleScreens.shown(list, "Redo search") == 1);
        }
        shadowOf(getMainLooper()).idle(); // laid out on the phone's screen
        assertEquals(list.findViewById(R.id.issuesContainer).getTop(), list.findViewById(R.id.mapContainer).getTop()); // the map in the list's place
        View switchRow = (View) list.findViewById(R.id.btnMapList).getParent();
        Rect seen = new Rect();
        assertTrue("list/map switch off the screen", switchRow.getGlobalVisibleRect(seen) && seen.height() == switchRow.getHeight());
        ModuleScreens.tap(list.findViewById(R.id.btnMapList)); // back to the list
        assertTrue(list.findViewById(R.id.elvCovid).isShown());

        // the filter panel's date rows pick the dates and show them, with no dead "Select date" beside them
        shadowOf(list).clickMenuItem(R.id.action_filter);
        LeaveTest.pickDate(list, R.id.llStartDate, 2020, 0, 1);
        LeaveTest.pickDate(list, R.id.llEndDate, 2020, 0, 2);
        String start = ((TextView) list.findViewById(R.id.tfStartDate)).getText().toString();
        assertTrue(start, start.contains("2020") && ModuleScreens.reads(list.findViewById(R.id.llStartDate), start)); // in the row that picks it
        assertEquals(0, ModuleScreens.shown(list, "Select date"));
        list.findViewById(R.id.btnDone).performClick(); // the panel's Done: the 2020 days hold no report
        pulled(list);
        TestSession.waitFor(() -> list.findViewById(R.id.lNoIssues).getVisibility() == View.VISIBLE);
    }

    /** Registers a citizen through the COVID menu's registration form with the camera's PHOTO; returns the stored user. */
    static JsonObject registerCitizen(Covid19MenuActivity menu, String firstName, String phone, String photo) throws Exception {
        menu.findViewById(R.id.tfCitizenRegistration).performClick();
        CitizenRegistrationActivity form = ModuleScreens.next(menu, CitizenRegistrationActivity.class);
        assertEquals("First name|Last name|Phone number", ModuleScreens.caption(ModuleScreens.onWindow(form.findViewById(R.id.edFirstname))) + "|" // each caption above its own field
                + ModuleScreens.caption(ModuleScreens.onWindow(form.findViewById(R.id.edLastname))) + "|" + ModuleScreens.caption(ModuleScreens.onWindow(form.findViewById(R.id.editPhoneNumber))));
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(form.getString(R.string.alert_fill_firstname), GpsAttendanceTest.lastMessage());
        ((EditText) form.findViewById(R.id.edFirstname)).setText(firstName);
        ((EditText) form.findViewById(R.id.edLastname)).setText("Rao");
        ((EditText) form.findViewById(R.id.editPhoneNumber)).setText("98765");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(form.getString(R.string.alert_valid_phone_number), GpsAttendanceTest.lastMessage());
        ((EditText) form.findViewById(R.id.editPhoneNumber)).setText(phone);

        form.findViewById(R.id.btnSelectAvatar).performClick();
        shadowOf(form).receiveResult(ModuleScreens.started(form, CamActivity.class), Activity.RESULT_OK, new Intent().putExtra("path", photo));
        form.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> form.isFinishing() || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
        JsonObject user = null;
        for (JsonObject u : TestServer.get().records("users")) if (phone.equals(u.has("mobile_number") ? u.get("mobile_number").getAsString() : null)) user = u;
        return user;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone: each caption is read on the window above its field
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void citizenRegisteredWithFaceId() throws Exception {
        TestServer.get().seedReferenceData();
        Covid19MenuActivity menu = ModuleScreens.openMenu("covid.citizen.reg@example.org", "covid_19 _field_attendance", Covid19MenuActivity.class);
        JsonObject user = registerCitizen(menu, "Kamla", "9876512345", ModuleScreens.photo());
        assertTrue(String.valueOf(user), user != null && "Kamla".equals(user.get("first_name").getAsString()) && "Rao".equals(user.get("last_name").getAsString())
                && user.has("face_id") && !user.get("face_id").isJsonNull());

        // without a face photo (the volunteer's own avatar is set, so the form asks for none): stored as a citizen with the default avatar, and the form closes
        android.app.Dialog registered = ShadowDialog.getLatestDialog();
        ModuleScreens.tap(ModuleScreens.onWindow(menu.findViewById(R.id.tfCitizenRegistration)));
        CitizenRegistrationActivity form = ModuleScreens.next(menu, CitizenRegistrationActivity.class);
        ((EditText) form.findViewById(R.id.edFirstname)).setText("Sita");
        ((EditText) form.findViewById(R.id.edLastname)).setText("Rao");
        ((EditText) form.findViewById(R.id.editPhoneNumber)).setText("9876512346");
        ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.btnSubmit)));
        TestSession.waitFor(() -> form.isFinishing() || (GpsAttendanceTest.lastMessage() != null && ShadowDialog.getLatestDialog() != registered));
        assertTrue(GpsAttendanceTest.lastMessage(), form.isFinishing());
        JsonObject plain = TestServer.get().records("users").stream().filter(u -> u.has("mobile_number") && "9876512346".equals(u.get("mobile_number").getAsString())).findFirst().get();
        assertTrue(plain.toString(), "Sita".equals(plain.get("first_name").getAsString()) && plain.getAsJsonObject("avatar_url").get("original").getAsString().endsWith("/images/missing.png"));
    }
}
