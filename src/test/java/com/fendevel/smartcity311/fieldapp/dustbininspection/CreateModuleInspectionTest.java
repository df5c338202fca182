package com.fendevel.smartcity311.fieldapp.dustbininspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.fieldapp.FillCheckListActivity;
import com.fendevel.smartcity311.fieldapp.parkinginspection.ViewParkingInspectionDraftActivity;
import com.fendevel.smartcity311.model.Checklist;
import com.fendevel.smartcity311.model.GvpPointsInspection;
import com.fendevel.smartcity311.model.ParkingInspection;
import com.fendevel.smartcity311.fieldapp.gvppointsinspection.ViewGvpInspectionDraftActivity;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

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
        create.findViewById(R.id.flAddPhoto).performClick();
        shadowOf(create).receiveResult(ModuleScreens.started(create, CamActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra.path", ModuleScreens.photo()));
        create.onSubmitClick(null);
        TestSession.waitFor(() -> !TestServer.get().records("dustbin_inspections").isEmpty());
        assertTrue(storedWithPhoto("dustbin_inspections", "dustbinId"));
    }

    /** Whether a record of COLLECTION that has FIELD carries its photos as served files. */
    static boolean storedWithPhoto(String collection, String field) throws Exception {
        for (JsonObject r : TestServer.get().records(collection)) if (r.has(field) && String.valueOf(r.get("imagePaths")).contains("/uploads/")) return true;
        return false;
    }

    static boolean stored(String collection, String field, String value) throws Exception {
        for (JsonObject r : TestServer.get().records(collection)) if (value.equals(r.has(field) ? r.get(field).getAsString() : null)) return true;
        return false;
    }

    /** Opens the create form from the inspection menu after the GPS step. */
    static CreateModuleInspectionActivity create(InspectionMenuActivity menu) throws Exception {
        menu.onClickNewReport(null);
        shadowOf(menu).receiveResult(ModuleScreens.started(menu, AcquiringGPSLocationActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra.location", fix()));
        return ModuleScreens.next(menu, CreateModuleInspectionActivity.class);
    }

    /** Picks the first item, fills the checklist and adds a photo (camera result). */
    static void fill(CreateModuleInspectionActivity create, Class<? extends Activity> picker, int listId) throws Exception {
        create.requestDustbin(null);
        Activity select = ModuleScreens.next(create, picker);
        ListView items = select.findViewById(listId);
        TestSession.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() > 0);
        items.performItemClick(null, 0, 0);
        ModuleScreens.back(select, create);
        create.requestFillChecklist(null);
        shadowOf(create).receiveResult(ModuleScreens.started(create, FillCheckListActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra_data", new ArrayList<Checklist>()));
        create.findViewById(R.id.flAddPhoto).performClick();
        shadowOf(create).receiveResult(ModuleScreens.started(create, CamActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra.path", ModuleScreens.photo()));
    }

    @Test
    public void parkingAndGvpInspectionsSubmittedKeptAsDraftsThenSyncedOrDeleted() throws Exception {
        TestServer.get().seedReferenceData();
        if (!stored("parkings", "name", "Lot P7"))
            TestServer.get().insert("parkings", JsonParser.parseString("{\"name\":\"Lot P7\",\"address\":\"Mall Road\"}").getAsJsonObject());
        if (!stored("gvp_points", "address", "GVP P7 corner"))
            TestServer.get().insert("gvp_points", JsonParser.parseString("{\"address\":\"GVP P7 corner\",\"latitude\":28.63,\"longitude\":77.22}").getAsJsonObject());

        CreateModuleInspectionActivity parking = create(ModuleScreens.openMenu("parking7@example.org", "parking_inspection_report", InspectionMenuActivity.class));
        parking.onSubmitClick(null);
        assertEquals(parking.getString(R.string.alert_select_parking), ModuleScreens.dialogText());
        fill(parking, com.fendevel.smartcity311.fieldapp.parkinginspection.SelectParkingActivity.class, R.id.lvList);
        parking.onSaveAsDraftClicked(null);
        assertEquals("Report saved as Draft.", ModuleScreens.dialogText());
        String parkingId = UMApp.getInstance().getDatabaseHelper().queryAll(ParkingInspection.class).get(0).getParkingId();
        parking.onSubmitClick(null);
        TestSession.waitFor(() -> stored("parking_inspections", "parkingId", parkingId));
        assertTrue(storedWithPhoto("parking_inspections", "parkingId"));
        int before = TestServer.get().records("parking_inspections").size();
        // The success dialog leads back to the menu; the draft kept earlier is synced from the draft list.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        InspectionMenuActivity menu = ModuleScreens.next(parking, InspectionMenuActivity.class);
        menu.onClickMyReportsDraft(null);
        ViewParkingInspectionDraftActivity drafts = ModuleScreens.next(menu, ViewParkingInspectionDraftActivity.class);
        ListView rows = drafts.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000); // rows on screen, as the removal animation expects
        drafts.onSyncReports(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> TestServer.get().records("parking_inspections").size() > before
                && UMApp.getInstance().getDatabaseHelper().queryAll(ParkingInspection.class).isEmpty());

        CreateModuleInspectionActivity gvp = create(Robolectric.buildActivity(InspectionMenuActivity.class,
                new Intent(parking, InspectionMenuActivity.class).putExtra("type_of_inspection", "gvp_inspection")).setup().get());
        gvp.onSubmitClick(null);
        assertEquals(gvp.getString(R.string.alert_fill_check_list), ModuleScreens.dialogText());
        fill(gvp, com.fendevel.smartcity311.fieldapp.gvppointsinspection.SelectGvpActivity.class, R.id.lvList);
        assertEquals(View.GONE, gvp.findViewById(R.id.flAddPhoto).getVisibility()); // one photo for GVP
        android.view.ViewGroup photos = gvp.findViewById(R.id.llPhoto);
        int shown = photos.getChildCount();
        photos.getChildAt(0).findViewById(R.id.ivDeletePhoto).performClick(); // the photo's own delete icon drops its row
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        assertEquals(shown - 1, photos.getChildCount());
        assertEquals(View.VISIBLE, gvp.findViewById(R.id.flAddPhoto).getVisibility());
        gvp.findViewById(R.id.flAddPhoto).performClick();
        shadowOf(gvp).receiveResult(ModuleScreens.started(gvp, CamActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra.path", ModuleScreens.photo()));
        gvp.onSubmitClick(null);
        String pointId = null;
        for (JsonObject p : TestServer.get().records("gvp_points")) if ("GVP P7 corner".equals(p.get("address").getAsString())) pointId = p.get("_id").getAsString();
        String gvpId = pointId;
        TestSession.waitFor(() -> stored("gvp_inspections", "gvpId", gvpId));
        assertTrue(storedWithPhoto("gvp_inspections", "gvpId"));
        // A GVP draft, deleted from the GVP draft list.
        gvp.onSaveAsDraftClicked(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        InspectionMenuActivity gvpMenu = ModuleScreens.next(gvp, InspectionMenuActivity.class);
        gvpMenu.onClickMyReportsDraft(null);
        ViewGvpInspectionDraftActivity gvpDrafts = ModuleScreens.next(gvpMenu, ViewGvpInspectionDraftActivity.class);
        ListView gvpRows = gvpDrafts.findViewById(R.id.listView);
        assertEquals(1, gvpRows.getAdapter().getCount());
        gvpRows.measure(0, 0);
        gvpRows.layout(0, 0, 1000, 2000);
        gvpDrafts.findViewById(R.id.tvDelete).performClick();
        gvpRows.getAdapter().getView(0, null, gvpRows).findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> UMApp.getInstance().getDatabaseHelper().queryAll(GvpPointsInspection.class).isEmpty());
    }
}
