/*
 * Drives the AMC road-checking forms under Robolectric as a user would. Each flow opens the
 * road-checking menu for a user, taps a new-form entry and feeds a GPS fix to the hub screen. It
 * then walks the form's pages through ModuleScreens.next, typing into fields, picking spinners and
 * taking photos. Drafts are checked by counting rows of the form's model in the local database
 * before and after the save. Submits are checked by waiting until the test server holds a
 * roadcheckingforms record carrying the typed name and a photo.
 */
package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.AmcRoadCheckingFirstFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.AmcRoadCheckingForFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.AmcRoadCheckingSecondFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.AmcRoadCheckingThirdFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.PaverSite.AmcRoadCheckingFirstBFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.PaverSite.AmcRoadCheckingFiveBFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.PaverSite.AmcRoadCheckingForBFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.PaverSite.AmcRoadCheckingSecondBFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.PaverSite.AmcRoadCheckingThirdBFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixfive.AppenDixFiveFirstFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixfive.AppenDixFiveSecondFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixfive.AppenDixFiveThirdFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixsix.AppenDixSixFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixsix.AppenDixSixSecondFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixsix.AppenDixSixThirdFormActivity;
import com.fendevel.smartcity311.model.AppendixFiveModel_DB;
import com.fendevel.smartcity311.model.AppendixSixModel_DB;
import com.fendevel.smartcity311.model.AnnexureARequestModel_DB;
import com.fendevel.smartcity311.model.AnnexureBRequestModel_DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The AMC road-checking forms are filled page by page from the road-checking menu, kept as drafts and submitted. */
@RunWith(RobolectricTestRunner.class)
public class AmcRoadCheckingFormsTest {

    /** Opens the road-checking menu, taps the new-form entry CLICK and returns the GPS hub after a fix. */
    private static AcquiringGPSLocationActivity hub(String email, java.util.function.Consumer<RCFMenuActivity> click) throws Exception {
        // GpsAttendanceTest.gps() runs before the menu opens; the location-dialog test makes the
        // same call at its start and in its finally.
        LocationManager lm = GpsAttendanceTest.gps();
        RCFMenuActivity menu = ModuleScreens.openMenu(email, "road_checking", RCFMenuActivity.class);
        // The caller's tap on a menu entry starts the hub, and which entry is tapped decides the
        // form that follows.
        click.accept(menu);
        // The hub is built from the intent the menu started, so its extras, such as type, are the
        // ones the menu sent.
        AcquiringGPSLocationActivity hub = Robolectric.buildActivity(AcquiringGPSLocationActivity.class,
                ModuleScreens.started(menu, AcquiringGPSLocationActivity.class)).setup().get();
        GpsAttendanceTest.feed(hub, GpsAttendanceTest.fix(23.0225, 72.5714, false));
        // Next is tapped only after a fix has been fed; callers then read the next started screen
        // from the hub.
        hub.findViewById(R.id.btnNext).performClick();
        return hub;
    }

