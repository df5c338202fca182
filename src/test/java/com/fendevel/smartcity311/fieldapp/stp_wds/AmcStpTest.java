package com.fendevel.smartcity311.fieldapp.stp_wds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.NewAMCSTFInspectionActivity;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.NewAMCSTFInspectionInletActivity;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.StpWdsMenuActivity;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.ViewAMCStpReportsActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 13 job 3: the AMC STP data collection's first step lists the stand-in's plants and hands the pick to the inlet step. */
@RunWith(RobolectricTestRunner.class)
public class AmcStpTest {

    @Test
    public void plantStepNeedsAPlantAndWardThenOpensTheInletStep() throws Exception {
        TestServer.get().seedReferenceData();
        if (TestServer.get().records("stp_details").isEmpty()) {
            com.google.gson.JsonObject stp = JsonParser.parseString("{\"stp_name\":\"Pirana\",\"stp_capacity\":180}").getAsJsonObject();
            stp.add("zone_id", TestServer.get().records("wards").get(0).get("parent_id"));
            TestServer.get().insert("stp_details", stp);
        }
        StpWdsMenuActivity menu = ModuleScreens.openMenu("amcstp1@example.org", "stp_wds", StpWdsMenuActivity.class);
        menu.onAMCSTFDataCollectionClick(null);
        NewAMCSTFInspectionActivity plant = ModuleScreens.next(menu, NewAMCSTFInspectionActivity.class);
        Spinner stps = plant.findViewById(R.id.spinnerSelectDepartment);
        TestSession.waitFor(() -> stps.getAdapter() != null && stps.getAdapter().getCount() > 1);
        assertTrue(stps.getAdapter().getItem(1).toString().startsWith("Pirana"));
        plant.onSubmitClick(null);
        assertEquals("Please select STP Name", ModuleScreens.dialogText());
        stps.setSelection(1);
        ModuleScreens.settle();
        plant.onSubmitClick(null);
        assertEquals("Please select Ward", ModuleScreens.dialogText());
        ((Spinner) plant.findViewById(R.id.spinnerWard)).setSelection(1);
        ModuleScreens.settle();
        plant.onSubmitClick(null);
        NewAMCSTFInspectionInletActivity inlet = ModuleScreens.next(plant, NewAMCSTFInspectionInletActivity.class);
        assertTrue(inlet.getIntent().hasExtra("amcStpDetails"));
        inlet.onSubmitClick(null);
        assertEquals("Please enter lab name", ModuleScreens.dialogText()); // date and time start at now

        menu.onAMCSTFDataListingClick(null);
        ModuleScreens.next(menu, ViewAMCStpReportsActivity.class);
    }
}
