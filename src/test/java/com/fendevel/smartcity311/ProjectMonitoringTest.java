/*
 * Checks the project statistics screens against counts taken straight from the test server's
 * records. Each test first creates a project through the tracking helper, opens the statistics
 * screen from the menu's new-report item, and walks from zone to ward by finding list rows through
 * their shown titles. The first test compares the total and one ward's counter with counts
 * computed from the records, and also checks the search box and its close mark. The second test
 * builds the ward's project list under an ActivityController so the list can be recreated while
 * the camera is out. It then checks that the photo result still opens the progress form for the
 * project that was tapped.
 */
package com.fendevel.smartcity311;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.ProjectTrackingMenuActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.AddProgressTrackingActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectListActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectStatisticsActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.WardWiseProjectsActivity;
import com.fendevel.smartcity311.network.result.InnerProject;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Project monitoring: the statistics screen counts the city's projects, per zone and, a zone tapped, per ward; opened from the menu's new report. */
@RunWith(RobolectricTestRunner.class)
public class ProjectMonitoringTest {

    /** The row of LIST whose title reads TITLE, once shown (-1 while none). */
    private static int row(ListView list, String title) {
        // Each row is built fresh with getView(i, null, list), so no recycled view can carry an
        // old title. A null adapter ends the loop at once and gives -1. Where several rows match,
        // the first one wins.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (title.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle)).getText().toString())) return i;
        }
        return -1;
    }

    @Test
    public void statisticsCountProjectsPerZoneAndWard() throws Exception {
        ProjectTrackingMenuActivity menu = ProjectTrackingTest.menu("project1@example.org");
        ProjectTrackingTest.project(menu, "Ring Road Widening"); // in the first ward
        JsonObject ward = TestServer.get().records("wards").get(0);
        // The counts are read after the helper's project is saved, so the total includes it.
        int projects = TestServer.get().records("projects").size();
        // Records with no ward_id are skipped, not compared, so only projects tied to the first
        // ward are counted. For example, three projects of which two carry that ward's id give 2.
        long inWard = TestServer.get().records("projects").stream().filter(p -> p.has("ward_id") && ward.get("_id").getAsString().equals(p.get("ward_id").getAsString())).count();
        menu.findViewById(R.id.llCreateNewReport).performClick();
        ProjectStatisticsActivity stats = ModuleScreens.next(menu, ProjectStatisticsActivity.class);
        TextView total = stats.findViewById(R.id.tvTotalCount);
        // The total loads asynchronously, so the wait polls until the trimmed text equals the
        // record count.
        TestSession.waitFor(() -> String.valueOf(projects).equals(total.getText().toString().trim()));
        org.junit.Assert.assertEquals("Total projects", ModuleScreens.caption(total));
        org.junit.Assert.assertEquals(0, ModuleScreens.shown(stats, "Clear")); // no clear button of its own
        TextView search = stats.findViewById(R.id.editSearch);
        org.junit.Assert.assertFalse(search.isShown()); // until the Search tap opens it
        ModuleScreens.tapShown(stats, "Search");
        org.junit.Assert.assertEquals("Project code", search.getHint().toString());
        search.setText("PRJ");
        android.widget.ImageView close = stats.findViewById(R.id.ivClose);
        org.junit.Assert.assertNotNull(close.getDrawable()); // the close mark shows its placeholder
        // The close tap has to empty the box, as the next assertion checks.
        ModuleScreens.tap(close); // shown while typing
        org.junit.Assert.assertEquals("", search.getText().toString());
        ListView zones = stats.findViewById(R.id.lvProject);
        // There is no wait here: the total having loaded at the earlier wait is taken to mean the
        // zone list is filled too.
        int zone = row(zones, ward.get("zone_name").getAsString());
        // performItemClick gets the row's view, its index and id 0. The list's item listener then
        // starts the ward screen that ModuleScreens.next picks up.
        zones.performItemClick(zones.getAdapter().getView(zone, null, zones), zone, 0);
        ListView wards = ModuleScreens.next(stats, WardWiseProjectsActivity.class).findViewById(R.id.lvProject);
        int at = row(wards, ward.get("name").getAsString());
        TextView count = wards.getAdapter().getView(at, null, wards).findViewById(R.id.tvCounter);
        org.junit.Assert.assertEquals(String.valueOf(inWard), count.getText().toString());
    }

    /** New report from a ward's project list: the list turned (recreated) while the camera is open still opens the progress form for the project tapped. */
    @Test
    public void wardListPhotoAfterTurnOpensTheTappedProject() throws Exception {
        ProjectTrackingMenuActivity menu = ProjectTrackingTest.menu("project2@example.org");
        String code = ProjectTrackingTest.project(menu, "Canal Bank Path");
        JsonObject ward = TestServer.get().records("wards").get(0);
        menu.findViewById(R.id.llCreateNewReport).performClick();
        ProjectStatisticsActivity stats = ModuleScreens.next(menu, ProjectStatisticsActivity.class);
        ListView zones = stats.findViewById(R.id.lvProject);
        TestSession.waitFor(() -> row(zones, ward.get("zone_name").getAsString()) >= 0);
        int zone = row(zones, ward.get("zone_name").getAsString());
        zones.performItemClick(zones.getAdapter().getView(zone, null, zones), zone, 0);
        WardWiseProjectsActivity wardScreen = ModuleScreens.next(stats, WardWiseProjectsActivity.class);
        ListView wards = wardScreen.findViewById(R.id.lvProject);
        int at = row(wards, ward.get("name").getAsString());
        wards.performItemClick(wards.getAdapter().getView(at, null, wards), at, 0);
        // The ActivityController is kept, not just the activity, because recreate below needs it.
        // The list is built from the intent the ward screen started on the row tap.
        org.robolectric.android.controller.ActivityController<ProjectListActivity> turning = org.robolectric.Robolectric.buildActivity(
                ProjectListActivity.class, ModuleScreens.started(wardScreen, ProjectListActivity.class)).setup();
        ListView list = turning.get().findViewById(R.id.lvProject);
        int tapped = ProjectTrackingTest.row(list, code);
        list.performItemClick(ModuleScreens.row(list, tapped), tapped, 0);
        // The camera intent is read before recreating, because the result below has to be matched
        // to this request.
        android.content.Intent camera = shadowOf(turning.get()).getNextStartedActivityForResult().intent;
        // recreate destroys the list and builds a new instance. From here on turning.get() is a
        // different object, and the tapped project can only reach it through the saved state.
        turning.recreate();
        shadowOf(turning.get()).receiveResult(camera, 90, new android.content.Intent().putExtra("extra.path", ModuleScreens.photo()));
        android.content.Intent form = ModuleScreens.started(turning.get(), AddProgressTrackingActivity.class);
        // The project passed in the serializable project_data extra must carry the code that was
        // tapped before the recreate.
        org.junit.Assert.assertEquals(code, ((InnerProject) form.getSerializableExtra("project_data")).getCode());
    }
}
