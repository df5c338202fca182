package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.activity.GPSMonitoringMenuActivity;
import com.fendevel.smartcity311.activity.MyWorkerAttendanceListActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My workers' attendance: a worker's punch shows in the supervisor's list, and only there. */
@RunWith(RobolectricTestRunner.class)
public class WorkerAttendanceTest {

    /** A worker of SUPERVISOR signs up, then punches in at the office through the app's GPS attendance menu. */
    private static void workerPunchesIn(String email, String supervisorId, String mobile) throws Exception {
        TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", email, "password", "secret1", "user_role", "5",
                "supervisor_id", supervisorId, "mobile_number", mobile);
        AttendanceLogTest.menuWithAttendance(email);
    }

    @Test
    public void supervisorSeesOwnWorkersAttendance() throws Exception {
        TestServer.get().seedReferenceData();
        GpsAttendanceTest.gps();
        ModuleScreens.openMenu("workers.boss@example.org", "gps_base_monitering", GPSMonitoringMenuActivity.class);
        String boss = UMApp.getInstance().getPreferences().getUserId();
        workerPunchesIn("worker.one@example.org", boss, "9100000471");
        workerPunchesIn("worker.other@example.org", "someone-else", "9100000472");

        GPSMonitoringMenuActivity menu = ModuleScreens.openMenu("workers.boss@example.org", "gps_base_monitering", GPSMonitoringMenuActivity.class);
        menu.findViewById(R.id.tfWorkerAttendance).performClick();
        MyWorkerAttendanceListActivity list = Robolectric.buildActivity(MyWorkerAttendanceListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvAttendances);
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals("worker.one ", ((android.widget.TextView) row.itemView.findViewById(R.id.workerName)).getText().toString());
        org.junit.Assert.assertTrue(((android.widget.TextView) row.itemView.findViewById(R.id.punchInTime)).getText().toString()
                .matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M"));

        // The filter's date rows pick the range: early 2020 holds no punch.
        assertEquals(0, ModuleScreens.shown(list, "Apply filter")); // it sits in the closed filter panel
        assertEquals(0, ModuleScreens.shown(list, "Drawer")); // the pictured filter button opens the panel
        list.findViewById(R.id.ibFilter).performClick();
        LeaveTest.pickDate(list, R.id.llStartDate, 2020, 0, 1);
        LeaveTest.pickDate(list, R.id.llEndDate, 2020, 0, 2);
        list.findViewById(R.id.btnApplyFilter).performClick();
        TestSession.waitFor(() -> list.findViewById(R.id.tvNoData).getVisibility() == android.view.View.VISIBLE);
        // A range picked again and closed with the filter button itself is applied too: the punch is back.
        list.findViewById(R.id.ibFilter).performClick();
        java.util.Calendar today = java.util.Calendar.getInstance();
        LeaveTest.pickDate(list, R.id.llEndDate, today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DAY_OF_MONTH));
        list.findViewById(R.id.ibFilter).performClick();
        TestSession.waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }
}
