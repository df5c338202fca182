package com.fendevel.smartcity311.fieldapp.stp_wds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.EditText;
import android.widget.Spinner;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.NewSTPInspectionActivity;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.StpWdsInspectionListActivity;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.StpWdsMenuActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 13 jobs 1 and 2: a new STP inspection (after the GPS hub) is submitted, and the STP list opens. */
@RunWith(RobolectricTestRunner.class)
public class StpWdsTest {

    @Test
    public void newStpInspectionIsSubmittedAfterTheGpsHub() throws Exception {
        TestServer.get().seedReferenceData();
        StpWdsMenuActivity menu = ModuleScreens.openMenu("stp1@example.org", "stp_wds", StpWdsMenuActivity.class);
        menu.onNewSTPInspectionClick(null);
        Intent gps = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals("get_location", gps.getStringExtra("type"));
        Location fix = new Location("gps");
        fix.setLatitude(23.02);
        fix.setLongitude(72.57);
        shadowOf(menu).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("extra.location", fix));
        NewSTPInspectionActivity form = ModuleScreens.next(menu, NewSTPInspectionActivity.class);
        form.onSubmitClick(null);
        assertEquals("Please fill up all the details", ModuleScreens.dialogText());
        ((EditText) form.findViewById(R.id.txtDrainageStationName)).setText("Vasna STP");
        ((Spinner) form.findViewById(R.id.spinnerShaikshanikLayakat)).setSelection(1);
        int[] numbers = {R.id.txtSampLevel, R.id.txtPumpingFlow, R.id.txtTotalPump, R.id.txtPumpWorkingOnVisit, R.id.txtAmountOfYesterdaysPumping};
        for (int id : numbers) ((EditText) form.findViewById(id)).setText("4");
        ModuleScreens.settle();
        form.onSubmitClick(null);
        TestSession.waitFor(() -> !TestServer.get().records("wds_stp_inspections").isEmpty());
        assertTrue(TestServer.get().records("wds_stp_inspections").get(0).toString().contains("Vasna STP"));

        // Job 2: the STP inspections list opens for STP reports.
        menu.onStpInspectionClick(null);
        assertEquals("2", ModuleScreens.next(menu, StpWdsInspectionListActivity.class).getIntent().getStringExtra("fromType"));
    }
}