    private static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        // Focus comes first so the text lands in the focused field, as typing would.
        e.requestFocus();
        e.setText(text);
    }

    /** Types TEXT into view ID of row ROW of the page's list. */
    private static void typeRow(Activity a, int row, int id, String text) {
        RecyclerView rv = a.findViewById(R.id.rvData);
        rv.measure(0, 0);
        // RecyclerView creates row views only when laid out. Measuring with UNSPECIFIED specs and
        // laying out 10000 px tall gives late rows a place, so getChildAt(row) finds them.
        rv.layout(0, 0, 1000, 10000);
        EditText e = rv.getChildAt(row).findViewById(id);
        e.requestFocus();
        e.setText(text);
    }

    /** Annexure A (plant) of CONTRACTOR from the road-checking menu of EMAIL, filled page by page; returns the last page. */
    static AmcRoadCheckingForFormActivity annexureA(String email, String contractor) throws Exception {
        AcquiringGPSLocationActivity hub = hub(email, m -> m.findViewById(R.id.llNewRCFAnnexureA).performClick());
        // The hub starts the camera first. Returning OK with the test photo in the path extra lets
        // it go on to the first page.
        Intent camera = ModuleScreens.started(hub, CamActivity.class);
        shadowOf(hub).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", ModuleScreens.photo()));
        AmcRoadCheckingFirstFormActivity first = ModuleScreens.next(hub, AmcRoadCheckingFirstFormActivity.class);
        int[] ids = {R.id.txtNameOfContractor, R.id.txtLocationOfPlant, R.id.txtNameOfPmc, R.id.txtPlantWeighBridgeCalibration,
                R.id.txtGradationOfDryNoTest, R.id.txtGradationOfDryAvgResult, R.id.txtFlakinessNoTest, R.id.txtFlakinessAvgResult,
                R.id.txtImpactTestNoTest, R.id.txtImpactTestAvgResult, R.id.txtAbrasionTestNoTest, R.id.txtAbrasionTestAvgResult,
                R.id.txtStrippingTestNoTest, R.id.txtStrippingTestAvgResult, R.id.txtBitumenExtractionTestNoTest,
                R.id.txtBitumenExtractionTestAvgResult, R.id.txtMarshalStabilityNoTest, R.id.txtMarshalStabilityAvgResult,
                R.id.txtWaterAbsorptionNoTest, R.id.txtWaterAbsorptionAvgResult};
        for (int id : ids) type(first, id, "7");
        // The contractor field is among the ids and got 7 above; here it is overwritten with the
        // name the submit check looks for.
        type(first, R.id.txtNameOfContractor, contractor);
        // The No control checked here must belong to the Scada System question.
        assertEquals("Scada System", ModuleScreens.answer(first.findViewById(R.id.imgScadaSystemNo), "No"));
        first.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        AmcRoadCheckingSecondFormActivity second = ModuleScreens.next(first, AmcRoadCheckingSecondFormActivity.class);
        // Only row 0 of the trip list is filled, with a trip number and a temperature.
        typeRow(second, 0, R.id.txtTripNo, "T1");
        typeRow(second, 0, R.id.txtTemp, "150");
        type(second, R.id.txtMaterialDMB, "2.3");
        type(second, R.id.txtMaterialBC, "2.4");
        assertEquals("Plant Register", ModuleScreens.answer(second.findViewById(R.id.imgPlantRegisterNo), "No"));
        second.findViewById(R.id.btn_submitSecondFormCLick).performClick();
        AmcRoadCheckingThirdFormActivity third = ModuleScreens.next(second, AmcRoadCheckingThirdFormActivity.class);
        int[] row = {R.id.txtZone, R.id.txtProjectCode, R.id.txtNosOfTripDbm, R.id.txtTotalWeighDbm, R.id.txtTotalTheoreticalDbm,
                R.id.txtNosOfTripBc, R.id.txtTotalWeighBc, R.id.txtTotalTheoreticalBc};
        // All eight columns of row 0 get 5.
        for (int id : row) typeRow(third, 0, id, "5");
        third.findViewById(R.id.btn_submitThirdFormCLick).performClick();
        AmcRoadCheckingForFormActivity fourth = ModuleScreens.next(third, AmcRoadCheckingForFormActivity.class);
        type(fourth, R.id.txtOpeningBalance, "120");
        type(fourth, R.id.txtBalanceQty, "45");
        type(fourth, R.id.txtRemarks, "Plant fine");
        // The fourth page is returned unsaved, so the caller chooses between draft and submit.
        return fourth;
    }

    @Test
    public void annexureAPlantFormDraftAndSubmit() throws Exception {
        AmcRoadCheckingForFormActivity fourth = annexureA("amc.annexure.a@example.org", "Plant Co");
        // Drafts are counted before and after the save, so rows already in the table do not
        // matter; one save must add exactly one row.
        int drafts = UMApp.getInstance().getDatabaseHelper().queryAll(AnnexureARequestModel_DB.class).size();
        fourth.findViewById(R.id.btn_onSaveAsDraftClick).performClick();
        assertEquals(drafts + 1, UMApp.getInstance().getDatabaseHelper().queryAll(AnnexureARequestModel_DB.class).size());
        fourth.findViewById(R.id.btn_submitForthFormCLick).performClick();
        // Waits for a record whose contractor_name is Plant Co and that has a photo field. The has
        // check keeps get from returning null on records without the key.
        TestSession.waitFor(() -> TestServer.get().records("roadcheckingforms").stream()
                .anyMatch(r -> r.has("contractor_name") && "Plant Co".equals(r.get("contractor_name").getAsString()) && r.has("photo")));
    }

    /** Annexure B (paver site) of road ROAD from the road-checking menu of EMAIL, filled page by page; returns the last page. */
    static AmcRoadCheckingFiveBFormActivity annexureB(String email, String road) throws Exception {
        AcquiringGPSLocationActivity hub = hub(email, m -> m.findViewById(R.id.llNewRCFAnnexureB).performClick());
        Intent camera = ModuleScreens.started(hub, CamActivity.class);
        // As in annexureA, the camera result carrying a path lets the hub continue.
        shadowOf(hub).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", ModuleScreens.photo()));
        AmcRoadCheckingFirstBFormActivity first = ModuleScreens.next(hub, AmcRoadCheckingFirstBFormActivity.class);
        for (int id : new int[]{R.id.txtNameOfZoneWard, R.id.txtNameOfRoad, R.id.txtProjectCode, R.id.txtNameOfContractor,
                R.id.txtNameOfPmc, R.id.txtNoOfRollersTendom, R.id.txtNoOfPneumaticRoller}) type(first, id, "2");
        // The road field got 2 in the loop above and is overwritten with the name the submit check
        // matches.
        type(first, R.id.txtNameOfRoad, road);
        assertEquals("Tack Coat Plate", ModuleScreens.answer(first.findViewById(R.id.imgTackCoatPlateNo), "No"));
        first.findViewById(R.id.btn_submitFirstBFormCLick).performClick();
        AmcRoadCheckingSecondBFormActivity second = ModuleScreens.next(first, AmcRoadCheckingSecondBFormActivity.class);
        typeRow(second, 0, R.id.txtTripNo, "T9");
        typeRow(second, 0, R.id.txtTemp, "140");
        second.findViewById(R.id.btn_submitSecondFormCLick).performClick();
        AmcRoadCheckingThirdBFormActivity third = ModuleScreens.next(second, AmcRoadCheckingThirdBFormActivity.class);
        // Chainage and the LHS, centre and RHS columns of row 0, for both layers, get 40.
        for (int id : new int[]{R.id.txtChainage, R.id.txtLhs, R.id.txtCentral, R.id.txtRhs, R.id.txtLhsBc, R.id.txtCentralBc, R.id.txtRhsBc})
            typeRow(third, 0, id, "40");
        third.findViewById(R.id.btn_submitThirdBFormCLick).performClick();
        AmcRoadCheckingForBFormActivity fourth = ModuleScreens.next(third, AmcRoadCheckingForBFormActivity.class);
        for (int id : new int[]{R.id.txtTotalMaterialDBM, R.id.txtTotalMaterialBc, R.id.txtTotalAreaDBM, R.id.txtTotalAreaBc}) type(fourth, id, "12");
        // The length and camber columns of row 0 on both sides get 3; the four totals above are
        // plain fields.
        for (int id : new int[]{R.id.txtLength, R.id.txtCamber, R.id.txtLengthRhs, R.id.txtCamberRhs}) typeRow(fourth, 0, id, "3");
        fourth.findViewById(R.id.btn_submitForthBFormCLick).performClick();
        AmcRoadCheckingFiveBFormActivity fifth = ModuleScreens.next(fourth, AmcRoadCheckingFiveBFormActivity.class);
        type(fifth, R.id.txtRemarks, "Paver fine");
        // The No control checked here must belong to the Is Properly Compaction question.
        assertEquals("Is Properly Compaction", ModuleScreens.answer(fifth.findViewById(R.id.imgIsProperlyCompactionNo), "No"));
        return fifth;
    }

    @Test
    public void annexureBPaverFormDraftAndSubmit() throws Exception {
        AmcRoadCheckingFiveBFormActivity fifth = annexureB("amc.annexure.b@example.org", "Paver Road");
        int drafts = UMApp.getInstance().getDatabaseHelper().queryAll(AnnexureBRequestModel_DB.class).size();
        fifth.findViewById(R.id.btn_onSaveAsDraftClick).performClick();
        assertEquals(drafts + 1, UMApp.getInstance().getDatabaseHelper().queryAll(AnnexureBRequestModel_DB.class).size());
        fifth.findViewById(R.id.btn_submitFiveFormCLick).performClick();
        // Waits until a record with road_name Paver Road and a photo field arrives.
        TestSession.waitFor(() -> TestServer.get().records("roadcheckingforms").stream()
                .anyMatch(r -> r.has("road_name") && "Paver Road".equals(r.get("road_name").getAsString()) && r.has("photo")));
    }

    /** The data binding of a screen's content view. */
    private static <B extends androidx.databinding.ViewDataBinding> B binding(Activity a) {
        // The first child of android.R.id.content is the view the screen set as its content.
        // getBinding returns the binding attached to it when it was inflated.
        return androidx.databinding.DataBindingUtil.getBinding(((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** A user's pick: touches spinner SP, then selects POS. */
    static void pick(android.widget.Spinner sp, int pos) {
        // A touch down goes first so the selection follows a touch, as a user's pick would.
        sp.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        sp.setSelection(pos);
        // Runs the queued main-thread work, so selection callbacks have run before the next pick.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the camera through OPEN, lets it write a photo to the file the screen named, returns OK and waits until LIST shows it as its last row. */
    private static void shoot(Activity a, Runnable open, RecyclerView list) throws Exception {
        // The item count is taken first; the new photo must become row before, the last one.
        int before = list.getAdapter().getItemCount();
        open.run();
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        // No camera app answers under Robolectric, so the test photo is copied to the pending path
        // in DateFormats.pendingDate, replacing any earlier copy.
        java.nio.file.Files.copy(java.nio.file.Paths.get(ModuleScreens.photo()), java.nio.file.Paths.get(app.util.DateFormats.pendingDate),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The OK result carries an empty intent, so the screen has only the copied file to read.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // Waits until the adapter holds one more item; for example, 0 before means 1 after.
        TestSession.waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        // Idling the main looper lets the list lay out the new row before its child count is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("photo rows shown", before + 1, list.getChildCount());
        ModuleScreens.onWindow(list.getChildAt(before));
    }

    /** Fills the tender page (Appendix 5 and 6 share it) and goes on. */
    private static void tenderPage(Activity first, String work, Runnable next) {
        app.databinding.AbstractTenderFormBinding b = binding(first);
        // Each spinner gets position 1, through pick, so each selection follows a touch.
        pick(b.zoneSpinner, 1);
        pick(b.wardSpinner, 1);
        b.tenderWorkNameEdit.setText(work);
        pick(b.approvingAuthoritySpinner, 1);
        b.departmentEdit.setText("Roads");
        pick(b.roadSpinner, 1);
        // Nine text fields get 9.
        for (android.widget.TextView t : new android.widget.TextView[]{b.approvingResolutionNo, b.roadNameEdit, b.roadResurfaceLengthEdit,
                b.roadResurfaceWidthEdit, b.projectCostEdit, b.expenditureAmountEdit, b.roadCarpetDetailEdit, b.pmcNameEdit, b.contractorNameEdit}) t.setText("9");
        // All seven date texts get the same day-month-year date.
        for (android.widget.TextView t : new android.widget.TextView[]{b.approvingDatePickerText, b.startDateText, b.endDateText,
                b.completionDateText, b.workCompletionDateText, b.dlpStartDateText, b.dlpEndDateText}) t.setText("01-03-2026");
        tap(b.radioNo);
        // Tapping Yes after No must untick No, so the two answers exclude each other.
        tap(b.radioYes); // the answers' words: one stays ticked
        assertFalse(b.radioNo.isChecked());
        // The caller's action decides what the page does: Next goes on, Save Draft keeps it.
        next.run();
    }

    /** A tap on V where it shows: taken by V, or by the row holding it when V takes no taps itself. */
    static void tap(android.view.View v) {
        while (!v.isClickable()) v = (android.view.View) v.getParent();
        v.performClick();
    }

    /** On a phone-sized screen, scrolls the ScrollView holding NEXT on page A to its foot, where NEXT must show; returns NEXT. */
    public static android.view.View scrolledTo(Activity a, int next) {
        android.view.View root = a.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 480×800 px, so the positions checked
        // below are those on that screen.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        android.view.View v = a.findViewById(next), s = v;
        while (!(s instanceof android.widget.ScrollView)) s = (android.view.View) s.getParent(); // fails when NEXT sits outside one
        // A large offset scrolls to the bottom, because ScrollView clamps it to its furthest
        // position.
        s.scrollTo(0, 100000);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // A 60 px view at y 720 passes, since 720 + 60 ≤ 800, but at y 760 it fails.
        assertTrue(v.getHeight() > 0 && at[1] >= 0 && at[1] + v.getHeight() <= 800); // whole, not squeezed off the foot
        return v;
    }

    /** Fills the site-visit page (Appendix 5 and 6 share it) with one photo and keeps it as a draft of type DRAFTS. */
    static void siteVisitPage(Activity third, Class<?> drafts) throws Exception {
        app.databinding.SiteVisitBinding b = binding(third);
        // One site-visit photo is taken through the page's open button and must appear in
        // rvSiteVisit.
        shoot(third, () -> ModuleScreens.tap(ModuleScreens.onWindow(third.findViewById(R.id.btn_openSiteVisit))), b.rvSiteVisit);
        b.txtSiteVisitDate.setText("02-03-2026");
        // The wait lasts until both autocomplete adapters hold entries, since the picks below take
        // entry 0.
        TestSession.waitFor(() -> b.edtAssistantCity.getAdapter().getCount() > 0 && b.edtAssistantEngineer.getAdapter().getCount() > 0);
        // Calls the item listeners directly with position 0. Parent and view are null, so the
        // listeners can rely only on the position.
        b.edtAssistantCity.getOnItemClickListener().onItemClick(null, null, 0, 0);
        b.edtAssistantEngineer.getOnItemClickListener().onItemClick(null, null, 0, 0);
        b.txtDpmc.setText("PMC rep");
        b.txtContractorRepresentative.setText("Contractor rep");
        b.txtRemarks.setText("Site fine");
        // Counted before the save, so only the new draft is checked.
        int kept = UMApp.getInstance().getDatabaseHelper().queryAll(drafts).size();
        ModuleScreens.onWindow(b.tvSaveDraft);
        assertEquals(1, ModuleScreens.tapShown(third, "draft")); // one draft step, which keeps the page
        assertEquals(kept + 1, UMApp.getInstance().getDatabaseHelper().queryAll(drafts).size());
    }

    /** SUBMIT sends the form of WORK, with its site-visit photo uploaded. */
    private static void submitted(Runnable submit, String work) throws Exception {
        submit.run();
        // Waits until some record mentions the work name, then takes the first such record as
        // text.
        TestSession.waitFor(() -> TestServer.get().records("roadcheckingforms").toString().contains(work));
        String sent = TestServer.get().records("roadcheckingforms").stream().map(Object::toString).filter(r -> r.contains(work)).findFirst().get();
        // The sent record must contain a /site_visited_photos/ path; the record's text is the
        // failure message.
        assertTrue(sent, sent.contains("/site_visited_photos/"));
    }

    /** Appendix 5 of WORK from the road-checking menu of EMAIL: the tender page and the second page filled; returns the site-visit page. */
    static AppenDixFiveThirdFormActivity appendixFive(String email, String work) throws Exception {
        AcquiringGPSLocationActivity hub = hub(email, m -> m.findViewById(R.id.llNewAppendix5).performClick());
        AppenDixFiveFirstFormActivity first = ModuleScreens.next(hub, AppenDixFiveFirstFormActivity.class);
        // Next on the tender page moves on to the second page.
        tenderPage(first, work, () -> first.findViewById(R.id.tvNext).performClick());
        AppenDixFiveSecondFormActivity second = ModuleScreens.next(first, AppenDixFiveSecondFormActivity.class);
        app.databinding.FormBaseBinding b = binding(second);
        scrolledTo(second, R.id.tvNext); // reached with every photo section open
        second.findViewById(R.id.llRadioBeforeMonsoonRoadErosionNo).performClick(); // the No row ticks No and hides its photos
        // optionThree is the No and optionFour the Yes of that question, and sectionSecond holds
        // its photos.
        assertTrue(b.optionThree.isChecked() && !b.optionFour.isChecked() && b.sectionSecond.getVisibility() == android.view.View.GONE);
        second.findViewById(R.id.llRadioBeforeMonsoonRoadErosionYes).performClick();
        assertTrue(b.optionFour.isChecked() && b.sectionSecond.getVisibility() == android.view.View.VISIBLE);
        shoot(second, () -> tap(ModuleScreens.onWindow(ModuleScreens.find(b.sectionSecond, android.widget.ImageView.class))), b.listSecond); // its add picture opens the camera
        tap(b.optionOne); // the No words of the other three questions hide their photo sections
        tap(b.optionFive);
        tap(b.optionSeven);
        // With those three answers set to No, sectionTop is hidden.
        assertEquals(android.view.View.GONE, b.sectionTop.getVisibility());
        b.fifthInput.setText("Seal cracks");
        // Next must still be reachable at the foot, with the remaining section open, before it is
        // tapped.
        scrolledTo(second, R.id.tvNext).performClick();
        return ModuleScreens.next(second, AppenDixFiveThirdFormActivity.class);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone: each page's photos, draft and submit reached
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appendixFiveDraftAndSubmitWithPhotos() throws Exception {
        AppenDixFiveThirdFormActivity third = appendixFive("amc.appendix5@example.org", "Appendix5 work");
        // The site-visit page is kept as an AppendixFiveModel_DB draft before the submit.
        siteVisitPage(third, AppendixFiveModel_DB.class);
        // The submit button is brought onto the window before the step is tapped.
        ModuleScreens.onWindow(third.findViewById(R.id.btn_submitThirdFormCLick));
        submitted(() -> assertEquals(1, ModuleScreens.tapShown(third, "submit") + ModuleScreens.tapShown(third, "next")), "Appendix5 work"); // one step on, which sends
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appendixSixDraftAndSubmitWithPhotos() throws Exception {
        AcquiringGPSLocationActivity hub = hub("amc.appendix6@example.org", m -> m.findViewById(R.id.llNewAppendix6).performClick());
        AppenDixSixFormActivity first = ModuleScreens.next(hub, AppenDixSixFormActivity.class);
        tenderPage(first, "Appendix6 work", () -> first.findViewById(R.id.tvNext).performClick());
        AppenDixSixSecondFormActivity second = ModuleScreens.next(first, AppenDixSixSecondFormActivity.class);
        app.databinding.ReportFormBinding b = binding(second);
        scrolledTo(second, R.id.tvNext);
        // Step six is tapped before the photo. The first image inside llGiveDetails opens the
        // camera, and the photo lands in listOptions.
        b.layoutStepSix.performClick();
        shoot(second, () -> tap(ModuleScreens.onWindow(ModuleScreens.find(second.findViewById(R.id.llGiveDetails), android.widget.ImageView.class))), b.listOptions);
        // Steps eight, seven and eleven are tapped in that order, then editExtra is filled.
        b.layoutStepEight.performClick();
        b.layoutStepSeven.performClick();
        b.layoutStepEleven.performClick();
        b.editExtra.setText("Relay patch");
        scrolledTo(second, R.id.tvNext).performClick();
        AppenDixSixThirdFormActivity third = ModuleScreens.next(second, AppenDixSixThirdFormActivity.class);
        siteVisitPage(third, AppendixSixModel_DB.class);
        // Unlike Appendix 5, the submit here is a direct tap on the submit button once it is on
        // the window.
        submitted(() -> ModuleScreens.tap(ModuleScreens.onWindow(third.findViewById(R.id.btn_submitThirdFormCLick))), "Appendix6 work");
    }

    /** Appendix 6's tender page kept as a draft keeps the department typed on it. */
    @Test
    public void appendixSixDraftKeepsTheDepartment() throws Exception {
        AcquiringGPSLocationActivity hub = hub("amc.appendix6.draft@example.org", m -> m.findViewById(R.id.llNewAppendix6).performClick());
        AppenDixSixFormActivity first = ModuleScreens.next(hub, AppenDixSixFormActivity.class);
        // Save Draft is tapped on the tender page itself, without visiting the later pages.
        tenderPage(first, "Appendix6 draft", () -> first.findViewById(R.id.tvSaveDraft).performClick());
        // Finds the draft whose stored list text contains the work name.
        String kept = UMApp.getInstance().getDatabaseHelper().queryAll(AppendixSixModel_DB.class).stream()
                .map(AppendixSixModel_DB::getAppendixSixArrayList).filter(j -> j.contains("Appendix6 draft")).findFirst().get();
        // The stored text must hold department set to the typed Roads.
        assertTrue(kept, kept.contains("\"department\":\"Roads\""));
    }

    /** With location off, OK on the location dialog opens the GPS screen for the entry that asked for it, not a plain road-checking form. */
    @Test
    public void locationDialogKeepsTheChosenForm() throws Exception {
        LocationManager lm = GpsAttendanceTest.gps();
        RCFMenuActivity menu = ModuleScreens.openMenu("amc.nolocation@example.org", "road_checking", RCFMenuActivity.class);
        // Both providers are turned off after the menu opens, so the entry tap finds location
        // disabled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        try {
            menu.findViewById(R.id.llNewAppendix6).performClick();
            // With location off, the entry starts LocationDialog for a result instead of the hub.
            Intent dialog = shadowOf(menu).getNextStartedActivityForResult().intent;
            assertEquals(LocationDialog.class.getName(), dialog.getComponent().getClassName());
            shadowOf(menu).receiveResult(dialog, Activity.RESULT_OK, new Intent());
            // The hub's type extra must name Appendix 6, the entry that was tapped.
            assertEquals("NewAppendix6", ModuleScreens.started(menu, AcquiringGPSLocationActivity.class).getStringExtra("type"));
        } finally {
            // gps() runs again in finally, so it runs even when an assertion fails.
            GpsAttendanceTest.gps();
        }
    }
}
