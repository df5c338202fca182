package com.fendevel.smartcity311;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.ProjectTrackingMenuActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectStatisticsActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Project monitoring: the statistics screen counts the city's projects, opened from the menu's new report. */
@RunWith(RobolectricTestRunner.class)
public class ProjectMonitoringTest {

    @Test
    public void statisticsCountProjects() throws Exception {
        FieldMenus.serve(FieldMenus.menu("project_tracking"));
        TestServer.get().insert("projects", JsonParser.parseString("{\"name\":\"Ring Road Widening\",\"zone_name\":\"North Zone\"}").getAsJsonObject());
        int projects = TestServer.get().records("projects").size();
        ProjectTrackingMenuActivity menu = Robolectric.buildActivity(ProjectTrackingMenuActivity.class,
                FieldMenus.open("project1@example.org", "project_tracking")).setup().get();
        LocationManager lm = (LocationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        menu.onClickNewReport(null);
        ProjectStatisticsActivity stats = ModuleScreens.next(menu, ProjectStatisticsActivity.class);
        TextView total = stats.findViewById(R.id.tvTotalCount);
        TestSession.waitFor(() -> String.valueOf(projects).equals(total.getText().toString().trim()));
    }
}
