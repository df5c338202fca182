package com.fendevel.smartcity311.fieldapp.dustbininspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 12 job 4: a dustbin inspection is created from the inspection menu (GPS, pick the dustbin) and submitted. */
@RunWith(RobolectricTestRunner.class)
public class CreateModuleInspectionTest {

    static Location fix() {
        Location fix = new Location("gps");
        fix.setLatitude(28.63);
        fix.setLongitude(77.22);
        return fix;
    }

    @Test
    public void createAndSubmitADustbinInspection() throws Exception {
        TestServer.get().seedReferenceData();
        boolean has = false;
        for (JsonObject d : TestServer.get().records("dustbins")) has |= "Bin 7".equals(d.get("name").getAsString());
        if (!has) TestServer.get().insert("dustbins", JsonParser.parseString("{\"name\":\"Bin 7\",\"dustbin_id\":\"B7\",\"address\":\"Gate 2\"}").getAsJsonObject());
        InspectionMenuActivity menu = ModuleScreens.openMenu("dustbin1@example.org", "dustbin_inspection", InspectionMenuActivity.class);
        menu.onClickNewReport(null);
        Intent gps = ModuleScreens.started(menu, AcquiringGPSLocationActivity.class);
        shadowOf(menu).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("extra.location", fix()));
        CreateModuleInspectionActivity create = ModuleScreens.next(menu, CreateModuleInspectionActivity.class);
        create.onSubmitClick(null);
        assertEquals(create.getString(R.string.alert_select_dustbin), ModuleScreens.dialogText());
        create.requestDustbin(null);
        SelectDustbinActivity select = ModuleScreens.next(create, SelectDustbinActivity.class);
        ListView bins = select.findViewById(R.id.lvList);
        assertTrue(bins.getAdapter().getCount() > 0);
        bins.performItemClick(null, 0, 0);
        ModuleScreens.back(select, create);
        create.onSubmitClick(null);
        TestSession.waitFor(() -> !TestServer.get().records("dustbin_inspections").isEmpty());
    }
}
