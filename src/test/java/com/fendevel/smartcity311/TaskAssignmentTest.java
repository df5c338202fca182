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
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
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

    /** Waits until the stand-in's task NAME is handed to the officer EMAIL. */
    private static void handedTo(String name, String email) throws Exception {
        String to = TestServer.get().records("users").stream().filter(u -> u.toString().contains(email)).findFirst().get().get("_id").getAsString();
        TestSession.waitFor(() -> TestServer.get().records("tasks").stream().anyMatch(t ->
                t.get("name").getAsString().equals(name) && t.get("userIds").toString().contains("\"" + to + "\"")));
    }

    /** Picks the officers of the picker's user tab in ROWS and hands the answer back to CALLER; returns their ids. */
    @SuppressWarnings("unchecked")
    static java.util.List<String> pickOfficers(android.app.Activity caller, Intent pickerIntent, int... rows) throws Exception {
        org.robolectric.android.controller.ActivityController<CaltaLixTabActivity> screen = org.robolectric.Robolectric.buildActivity(
                (Class<CaltaLixTabActivity>) Class.forName(pickerIntent.getComponent().getClassName()), pickerIntent).setup();
        CaltaLixTabActivity picker = screen.get();
        picker.findViewById(R.id.tvUser).performClick(); // the All officers tab
        ShadowLooper.idleMainLooper();
        RecyclerView users = picker.findViewById(R.id.recyclerView);
        TestSession.waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() > rows[rows.length - 1]);
        users.measure(0, 0);
        users.layout(0, 0, 1000, 5000);
        for (int row : rows) users.getChildAt(row).findViewById(R.id.llItem).performClick();
        picker.findViewById(R.id.tvDone).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        screen.pause().stop().destroy(); // the finished picker goes away (and with it the officers it fetched)
        return new java.util.ArrayList<>(com.fendevel.smartcity311.model.SelectedOfficer.userIds);
    }

    static void pickFirstOfficer(android.app.Activity caller, Intent pickerIntent) throws Exception {
        pickOfficers(caller, pickerIntent, 0);
    }

    @Test
    public void notificationGoesToTheChosenOfficers() throws Exception {
        TestServer.get().seedReferenceData();
        TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", "notify-colleague@example.org", "password", "secret1",
                "user_role", String.valueOf(TestSession.OFFICER), "mobile_number", "9100000077");
        com.fendevel.smartcity311.fieldapp.sendnotification.NotificationSelectedOfficerActivity officers = ModuleScreens.openMenu("notify@example.org",
                "send_notification", com.fendevel.smartcity311.fieldapp.sendnotification.NotificationSelectedOfficerActivity.class);
        java.util.List<String> picked = pickOfficers(officers, next(officers), 0, 1);
        com.fendevel.smartcity311.fieldapp.sendnotification.NotificationDescriptionActivity text =
                open(com.fendevel.smartcity311.fieldapp.sendnotification.NotificationDescriptionActivity.class, next(officers));
        TextView more = officers.findViewById(R.id.btnDone); // back on the chosen officers, more can be added
        assertEquals(officers.getString(R.string.add_more_officers), more.getText().toString());
        more.performClick();
        assertEquals(CaltaLixTabActivity.class.getName(), next(officers).getComponent().getClassName());
        ((TextView) text.findViewById(R.id.edDescription)).setText("Meeting at 5 pm");
        text.findViewById(R.id.tvSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("recent_users").toString().contains("Meeting at 5 pm"));
        TestSession.waitFor(() -> "Submitted successfully".equals(ModuleScreens.dialogText())); // said sent
        JsonObject sent = null;
        for (JsonObject n : TestServer.get().records("recent_users")) if (n.toString().contains("Meeting at 5 pm")) sent = n;
        assertEquals(2, picked.size());
        assertEquals(new java.util.HashSet<>(picked), new java.util.HashSet<>(new com.google.gson.Gson().fromJson(sent.get("ids"), java.util.List.class)));
        String me = UMApp.getInstance().getPreferences().getUserId();
        for (String id : picked) { // each officer but the sender finds it in their notifications
            assertTrue(id.equals(me) || TestServer.get().records("newsfeeds").stream().anyMatch(f -> id.equals(f.get("user_id").getAsString())
                    && f.toString().contains("Meeting at 5 pm")));
        }
        // the picker opens next time on its Recent list, which keeps the officers written to (the sender aside)
        org.robolectric.android.controller.ActivityController<CaltaLixTabActivity> picker = org.robolectric.Robolectric.buildActivity(
                CaltaLixTabActivity.class, next(open(officers.getClass(), officers.getIntent()))).setup();
        CaltaLixTabActivity again = picker.get();
        ShadowLooper.idleMainLooper();
        RecyclerView recent = again.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, again.findViewById(R.id.viewRecentStrip).getVisibility());
        assertEquals(picked.contains(me) ? 1 : 2, recent.getAdapter().getItemCount());
        android.widget.ImageView userTab = again.findViewById(R.id.ivUser);
        int unchosen = ModuleScreens.colour(userTab);
        userTab.performClick(); // All officers is a tap away
        assertTrue(ModuleScreens.contrast(unchosen, ModuleScreens.colour(userTab)) >= 1.5); // its picture tells the chosen tab
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, again.findViewById(R.id.viewUserStrip).getVisibility());
        RecyclerView all = again.findViewById(R.id.recyclerView);
        TestSession.waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() >= 2);
        picker.pause().stop().destroy();
        // the colleague reads it in their notifications from the field home: a message, which a tap marks read
        com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity home = open(com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity.class,
                TestSession.signIn("notify-colleague@example.org", TestSession.OFFICER));
        String colleague = UMApp.getInstance().getPreferences().getUserId();
        home.findViewById(R.id.btnNotifications).performClick();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) com.fendevel.smartcity311.fieldapp.ModuleScreens.next(home,
                com.fendevel.smartcity311.fieldapp.NotificationsActivity.class).findViewById(R.id.lvNotifications)).getRefreshableView();
        TestSession.waitFor(() -> list.getAdapter().getCount() >= 2); // header + the message
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        assertEquals("Meeting at 5 pm", ((TextView) list.getChildAt(1).findViewById(R.id.textNotificationTitle)).getText().toString());
        list.performItemClick(null, 1, 1);
        TestSession.waitFor(() -> TestServer.get().records("newsfeeds").stream().anyMatch(f -> colleague.equals(f.get("user_id").getAsString())
                && f.toString().contains("Meeting at 5 pm") && f.get("is_read").getAsBoolean()));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone
    public void wizardCreatesTaskForChosenOfficer() throws Exception {
        TestServer.get().seedReferenceData();
        TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", "task-colleague@example.org", "password", "secret1",
                "user_role", String.valueOf(TestSession.OFFICER), "mobile_number", "9100000078");
        locationOn();
        TaskAssignmentMenuActivity menu = ModuleScreens.openMenu("task-wizard@example.org", "task_assignment", TaskAssignmentMenuActivity.class);
        // a task for the colleague (the officer list's second row; the newest officer, the user, is first)
        AssignmentSelectedOfficerActivity colleague = wizardToOfficers(menu, "Sweep the market", 0);
        pickOfficers(colleague, next(colleague), 1);
        open(AssignmentAdvanceDetailsActivity.class, next(colleague)).findViewById(R.id.tvSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("tasks").toString().contains("Sweep the market"));
        ModuleScreens.tap(ModuleScreens.onWindow(menu.findViewById(R.id.llAddEditTask)));
        AssignmentBasicDetailActivity basic = open(AssignmentBasicDetailActivity.class, next(menu));
        shadowOf(basic).clearNextStartedActivities(); // its permission request
        ModuleScreens.tap(ModuleScreens.onWindow(basic.findViewById(R.id.tvSubmitTask)));
        assertTrue(shadowOf(basic).peekNextStartedActivity() == null); // no title: refused
        assertTrue(!ModuleScreens.reads(basic.getWindow().getDecorView(), "Home")); // no stray "Home" text
        ((TextView) basic.findViewById(R.id.edTaskTitle)).setText("Clean ward drains");
        ((TextView) basic.findViewById(R.id.edTaskDescription)).setText("Before the monsoon");
        ModuleScreens.tap(ModuleScreens.onWindow(basic.findViewById(R.id.llSearchLocation))); // its place, picked on the search screen's map (none here: its answer handed back)
        shadowOf(basic).receiveResult(ModuleScreens.started(basic, com.fendevel.smartcity311.activity.SearchLocationActivity.class), android.app.Activity.RESULT_OK,
                new Intent().putExtra("extra.address", "Civic Centre").putExtra("extra.location", new com.google.android.gms.maps.model.LatLng(28.711, 77.111)));
        String[] shots = {ModuleScreens.photo(), ModuleScreens.photo()};
        for (String shot : shots) { // two photos; the delete on the newest (top) frame, confirmed with Yes, takes out the second
            ModuleScreens.tap(ModuleScreens.onWindow(basic.findViewById(R.id.flAddPhoto)));
            shadowOf(basic).receiveResult(ModuleScreens.started(basic, com.fendevel.smartcity311.activity.CamActivity.class), android.app.Activity.RESULT_OK, new Intent().putExtra("extra.path", shot));
        }
        ModuleScreens.tap(ModuleScreens.onWindow(((android.view.ViewGroup) basic.findViewById(R.id.llPhoto)).getChildAt(0).findViewById(R.id.ivDeletePhoto)));
        ModuleScreens.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnRight));
        ModuleScreens.tap(ModuleScreens.onWindow(basic.findViewById(R.id.tvSubmitTask)));

        AssignmentSelectedOfficerActivity officers = open(AssignmentSelectedOfficerActivity.class, next(basic));
        assertTrue(ModuleScreens.reads(officers.findViewById(R.id.lNoIssues), "No officers selected")); // the empty list says so
        Intent pickerIntent = next(officers);
        assertEquals(CaltaLixTabActivity.class.getName(), pickerIntent.getComponent().getClassName());
        pickFirstOfficer(officers, pickerIntent);

        AssignmentAdvanceDetailsActivity advance = open(AssignmentAdvanceDetailsActivity.class, next(officers));
        assertTrue(!advance.findViewById(R.id.tvDate).isShown()); // no due date: no date row
        assertEquals("Set a due date?", ModuleScreens.answer(ModuleScreens.onWindow(advance.findViewById(R.id.ivDueDateYes)), "Yes")); // the due date's yes/no carries its caption
        ModuleScreens.onWindow(advance.findViewById(R.id.tvDate));
        LeaveTest.pickDate(advance, R.id.tvDate, 2030, 4, 20); // the due date
        String due = new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault()).format(new java.util.GregorianCalendar(2030, 4, 20).getTime());
        ModuleScreens.tap(ModuleScreens.onWindow(advance.findViewById(R.id.tvSubmit)));
        TestSession.waitFor(() -> TestServer.get().records("tasks").toString().contains("Clean ward drains"));
        String stored = TestServer.get().records("tasks").stream().filter(t -> t.toString().contains("Clean ward drains")).findFirst().get().toString();
        assertTrue(stored, stored.contains("-" + new java.io.File(shots[0]).getName()) && !stored.contains(new java.io.File(shots[1]).getName())); // an upload is kept as /uploads/N-<file name>

        // The filter panel's Status row, tapped on the statistics of tasks assigned by me (no status picker
        // there), does nothing; on their task list it opens the status picker
        menu.findViewById(R.id.llAssignByMe).performClick();
        TaskAssignmentStatActivity byMe = open(TaskAssignmentStatActivity.class, next(menu));
        ListView byMeRows = byMe.findViewById(R.id.lvStatistics);
        TestSession.waitFor(() -> byMeRows.getAdapter() != null && byMeRows.getAdapter().getCount() > 1);
        shadowOf(byMe).clickMenuItem(R.id.action_filter);
        android.view.ViewGroup panel = (android.view.ViewGroup) byMe.findViewById(R.id.btnApplyFilter).getParent(); // holds no view of the task screens
        for (Class<? extends View> stray : java.util.Arrays.asList(ListView.class, androidx.viewpager.widget.ViewPager.class, androidx.appcompat.widget.Toolbar.class))
            assertEquals(null, ModuleScreens.find(panel, stray));
        byMe.findViewById(R.id.llStatus).performClick();
        byMe.findViewById(R.id.btnResetFilter).performClick(); // the panel's Reset closes it on the default filter
        assertTrue(!byMe.findViewById(R.id.btnResetFilter).isShown());
        TestSession.waitFor(() -> byMeRows.getAdapter().getCount() > 1);
        byMeRows.performItemClick(ModuleScreens.row(byMeRows, 1), 1, 0);
        ViewTaskAssignmentActivity byMeList = open(ViewTaskAssignmentActivity.class, next(byMe));
        android.widget.ExpandableListView byMeTasks = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                byMeList.findViewById(R.id.elvTask)).getRefreshableView();
        TestSession.waitFor(() -> byMeTasks.getExpandableListAdapter() != null && byMeTasks.getExpandableListAdapter().getGroupCount() > 0
                && byMeTasks.getExpandableListAdapter().getChildrenCount(0) > 0);
        View byMeRow = ModuleScreens.row(byMeTasks, 0, 0);
        assertEquals("Clean ward drains", ((TextView) byMeRow.findViewById(R.id.tvTaskName)).getText().toString());
        showsDueOfficerAndChange(byMeRow, due); // the row, and the task's detail, read its due date, officer and last change
        ModuleScreens.tap(byMeRow.findViewById(R.id.llMain));
        TaskAssignmentDetailActivity byMeDetail = open(TaskAssignmentDetailActivity.class, next(byMeList));
        TestSession.waitFor(() -> ((TextView) byMeDetail.findViewById(R.id.tvTaskName)).getText().toString().equals("Clean ward drains"));
        showsDueOfficerAndChange(byMeDetail.getWindow().getDecorView(), due);
        assertEquals("North Zone", ((TextView) byMeDetail.findViewById(R.id.textZone)).getText().toString()); // it lies in the ward at its place
        assertEquals("North Ward 1", ((TextView) byMeDetail.findViewById(R.id.textWard)).getText().toString());
        pickOnly(byMeList, R.id.tfZone, com.fendevel.smartcity311.activity.SelectZoneActivity.class, R.id.lvZones, R.id.btnDone, "South Zone");
        shownTasks(byMeList, false); // another zone leaves it out, and the task sent with no place lies in none
        pickOnly(byMeList, R.id.tfZone, com.fendevel.smartcity311.activity.SelectZoneActivity.class, R.id.lvZones, R.id.btnDone, "North Zone");
        assertEquals(java.util.Arrays.asList("Clean ward drains"), shownTasks(byMeList, true));
        shadowOf(byMeList).clickMenuItem(R.id.action_filter);
        byMeList.findViewById(R.id.llStatus).performClick();
        assertEquals(com.fendevel.smartcity311.fieldapp.taskassignment.SelectTaskStatusActivity.class.getName(),
                next(byMeList).getComponent().getClassName());

        // the task is in the officer's "assigned to me" statistics (which count only the officer's tasks) and list,
        // and its detail changes status
        ModuleScreens.tap(ModuleScreens.onWindow(menu.findViewById(R.id.llAssignToMe)));
        TaskAssignmentStatActivity stat = open(TaskAssignmentStatActivity.class, next(menu));
        ListView rows = stat.findViewById(R.id.lvStatistics);
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        String me = UMApp.getInstance().getPreferences().getUserId();
        long mine = TestServer.get().records("tasks").stream().filter(t -> t.get("userIds").toString().contains("\"" + me + "\"")
                && t.get("status_code").getAsInt() == 1).count();
        assertEquals(String.valueOf(mine), ((TextView) ModuleScreens.row(rows, 1).findViewById(R.id.tfCount)).getText().toString());
        rows.performItemClick(ModuleScreens.row(rows, 1), 1, 0);
        ViewTaskAssignmentActivity lists = open(ViewTaskAssignmentActivity.class, next(stat));
        android.widget.ExpandableListView tasks = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                lists.findViewById(R.id.elvTask)).getRefreshableView();
        TestSession.waitFor(() -> tasks.getExpandableListAdapter() != null && tasks.getExpandableListAdapter().getGroupCount() > 0
                && tasks.getExpandableListAdapter().getChildrenCount(0) > 0);
        View taskRow = ModuleScreens.row(tasks, 0, 0);
        assertEquals("Select", ((TextView) taskRow.findViewById(R.id.cbIssue)).getText().toString()); // not "Issue"
        assignedByMaker(taskRow); // the row, and the task's detail, name who assigned it
        ModuleScreens.tap(taskRow.findViewById(R.id.llMain));
        TaskAssignmentDetailActivity detail = open(TaskAssignmentDetailActivity.class, next(lists));
        TestSession.waitFor(() -> ((TextView) detail.findViewById(R.id.tvTaskName)).getText().toString().equals("Clean ward drains"));
        assertEquals("Due date", ModuleScreens.caption(detail.findViewById(R.id.tvDueDate))); // values carry captions
        assignedByMaker(detail.getWindow().getDecorView());
        ListView actions = detail.findViewById(R.id.lvActions);
        openActions(detail); // the action list opens from the fab
        actions.performItemClick(ModuleScreens.row(actions, 0), 0, 0); // "In Progress"
        Intent changeIntent = next(detail);
        ChangeAssignmentStatusActivity change = open(ChangeAssignmentStatusActivity.class, changeIntent);
        change.findViewById(R.id.btnSubmit).performClick();
        assertTrue(!change.isFinishing()); // a remark is required
        ((TextView) change.findViewById(R.id.etRemark)).setText("Started");
        ModuleScreens.tap(ModuleScreens.onWindow(change.findViewById(R.id.btnSubmit)));
        TestSession.waitFor(change::isFinishing);
        String status = null;
        for (JsonObject t : TestServer.get().records("tasks")) {
            if (t.get("name").getAsString().equals("Clean ward drains")) status = t.get("status_code").getAsString();
        }
        assertEquals("2", status);
        // The task's history shows the status change once, from its old status to In Progress
        detail.findViewById(R.id.btn_onStatusHistoryClick).performClick();
        com.fendevel.smartcity311.fieldapp.taskassignment.TaskHistoryActivity history =
                open(com.fendevel.smartcity311.fieldapp.taskassignment.TaskHistoryActivity.class, next(detail));
        ListView changes = ((com.handmark.pulltorefresh.library.PullToRefreshListView) history.findViewById(R.id.lvStatusHistory)).getRefreshableView();
        TestSession.waitFor(() -> changes.getAdapter() != null && changes.getAdapter().getCount() > changes.getHeaderViewsCount());
        assertEquals(1, changes.getAdapter().getCount() - changes.getHeaderViewsCount() - changes.getFooterViewsCount());
        assertTrue(!history.findViewById(R.id.progressBar).isShown()); // its loading wheel goes once the history is in
        View change0 = changes.getAdapter().getView(changes.getHeaderViewsCount(), null, changes);
        assertEquals("In Progress", ((TextView) change0.findViewById(R.id.tvTo)).getText().toString());

        // The detail's Transfer hands the task to the colleague (the picker's second row) and closes;
        // the officer it is assigned to goes straight to the officer picker
        openActions(detail);
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            View row = ModuleScreens.row(actions, i);
            if ("Transfer".contentEquals(((TextView) row.findViewById(R.id.tfTitle)).getText())) actions.performItemClick(row, i, 0);
        }
        pickOfficers(detail, next(detail), 1);
        handedTo("Clean ward drains", "task-colleague@example.org");
        TestSession.waitFor(detail::isFinishing);
    }

    /** Checks that ROOT shows a task's due date (on DAY), its officer and its last change, each under its caption. */
    private static void showsDueOfficerAndChange(View root, String day) {
        TextView due = root.findViewById(R.id.tvDueDate), to = root.findViewById(R.id.tvAssignTo), changed = root.findViewById(R.id.tvLastUpdatedAt);
        assertEquals("Due date", ModuleScreens.caption(due));
        assertTrue(due.getText().toString(), due.getText().toString().startsWith(day));
        assertEquals("Assigned to", ModuleScreens.caption(to));
        assertEquals(View.VISIBLE, ((View) to.getParent()).getVisibility());
        assertEquals("Last updated", ModuleScreens.caption(changed));
        for (TextView v : new TextView[]{to, changed}) assertTrue(v.getText().length() > 0 && !"Not Available".equalsIgnoreCase(v.getText().toString()));
    }

    /** Checks that ROOT shows under "Assigned by" the task's maker, who assigned it to himself (its officer). */
    private static void assignedByMaker(View root) {
        TextView by = root.findViewById(R.id.tvAssignBy);
        assertEquals("Assigned by", ModuleScreens.caption(by));
        assertEquals(View.VISIBLE, ((View) by.getParent()).getVisibility());
        assertEquals(((TextView) root.findViewById(R.id.tvAssignTo)).getText().toString(), by.getText().toString());
    }

    /** Opens the action list of the task screen DETAIL by its fab, which lies on the window (once the list has closed after its last action). */
    private static void openActions(android.app.Activity detail) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(!detail.findViewById(R.id.lvActions).isShown());
        ModuleScreens.tap(ModuleScreens.onWindow(detail.findViewById(R.id.fab)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the reveal
        assertTrue(detail.findViewById(R.id.lvActions).isShown());
    }

    /** Steps 1 and 2 of the wizard for a task TITLE with PHOTOS photos; returns the officer screen (its picker not yet answered). */
    static AssignmentSelectedOfficerActivity wizardToOfficers(TaskAssignmentMenuActivity menu, String title, int photos) throws Exception {
        menu.findViewById(R.id.llAddEditTask).performClick();
        AssignmentBasicDetailActivity basic = open(AssignmentBasicDetailActivity.class, next(menu));
        shadowOf(basic).clearNextStartedActivities();
        ((TextView) basic.findViewById(R.id.edTaskTitle)).setText(title);
        for (int i = 0; i < photos; i++) { // the form scrolls, its buttons stay on the window
            ModuleScreens.tap(ModuleScreens.onWindow(basic.findViewById(R.id.flAddPhoto)));
            shadowOf(basic).receiveResult(ModuleScreens.started(basic, com.fendevel.smartcity311.activity.CamActivity.class), android.app.Activity.RESULT_OK,
                    new Intent().putExtra("extra.path", ModuleScreens.photo()));
        }
        ModuleScreens.tap(ModuleScreens.onWindow(basic.findViewById(R.id.tvSubmitTask)));
        return open(AssignmentSelectedOfficerActivity.class, next(basic));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone: the task form scrolls, its buttons lie on it
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void taskDraftsAreUploadedAndDeleted() throws Exception {
        TestServer.get().seedReferenceData();
        locationOn();
        TaskAssignmentMenuActivity menu = ModuleScreens.openMenu("task-drafts@example.org", "task_assignment", TaskAssignmentMenuActivity.class);
        // a draft saved at step 3 with its officer
        AssignmentSelectedOfficerActivity officers = wizardToOfficers(menu, "Draft: desilt drains", 0);
        pickFirstOfficer(officers, next(officers));
        AssignmentAdvanceDetailsActivity advance = open(AssignmentAdvanceDetailsActivity.class, next(officers));
        advance.findViewById(R.id.tvSaveDraft).performClick();
        // a draft left at step 2 with the officer picker cancelled: no officer, so it can't be uploaded
        officers = wizardToOfficers(menu, "Draft: no officer", 5); // the most photos a task takes
        Intent picker = next(officers);
        shadowOf(officers).receiveResult(picker, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(officers.isFinishing());

        com.fendevel.smartcity311.fieldapp.DraftMenuActivity hub = open(com.fendevel.smartcity311.fieldapp.DraftMenuActivity.class,
                new Intent(menu, com.fendevel.smartcity311.fieldapp.DraftMenuActivity.class).putExtra("count_tasks", 2));
        hub.findViewById(R.id.llTaskDraft).performClick();
        com.fendevel.smartcity311.fieldapp.taskassignment.ViewDraftTaskActivity drafts =
                open(com.fendevel.smartcity311.fieldapp.taskassignment.ViewDraftTaskActivity.class, next(hub));
        ListView rows = drafts.findViewById(R.id.lvForm);
        assertEquals(2, rows.getAdapter().getCount());
        TextView selected = drafts.findViewById(R.id.tfTotalReports);
        assertEquals("Total Selected Tasks: 1", selected.getText().toString());
        drafts.findViewById(R.id.btnSelectAll).performClick(); // "Unselect all", then "Select all"
        assertEquals("Total Selected Tasks: 0", selected.getText().toString());
        drafts.findViewById(R.id.btnSelectAll).performClick();
        drafts.findViewById(R.id.btn_onSyncReports).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> TestServer.get().records("tasks").stream().anyMatch(t ->
                t.toString().contains("Draft: desilt drains") && t.toString().contains("task-drafts@example.org")));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the row's slide-out
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(TestServer.get().records("tasks").stream().noneMatch(t -> t.toString().contains("Draft: no officer")));

        // delete the officer-less draft
        drafts.findViewById(R.id.tvDelete).performClick();
        ModuleScreens.tap(ModuleScreens.row(rows, 0).findViewById(R.id.imgDelete));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, UMApp.getInstance().getDbHelper().getAll(com.fendevel.smartcity311.model.TaskAssignment.class).size());
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.lNoIssues).getVisibility());
    }

    /** A draft reopened from the drafts list and sent: its deleted photo and its old due date stay out of the task. */
    @Test
    public void reopenedDraftSendsWhatWasChanged() throws Exception {
        TestServer.get().seedReferenceData();
        locationOn();
        TaskAssignmentMenuActivity menu = ModuleScreens.openMenu("task-redraft@example.org", "task_assignment", TaskAssignmentMenuActivity.class);
        AssignmentSelectedOfficerActivity officers = wizardToOfficers(menu, "Draft: mend street lights", 1);
        pickFirstOfficer(officers, next(officers));
        AssignmentAdvanceDetailsActivity advance = open(AssignmentAdvanceDetailsActivity.class, next(officers));
        advance.findViewById(R.id.ivDueDateYes).performClick();
        LeaveTest.pickDate(advance, R.id.tvDate, 2030, 4, 20);
        advance.findViewById(R.id.tvSaveDraft).performClick();
        String shot = new java.io.File(UMApp.getInstance().getDbHelper().getAll(com.fendevel.smartcity311.model.TaskAssignment.class).get(0).getThumbImage()).getName();

        com.fendevel.smartcity311.fieldapp.DraftMenuActivity hub = open(com.fendevel.smartcity311.fieldapp.DraftMenuActivity.class,
                new Intent(menu, com.fendevel.smartcity311.fieldapp.DraftMenuActivity.class).putExtra("count_tasks", 1));
        hub.findViewById(R.id.llTaskDraft).performClick();
        com.fendevel.smartcity311.fieldapp.taskassignment.ViewDraftTaskActivity drafts =
                open(com.fendevel.smartcity311.fieldapp.taskassignment.ViewDraftTaskActivity.class, next(hub));
        ModuleScreens.row((ListView) drafts.findViewById(R.id.lvForm), 0).findViewById(R.id.llItem).performClick();
        AssignmentBasicDetailActivity basic = open(AssignmentBasicDetailActivity.class, next(drafts));
        shadowOf(basic).clearNextStartedActivities();
        ModuleScreens.tap(ModuleScreens.onWindow(((android.view.ViewGroup) basic.findViewById(R.id.llPhoto)).getChildAt(0).findViewById(R.id.ivDeletePhoto)));
        ModuleScreens.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnRight)); // its photo deleted
        ModuleScreens.tap(ModuleScreens.onWindow(basic.findViewById(R.id.tvSubmitTask)));
        officers = open(AssignmentSelectedOfficerActivity.class, next(basic)); // its officer kept
        ModuleScreens.tap(ModuleScreens.onWindow(officers.findViewById(R.id.tvNext)));
        advance = open(AssignmentAdvanceDetailsActivity.class, next(officers));
        LeaveTest.pickDate(advance, R.id.tvDate, 2031, 0, 5); // another due date
        ModuleScreens.tap(ModuleScreens.onWindow(advance.findViewById(R.id.tvSubmit)));
        TestSession.waitFor(() -> TestServer.get().records("tasks").toString().contains("Draft: mend street lights"));
        JsonObject sent = TestServer.get().records("tasks").stream().filter(t -> t.toString().contains("Draft: mend street lights")).findFirst().get();
        assertEquals("2031-01-05", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(sent.get("due_date").getAsLong() * 1000L)));
        assertTrue(sent.toString(), !sent.toString().contains(shot));
    }

    /** Bulk status change of the tasks selected on the task list, from the list's action menu (TaskBulkActionListActivity). */
    @Test
    public void bulkActionChangesTheStatusOfTheSelectedTasks() throws Exception {
        TestServer.get().seedReferenceData();
        TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", "task-bulk-colleague@example.org", "password", "secret1",
                "user_role", String.valueOf(TestSession.OFFICER), "mobile_number", "9100000079");
        locationOn();
        TaskAssignmentMenuActivity menu = ModuleScreens.openMenu("task-bulk@example.org", "task_assignment", TaskAssignmentMenuActivity.class);
        for (String title : new String[]{"Bulk: trim hedges", "Bulk: repaint zebra crossing"}) { // two tasks, the second the newest
            AssignmentSelectedOfficerActivity officers = wizardToOfficers(menu, title, 0);
            pickFirstOfficer(officers, next(officers));
            open(AssignmentAdvanceDetailsActivity.class, next(officers)).findViewById(R.id.tvSubmit).performClick();
            TestSession.waitFor(() -> TestServer.get().records("tasks").toString().contains(title));
        }

        menu.findViewById(R.id.llAssignToMe).performClick();
        TaskAssignmentStatActivity stat = open(TaskAssignmentStatActivity.class, next(menu));
        ListView rows = stat.findViewById(R.id.lvStatistics);
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        rows.performItemClick(ModuleScreens.row(rows, 1), 1, 0);
        ViewTaskAssignmentActivity lists = open(ViewTaskAssignmentActivity.class, next(stat));
        android.widget.ExpandableListView tasks = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                lists.findViewById(R.id.elvTask)).getRefreshableView();
        TestSession.waitFor(() -> tasks.getExpandableListAdapter() != null && tasks.getExpandableListAdapter().getGroupCount() > 0
                && tasks.getExpandableListAdapter().getChildrenCount(0) > 0);
        // Part of a title typed in the toolbar's search, which its search item opens, lists only that task
        androidx.appcompat.widget.Toolbar bar = lists.findViewById(R.id.toolbar);
        ModuleScreens.tap(bar.findViewById(R.id.action_search));
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView) bar.getMenu().findItem(R.id.action_search).getActionView();
        assertTrue(search.findViewById(androidx.appcompat.R.id.search_src_text).isShown());
        search.setQuery("zebra", true);
        ModuleScreens.pull((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView) lists.findViewById(R.id.elvTask));
        TestSession.waitFor(() -> tasks.getExpandableListAdapter().getGroupCount() == 1 && tasks.getExpandableListAdapter().getChildrenCount(0) == 1);
        assertEquals(java.util.Arrays.asList("Bulk: repaint zebra crossing"), shownTasks(lists, true));
        assertEquals(View.INVISIBLE, lists.findViewById(R.id.flAction).getVisibility()); // the action list opens from the fab
        shadowOf(lists).clickMenuItem(R.id.action_filter); // the filter panel closes by its Apply
        View apply = lists.findViewById(R.id.btnApplyFilter);
        assertTrue(apply.isShown());
        apply.performClick();
        assertTrue(!apply.isShown());
        lists.findViewById(R.id.fab).performClick();
        ListView actions = lists.findViewById(R.id.lvActions);
        int inProgress = -1;
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            TextView t = ModuleScreens.row(actions, i).findViewById(R.id.tfTitle);
            if ("In Progress".equals(t.getText().toString())) inProgress = i;
        }
        shadowOf(lists).clearNextStartedActivities();
        actions.performItemClick(ModuleScreens.row(actions, inProgress), inProgress, 0);
        assertEquals(null, shadowOf(lists).peekNextStartedActivity()); // nothing selected: only an alert
        ModuleScreens.tap(ModuleScreens.row(tasks, 0, 0).findViewById(R.id.cbIssue));
        actions.performItemClick(ModuleScreens.row(actions, inProgress), inProgress, 0);
        TestSession.waitFor(() -> shadowOf(lists).peekNextStartedActivity() != null);
        com.fendevel.smartcity311.fieldapp.taskassignment.TaskBulkActionListActivity bulk =
                open(com.fendevel.smartcity311.fieldapp.taskassignment.TaskBulkActionListActivity.class, next(lists));
        TestSession.waitFor(() -> TestServer.get().records("tasks").stream().anyMatch(t ->
                t.get("name").getAsString().equals("Bulk: repaint zebra crossing") && t.get("status_code").getAsString().equals("2")));

        // The statistics' Open row lists only the task still open, In Progress only the one in progress
        assertEquals(java.util.Arrays.asList("Bulk: trim hedges"), shownTasks(statusList(menu, "Open", "1"), true));
        ViewTaskAssignmentActivity progress = statusList(menu, "In Progress", "1");
        assertEquals(java.util.Arrays.asList("Bulk: repaint zebra crossing"), shownTasks(progress, true));
        // The task, now in progress, is transferred from the list to the colleague (the picker's second row),
        // whose "assigned to me" statistics count it and whose list holds it.
        android.widget.ExpandableListView mine = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                progress.findViewById(R.id.elvTask)).getRefreshableView();
        ModuleScreens.tap(ModuleScreens.row(mine, 0, 0).findViewById(R.id.cbIssue));
        ListView transfer = progress.findViewById(R.id.lvActions);
        openActions(progress);
        for (int i = 0; i < transfer.getAdapter().getCount(); i++) {
            View row = ModuleScreens.row(transfer, i);
            if ("Transfer".contentEquals(((TextView) row.findViewById(R.id.tfTitle)).getText())) transfer.performItemClick(row, i, 0);
        }
        TestSession.waitFor(() -> shadowOf(progress).peekNextStartedActivity() != null);
        com.fendevel.smartcity311.fieldapp.taskassignment.TaskBulkActionListActivity handOver =
                open(com.fendevel.smartcity311.fieldapp.taskassignment.TaskBulkActionListActivity.class, next(progress));
        ListView queued = handOver.findViewById(R.id.lvReports); // the task to hand over reads its priority, and no caption stands over an empty name
        TestSession.waitFor(() -> queued.getAdapter().getCount() == 1);
        assertEquals(((TextView) mine.getExpandableListAdapter().getChildView(0, 0, true, null, mine).findViewById(R.id.tvPriority)).getText().toString(),
                ((TextView) ModuleScreens.row(queued, 0).findViewById(R.id.tvPriority)).getText().toString());
        for (String caption : new String[]{"Assigned to", "Assigned by"}) assertEquals(caption, 0, ModuleScreens.shown(handOver, caption));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick(); // another officer
        pickOfficers(handOver, next(handOver), 1);
        handedTo("Bulk: repaint zebra crossing", "task-bulk-colleague@example.org");
        TaskAssignmentMenuActivity theirs = ModuleScreens.openMenu("task-bulk-colleague@example.org", "task_assignment", TaskAssignmentMenuActivity.class);
        ViewTaskAssignmentActivity theirList = statusList(theirs, "In Progress", "1");
        android.widget.ExpandableListView held = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                theirList.findViewById(R.id.elvTask)).getRefreshableView();
        assertEquals("Bulk: repaint zebra crossing", ((TextView) held.getExpandableListAdapter().getChildView(0, 0, true, null, held)
                .findViewById(R.id.tvTaskName)).getText().toString());
        // The list's filter panel narrows it: early 2020's days hold no task, which the empty list says and shows all
        // again on a tap; then nor does High priority alone, while Low (the task's) keeps it
        shadowOf(theirList).clickMenuItem(R.id.action_filter);
        LeaveTest.pickDate(theirList, R.id.llStartDate, 2020, 0, 1);
        LeaveTest.pickDate(theirList, R.id.llEndDate, 2020, 0, 2);
        reload(theirList, R.id.btnApplyFilter);
        shownTasks(theirList, false);
        assertEquals(1, ModuleScreens.shown(theirList, "No tasks\nShow all tasks"));
        reload(theirList, R.id.tvShowAllIssues);
        shownTasks(theirList, true);
        pickOnly(theirList, R.id.tfPriority, com.fendevel.smartcity311.fieldapp.SelectMultiplePrioritiesActivity.class, R.id.elvPriority, R.id.btn_onDoneClick, "High");
        shownTasks(theirList, false);
        pickOnly(theirList, R.id.tfPriority, com.fendevel.smartcity311.fieldapp.SelectMultiplePrioritiesActivity.class, R.id.elvPriority, R.id.btn_onDoneClick, "Low");
        assertEquals(java.util.Arrays.asList("Bulk: repaint zebra crossing"), shownTasks(theirList, true));
    }

    /** Leaves only NAME ticked in the picker (its list ROWS, its DONE) that the filter panel's ROW of LIST opens, applies it and reloads the list. */
    private static void pickOnly(ViewTaskAssignmentActivity list, int row, Class<? extends android.app.Activity> picker, int rows, int done, String name) throws Exception {
        shadowOf(list).clickMenuItem(R.id.action_filter);
        ModuleScreens.tap(list.findViewById(row));
        android.app.Activity pick = ModuleScreens.next(list, picker);
        AttendanceLogTest.tickOnly(pick.findViewById(rows), name);
        ModuleScreens.tap(pick.findViewById(done));
        ModuleScreens.back(pick, list);
        reload(list, R.id.btnApplyFilter);
    }

    /** Taps BUTTON (the filter panel's Apply, the empty list's show all) of LIST and pulls the list down to reload it. */
    private static void reload(ViewTaskAssignmentActivity list, int button) throws Exception {
        ModuleScreens.tap(list.findViewById(button));
        ModuleScreens.pull((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView) list.findViewById(R.id.elvTask));
    }

    /** Waits until LIST has loaded its page, holding tasks (SOME) or saying it has none; returns the names it shows. */
    private static java.util.List<String> shownTasks(ViewTaskAssignmentActivity list, boolean some) throws Exception {
        android.widget.ExpandableListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView) list.findViewById(R.id.elvTask)).getRefreshableView();
        TestSession.waitFor(() -> !list.findViewById(R.id.issuesProgressBar).isShown() && list.findViewById(R.id.lNoIssues).isShown() != some
                && (!some || rows.getExpandableListAdapter().getGroupCount() > 0));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int g = 0; some && g < rows.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < rows.getExpandableListAdapter().getChildrenCount(g); c++) {
                names.add(((TextView) ModuleScreens.row(rows, g, c).findViewById(R.id.tvTaskName)).getText().toString());
            }
        }
        return names;
    }

    /** Opens MENU's "assigned to me" statistics, checks that the row STATUS counts COUNT and opens its list of tasks. */
    static ViewTaskAssignmentActivity statusList(TaskAssignmentMenuActivity menu, String status, String count) throws Exception {
        menu.findViewById(R.id.llAssignToMe).performClick();
        TaskAssignmentStatActivity stat = open(TaskAssignmentStatActivity.class, next(menu));
        ListView rows = stat.findViewById(R.id.lvStatistics);
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        int row = 1;
        while (!status.equals(((TextView) ModuleScreens.row(rows, row).findViewById(R.id.tfTitle)).getText().toString())) row++;
        assertEquals(count, ((TextView) ModuleScreens.row(rows, row).findViewById(R.id.tfCount)).getText().toString());
        rows.performItemClick(ModuleScreens.row(rows, row), row, 0);
        ViewTaskAssignmentActivity lists = open(ViewTaskAssignmentActivity.class, next(stat));
        android.widget.ExpandableListView tasks = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                lists.findViewById(R.id.elvTask)).getRefreshableView();
        TestSession.waitFor(() -> tasks.getExpandableListAdapter() != null && tasks.getExpandableListAdapter().getGroupCount() > 0
                && tasks.getExpandableListAdapter().getChildrenCount(0) > 0);
        return lists;
    }
}
