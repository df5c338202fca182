package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.activity.Covid19AttendancereportActivity;
import com.fendevel.smartcity311.fieldapp.Covid19MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** COVID-19 field attendance report: my COVID attendance (kept by the stand-in) is listed, plain attendance is not. */
@RunWith(RobolectricTestRunner.class)
public class CovidAttendanceTest {

    @Test
    public void myCovidAttendanceReportListsOnlyCovidPunches() throws Exception {
        TestServer.get().seedReferenceData();
        GpsAttendanceTest.gps();
        Covid19MenuActivity menu = Robolectric.buildActivity(Covid19MenuActivity.class,
                FieldMenus.open("covid.attendance@example.org", "covid_19 _field_attendance")).setup().get();
        String base = TestServer.get().getBaseUrl(), session = UMApp.getInstance().getPreferences().getSessionId();
        TestSession.post(base + "/api/attendances/create", "session_id", session, "latitude", "28.7101", "longitude", "77.1101",
                "type", "0", "tag", "covid", "notes", "Camp duty");
        TestSession.post(base + "/api/attendances/create", "session_id", session, "latitude", "28.7101", "longitude", "77.1101", "type", "1");

        menu.onllMyCovid19ReportsClick(null);
        Covid19AttendancereportActivity report = Robolectric.buildActivity(Covid19AttendancereportActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView list = report.findViewById(R.id.lvOfficer);
        TestSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
