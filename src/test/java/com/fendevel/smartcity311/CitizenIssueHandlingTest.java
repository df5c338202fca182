package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.allaren.AllaRenDetailActivity;
import com.fendevel.smartcity311.fieldapp.allaren.AllaRenMenuActivity;
import com.fendevel.smartcity311.fieldapp.allaren.ChangeStatusActivity;
import com.fendevel.smartcity311.fieldapp.allaren.CommentListActivity;
import com.fendevel.smartcity311.fieldapp.allaren.DateSelectionActivity;
import com.fendevel.smartcity311.fieldapp.allaren.StatusHistoryActivity;
import com.google.gson.JsonObject;
import com.fendevel.smartcity311.fieldapp.allaren.ViewAllaRenStatActivity;
import com.fendevel.smartcity311.fieldapp.allaren.ViewCitizenIssuesActivityTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.net.ApiClient;

/** Citizen issues as an officer handles them: menu, statistics, lists, detail and its actions. */
@RunWith(RobolectricTestRunner.class)
public class CitizenIssueHandlingTest {

    /** A citizen reports an issue with a photo through the API call the citizen app's request screen makes, in the first ward. */
    static String citizenReports(String email, String title) throws Exception {
        TestSession.signIn(email, TestSession.CITIZEN);
        return new ApiClient().submitIssue(null, new java.io.File(ModuleScreens.photo()), title, "Overflowing bin near the market", 1, 101,
                new com.google.android.gms.maps.model.LatLng(28.71, 77.11), "Main Road", false, null, null, null, null, null,
                null, null, null, null, null, null, null, null).getIssue().get_id();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    static Intent next(Activity screen) {
        Intent i = shadowOf(screen).getNextStartedActivity();
        assertNotNull("nothing started from " + screen.getClass().getSimpleName(), i);
        return i;
    }

    /** The menu's statistics: the Open row's list finds an issue; Unassigned counts an issue a citizen makes, Closed one an officer resolves. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void menuOpensStatisticsOfOpenIssues() throws Exception {
        TestServer.get().seedReferenceData();
        TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", "ci-stat@example.org", "password", "secret1", "user_role",
                String.valueOf(TestSession.OFFICER), "app_id", "5abdccfe28ebeedc49f334c2", "designation", "Sanitary Inspector",
                "ward_id", TestServer.get().records("wards").get(0).get("_id").getAsString()); // an officer of the corporation, whose change screen shows the issue's photo
        AllaRenMenuActivity screen = ModuleScreens.openMenu("ci-stat@example.org", "citizen_issues", AllaRenMenuActivity.class);
        int unassigned = statistic(screen, R.id.llUnAssigned, "Open"), resolved = statistic(screen, R.id.llClosed, "Resolved");
        citizenReports("ci-stat-citizen@example.org", "Broken bench in the park");
        String id = citizenReports("ci-stat-citizen@example.org", "Garbage pile at stat street");
        screen = ModuleScreens.openMenu("ci-stat@example.org", "citizen_issues", AllaRenMenuActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llOpen).getVisibility());
        ViewCitizenIssuesActivityTab tab = openIssues(screen, "stat street"); // the list's search keeps the rows that match
        View shown = ModuleScreens.onWindow(((androidx.recyclerview.widget.RecyclerView) tab.findViewById(R.id.recyclerView)).getChildAt(0)); // the one row, on the window
        assertEquals(issue(id).get("issue_number").getAsString(), ((TextView) shown.findViewById(R.id.tvComplaintNo)).getText().toString());
        ModuleScreens.tap(shown.findViewById(R.id.llMain));
        AllaRenDetailActivity detail = open(AllaRenDetailActivity.class, ModuleScreens.started(tab, AllaRenDetailActivity.class));
        TestSession.waitFor(() -> "Open".equals(((TextView) detail.findViewById(R.id.tvStatus)).getText().toString()));
        tapAction(detail, "Resolved"); // the officer resolves the pile; the bench stays open and unassigned
        ChangeStatusActivity change = open(ChangeStatusActivity.class, next(detail));
        ModuleScreens.tap(ModuleScreens.onWindow(change.findViewById(R.id.llImage))); // the citizen's photo, shown and tapped to enlarge it
        android.app.Dialog full = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ImageView big = full.findViewById(R.id.ivIcon);
        TestSession.waitFor(() -> big.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); // the photo drawn once Glide's load ends
        android.graphics.RectF drawn = new android.graphics.RectF(big.getDrawable().getBounds());
        big.getImageMatrix().mapRect(drawn);
        float dp = full.getContext().getResources().getDisplayMetrics().density; // not the 34px-wide strip its wrapping window gave it
        assertTrue("full image drawn " + drawn, drawn.height() >= 100 * dp && drawn.width() >= 100 * dp);
        ModuleScreens.tap(ModuleScreens.onWindow(full.findViewById(R.id.btnClose)));
        ModuleScreens.tap(ModuleScreens.onWindow((View) change.findViewById(R.id.textCommentLabel).getParent())); // the corporation asks for a photo of the work
        shadowOf(change).receiveResult(shadowOf(change).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("extra.path", ModuleScreens.photo()));
        TestSession.waitFor(() -> ((android.view.ViewGroup) change.findViewById(R.id.llPhoto)).getChildCount() == 1);
        ((TextView) change.findViewById(R.id.edContent)).setText("Cleared");
        ModuleScreens.tap(ModuleScreens.onWindow(change.findViewById(R.id.tfDone)));
        TestSession.waitFor(() -> "3".equals(issue(id).get("status_code").getAsString()));
        assertEquals(unassigned + 1, statistic(screen, R.id.llUnAssigned, "Open"));
        assertEquals(resolved + 1, statistic(screen, R.id.llClosed, "Resolved"));
        // the list fills its tab and a finger pulling it down from its top starts its refresh
        androidx.recyclerview.widget.RecyclerView rv = tab.findViewById(R.id.recyclerView);
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = tab.findViewById(R.id.activity_main_swipe_refresh_layout);
        assertTrue("the list has no height", rv.getHeight() > tab.getWindow().getDecorView().getHeight() / 2);
        ModuleScreens.pullDown(tab, rv);
        assertTrue("a pull on the list does not refresh it", swipe.isRefreshing());
    }

    /** A custom range refuses a start after its end (today), as it refuses an end before its start. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void customRangeRefusesAStartAfterItsEnd() throws Exception {
        TestServer.get().seedReferenceData();
        AllaRenMenuActivity menu = ModuleScreens.openMenu("ci-range@example.org", "citizen_issues", AllaRenMenuActivity.class);
        ModuleScreens.tap(ModuleScreens.onWindow(menu.findViewById(R.id.llUnAssigned)));
        DateSelectionActivity days = ModuleScreens.next(menu, DateSelectionActivity.class);
        ListView periods = days.findViewById(R.id.lvDate);
        periods.performItemClick(ModuleScreens.row(periods, 6), 6, 0); // Custom range
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        LeaveTest.pickDate(days, R.id.llStartDate, tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
        assertEquals("The start date should be before the end date.", GpsAttendanceTest.lastMessage());
    }

    /** The count today's statistics of MENU's row ROW (tapped, then Today) show for STATUS. */
    static int statistic(AllaRenMenuActivity menu, int row, String status) throws Exception {
        ModuleScreens.tap(ModuleScreens.onWindow(menu.findViewById(row)));
        DateSelectionActivity days = ModuleScreens.next(menu, DateSelectionActivity.class);
        ListView periods = days.findViewById(R.id.lvDate);
        periods.performItemClick(ModuleScreens.onWindow(periods.getChildAt(0)), 0, 0); // Today, tapped on its shown row
        ListView rows = ModuleScreens.next(days, ViewAllaRenStatActivity.class).findViewById(R.id.lvStatistics);
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        for (int i = 1; i < rows.getAdapter().getCount(); i++) { // row 0 is the chart header
            View r = rows.getAdapter().getView(i, null, rows);
            if (status.contentEquals(((TextView) r.findViewById(R.id.tfTitle)).getText()))
                return Integer.parseInt(((TextView) r.findViewById(R.id.tfCount)).getText().toString());
        }
        throw new AssertionError("no statistic " + status);
    }

    /** Taps MENU's Open row and its statistics' Open row (row 0 is the chart header, which holds only the chart); returns the list it opens, searched for QUERY (one issue matches) unless null. */
    static ViewCitizenIssuesActivityTab openIssues(AllaRenMenuActivity menu, String query) throws Exception {
        ModuleScreens.tap(ModuleScreens.onWindow(menu.findViewById(R.id.llOpen)));
        ViewAllaRenStatActivity stat = open(ViewAllaRenStatActivity.class, next(menu));
        ListView list = stat.findViewById(R.id.lvStatistics);
        TestSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        for (String stray : new String[]{"Action filter", "Home", "Start Date"})
            assertTrue(stray, !ModuleScreens.reads(list.getAdapter().getView(0, null, list), stray));
        list.performItemClick(ModuleScreens.onWindow(list.getChildAt(1 - list.getFirstVisiblePosition())), 1, 0); // the Open row, tapped on its shown row
        ViewCitizenIssuesActivityTab tab = open(ViewCitizenIssuesActivityTab.class, ModuleScreens.started(stat, ViewCitizenIssuesActivityTab.class));
        if (query == null) return tab;
        androidx.appcompat.widget.Toolbar toolbar = tab.findViewById(R.id.toolbar);
        ((androidx.appcompat.widget.SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, true);
        TestSession.waitFor(() -> {
            androidx.recyclerview.widget.RecyclerView shown = tab.findViewById(R.id.recyclerView);
            return shown.getAdapter() != null && shown.getAdapter().getItemCount() == 1;
        });
        return tab;
    }

    static JsonObject issue(String id) throws Exception {
        for (JsonObject r : TestServer.get().records("issues")) if (id.equals(r.get("_id").getAsString())) return r;
        return null;
    }

    static void tapAction(AllaRenDetailActivity detail, String name) {
        ListView actions = detail.findViewById(R.id.lvActions);
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            if (name.equals(actions.getAdapter().getItem(i))) {
                actions.setSelection(i); // the list scrolled to the action's row, tapped there
                shadowOf(android.os.Looper.getMainLooper()).idle();
                actions.performItemClick(ModuleScreens.onWindow(actions.getChildAt(i - actions.getFirstVisiblePosition())), i, i);
                return;
            }
        }
        throw new AssertionError("no action " + name);
    }

    @Test
    public void detailChangesStatusAssignsCommentsAndShowsHistory() throws Exception {
        TestServer.get().seedReferenceData();
        String id = citizenReports("ci-detail-citizen@example.org", "Broken street light");
        TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", "ci-detail@example.org", "password", "secret1", "user_role",
                String.valueOf(TestSession.OFFICER), "first_name", "Ravi", "last_name", "Field", "mobile_number", "9100000134", "designation", "Sanitary Inspector",
                "ward_id", TestServer.get().records("wards").get(0).get("_id").getAsString()); // the officer's name in two parts
        ModuleScreens.openMenu("ci-detail@example.org", "citizen_issues", AllaRenMenuActivity.class);
        Intent intent = new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), AllaRenDetailActivity.class)
                .putExtra("extra.issue.id", id).putExtra("parent_action", "staff_reports");
        AllaRenDetailActivity detail = open(AllaRenDetailActivity.class, intent);
        TextView status = detail.findViewById(R.id.tvStatus);
        TestSession.waitFor(() -> "Open".equals(status.getText().toString()));
        assertEquals("Broken street light", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Status", ModuleScreens.caption(status)); // captions, and the date as the list rows show it
        assertTrue(((TextView) detail.findViewById(R.id.tvDate)).getText().toString().matches("\\d\\d \\w{3} \\d{4}, \\d\\d:\\d\\d [AP]M"));

        // status: the workflow action opens the change screen, whose submit the stand-in keeps
        tapAction(detail, "In Progress");
        Intent change = next(detail);
        ChangeStatusActivity changeScreen = open(ChangeStatusActivity.class, change);
        for (int statutory : new int[]{R.id.llStatutoryOfficerLyt, R.id.llDemolitionLyt, R.id.btnEnteringSubmit, R.id.btnUpload})
            assertTrue(!changeScreen.findViewById(statutory).isShown()); // shown for a statutory issue only
        assertTrue(!changeScreen.findViewById(R.id.edtQuantity).isShown()); // one city's subcategory only
        changeScreen.findViewById(R.id.tfDone).performClick();
        assertEquals("1", issue(id).get("status_code").getAsString()); // an empty remark is refused
        ((TextView) changeScreen.findViewById(R.id.edContent)).setText("Crew sent");
        changeScreen.findViewById(R.id.tfDone).performClick();
        TestSession.waitFor(() -> "2".equals(issue(id).get("status_code").getAsString()));
        shadowOf(detail).receiveResult(change, Activity.RESULT_OK, new Intent());
        TestSession.waitFor(() -> "In Progress".equals(status.getText().toString()));

        // assignment: the officer picked in the officer picker (the newest officer, the user) is assigned
        tapAction(detail, "Assign officer");
        String officerId = TaskAssignmentTest.pickOfficers(detail, next(detail), 0).get(0);
        TestSession.waitFor(() -> officerId.equals(issue(id).get("assignee_id").getAsString()));
        TextView assigned = detail.findViewById(R.id.tvAssignedTo);
        TestSession.waitFor(() -> assigned.getText().toString().startsWith("Ravi Field"));

        // priority: the priority picked is the issue's
        tapAction(detail, "Priority");
        Intent priorities = next(detail);
        assertEquals(com.fendevel.smartcity311.fieldapp.SelectPriorityActivity.class.getName(), priorities.getComponent().getClassName());
        com.fendevel.smartcity311.fieldapp.SelectPriorityActivity priority = open(com.fendevel.smartcity311.fieldapp.SelectPriorityActivity.class, priorities);
        ListView levels = priority.findViewById(R.id.lvPriority);
        levels.performItemClick(null, levels.getAdapter().getCount() - 1, 0); // the highest
        shadowOf(detail).receiveResult(priorities, shadowOf(priority).getResultCode(), shadowOf(priority).getResultIntent());
        TestSession.waitFor(() -> issue(id).has("priority_code") && "3".equals(issue(id).get("priority_code").getAsString()));

        // comment
        detail.findViewById(R.id.btnComments).performClick();
        CommentListActivity comments = open(CommentListActivity.class, next(detail));
        android.widget.EditText input = comments.findViewById(R.id.edComment);
        input.setText(" ");
        assertEquals("", input.getText().toString()); // leading blanks are refused while empty
        input.append("Please");
        input.append(" hurry");
        comments.findViewById(R.id.btn_onCommentSend).performClick();
        TestSession.waitFor(() -> TestServer.get().records("comments").toString().contains("Please hurry"));

        // history lists the status change and the assignment
        detail.findViewById(R.id.btnHistory).performClick();
        StatusHistoryActivity history = open(StatusHistoryActivity.class, next(detail));
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) history.findViewById(R.id.lvStatusHistory)).getRefreshableView();
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2);
        StringBuilder changes = new StringBuilder(); // each status row shows its from and to
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (row.findViewById(R.id.tvFrom) != null) changes.append(((TextView) row.findViewById(R.id.tvFrom)).getText()).append(" > ").append(((TextView) row.findViewById(R.id.tvTo)).getText()).append(';');
        }
        assertTrue(changes.toString(), changes.toString().contains("Open > In Progress;"));
    }

    /** An STF verification made on an assigned issue's detail is listed, with its issue, under the menu's STF verifications; another officer's is not. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone: the form's pickers and Done below its fields are reached
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void stfVerificationListShowsTheVerificationsOfTheMenu() throws Exception {
        TestServer.get().seedReferenceData();
        String others = citizenReports("ci-stf-citizen@example.org", "Blocked drain");
        verifies("ci-stf-other@example.org", others, "Blocked drain", "Canal Road");
        String id = citizenReports("ci-stf-citizen@example.org", "Illegal construction");
        AllaRenMenuActivity menu = verifies("ci-stf@example.org", id, "Illegal construction", "Station Road");

        menu.findViewById(R.id.llMyStfVerfication).performClick();
        com.fendevel.smartcity311.fieldapp.allaren.ViewStfVerificationListActivity list =
                open(com.fendevel.smartcity311.fieldapp.allaren.ViewStfVerificationListActivity.class, next(menu));
        androidx.recyclerview.widget.RecyclerView rv = list.findViewById(R.id.recyclerView);
        TestSession.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        View row = row(rv, id);
        assertEquals("Illegal construction", ((TextView) row.findViewById(R.id.tvencroachment)).getText().toString());
        assertEquals("Test User", ((TextView) row.findViewById(R.id.tvComplainantName)).getText().toString());
        StringBuilder captions = new StringBuilder(); // the row's number and complainant under their captions, read on the window
        for (int v : new int[]{R.id.tvComplaintNo, R.id.tvComplainantName})
            captions.append(ModuleScreens.caption(ModuleScreens.onWindow(row.findViewById(v)))).append(" | ");
        assertEquals("Complaint number | Complainant | ", captions.toString());
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView no = rv.getChildAt(i).findViewById(R.id.tvComplaintNo);
            assertTrue("another officer's verification listed as mine", no == null || !issue(others).get("issue_number").getAsString().equals(no.getText().toString()));
        }
        assertEquals(0, ModuleScreens.shown(list, "Reset Filter")); // its filter's controls sit in its panel, not on the list

        // A finger pulls the list down from its top: its pull-to-refresh takes the pull and spins (its slide-in, which
        // then calls the refresh, runs on drawn frames).
        View swipe = list.findViewById(R.id.activity_main_swipe_refresh_layout);
        ModuleScreens.pullDown(list, swipe);
        assertTrue(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) swipe).isRefreshing());
    }

    /** OFFICER opens the citizen issues menu, finds issue ID (TITLE) among its open issues, assigns it and makes its STF verification on STREET; returns the menu. */
    private static AllaRenMenuActivity verifies(String officer, String id, String title, String street) throws Exception {
        AllaRenMenuActivity menu = ModuleScreens.openMenu(officer, "citizen_issues", AllaRenMenuActivity.class);
        ViewCitizenIssuesActivityTab tab = openIssues(menu, title);
        row(tab.findViewById(R.id.recyclerView), id).findViewById(R.id.llMain).performClick();
        AllaRenDetailActivity detail = open(AllaRenDetailActivity.class, next(tab));
        TestSession.waitFor(() -> "Open".equals(((TextView) detail.findViewById(R.id.tvStatus)).getText().toString()));
        tapAction(detail, "Assign officer");
        TaskAssignmentTest.pickOfficers(detail, next(detail), 0);
        TestSession.waitFor(() -> ((TextView) detail.findViewById(R.id.tvAssignedTo)).getText().toString().startsWith("Ci-stf"));
        tapAction(detail, "STF verification");
        com.fendevel.smartcity311.fieldapp.allaren.SubmitVerificationActivity verify =
                open(com.fendevel.smartcity311.fieldapp.allaren.SubmitVerificationActivity.class, next(detail));
        ((TextView) verify.findViewById(R.id.edStreetName)).setText(street);
        TextView photo = verify.findViewById(R.id.textCommentLabel);
        ((View) photo.getParent()).performClick(); // "Capture image" opens the camera
        shadowOf(verify).receiveResult(shadowOf(verify).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("extra.path", ModuleScreens.photo()));
        assertEquals("Add another", photo.getText().toString());
        for (int date : new int[]{R.id.tvSurveyDate, R.id.tvDateshowCausePick, R.id.tvActionDate}) { // each date is picked on its own view, on the window
            ModuleScreens.onWindow(verify.findViewById(date));
            LeaveTest.pickDate(verify, date, 2024, 0, 5);
        }
        ModuleScreens.tap(ModuleScreens.onWindow(verify.findViewById(R.id.btn_requestPoliceStation)));
        com.fendevel.smartcity311.fieldapp.allaren.SelectPoliceStationActivity stations =
                ModuleScreens.next(verify, com.fendevel.smartcity311.fieldapp.allaren.SelectPoliceStationActivity.class);
        ListView stationRows = stations.findViewById(R.id.lvList); // the city's first station is picked by a tap on its row
        stationRows.performItemClick(ModuleScreens.row(stationRows, 0), 0, 0);
        ModuleScreens.back(stations, verify);
        StringBuilder captions = new StringBuilder(); // the designated officer, the two questions and the land use under their captions
        for (int v : new int[]{R.id.edDesignatedOfficer, R.id.radEncroachment, R.id.radIllegalConstruction, R.id.spinnerLandUse})
            captions.append(ModuleScreens.caption(verify.findViewById(v))).append(" | ");
        assertEquals("Designated officer | Encroachment | Illegal construction | Land use | ", captions.toString());
        StringBuilder read = new StringBuilder(); // each value and picked date under its caption
        for (int v : new int[]{R.id.tvComplainantName, R.id.tvPoliceStation, R.id.tfTitle, R.id.tvUniqueId, R.id.tvComplaintDate, R.id.tvAuthority,
                R.id.tvSurveyDate, R.id.tvDateshowCausePick, R.id.tvActionDate})
            read.append(ModuleScreens.caption(verify.findViewById(v))).append(": ").append(((TextView) verify.findViewById(v)).getText()).append(" | ");
        assertEquals("Complainant: Test User | Police station: Civil Lines Police Station | Title: STF verification | Complaint number: " + issue(id).get("issue_number").getAsString() + " | Complaint date: "
                + new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date())
                + " | Authority:  | Survey date: 2024-01-05 | Show cause date: 2024-01-05 | Action date: 2024-01-05 | ", read.toString());
        ModuleScreens.tap(ModuleScreens.onWindow(verify.findViewById(R.id.btn_btnDoneClick)));
        TestSession.waitFor(() -> TestServer.get().records("stf_verifications").stream().anyMatch(r -> r.toString().contains(street)
                && r.has("survey_date") && "2024-01-05".equals(r.get("survey_date").getAsString())
                && r.has("action_date") && "2024-01-05".equals(r.get("action_date").getAsString())
                && r.has("police_station_name") && "Civil Lines Police Station".equals(r.get("police_station_name").getAsString())
                && r.has("police_station_code") && "PS-101".equals(r.get("police_station_code").getAsString())));
        return menu;
    }

    /** The row of RV (laid out tall) of the issue with id ID. */
    static View row(androidx.recyclerview.widget.RecyclerView rv, String id) throws Exception {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 20000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tvComplaintNo);
            if (t != null && issue(id).get("issue_number").getAsString().equals(t.getText().toString())) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void bulkActionChangesTheStatusOfTheSelectedIssues() throws Exception {
        TestServer.get().seedReferenceData();
        String a = citizenReports("ci-bulk-citizen@example.org", "Bulk: pothole on 5th road");
        String b = citizenReports("ci-bulk-citizen@example.org", "Bulk: leaking hydrant");
        ViewCitizenIssuesActivityTab tab = openIssues(ModuleScreens.openMenu("ci-bulk@example.org", "citizen_issues", AllaRenMenuActivity.class), null);
        androidx.recyclerview.widget.RecyclerView rv = tab.findViewById(R.id.recyclerView);
        TestSession.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        shadowOf(tab).clearNextStartedActivities(); // its permission request
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.flAction).getVisibility()); // the action list opens from the fab
        shadowOf(tab).clickMenuItem(R.id.action_filter); // the filter panel closes by its Apply
        View apply = tab.findViewById(R.id.btnApplyFilter);
        assertTrue(apply.isShown());
        assertEquals(0, ModuleScreens.shown(tab, "Satellite")); // no other screen's map types in the panel
        LeaveTest.pickDate(tab, R.id.llStartDate, 2020, 0, 1); // early 2020 holds no issue: the empty list says so and shows all on a tap
        LeaveTest.pickDate(tab, R.id.llEndDate, 2020, 0, 2);
        apply.performClick();
        assertTrue(!apply.isShown());
        TestSession.waitFor(() -> ModuleScreens.shown(tab, "No issues") == 1);
        assertEquals(1, ModuleScreens.tapShown(tab, "Show all issues"));
        TestSession.waitFor(() -> rv.getAdapter().getItemCount() > 1);
        tab.findViewById(R.id.fab).performClick();
        ListView actions = tab.findViewById(R.id.lvActions);
        int inProgress = -1;
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            TextView t = actions.getAdapter().getView(i, null, actions).findViewById(R.id.tfTitle);
            if (t != null && "In Progress".equals(t.getText().toString())) inProgress = i;
        }
        actions.performItemClick(null, inProgress, 0);
        assertEquals(null, shadowOf(tab).peekNextStartedActivity()); // nothing selected: only an alert
        ((android.widget.CheckBox) row(rv, a).findViewById(R.id.cbIssue)).setChecked(true);
        ((android.widget.CheckBox) row(rv, b).findViewById(R.id.cbIssue)).setChecked(true);
        actions.performItemClick(null, inProgress, 0);
        TestSession.waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
        com.fendevel.smartcity311.fieldapp.allaren.BulkActionListActivity bulk =
                open(com.fendevel.smartcity311.fieldapp.allaren.BulkActionListActivity.class, next(tab));
        TestSession.waitFor(() -> "2".equals(issue(a).get("status_code").getAsString()) && "2".equals(issue(b).get("status_code").getAsString()));
        TestSession.waitFor(() -> ((ListView) bulk.findViewById(R.id.lvReports)).getAdapter().getCount() == 0);
    }

    /**
     * The issue map (list action "Map"). Without Google Play services the SupportMapFragment shows its
     * "won't run without Google Play services" view and never calls onMapReady, so no pin, heat map or
     * drawn search can be drawn here; what runs is the fetch of the issues around the map's centre behind the pins.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void issueMapFetchesTheIssuesAroundItsCentre() throws Exception {
        TestServer.get().seedReferenceData();
        TestSession.signIn("ci-map-citizen@example.org", TestSession.CITIZEN);
        String id = new ApiClient().submitIssue(null, null, "Map: broken manhole", "Open manhole near the bus stop", 1, 101,
                new com.google.android.gms.maps.model.LatLng(23.0258, 72.5873), "Relief Road", false, null, null, null, null, null,
                null, null, null, null, null, null, null, null).getIssue().get_id();
        ViewCitizenIssuesActivityTab tab = openIssues(ModuleScreens.openMenu("ci-map@example.org", "citizen_issues", AllaRenMenuActivity.class), null);
        shadowOf(tab).clearNextStartedActivities(); // its permission request
        ListView actions = tab.findViewById(R.id.lvActions);
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            TextView t = actions.getAdapter().getView(i, null, actions).findViewById(R.id.tfTitle);
            if ("Map".equals(t.getText().toString())) actions.performItemClick(null, i, 0);
        }
        com.fendevel.smartcity311.fieldapp.allaren.ViewCitizenIssuesMapActivity map =
                open(com.fendevel.smartcity311.fieldapp.allaren.ViewCitizenIssuesMapActivity.class, next(tab));
        java.lang.reflect.Field pins = map.getClass().getDeclaredField("issues"); // the issues the pins are drawn from
        pins.setAccessible(true);
        TestSession.waitFor(() -> ((java.util.List<com.fendevel.smartcity311.model.Issue>) pins.get(map)).stream()
                .anyMatch(i -> id.equals(i.getIssueId())));
        // The filter panel's date rows pick the range: early 2020 holds none of the issues.
        map.findViewById(R.id.ibFilter).performClick();
        LeaveTest.pickDate(map, R.id.llStartDate, 2020, 0, 1);
        LeaveTest.pickDate(map, R.id.llEndDate, 2020, 0, 2);
        map.findViewById(R.id.btnApplyFilter).performClick();
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TestSession.waitFor(() -> !loading.isShowing());
        assertTrue(((java.util.List<com.fendevel.smartcity311.model.Issue>) pins.get(map)).stream().noneMatch(i -> id.equals(i.getIssueId())));
    }

    /** An officer edits an issue's category to another category's sub-category: the screen's "edit_issue" broadcast names the new category with the new ids. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void editSendsTheNameOfTheNewCategory() throws Exception {
        TestServer.get().seedReferenceData();
        String id = citizenReports("ci-edit-citizen@example.org", "Edit: pothole by the school"); // a Garbage issue
        ViewCitizenIssuesActivityTab tab = openIssues(ModuleScreens.openMenu("ci-edit@example.org", "citizen_issues", AllaRenMenuActivity.class), "pothole by the school");
        ModuleScreens.tap(row(tab.findViewById(R.id.recyclerView), id).findViewById(R.id.llMain));
        AllaRenDetailActivity detail = open(AllaRenDetailActivity.class, ModuleScreens.started(tab, AllaRenDetailActivity.class));
        TestSession.waitFor(() -> "Open".equals(((TextView) detail.findViewById(R.id.tvStatus)).getText().toString()));
        ModuleScreens.tap(ModuleScreens.onWindow(detail.findViewById(R.id.btnEdit)));
        com.fendevel.smartcity311.fieldapp.allaren.EditIssueActivity edit =
                open(com.fendevel.smartcity311.fieldapp.allaren.EditIssueActivity.class, ModuleScreens.started(detail, com.fendevel.smartcity311.fieldapp.allaren.EditIssueActivity.class));
        ModuleScreens.tap(edit.findViewById(R.id.textCategory));
        com.fendevel.smartcity311.fieldapp.projectmonitoring.SingleCategorySelectionActivity pick =
                ModuleScreens.next(edit, com.fendevel.smartcity311.fieldapp.projectmonitoring.SingleCategorySelectionActivity.class);
        android.widget.ExpandableListView categories = pick.findViewById(R.id.lvCategories);
        int g = 0; // the Roads group (the picker opens each group) and its first sub-category, tapped
        while (!"Roads".contentEquals(((TextView) ModuleScreens.row(categories, g, -1).findViewById(R.id.tfRequestTitle)).getText())) g++;
        View sub = ModuleScreens.row(categories, g, 0);
        assertEquals("Roads issue 1", ((TextView) sub.findViewById(R.id.tfRequestTitle)).getText().toString());
        categories.performItemClick(sub, categories.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(g, 0)), 0);
        ModuleScreens.tap(pick.findViewById(R.id.btn_onDoneClick));
        ModuleScreens.back(pick, edit);
        assertEquals("Roads issue 1", ((TextView) edit.findViewById(R.id.textCategory)).getText().toString());
        java.util.List<Intent> sent = new java.util.ArrayList<>(); // what the screen tells the app once the edit is kept
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(edit).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                sent.add(intent);
            }
        }, new android.content.IntentFilter("edit_issue"));
        ((TextView) edit.findViewById(R.id.editRemarks)).setText("Reported under the wrong category");
        ModuleScreens.tap(edit.findViewById(R.id.btn_onUpdateClick));
        TestSession.waitFor(() -> "2".equals(issue(id).get("cat_id").getAsString()));
        TestSession.waitFor(() -> GpsAttendanceTest.lastMessage() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        ModuleScreens.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        ShadowLooper.idleMainLooper();
        assertEquals(1, sent.size());
        assertEquals(2, sent.get(0).getIntExtra("category_id", 0));
        assertEquals("Roads|Roads issue 1", sent.get(0).getStringExtra("category") + "|" + sent.get(0).getStringExtra("sub_category"));
    }
}
