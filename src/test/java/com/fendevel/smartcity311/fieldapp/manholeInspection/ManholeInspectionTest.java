package com.fendevel.smartcity311.fieldapp.manholeInspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.location.Location;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.manholeInspection.report.ManholeInspectionDraftReportActivity;
import com.fendevel.smartcity311.model.ManholeInspectionModel_DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 12 job 8: a manhole inspection is started from a location fix, kept as a draft, continued to the pipe step, and its draft listed. */
@RunWith(RobolectricTestRunner.class)
public class ManholeInspectionTest {

    @Test
    public void startAManholeInspectionSaveADraftAndContinue() throws Exception {
        TestServer.get().seedReferenceData();
        ManholeInspectionMenuActivity menu = ModuleScreens.openMenu("manhole1@example.org", "manhole_inspection", ManholeInspectionMenuActivity.class);
        Location fix = new Location("fused");
        fix.setLatitude(28.66);
        fix.setLongitude(77.25);
        menu.onLocationChanged(fix); // the fused provider's update
        menu.onNewManholeInspection(null);
        CreateManholeInspectionStartActivity start = ModuleScreens.next(menu, CreateManholeInspectionStartActivity.class);
        assertEquals("28.66", start.getIntent().getStringExtra("latitude"));
        start.submitFirstFormCLick(null);
        assertEquals("Please select zone", ModuleScreens.dialogText());
        start.findViewById(R.id.spZone).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // the user's touch
        ((Spinner) start.findViewById(R.id.spZone)).setSelection(1);
        ModuleScreens.settle();
        start.findViewById(R.id.spWard).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // the user's touch
        ((Spinner) start.findViewById(R.id.spWard)).setSelection(1);
        ModuleScreens.settle();
        ((EditText) start.findViewById(R.id.etRoad)).setText("Canal Road");
        start.onSaveAsDraftClick(null);
        assertEquals("Saved as Draft.", ModuleScreens.dialogText());
        assertFalse(UMApp.getInstance().getDatabaseHelper().queryAll(ManholeInspectionModel_DB.class).isEmpty());
        start.submitFirstFormCLick(null);
        ModuleScreens.next(start, CreateManholeInspectionFirstActivity.class);
        menu.onMyDraftInspection(null);
        ModuleScreens.next(menu, ManholeInspectionDraftReportActivity.class);
    }
}
