/*
 * Drives the staff overview screens reached from the field reports menu against the test backend:
 * today's statistics down to a report, the inactive-officer report type, officer counts by role,
 * zone, ward and designation, and hourly field attendance with its filters, day picker, offline
 * refresh and late answers. officerHome signs up and signs in a role 3 officer of North Ward 1,
 * and reportAndOpenMenu adds a report and opens the menu. row, tapChild and listed read and tap
 * list views. officersOfNorthWard1 walks the officer-count lists and hands back the officers
 * screen's intent for tests to build. pickOnly sets one filter.
 */
package com.fendevel.smartcity311.fieldapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.overview.InactiveOfficerHome;
import com.fendevel.smartcity311.fieldapp.overview.OfficerDesignationListActivity;
import com.fendevel.smartcity311.fieldapp.overview.OfficerRoleListActivity;
import com.fendevel.smartcity311.fieldapp.overview.OfficerZoneListActivity;
import com.fendevel.smartcity311.fieldapp.overview.OverviewActivity;
import com.fendevel.smartcity311.fieldapp.overview.OverviewDetailActivity;
import com.fendevel.smartcity311.fieldapp.overview.OverviewInnerDetailActivity;
import com.fendevel.smartcity311.fieldapp.overview.OverviewReportsActivity;
import com.fendevel.smartcity311.fieldapp.overview.OverviewUserActivity;
import com.fendevel.smartcity311.fieldapp.overview.UniqueUserActivity;
import com.fendevel.smartcity311.fieldapp.overview.UniqueUserTimeActivity;
import com.fendevel.smartcity311.fieldapp.overview.UniqueUserWardActivity;
import com.fendevel.smartcity311.model.Issue;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.BackendServer;

/** Field-report statistics, officer counts and hourly field attendance from the field reports menu. */
@RunWith(RobolectricTestRunner.class)
public class OverviewTest {

    /** Signs up an officer of North Ward 1 with DESIGNATION, signs in and sends a report from the home; returns the field reports menu. */
    static FieldReportMenuActivity reportAndOpenMenu(String email, String designation, String description) throws Exception {
        // A fresh officer for each email, so each test's reports are attributed to its own
        // officer.
        FieldAppHomeScreenActivity home = officerHome(email, designation);
        FieldReportTest.quickReport(home, description);
        // Returns the menu opened from the same home the report was sent from.
        return ModuleScreens.openMenu(home, "field_inspection_reports", FieldReportMenuActivity.class);
    }

    /** Signs up an officer of North Ward 1 with DESIGNATION and signs in; returns the field home. */
    static FieldAppHomeScreenActivity officerHome(String email, String designation) throws Exception {
        // Reference data is seeded first, so the wards exist before North Ward 1 is looked up by
        // name; findFirst().get() throws if it is missing.
        BackendServer server = TestServer.get().seedReferenceData();
        String ward = server.records("wards").stream().filter(w -> "North Ward 1".equals(FieldReportTest.str(w, "name"))).findFirst().get().get("_id").getAsString();
        // Role 3 is the one the officer-count test finds as the Zonal Officer row. The last name
        // is the email's local part with its dots removed, for example field.officers gives
        // fieldofficers, which the officers list is expected to show as Kiran Fieldofficers. The
        // hash remainder stays under 99999999 and abs makes it non-negative, so the mobile number
        // is ten digits between 9400000000 and 9499999998 and differs between most emails.
        TestSession.post(server.getBaseUrl() + "/api/users/sign_up", "email", email, "password", "secret1", "user_role", "3",
                "first_name", "Kiran", "last_name", email.split("@")[0].replace(".", ""), "designation", designation, "ward_id", ward,
                "mobile_number", String.valueOf(9400000000L + Math.abs(email.hashCode() % 99999999)));
        return FieldHomeTest.openHome(FieldReportTest.signInAs(email));
    }

