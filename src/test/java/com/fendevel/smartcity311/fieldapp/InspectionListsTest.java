/*
 * Robolectric test that checks three inspection modules in turn. For each, it signs a new officer
 * in and opens the module's inspection menu from the field home through ModuleScreens.openMenu.
 * The drafts row must start that module's own draft screen, and the create row must start a screen
 * whose "type" extra is "get_location".
 */
package com.fendevel.smartcity311.fieldapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.fieldapp.dustbininspection.InspectionMenuActivity;
import com.fendevel.smartcity311.fieldapp.dustbininspection.ViewDustbinInspectionDraftActivity;
import com.fendevel.smartcity311.fieldapp.gvppointsinspection.ViewGvpInspectionDraftActivity;
import com.fendevel.smartcity311.fieldapp.roadinspection.ViewRoadInspectionDraftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each inspection row of the field home opens the inspection menu, whose rows open the module's drafts and new inspection. */
@RunWith(RobolectricTestRunner.class)
public class InspectionListsTest {

    @Test
    public void inspectionMenuOpensEachModulesDraftsAndNewInspection() throws Exception {
        TestServer.get().seedReferenceData();
        // Each pair holds a home-menu tag, matched exactly as written (so "road_Inspection" keeps
        // its case), and the draft screen class that module must start.
        String[][] cases = {{"dustbin_inspection", ViewDustbinInspectionDraftActivity.class.getName()},
                {"gvp_inspection", ViewGvpInspectionDraftActivity.class.getName()}, {"road_Inspection", ViewRoadInspectionDraftActivity.class.getName()}};
        for (String[] c : cases) {
            InspectionMenuActivity m = ModuleScreens.openMenu("inspmenu." + c[0].toLowerCase() + "@example.org", c[0], InspectionMenuActivity.class);
            m.findViewById(com.fendevel.smartcity311.R.id.llMyReportDraft).performClick();
            // The tag serves as the assertion message, so a failure names the module.
            assertEquals(c[0], c[1], shadowOf(m).getNextStartedActivity().getComponent().getClassName());
            m.findViewById(com.fendevel.smartcity311.R.id.llCreateReport).performClick();
            // getNextStartedActivity consumes the draft intent above, so this reads the intent
            // started by the create tap.
            assertEquals("get_location", shadowOf(m).getNextStartedActivity().getStringExtra("type"));
            shadowOf(m).clearNextStartedActivities(); // what the home started besides: the next sign-in reads the first screen started
        }
    }
}
