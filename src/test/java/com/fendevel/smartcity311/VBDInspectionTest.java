package com.fendevel.smartcity311;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.activity.VBDInspectionMenuActivity;
import com.fendevel.smartcity311.fieldapp.vbdInspection.CreateVBDInspectionAmcActivity;
import com.fendevel.smartcity311.fieldapp.vbdInspection.report.VBDInspectionAmcDraftReportActivity;
import com.fendevel.smartcity311.fieldapp.vbdInspection.report.VBDInspectionReportAmcActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** VBD household inspection: the zone check opens step 1 for the officer's own zone, and a step saved as draft is listed in the drafts. */
@RunWith(RobolectricTestRunner.class)
public class VBDInspectionTest {

    @Test
    public void newInspectionPassesZoneCheckAndSavesDraft() throws Exception {
        String mine = "{\"name\":\"my_stuff\",\"nav_name\":\"My stuff\",\"is_visible\":1,\"sub_child_menu\":["
                + "{\"name\":\"new_vbd_inspection\",\"nav_name\":\"New\",\"is_visible\":1},{\"name\":\"my_drafts\",\"nav_name\":\"Drafts\",\"is_visible\":1}]}";
        FieldMenus.serve(FieldMenus.menu("vbd_inspection", mine));
        VBDInspectionMenuActivity menu = Robolectric.buildActivity(VBDInspectionMenuActivity.class,
                FieldMenus.open("vbd1@example.org", "vbd_inspection")).setup().get();
        LocationManager lm = (LocationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.71);
        fix.setLongitude(77.11);
        menu.onLocationChanged(fix);
        menu.onNewVbdInspection(null);
        CreateVBDInspectionAmcActivity step1 = FieldMenus.awaitNext(menu, CreateVBDInspectionAmcActivity.class);
        ((EditText) step1.findViewById(R.id.edtHouseNumber)).setText("B-14");
        step1.onSaveAsDraftClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();

        menu.onMyDraftInspection(null);
        VBDInspectionAmcDraftReportActivity drafts = FieldMenus.next(menu, VBDInspectionAmcDraftReportActivity.class);
        ListView rows = ((PullToRefreshListView) drafts.findViewById(R.id.lvForm)).getRefreshableView();
        FieldMenus.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
    }

    /** My VBD inspections list the inspections the stand-in holds. */
    @Test
    public void myInspectionsListSubmittedOnes() throws Exception {
        String mine = "{\"name\":\"my_stuff\",\"nav_name\":\"My stuff\",\"is_visible\":1,\"sub_child_menu\":["
                + "{\"name\":\"vbd_my_inspections\",\"nav_name\":\"Mine\",\"is_visible\":1}]}";
        FieldMenus.serve(FieldMenus.menu("vbd_inspection", mine));
        JsonObject inspection = new JsonObject();
        inspection.addProperty("house_number", "C-3");
        inspection.addProperty("zone_name", "North Zone");
        TestServer.get().insert("dcb_inspections", inspection);
        VBDInspectionMenuActivity menu = Robolectric.buildActivity(VBDInspectionMenuActivity.class,
                FieldMenus.open("vbd2@example.org", "vbd_inspection")).setup().get();
        menu.onMyInspection(null);
        VBDInspectionReportAmcActivity list = FieldMenus.next(menu, VBDInspectionReportAmcActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lvForm)).getRefreshableView();
        FieldMenus.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
    }
}