    /** The row under CONTAINER whose title (tvTitle) reads TITLE, or null. */
    static View row(ViewGroup container, String title) {
        // Returns the first match only; the null result lets callers poll with waitFor until the
        // rows have loaded.
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView t = container.getChildAt(i).findViewById(R.id.tvTitle);
            if (t != null && title.contentEquals(t.getText())) return container.getChildAt(i);
        }
        return null;
    }

    /** Taps child C of group G of LIST, as a finger would. */
    static void tapChild(ExpandableListView list, int g, int c) {
        // The child only has a flat list position while its group is expanded, so the group is
        // expanded first.
        list.expandGroup(g);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        // Passes the adapter's own child id as the click's id, as a real tap would.
        list.performItemClick(null, flat, list.getExpandableListAdapter().getChildId(g, c));
    }

    /** Waits for the report list REPORTS and returns the descriptions it shows. */
    static List<String> listed(android.app.Activity reports) throws Exception {
        ExpandableListView rows = ((PullToRefreshExpandableListView) reports.findViewById(R.id.elvIssues)).getRefreshableView();
        // Waits for at least one group, then flattens every group's children in adapter order.
        TestSession.waitFor(() -> rows.getExpandableListAdapter() != null && rows.getExpandableListAdapter().getGroupCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int g = 0; g < rows.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < rows.getExpandableListAdapter().getChildrenCount(g); c++) shown.add(((Issue) rows.getExpandableListAdapter().getChild(g, c)).getDescription());
        }
        return shown;
    }

    /** Today's statistics name the report's zone and category, and each opens down to the report (a ward to its own reports only). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone: the list or the map, and the switch between them, fit on it
    public void statisticsNameTheReportsZoneAndCategoryDownToTheReport() throws Exception {
        FieldAppHomeScreenActivity home = officerHome("field.stats@example.org", "Sanitary Inspector");
        FieldReportTest.quickReport(home, "Debris on footpath");
        // This second report lies in another ward, so the ward drill-down below must leave it out.
        FieldReportTest.quickReport(home, "Fallen tree", 28.72, 77.12); // North Ward 2
        FieldReportMenuActivity menu = ModuleScreens.openMenu(home, "field_inspection_reports", FieldReportMenuActivity.class);
        menu.findViewById(R.id.btn_onStaffOverViewClick).performClick();
        OverviewActivity overview = ModuleScreens.next(menu, OverviewActivity.class);
        TextView today = overview.findViewById(R.id.textTodayTicketsCount);
        // The pattern waits for a positive count without a leading zero; "0" or an empty field
        // keeps the wait going.
        TestSession.waitFor(() -> today.getText().toString().matches("[1-9]\\d*"));

        overview.findViewById(R.id.btn_onClickOverviewDetail).performClick();
        OverviewDetailActivity detail = ModuleScreens.next(overview, OverviewDetailActivity.class);
        LinearLayout zones = detail.findViewById(R.id.llZones), categories = detail.findViewById(R.id.llCategories);
        TestSession.waitFor(() -> row(zones, "North Zone") != null && row(categories, "Garbage") != null);

        // Each category row opens its subcategories, and a subcategory row opens the matching
        // reports.
        row(categories, "Garbage").performClick();
        OverviewInnerDetailActivity subcategories = ModuleScreens.next(detail, OverviewInnerDetailActivity.class);
        LinearLayout subRows = subcategories.findViewById(R.id.llMain);
        TestSession.waitFor(() -> row(subRows, "Garbage issue 1") != null);
        row(subRows, "Garbage issue 1").findViewById(R.id.llRow).performClick();
        OverviewReportsActivity reports = ModuleScreens.next(subcategories, OverviewReportsActivity.class);
        assertTrue(listed(reports).contains("Debris on footpath"));
        // the map/list switch shows the map in the list's room and the list again
        ModuleScreens.switchesMapAndList(reports, R.id.elvIssues);
        // Switches to the map once more so the following touch lands on the map.
        ModuleScreens.tap(reports.findViewById(R.id.btnMapList));
        FieldReportBrowseTest.touchMap(reports); // a finger on the map leaves it shown

        // The detail screen is still held, so its zone row is tapped after the category path has
        // been walked.
        row(zones, "North Zone").performClick();
        OverviewInnerDetailActivity wards = ModuleScreens.next(detail, OverviewInnerDetailActivity.class);
        LinearLayout wardRows = wards.findViewById(R.id.llMain);
        TestSession.waitFor(() -> row(wardRows, "North Ward 1") != null);
        row(wardRows, "North Ward 1").findViewById(R.id.llRow).performClick();
        List<String> ward = listed(ModuleScreens.next(wards, OverviewReportsActivity.class));
        // The list itself is the failure message, so a wrong ward filter shows what was listed.
        assertTrue(ward.toString(), ward.contains("Debris on footpath") && !ward.contains("Fallen tree"));
    }

    /** Inactive officers: the report type picked in the dialog is the one the officer counts are asked for. */
    @Test
    public void inactiveOfficersAreAskedForThePickedReportType() throws Exception {
        FieldReportMenuActivity menu = ModuleScreens.openMenu(officerHome("field.inactive@example.org", "Junior Engineer"), "field_inspection_reports", FieldReportMenuActivity.class);
        menu.findViewById(R.id.btn_onStaffOverViewClick).performClick();
        OverviewActivity overview = ModuleScreens.next(menu, OverviewActivity.class);
        overview.findViewById(R.id.btn_onClickTotalInActiveUSer).performClick();
        InactiveOfficerHome inactive = ModuleScreens.next(overview, InactiveOfficerHome.class);
        inactive.findViewById(R.id.tvReportType).performClick();
        // Item 1, the second choice, is the one whose label and report_type value are checked
        // next.
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Gps Attendance", ((TextView) inactive.findViewById(R.id.tvReportType)).getText().toString());
        inactive.findViewById(R.id.btn_submitClick).performClick();
        // The picked type travels to the role list as the report_type extra.
        assertEquals("gps_attendance", ModuleScreens.started(inactive, OfficerRoleListActivity.class).getStringExtra("report_type"));
    }

    /** Officer counts by role, down through zone, ward and designation to the officers. */
    @Test
    public void officerCountsOpenDownToTheOfficers() throws Exception {
        FieldReportMenuActivity menu = reportAndOpenMenu("field.officers@example.org", "Junior Engineer", "Broken kerb");
        // officersOfNorthWard1 only returns the intent; the officers screen is built from it here,
        // and setup takes it through create, start and resume.
        OverviewUserActivity officers = Robolectric.buildActivity(OverviewUserActivity.class, officersOfNorthWard1(menu)).setup().get();
        ListView officerRows = officers.findViewById(R.id.lvOfficer);
        View officer = null;
        // getView with no convertView inflates every row, laid out or not; the last row with the
        // officer's full name is kept.
        for (int i = 0; i < officerRows.getAdapter().getCount(); i++) {
            View v = officerRows.getAdapter().getView(i, null, officerRows);
            if ("Kiran Fieldofficers".contentEquals(((TextView) v.findViewById(R.id.tvTitle)).getText())) officer = v;
        }
        assertNotNull(officer);
        // the officer's figures: one report, when it was sent, and when the officer registered
        JsonObject report = FieldReportTest.stored("Broken kerb"), user = TestServer.get().records("users").stream()
                .filter(u -> "field.officers@example.org".equals(FieldReportTest.str(u, "email"))).findFirst().get();
        // The counter shows one report, the single one sent in reportAndOpenMenu.
        assertEquals("1", ((TextView) officer.findViewById(R.id.tvCounter)).getText().toString());
        // created_at is stored in seconds and multiplied by 1000 for Date; it is formatted with
        // the app's own formatDate, so the test and the screen share one format.
        assertEquals(com.fendevel.smartcity311.UMApp.getInstance().formatDate(new Date(report.get("created_at").getAsLong() * 1000L)),
                ((TextView) officer.findViewById(R.id.textLastSubmit)).getText().toString());
        assertEquals(com.fendevel.smartcity311.UMApp.getInstance().formatDate(new Date(user.get("created_at").getAsLong() * 1000L)),
                ((TextView) officer.findViewById(R.id.textRegDate)).getText().toString());
    }

    /** The officers list still lists them after the device is turned. */
    @Test
    public void officersStayListedWhenTheDeviceTurns() throws Exception {
        FieldReportMenuActivity menu = reportAndOpenMenu("field.turned@example.org", "Junior Engineer", "Cracked slab");
        org.robolectric.android.controller.ActivityController<OverviewUserActivity> controller =
                Robolectric.buildActivity(OverviewUserActivity.class, officersOfNorthWard1(menu)).setup();
        // The count before turning is the baseline the turned screen must match.
        int shown = ((ListView) controller.get().findViewById(R.id.lvOfficer)).getAdapter().getCount();
        assertTrue(shown > 0);
        // Adding the land qualifier and sending configurationChange turns the device; the count is
        // read again through controller.get().
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(shown, ((ListView) controller.get().findViewById(R.id.lvOfficer)).getAdapter().getCount());
    }

    /** From the field reports MENU, taps the officer counts' Zonal Officers, North Zone's North Ward 1 and its Junior Engineers; returns the officers list started. */
    static Intent officersOfNorthWard1(FieldReportMenuActivity menu) throws Exception {
        menu.findViewById(R.id.btn_onStaffOverViewClick).performClick();
        OverviewActivity overview = ModuleScreens.next(menu, OverviewActivity.class);
        overview.findViewById(R.id.btn_onClickTotalUser).performClick();
        OfficerRoleListActivity roles = ModuleScreens.next(overview, OfficerRoleListActivity.class);
        ListView roleRows = roles.findViewById(R.id.lvRoles);
        // The role rows load asynchronously, so the scan waits for a non-empty adapter.
        TestSession.waitFor(() -> roleRows.getAdapter() != null && roleRows.getAdapter().getCount() > 0);
        View zonalOfficers = null;
        for (int i = 0; i < roleRows.getAdapter().getCount(); i++) {
            View v = ModuleScreens.row(roleRows, i);
            // The last row reading role 3 is kept; assertNotNull fails if none does.
            if ("User Role: 3 (Zonal Officer)".contentEquals(((TextView) v.findViewById(R.id.tvUserRole)).getText())) zonalOfficers = v;
        }
        assertNotNull(zonalOfficers);
        ModuleScreens.tap(zonalOfficers);

        OfficerZoneListActivity zones = ModuleScreens.next(roles, OfficerZoneListActivity.class);
        ExpandableListView zoneRows = zones.findViewById(R.id.lvZones);
        int g = 0;
        while (!"North Zone".equals(((com.fendevel.smartcity311.model.Zone) zoneRows.getExpandableListAdapter().getGroup(g)).getZone_name())) g++;
        int c = 0;
        while (!"North Ward 1".equals(((com.fendevel.smartcity311.model.Ward) zoneRows.getExpandableListAdapter().getChild(g, c)).getWard_name())) c++;
        // The group is expanded so the ward's row exists before its llHeader is tapped.
        zoneRows.expandGroup(g);
        ModuleScreens.tap(ModuleScreens.row(zoneRows, g, c).findViewById(R.id.llHeader));

        OfficerDesignationListActivity designations = ModuleScreens.next(zones, OfficerDesignationListActivity.class);
        ListView designationRows = designations.findViewById(R.id.lvRoles);
        View engineers = null;
        for (int i = 0; i < designationRows.getAdapter().getCount(); i++) {
            View v = ModuleScreens.row(designationRows, i);
            // No assertNotNull follows, so a missing Junior Engineer row shows up as a failure
            // inside tap.
            if ("Junior Engineer".contentEquals(((TextView) v.findViewById(R.id.tvUserRole)).getText())) engineers = v;
        }
        ModuleScreens.tap(engineers);
        // A one-element array lets the polling lambda store the intent it finds.
        Intent[] list = new Intent[1]; // started once the officers are fetched
        TestSession.waitFor(() -> {
            // Drains the queue of started activities until the officers screen's intent appears;
            // any other intents taken on the way are dropped.
            for (Intent i; list[0] == null && (i = shadowOf(designations).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && OverviewUserActivity.class.getName().equals(i.getComponent().getClassName())) list[0] = i;
            }
            return list[0] != null;
        });
        return list[0];
    }

    /**
     * Hourly field attendance lists the hour of today's report, down to its zone, ward and category, the officer
     * once however many reports, and the officer to their own reports; the day's officer total shows under its caption;
     * the filter panel's zone, department and designation rows (the city's designations) and the day above the list
     * filter it, and its reset shows all again.
     */
    @Test
    public void hourlyFieldAttendanceShowsTheReportingHour() throws Exception {
        // Another officer's Junior Engineer report in the same ward, so narrowing by zone,
        // department or designation below keeps some officers while lowering the total.
        reportAndOpenMenu("field.hourly.other@example.org", "Junior Engineer", "Loose manhole cover");
        FieldAppHomeScreenActivity home = officerHome("field.hourly@example.org", "Sanitary Inspector");
        // Two reports by the same officer: the category list must still show the officer once, and
        // the officer's reports must hold both.
        JsonObject report = FieldReportTest.quickReport(home, "Leaking pipe");
        FieldReportTest.quickReport(home, "Leaking pipe again");
        FieldReportMenuActivity menu = ModuleScreens.openMenu(home, "field_inspection_reports", FieldReportMenuActivity.class);
        menu.findViewById(R.id.llStaffFieldAttendance).performClick();
        UniqueUserTimeActivity hours = ModuleScreens.next(menu, UniqueUserTimeActivity.class);
        ListView rows = ((PullToRefreshListView) hours.findViewById(R.id.lvUser)).getRefreshableView();
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        // The hour row's label is the report's created_at truncated to the hour in the default
        // time zone; a report sent at 14:37 is listed under 14:00.
        String hour = new SimpleDateFormat("HH:00", Locale.US).format(new Date(report.get("created_at").getAsLong() * 1000L));
        // Starts at position 1, past the header row; the scan has no bound, so the hour must be
        // listed.
        int position = 1;
        while (!hour.contentEquals(((TextView) ModuleScreens.row(rows, position).findViewById(R.id.textName)).getText())) position++;
        rows.performItemClick(ModuleScreens.row(rows, position), position, 0);

        UniqueUserWardActivity byWard = ModuleScreens.next(hours, UniqueUserWardActivity.class);
        ExpandableListView wards = byWard.findViewById(R.id.lvZoneWard);
        // The inner while does not reset c, since it runs once for the group found.
        int g = 0, c = 0; // the report's zone and ward, by name (not "Other zone / Other ward")
        while (!"North Zone".equals(((UniqueUserWardActivity.ZoneSummary) wards.getExpandableListAdapter().getGroup(g)).getName())) g++;
        while (!"North Ward 1".equals(((UniqueUserWardActivity.WardSummary) wards.getExpandableListAdapter().getChild(g, c)).getName())) c++;
        tapChild(wards, g, c);

        UniqueUserActivity users = ModuleScreens.next(byWard, UniqueUserActivity.class);
        ExpandableListView byCategory = users.findViewById(R.id.lvUser);
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < byCategory.getExpandableListAdapter().getGroupCount(); i++) {
            groups.add(((UniqueUserActivity.CategoryGroup) byCategory.getExpandableListAdapter().getGroup(i)).getName());
        }
        assertTrue(groups.toString(), groups.contains("Garbage - Garbage issue 1"));
        // mine stays -1 and times 0 unless the reporter's row is found; times counts every child
        // belonging to that officer.
        int garbage = groups.indexOf("Garbage - Garbage issue 1"), mine = -1, times = 0;
        for (int i = 0; i < byCategory.getExpandableListAdapter().getChildrenCount(garbage); i++) {
            Object child = byCategory.getExpandableListAdapter().getChild(garbage, i);
            if (FieldReportTest.str(report, "user_id").equals(((com.fendevel.smartcity311.network.result.OverviewDetailResult.InnerUniqueUserData) child).getUserId())) {
                mine = i;
                times++;
            }
        }
        // Exactly one row for the officer, despite the two reports.
        assertEquals(1, times);
        tapChild(byCategory, garbage, mine);
        // Compared as sets, so the order the reports are listed in does not matter.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Leaking pipe", "Leaking pipe again")),
                new java.util.HashSet<>(listed(ModuleScreens.next(users, ViewReportsActivity.class))));

        // No filter control shows beside the list; the filter button's panel picks the zone, department and designations.
        for (String copy : new String[]{"Select", "Department", "Designation", "Apply", "Reset"}) assertEquals(copy, 0, ModuleScreens.shown(hours, copy));
        TextView total = hours.findViewById(R.id.textCount); // the day's officers under their caption
        assertTrue(ModuleScreens.caption(total), ModuleScreens.caption(total).equals("Officers") && ModuleScreens.shown(hours, "Officers") == 1);
        // The unfiltered total is the baseline each narrowing filter must fall below.
        int everyone = Integer.parseInt(total.getText().toString());
        // Filters carry over between calls: South Zone must lower the total, North Zone must bring
        // back a non-zero one, and the department pair does the same within North Zone.
        pickOnly(hours, R.id.llZone, SelectZoneActivity.class, R.id.lvZones, R.id.btnDone, "South Zone"); // not this officer's
        TestSession.waitFor(() -> Integer.parseInt(total.getText().toString()) < everyone);
        pickOnly(hours, R.id.llZone, SelectZoneActivity.class, R.id.lvZones, R.id.btnDone, "North Zone"); // the day's reports
        TestSession.waitFor(() -> !"0".contentEquals(total.getText()));
        pickOnly(hours, R.id.llDepartment, SelectDepartmentActivity.class, R.id.lvDepartment, R.id.btn_onDoneClick, "Public Works"); // this officer is of Sanitation
        TestSession.waitFor(() -> Integer.parseInt(total.getText().toString()) < everyone);
        pickOnly(hours, R.id.llDepartment, SelectDepartmentActivity.class, R.id.lvDepartment, R.id.btn_onDoneClick, "Sanitation");
        TestSession.waitFor(() -> !"0".contentEquals(total.getText()));
        // The panel's department label reflects the last pick.
        assertEquals("Sanitation", ((TextView) hours.findViewById(R.id.textSelectedDepartment)).getText().toString());

        hours.findViewById(R.id.ibFilter).performClick();
        hours.findViewById(R.id.llDesignation).performClick();
        SelectDesignationActivity filter = ModuleScreens.next(hours, SelectDesignationActivity.class);
        List<String> offered = new ArrayList<>();
        ListView choices = filter.findViewById(R.id.lvProject);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            offered.add(((TextView) choices.getAdapter().getView(i, null, choices).findViewById(R.id.tfRequestTitle)).getText().toString());
        }
        // The designation picker must offer both officers' designations.
        assertTrue(offered.toString(), offered.contains("Sanitary Inspector") && offered.contains("Junior Engineer"));
        ModuleScreens.tap(ModuleScreens.row(choices, 0).findViewById(R.id.cbChecked)); // none, then the Junior Engineers
        ModuleScreens.tap(ModuleScreens.row(choices, offered.indexOf("Junior Engineer")).findViewById(R.id.cbChecked));
        // The back arrow finishes the picker, and back hands control to the hours screen, which
        // then shows the chosen designation.
        filter.findViewById(R.id.ivBack).performClick();
        ModuleScreens.back(filter, hours);
        assertEquals("Junior Engineer", ((TextView) hours.findViewById(R.id.textSelectedDesignation)).getText().toString());
        hours.findViewById(R.id.btnApplyFilter).performClick();
        assertTrue(!hours.findViewById(R.id.llDesignation).isShown()); // Apply closes the panel
        PullToRefreshListView pull = hours.findViewById(R.id.lvUser);
        // The pull reloads with the applied filters, which the lowered total then confirms.
        ModuleScreens.pull(pull);
        TestSession.waitFor(() -> Integer.parseInt(total.getText().toString()) < everyone); // the Sanitary Inspector's reports drop out
        // At least the other Junior Engineer's report is still counted.
        assertTrue(total.getText().toString(), Integer.parseInt(total.getText().toString()) >= 1);

        // The day above the list picks the day: early 2020 holds no report.
        com.fendevel.smartcity311.LeaveTest.pickDate(hours, R.id.tfStartDate, 2020, 0, 1);
        assertEquals("Jan 01, 2020", ((TextView) hours.findViewById(R.id.tfStartDate)).getText().toString());
        TestSession.waitFor(() -> "0".contentEquals(total.getText()));
        hours.findViewById(R.id.ibFilter).performClick(); // the panel's reset shows all again
        hours.findViewById(R.id.btnResetFilter).performClick();
        // Both labels are joined with a bar, so one assertion checks the designation and
        // department resets together.
        assertEquals(hours.getString(R.string.show_all_designation) + "|" + hours.getString(R.string.show_all_department),
                ((TextView) hours.findViewById(R.id.textSelectedDesignation)).getText() + "|" + ((TextView) hours.findViewById(R.id.textSelectedDepartment)).getText());
    }

    /** Opens the filter panel of HOURS and the picker of its ROW, leaves only NAME ticked in its LIST, taps DONE, applies and pulls the list. */
    private static void pickOnly(UniqueUserTimeActivity hours, int row, Class<? extends android.app.Activity> picker, int list, int done, String name) throws Exception {
        ModuleScreens.tap(hours.findViewById(R.id.ibFilter));
        ModuleScreens.tap(hours.findViewById(row));
        // The picker is built from the intent the hours screen started, so it receives the same
        // extras.
        android.app.Activity pick = Robolectric.buildActivity(picker, ModuleScreens.started(hours, picker)).setup().get();
        // tickOnly leaves NAME as the only ticked entry in the picker's list.
        com.fendevel.smartcity311.AttendanceLogTest.tickOnly(pick.findViewById(list), name);
        ModuleScreens.tap(pick.findViewById(done));
        // Waits for Done to finish the picker before going back, so its result is delivered.
        TestSession.waitFor(pick::isFinishing);
        ModuleScreens.back(pick, hours);
        ModuleScreens.tap(hours.findViewById(R.id.btnApplyFilter));
        // Apply sets the filters and the pull reloads the list with them.
        ModuleScreens.pull(hours.findViewById(R.id.lvUser));
    }

    /** A day picked on hourly field attendance while offline loads nothing; back online, Refresh loads that day (early 2020: no officer). */
    @Test
    public void hourlyFieldAttendanceRefreshLoadsTheDayPickedOffline() throws Exception {
        FieldReportMenuActivity menu = reportAndOpenMenu("field.hourly.offline@example.org", "Sanitary Inspector", "Choked drain");
        menu.findViewById(R.id.llStaffFieldAttendance).performClick();
        UniqueUserTimeActivity hours = ModuleScreens.next(menu, UniqueUserTimeActivity.class);
        ListView rows = ((PullToRefreshListView) hours.findViewById(R.id.lvUser)).getRefreshableView();
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        TextView total = hours.findViewById(R.id.textCount);
        assertTrue(total.getText().toString(), Integer.parseInt(total.getText().toString()) >= 1); // today's report
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) hours.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so picking a day shows the
        // no-internet dialog instead of loading.
        shadowOf(network).setActiveNetworkInfo(null);
        com.fendevel.smartcity311.LeaveTest.pickDate(hours, R.id.tfStartDate, 2020, 0, 1);
        assertEquals(hours.getString(R.string.msg_no_internet), ModuleScreens.dialogText());
        ModuleScreens.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        // A connected Wi-Fi network is restored before Refresh.
        shadowOf(network).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        ModuleScreens.tap(hours.findViewById(R.id.btn_onRefreshClick));
        // A total of 0 means Refresh loaded the day picked offline, not today.
        TestSession.waitFor(() -> "0".contentEquals(total.getText()));
    }

    /** A day picked while a pull of the hourly field attendance still loads stays shown when the pull answers last (early 2020: no officer). */
    @Test
    public void hourlyFieldAttendanceKeepsTheDayPickedDuringAPull() throws Exception {
        FieldReportMenuActivity menu = reportAndOpenMenu("field.hourly.late@example.org", "Sanitary Inspector", "Choked drain");
        menu.findViewById(R.id.llStaffFieldAttendance).performClick();
        UniqueUserTimeActivity hours = ModuleScreens.next(menu, UniqueUserTimeActivity.class);
        ListView rows = ((PullToRefreshListView) hours.findViewById(R.id.lvUser)).getRefreshableView();
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        List<Runnable> network = new ArrayList<>(); // a slow network: each answer comes when run here
        // AsyncTask work is queued in the list instead of run, so each answer arrives only when
        // the test runs it.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(network::add);
        ModuleScreens.pullDown(hours, hours.findViewById(R.id.lvUser)); // today again
        com.fendevel.smartcity311.LeaveTest.pickDate(hours, R.id.tfStartDate, 2020, 0, 1);
        // Index 0 is the pull for today and index 1 is the picked day's load.
        assertEquals(2, network.size());
        // The picked day answers first and the pull for today last, so the stale answer arrives
        // after the newer one.
        network.get(1).run(); // the picked day answers first, the pull last
        network.get(0).run();
        ModuleScreens.settle();
        // A total of 0 shows the late answer for today did not replace the picked day's result.
        assertEquals("0", ((TextView) hours.findViewById(R.id.textCount)).getText().toString());
    }
}
