package com.fendevel.smartcity311;

import static com.fendevel.smartcity311.CitizenIssueHandlingTest.next;
import static com.fendevel.smartcity311.CitizenIssueHandlingTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.fieldapp.CaltaLixTabActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.AssignmentAdvanceDetailsActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.AssignmentBasicDetailActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.AssignmentSelectedOfficerActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.ChangeAssignmentStatusActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.TaskAssignmentDetailActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.TaskAssignmentMenuActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.TaskAssignmentStatActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.ViewTaskAssignmentActivity;
import android.widget.ListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Task assignment: the 3-step wizard, task lists, detail and status. */
@RunWith(RobolectricTestRunner.class)
public class TaskAssignmentTest {

    static void locationOn() {
        LocationManager lm = (LocationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(
                "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO");
    }

    /** Picks the first officer of the picker's user tab and hands the answer back to CALLER. */
    static void pickFirstOfficer(android.app.Activity caller, Intent pickerIntent) throws Exception {
        CaltaLixTabActivity picker = open(CaltaLixTabActivity.class, pickerIntent);
        picker.onUserTabClick(null);
        ShadowLooper.idleMainLooper();
        RecyclerView users = picker.findViewById(R.id.recyclerView);
        TestSession.waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() > 0);
        users.measure(0, 0);
        users.layout(0, 0, 1000, 5000);
        users.getChildAt(0).findViewById(R.id.llItem).performClick();
        picker.findViewById(R.id.tvDone).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void notificationGoesToTheChosenOfficers() throws Exception {
        TestServer.get().seedReferenceData();
        Intent start = FieldMenus.open("notify@example.org", "send_notification");
        com.fendevel.smartcity311.fieldapp.sendnotification.NotificationSelectedOfficerActivity officers =
                open(com.fendevel.smartcity311.fieldapp.sendnotification.NotificationSelectedOfficerActivity.class, start);
        pickFirstOfficer(officers, next(officers));
        com.fendevel.smartcity311.fieldapp.sendnotification.NotificationDescriptionActivity text =
                open(com.fendevel.smartcity311.fieldapp.sendnotification.NotificationDescriptionActivity.class, next(officers));
        ((TextView) text.findViewById(R.id.edDescription)).setText("Meeting at 5 pm");
        text.findViewById(R.id.tvSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("recent_users").toString().contains("Meeting at 5 pm"));
    }

    @Test
    public void wizardCreatesTaskForChosenOfficer() throws Exception {
        TestServer.get().seedReferenceData();
        Intent menuIntent = FieldMenus.open("task-wizard@example.org", "task_assignment");
        locationOn();
        TaskAssignmentMenuActivity menu = open(TaskAssignmentMenuActivity.class, menuIntent);
        menu.onAddEditTaskClick(null);
        AssignmentBasicDetailActivity basic = open(AssignmentBasicDetailActivity.class, next(menu));
        shadowOf(basic).clearNextStartedActivities(); // its permission request
        basic.findViewById(R.id.tvSubmitTask).performClick();
        assertTrue(shadowOf(basic).peekNextStartedActivity() == null); // no title: refused
        ((TextView) basic.findViewById(R.id.edTaskTitle)).setText("Clean ward drains");
        ((TextView) basic.findViewById(R.id.edTaskDescription)).setText("Before the monsoon");
        basic.findViewById(R.id.tvSubmitTask).performClick();

        AssignmentSelectedOfficerActivity officers = open(AssignmentSelectedOfficerActivity.class, next(basic));
        Intent pickerIntent = next(officers);
        assertEquals(CaltaLixTabActivity.class.getName(), pickerIntent.getComponent().getClassName());
        pickFirstOfficer(officers, pickerIntent);

        AssignmentAdvanceDetailsActivity advance = open(AssignmentAdvanceDetailsActivity.class, next(officers));
        advance.findViewById(R.id.tvSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("tasks").toString().contains("Clean ward drains"));

        // the task is in the officer's "assigned to me" statistics and list, and its detail changes status
        menu.onAssignToMeClick(null);
        TaskAssignmentStatActivity stat = open(TaskAssignmentStatActivity.class, next(menu));
        ListView rows = stat.findViewById(R.id.lvStatistics);
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        ViewTaskAssignmentActivity lists = open(ViewTaskAssignmentActivity.class, next(stat));
        android.widget.ExpandableListView tasks = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                lists.findViewById(R.id.elvTask)).getRefreshableView();
        TestSession.waitFor(() -> tasks.getExpandableListAdapter() != null && tasks.getExpandableListAdapter().getGroupCount() > 0
                && tasks.getExpandableListAdapter().getChildrenCount(0) > 0);
        tasks.getExpandableListAdapter().getChildView(0, 0, true, null, tasks).findViewById(R.id.llMain).performClick();
        TaskAssignmentDetailActivity detail = open(TaskAssignmentDetailActivity.class, next(lists));
        TestSession.waitFor(() -> ((TextView) detail.findViewById(R.id.tvTaskName)).getText().toString().equals("Clean ward drains"));
        ListView actions = detail.findViewById(R.id.lvActions);
        actions.performItemClick(null, 0, 0); // "In Progress"
        Intent changeIntent = next(detail);
        ChangeAssignmentStatusActivity change = open(ChangeAssignmentStatusActivity.class, changeIntent);
        change.onSubmitClick(null);
        assertTrue(!change.isFinishing()); // a remark is required
        ((TextView) change.findViewById(R.id.etRemark)).setText("Started");
        change.onSubmitClick(null);
        TestSession.waitFor(change::isFinishing);
        String status = null;
        for (JsonObject t : TestServer.get().records("tasks")) {
            if (t.get("name").getAsString().equals("Clean ward drains")) status = t.get("status_code").getAsString();
        }
        assertEquals("2", status);
    }
}
