package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import app.util.DateFormats;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.activity.VBDInspectionMenuActivity;
import com.fendevel.smartcity311.fieldapp.vbdInspection.*;
import com.fendevel.smartcity311.fieldapp.vbdInspection.report.MphwReportActivity;
import com.fendevel.smartcity311.fieldapp.vbdInspection.report.VBDInspectionAmcDraftReportActivity;
import com.fendevel.smartcity311.fieldapp.vbdInspection.report.VBDInspectionReportAmcActivity;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel_DB;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.model.VBDInspectionReportAmcResult;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** VBD household inspection: every step to the submit, drafts, re-inspection by phone, my/staff reports with detail, PDF, slider and follow-up, MPHW reports. */
@RunWith(RobolectricTestRunner.class)
public class VBDInspectionTest {

    /** The steps' spinners re-select themselves from their own listeners: on a device a selection that does not change fires
     *  nothing, but Robolectric's default spinner fires on every setSelection (endless loop). Use the real spinner here. */
    @org.junit.Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @org.junit.After
    public void defaultSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Taps spinner S (its listener only acts on a user's touch) and selects POS. */
    private static void pick(Spinner s, int pos) {
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        s.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Opens the camera through OPEN on A, the camera writes a photo into the file the screen named, and returns it. */
    private static void shoot(Activity a, Runnable open) throws Exception {
        open.run();
        Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
        java.nio.file.Files.copy(java.nio.file.Paths.get(ModuleScreens.photo()), java.nio.file.Paths.get(DateFormats.pendingDate),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent());
    }

    /** Signs in, opens the VBD menu from the field home and gives it a GPS fix inside the officer's zone. */
    private static VBDInspectionMenuActivity menuWithFix(String email) throws Exception {
        VBDInspectionMenuActivity menu = ModuleScreens.openMenu(email, "vbd_inspection", VBDInspectionMenuActivity.class);
        LocationManager lm = (LocationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.71);
        fix.setLongitude(77.11);
        menu.onLocationChanged(fix);
        return menu;
    }

    /** Re-inspection: the household head's phone finds the earlier inspection, and step 1 and the owner step open filled with it. */
    @Test
    public void reInspectionByPhoneNumber() throws Exception {
        VBDInspectionMenuActivity menu = menuWithFix("vbd5@example.org");
        feverOnly(menu, "R-5", "Kiran Rao", "9898077777");
        menu.findViewById(R.id.llReInspection).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edTask)).setText("9898077777");
        ask.findViewById(R.id.btnSubmit).performClick();
        CreateVBDInspectionAmcActivity step1 = FieldMenus.awaitNext(menu, CreateVBDInspectionAmcActivity.class);
        EditText house = step1.findViewById(R.id.edtHouseNumber);
        assertEquals("R-5", house.getText().toString());
        assertTrue(!house.isEnabled());
        step1.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        CreateVBDInspectionAmcOwnerActivity owner = ModuleScreens.next(step1, CreateVBDInspectionAmcOwnerActivity.class);
        assertEquals("Kiran Rao", ((EditText) owner.findViewById(R.id.edtHomeMostPersonName)).getText().toString());
    }

    /** From MENU's new inspection: passes the zone check and fills step 1 (zone, ward, the ward's beat, property type, society from the lookup, house). */
    private static CreateVBDInspectionAmcActivity step1(VBDInspectionMenuActivity menu, String house) throws Exception {
        menu.findViewById(R.id.llNewVbdInspection).performClick();
        CreateVBDInspectionAmcActivity step1 = FieldMenus.awaitNext(menu, CreateVBDInspectionAmcActivity.class);
        pick(step1.findViewById(R.id.spWard), 1);
        pick(step1.findViewById(R.id.spBeat), 1);
        pick(step1.findViewById(R.id.spPropertyType), 1);
        AutoCompleteTextView society = step1.findViewById(R.id.edtPropertyName);
        TestSession.waitFor(() -> society.getAdapter() != null && society.getAdapter().getCount() > 0);
        society.setText("Green Park Society");
        ((EditText) step1.findViewById(R.id.edtHouseNumber)).setText(house);
        return step1;
    }

    /** SAVE (a step's save-as-draft) adds a draft row on the device. */
    private static void savesDraft(Runnable save) throws Exception {
        int before = UMApp.getInstance().getDatabase().getAll(VbdInspectionAmcModel_DB.class).size();
        save.run();
        assertEquals(before + 1, UMApp.getInstance().getDatabase().getAll(VbdInspectionAmcModel_DB.class).size());
    }

    /** The first row LIST shows, once its window has laid it out. */
    private static View firstRow(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no row shown", list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    /** House HOUSE from MENU with head OWNER (AGE, PHONE, GENDER's radio): no breeding sites, FEVERS fever cases without tests; returns the fever step. */
    private static CreateVBDInspectionAmcPartTwo_Activity feverStep(VBDInspectionMenuActivity menu, String house, String owner, String age,
                                                                   String phone, int gender, String fevers) throws Exception {
        return feverStep(menu, house, owner, age, phone, gender, fevers, false);
    }

    /** As above; with KOTHI the one kothi checked is positive, with its photo and its action-taken photo. */
    private static CreateVBDInspectionAmcPartTwo_Activity feverStep(VBDInspectionMenuActivity menu, String house, String owner, String age,
                                                                   String phone, int gender, String fevers, boolean kothi) throws Exception {
        CreateVBDInspectionAmcActivity step1 = step1(menu, house);
        step1.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        CreateVBDInspectionAmcOwnerActivity head = ModuleScreens.next(step1, CreateVBDInspectionAmcOwnerActivity.class);
        ((EditText) head.findViewById(R.id.edtHomeMostPersonName)).setText(owner);
        ((EditText) head.findViewById(R.id.edtHomeMostPersonAge)).setText(age);
        ((EditText) head.findViewById(R.id.edtPhone)).setText(phone);
        head.findViewById(gender).performClick();
        head.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        CreateVBDInspectionAmcPartTwoActivity sites = ModuleScreens.next(head, CreateVBDInspectionAmcPartTwoActivity.class);
        for (int id : new int[]{R.id.edtPropertyInvestigationTotal, R.id.edtNegativeTotal, R.id.edtOverHeadInvestigationTotal,
                R.id.edtGroupOverHeadNegativeTotal, R.id.edtScrapInvestigationTotal, R.id.edtScrapNegativeTotal}) {
            ((EditText) sites.findViewById(id)).setText("0");
        }
        if (kothi) {
            com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler.getInstance(sites); // its photos go up when the inspection is sent
            ((EditText) sites.findViewById(R.id.edtPropertyInvestigationTotal)).setText("1");
            ((EditText) sites.findViewById(R.id.edtNegativeTotal)).setText("0");
            for (int[] camera : new int[][]{{R.id.llKothi, R.id.rvKothi}, {R.id.btn_openCameraKothiAction, R.id.rvKothiAction}}) {
                shoot(sites, () -> sites.findViewById(camera[0]).performClick());
                RecyclerView photos = sites.findViewById(camera[1]);
                TestSession.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1);
            }
        }
        ((RadioButton) sites.findViewById(R.id.radioIsNoticeNegative)).setChecked(true);
        sites.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        CreateVBDInspectionAmcPartTwo_Activity fever = ModuleScreens.next(sites, CreateVBDInspectionAmcPartTwo_Activity.class);
        ((RadioButton) fever.findViewById(R.id.radioHasFiverPositive)).setChecked(true);
        ((EditText) fever.findViewById(R.id.edtFiverPersonsCount)).setText(fevers);
        ((EditText) fever.findViewById(R.id.edtRDT)).setText("0");
        ((EditText) fever.findViewById(R.id.edtBS)).setText("0");
        return fever;
    }

    /** House HOUSE from MENU with head OWNER (PHONE): no breeding sites, a fever case sent without tests, submitted from the fever step. */
    private static void feverOnly(VBDInspectionMenuActivity menu, String house, String owner, String phone) throws Exception {
        feverStep(menu, house, owner, "52", phone, R.id.llRadioMale, "1").findViewById(R.id.btn_submitFirstFormCLick).performClick();
        TestSession.waitFor(() -> TestServer.get().records("dcb_inspections").toString().contains(owner));
    }

    /** A household with a fever case: every step from the zone check (a family member added shows as a row and is deleted) to the positive-case form (each step also saves a draft), photos uploaded, submitted, next house prefilled. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone, text measured as drawn: each step's controls fit on it
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void householdInspectionThroughAllSteps() throws Exception {
        JsonObject sent = everyStep(menuWithFix("vbd3@example.org"), "H-21", "Ramesh Patel");
        assertTrue(sent.toString(), sent.toString().contains("H-21") && sent.toString().contains("PV") && sent.getAsJsonArray("vbd_spot_1_capture_images").get(0).getAsString().contains("dcb_inspections/"));
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        CreateVBDInspectionAmcActivity nextHouse = ModuleScreens.next(lastStep, CreateVBDInspectionAmcActivity.class);
        assertTrue(sent.toString(), sent.toString().contains("dengueModelsOther"));
        assertEquals("Green Park Society", ((EditText) nextHouse.findViewById(R.id.edtPropertyName)).getText().toString());
        assertEquals(BEAT, ((Spinner) nextHouse.findViewById(R.id.spBeat)).getSelectedItem().toString());
    }

    /** The last step everyStep submitted from. */
    private static Activity lastStep;

    /** Every step of house HOUSE from MENU (each step also saves a draft): two breeding-site photos, a notice with a challan, a fever case with an RDT and a BS test, a dengue, a chikungunya and a PV case; returns the inspection stored. */
    private static JsonObject everyStep(VBDInspectionMenuActivity menu, String house, String ownerName) throws Exception {
        CreateVBDInspectionAmcActivity step1 = step1(menu, house);
        ((EditText) step1.findViewById(R.id.edtBlock)).setText("Block " + house);
        savesDraft(() -> step1.findViewById(R.id.btn_onSaveAsDraftClick).performClick());
        step1.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        CreateVBDInspectionAmcOwnerActivity owner = ModuleScreens.next(step1, CreateVBDInspectionAmcOwnerActivity.class);
        ((EditText) owner.findViewById(R.id.edtHomeMostPersonName)).setText(ownerName);
        ((EditText) owner.findViewById(R.id.edtHomeMostPersonAge)).setText("45");
        ((EditText) owner.findViewById(R.id.edtPhone)).setText("9898012345");
        owner.findViewById(R.id.llRadioMale).performClick();
        ModuleScreens.tap(ModuleScreens.onWindow(owner.findViewById(R.id.btn_onAddMoreItemClick)));
        View member = ModuleScreens.onWindow(firstRow(owner.findViewById(R.id.rvData))); // the family member added shows as a row
        ModuleScreens.tap(ModuleScreens.onWindow(member.findViewById(R.id.imgDelete)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        savesDraft(() -> ModuleScreens.tap(ModuleScreens.onWindow(owner.findViewById(R.id.btn_onSaveAsDraftClick))));
        ModuleScreens.tap(ModuleScreens.onWindow(owner.findViewById(R.id.btn_submitFirstFormCLick)));

        CreateVBDInspectionAmcPartTwoActivity sites = ModuleScreens.next(owner, CreateVBDInspectionAmcPartTwoActivity.class);
        for (int id : new int[]{R.id.llKothi, R.id.llOverHead, R.id.llScrap, R.id.llKothiPositive, R.id.llOverHeadPositive, R.id.llScrapPositive, R.id.llChallan}) {
            assertTrue("shown before its count or notice", !sites.findViewById(id).isShown()); // no photo section, positive total or challan question yet
        }
        int[][] counts = {{R.id.edtOverHeadInvestigationTotal, R.id.edtGroupOverHeadNegativeTotal, R.id.llOverHead}, {R.id.edtScrapInvestigationTotal, R.id.edtScrapNegativeTotal, R.id.llScrap}};
        String[] words = {"Water tank", "Scrap"};
        for (int i = 0; i < 2; i++) { // a positive count shows its site's photo section, named by its word
            ((EditText) sites.findViewById(counts[i][0])).setText("1");
            ((EditText) sites.findViewById(counts[i][1])).setText("0");
            assertTrue(words[i], ModuleScreens.reads(ModuleScreens.onWindow(sites.findViewById(counts[i][2])), words[i]));
        }
        ((EditText) sites.findViewById(R.id.edtPropertyInvestigationTotal)).setText("3");
        ((EditText) sites.findViewById(R.id.edtNegativeTotal)).setText("2");
        assertTrue(ModuleScreens.reads(ModuleScreens.onWindow(sites.findViewById(R.id.llKothi)), "Kothi"));
        android.widget.ImageView add = ModuleScreens.find(sites.findViewById(R.id.llKothi), android.widget.ImageView.class);
        assertEquals(R.drawable.circlewithplus, shadowOf(ModuleScreens.onWindow(add).getDrawable()).getCreatedFromResId()); // the breeding site's add picture
        shoot(sites, () -> AmcRoadCheckingFormsTest.tap(ModuleScreens.onWindow(add))); // tapped, it opens the camera
        RecyclerView kothi = sites.findViewById(R.id.rvKothi);
        TestSession.waitFor(() -> kothi.getAdapter() != null && kothi.getAdapter().getItemCount() == 1);
        ModuleScreens.onWindow(firstRow(kothi)); // the photo taken shows as a row of its list
        shoot(sites, () -> sites.findViewById(R.id.btn_openCameraKothiAction).performClick());
        RecyclerView kothiAction = sites.findViewById(R.id.rvKothiAction);
        TestSession.waitFor(() -> kothiAction.getAdapter() != null && kothiAction.getAdapter().getItemCount() == 1);
        ModuleScreens.onWindow(firstRow(kothiAction));
        for (int id : new int[]{R.id.edtOverHeadInvestigationTotal, R.id.edtGroupOverHeadNegativeTotal, R.id.edtScrapInvestigationTotal, R.id.edtScrapNegativeTotal}) {
            ((EditText) sites.findViewById(id)).setText("0");
        }
        assertEquals("Kothi, pipes, pots: positives", ModuleScreens.caption(ModuleScreens.onWindow(sites.findViewById(R.id.edtPositiveTotal)))); // each total under its caption
        assertEquals("Water tanks: positives", ModuleScreens.caption(ModuleScreens.onWindow(sites.findViewById(R.id.edtOverHeadPositiveTotal))));
        assertEquals("Scrap, tyres, coolers: positives", ModuleScreens.caption(ModuleScreens.onWindow(sites.findViewById(R.id.edtScrapPositiveTotal))));
        ModuleScreens.tap(ModuleScreens.onWindow(sites.findViewById(R.id.radioIsNoticePositive))); // a notice issued, with a challan, each under its question
        assertTrue("challan amount before the challan answer", !sites.findViewById(R.id.edtChallanAmount).isShown());
        ModuleScreens.tap(ModuleScreens.onWindow(sites.findViewById(R.id.radioIsChallanPositive)));
        assertEquals("Has a notice been issued?", ModuleScreens.caption(sites.findViewById(R.id.radioGroupIsNotice)));
        assertEquals("Has a challan been issued?", ModuleScreens.caption(sites.findViewById(R.id.radioGroupIsChallan)));
        ((EditText) ModuleScreens.onWindow(sites.findViewById(R.id.edtChallanAmount))).setText("500");
        savesDraft(() -> ModuleScreens.tap(ModuleScreens.onWindow(sites.findViewById(R.id.btn_onSaveAsDraftClick))));
        ModuleScreens.tap(ModuleScreens.onWindow(sites.findViewById(R.id.btn_submitFirstFormCLick)));

        CreateVBDInspectionAmcPartTwo_Activity fever = ModuleScreens.next(sites, CreateVBDInspectionAmcPartTwo_Activity.class);
        ((RadioButton) fever.findViewById(R.id.radioHasFiverPositive)).setChecked(true);
        ((EditText) fever.findViewById(R.id.edtFiverPersonsCount)).setText("1");
        ((EditText) fever.findViewById(R.id.edtRDT)).setText("1");
        ((EditText) fever.findViewById(R.id.edtBS)).setText("1");
        savesDraft(() -> fever.findViewById(R.id.btn_onSaveAsDraftClick).performClick());
        fever.findViewById(R.id.btn_submitFirstFormCLick).performClick();

        CreateVBDInspectionAmcPartThreeActivity rdt = ModuleScreens.next(fever, CreateVBDInspectionAmcPartThreeActivity.class);
        rdt.findViewById(R.id.llRadioPositive).performClick();
        pick(rdt.findViewById(R.id.spFamilyMember), 1);
        pick(rdt.findViewById(R.id.spReportType), 1);
        ((TextView) rdt.findViewById(R.id.edtRtDate)).setText("14-12-2026");
        ModuleScreens.onWindow(rdt.findViewById(R.id.imgAdd)); // the action-taken photo's placeholder opens the camera, which takes the photo
        shoot(rdt, () -> {
            ModuleScreens.tap(ModuleScreens.onWindow(rdt.findViewById(R.id.llActionTakenImage)));
            assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(rdt).peekNextStartedActivityForResult().intent.getAction());
        });
        TestSession.waitFor(() -> rdt.findViewById(R.id.imgAdd).getVisibility() == View.GONE); // compressed and shown
        savesDraft(() -> rdt.findViewById(R.id.btn_onSaveAsDraftClick).performClick());
        rdt.findViewById(R.id.btn_submitFormCLick).performClick();

        CreateVBDInspectionAmcBSActivity bs = ModuleScreens.next(rdt, CreateVBDInspectionAmcBSActivity.class);
        bs.findViewById(R.id.llRadioNegative).performClick();
        pick(bs.findViewById(R.id.spFamilyMember), 1);
        savesDraft(() -> bs.findViewById(R.id.btn_onSaveAsDraftClick).performClick());
        bs.findViewById(R.id.btn_submitFormCLick).performClick();

        CreateVBDInspectionAmcThirdStepActivity cases = ModuleScreens.next(bs, CreateVBDInspectionAmcThirdStepActivity.class);
        ((RadioButton) cases.findViewById(R.id.radioBornPositive)).setChecked(true);
        for (int id : new int[]{R.id.edtPF, R.id.edtMix}) ((EditText) cases.findViewById(id)).setText("0");
        ((EditText) cases.findViewById(R.id.edtDengue)).setText("1");
        ((EditText) cases.findViewById(R.id.edtChikenguniya)).setText("1");
        ((EditText) cases.findViewById(R.id.edtPV)).setText("1");
        savesDraft(() -> cases.findViewById(R.id.btn_onSaveAsDraftClick).performClick());
        cases.findViewById(R.id.btn_submitFormCLick).performClick();

        CreateVBDInspectionAmcOtherDengueActivity dengue = ModuleScreens.next(cases, CreateVBDInspectionAmcOtherDengueActivity.class);
        pick(dengue.findViewById(R.id.spFamilyMember), 1);
        savesDraft(() -> dengue.findViewById(R.id.btn_onSaveAsDraftClick).performClick());
        dengue.findViewById(R.id.btn_submitFormCLick).performClick();
        CreateVBDInspectionAmcOtherChikenguniyaActivity chikungunya = ModuleScreens.next(dengue, CreateVBDInspectionAmcOtherChikenguniyaActivity.class);
        pick(chikungunya.findViewById(R.id.spFamilyMember), 1);
        chikungunya.findViewById(R.id.btn_submitFormCLick).performClick();

        CreateVBDInspectionAmcOtherPVActivity pv = ModuleScreens.next(chikungunya, CreateVBDInspectionAmcOtherPVActivity.class);
        pick(pv.findViewById(R.id.spFamilyMember), 1);
        savesDraft(() -> pv.findViewById(R.id.btn_onSaveAsDraftClick).performClick());
        com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler.getInstance(pv);
        pv.findViewById(R.id.btn_submitFormCLick).performClick();
        lastStep = pv;
        TestSession.waitFor(() -> TestServer.get().records("dcb_inspections").toString().contains(ownerName));
        return TestServer.get().records("dcb_inspections").stream().filter(r -> r.toString().contains(ownerName)).findFirst().get();
    }

    /** House HOUSE from MENU (head "Owner of HOUSE"): with KOTHI a positive kothi and its photos, no fever, and one case counted in each of COUNTS
     *  (their fields at the case step; none: no vector-borne case); returns the case step, not yet submitted. */
    private static CreateVBDInspectionAmcThirdStepActivity casesStep(VBDInspectionMenuActivity menu, String house, boolean kothi, int... counts) throws Exception {
        CreateVBDInspectionAmcPartTwo_Activity fever = feverStep(menu, house, "Owner of " + house, "40", "9898044444", R.id.llRadioMale, "0", kothi);
        ((RadioButton) fever.findViewById(R.id.radioHasFiverNegative)).setChecked(true);
        fever.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        CreateVBDInspectionAmcThirdStepActivity cases = ModuleScreens.next(fever, CreateVBDInspectionAmcThirdStepActivity.class);
        ((RadioButton) cases.findViewById(counts.length > 0 ? R.id.radioBornPositive : R.id.radioBornNegative)).setChecked(true);
        for (int id : counts.length > 0 ? new int[]{R.id.edtDengue, R.id.edtChikenguniya, R.id.edtPV, R.id.edtPF, R.id.edtMix} : new int[0]) {
            ((EditText) cases.findViewById(id)).setText(java.util.Arrays.stream(counts).anyMatch(c -> c == id) ? "1" : "0");
        }
        return cases;
    }

    /** As casesStep, with a kothi photo and one case counted in COUNT; returns that case's step, its patient not yet picked. */
    private static <T extends Activity> T oneCaseStep(VBDInspectionMenuActivity menu, String house, int count, Class<T> step) throws Exception {
        CreateVBDInspectionAmcThirdStepActivity cases = casesStep(menu, house, true, count);
        cases.findViewById(R.id.btn_submitFormCLick).performClick();
        return ModuleScreens.next(cases, step);
    }

    /** HOUSE's inspection submitted from STEP (its button SUBMIT) once the session has ended: the refusal is shown; with the session back, submitting
     *  again goes up (the photos uploaded the first time are not queued as files again). */
    private static void refusedThenSent(Activity step, int submit, String house) throws Exception {
        String session = UMApp.getInstance().getPreferences().getSessionId();
        UMApp.getInstance().getPreferences().setSessionId("expired"); // the session ends while the form is filled
        step.findViewById(submit).performClick();
        TestSession.waitFor(() -> ModuleScreens.dialogText().contains("session has expired"));
        UMApp.getInstance().getPreferences().setSessionId(session); // the session back (the refusal cleared it)
        step.findViewById(submit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("dcb_inspections").toString().contains("Owner of " + house));
    }

    /** A chikungunya case sent from its step: a refused submit says so, and sending again goes up. */
    @Test
    public void chikungunyaSubmitsAgainAfterAFailure() throws Exception {
        CreateVBDInspectionAmcOtherChikenguniyaActivity chikungunya = oneCaseStep(menuWithFix("vbd.chik@example.org"), "C-4", R.id.edtChikenguniya,
                CreateVBDInspectionAmcOtherChikenguniyaActivity.class);
        pick(chikungunya.findViewById(R.id.spFamilyMember), 1);
        refusedThenSent(chikungunya, R.id.btn_submitFormCLick, "C-4");
    }

    /** A PF case sent from its step: a refused submit says so, and sending again goes up. */
    @Test
    public void pfCaseSentAgainAfterARefusal() throws Exception {
        CreateVBDInspectionAmcOtherPFActivity pf = oneCaseStep(menuWithFix("vbd.pf@example.org"), "Q-3", R.id.edtPF, CreateVBDInspectionAmcOtherPFActivity.class);
        pick(pf.findViewById(R.id.spFamilyMember), 1);
        refusedThenSent(pf, R.id.btn_submitFormCLick, "Q-3");
    }

    /** A dengue case sent from its step: a refused submit says so, and sending again goes up. */
    @Test
    public void dengueStepShowsRefusalAndSubmitsAgain() throws Exception {
        CreateVBDInspectionAmcOtherDengueActivity dengue = oneCaseStep(menuWithFix("vbd.dengue@example.org"), "E-2", R.id.edtDengue,
                CreateVBDInspectionAmcOtherDengueActivity.class);
        pick(dengue.findViewById(R.id.spFamilyMember), 1);
        refusedThenSent(dengue, R.id.btn_submitFormCLick, "E-2");
    }

    /** A fever case with a kothi photo sent from the fever step: a refused submit says so, and sending again goes up. */
    @Test
    public void feverStepSentAgainAfterARefusal() throws Exception {
        refusedThenSent(feverStep(menuWithFix("vbd.fever@example.org"), "G-2", "Owner of G-2", "50", "9898066664", R.id.llRadioMale, "1", true),
                R.id.btn_submitFirstFormCLick, "G-2");
    }

    /** No cases, sent from the case step with a kothi photo: a refused submit says so, and sending again goes up (the uploaded photos are not queued as files again). */
    @Test
    public void caseStepSentAgainAfterARefusal() throws Exception {
        refusedThenSent(casesStep(menuWithFix("vbd.third@example.org"), "T-7", true), R.id.btn_submitFormCLick, "T-7");
    }

    /** A mix case first submitted without its patient goes up once the patient is picked (no stale message stops it). */
    @Test
    public void mixCaseSubmitsOncePatientPicked() throws Exception {
        CreateVBDInspectionAmcOtherMixActivity mix = oneCaseStep(menuWithFix("vbd.mix@example.org"), "X-1", R.id.edtMix, CreateVBDInspectionAmcOtherMixActivity.class);
        mix.findViewById(R.id.btn_submitFormCLick).performClick();
        assertTrue(ModuleScreens.dialogText(), ModuleScreens.dialogText().contains("દર્દી")); // no patient yet
        pick(mix.findViewById(R.id.spFamilyMember), 1);
        mix.findViewById(R.id.btn_submitFormCLick).performClick();
        assertEquals("", ModuleScreens.dialogText());
        TestSession.waitFor(() -> TestServer.get().records("dcb_inspections").toString().contains("Owner of X-1"));
    }

    /** A draft saved at the fever step is listed, reopens at step 1 with its answers, carries them through every step and goes up from the fever step. */
    @Test
    public void draftSavedAtAStepReopensAndSubmits() throws Exception {
        CreateVBDInspectionAmcPartTwo_Activity fever = feverStep(menuWithFix("vbd4@example.org"), "D-7", "Meena Shah", "39", "9898054321",
                R.id.llRadioFemale, "2");
        fever.findViewById(R.id.btn_onSaveAsDraftClick).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        VBDInspectionMenuActivity menu = ModuleScreens.next(fever, VBDInspectionMenuActivity.class);

        menu.findViewById(R.id.llMyDraftInspection).performClick();
        VBDInspectionAmcDraftReportActivity drafts = ModuleScreens.next(menu, VBDInspectionAmcDraftReportActivity.class);
        ListView rows = ((PullToRefreshListView) drafts.findViewById(R.id.lvForm)).getRefreshableView();
        View row = null;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof VbdInspectionAmcModel_DB && ((VbdInspectionAmcModel_DB) item).getVbdArrayList().contains("D-7")) {
                row = ModuleScreens.row(rows, i);
            }
        }
        row.performClick();
        CreateVBDInspectionAmcActivity again = ModuleScreens.next(drafts, CreateVBDInspectionAmcActivity.class);
        assertEquals("D-7", ((EditText) again.findViewById(R.id.edtHouseNumber)).getText().toString());
        assertEquals(BEAT, ((Spinner) again.findViewById(R.id.spBeat)).getSelectedItem().toString());
        again.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        CreateVBDInspectionAmcOwnerActivity owner2 = ModuleScreens.next(again, CreateVBDInspectionAmcOwnerActivity.class);
        assertEquals("Meena Shah", ((EditText) owner2.findViewById(R.id.edtHomeMostPersonName)).getText().toString());
        owner2.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        CreateVBDInspectionAmcPartTwoActivity sites2 = ModuleScreens.next(owner2, CreateVBDInspectionAmcPartTwoActivity.class);
        sites2.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        CreateVBDInspectionAmcPartTwo_Activity fever2 = ModuleScreens.next(sites2, CreateVBDInspectionAmcPartTwo_Activity.class);
        assertEquals("2", ((EditText) fever2.findViewById(R.id.edtFiverPersonsCount)).getText().toString());
        fever2.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        TestSession.waitFor(() -> TestServer.get().records("dcb_inspections").toString().contains("Meena Shah"));
        TestSession.waitFor(() -> UMApp.getInstance().getDatabase().getAllOrderedBy(VbdInspectionAmcModel_DB.class, "offline_date", false)
                .stream().noneMatch(d -> d.getVbdArrayList().contains("D-7")));
    }

    /** A positive BS test keeps the RT date and remark given before its report type is picked. */
    @Test
    public void bsTestKeepsRtDateAndRemarkOverReportType() throws Exception {
        CreateVBDInspectionAmcPartTwo_Activity fever = feverStep(menuWithFix("vbd10@example.org"), "B-3", "Asha Joshi", "30", "9898066666",
                R.id.llRadioFemale, "1");
        ((EditText) fever.findViewById(R.id.edtBS)).setText("1");
        fever.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        CreateVBDInspectionAmcBSActivity bs = ModuleScreens.next(fever, CreateVBDInspectionAmcBSActivity.class);
        bs.findViewById(R.id.llRadioPositive).performClick();
        pick(bs.findViewById(R.id.spFamilyMember), 1);
        ((TextView) bs.findViewById(R.id.edtRtDate)).setText("14-12-2026");
        ((EditText) bs.findViewById(R.id.edtRemark)).setText("Sent to the clinic");
        pick(bs.findViewById(R.id.spReportType), 1);
        assertEquals("14-12-2026", ((TextView) bs.findViewById(R.id.edtRtDate)).getText().toString());
        assertEquals("Sent to the clinic", ((EditText) bs.findViewById(R.id.edtRemark)).getText().toString());
    }

    /** The report list's row of HOUSE, once the list has loaded it (null when the list holds no such row). */
    private static View rowOf(VBDInspectionReportAmcActivity list, String house, boolean expected) throws Exception {
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lvForm)).getRefreshableView();
        int[] found = {-1};
        TestSession.waitFor(() -> {
            if (rows.getAdapter() == null) return false;
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object item = rows.getAdapter().getItem(i);
                if (item instanceof VBDInspectionReportAmcResult.DCBInspectionsArray
                        && ("Owner of " + house).equals(((VBDInspectionReportAmcResult.DCBInspectionsArray) item).getOwner_name())) {
                    found[0] = i;
                }
            }
            return found[0] >= 0 || (!expected && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        });
        return found[0] < 0 ? null : ModuleScreens.row(rows, found[0]);
    }

    /** My and staff reports: mine lists only my inspection, staff lists the others too; the detail (its notice and challan rows, its fever and case sections open from their headers with the fever count and the RDT and BS tests, their counts and case rows scroll into view, the RDT row's action-taken photo drawn whole), its PDF and photo slider open. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone, text measured as drawn: each step's controls fit on it
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void myAndStaffReportsDetailPdfAndSlider() throws Exception {
        feverOnly(menuWithFix("vbd6.other@example.org"), "S-2", "Owner of S-2", "9898066661");
        VBDInspectionMenuActivity menu = menuWithFix("vbd6@example.org");
        everyStep(menu, "M-9", "Owner of M-9");
        menu.findViewById(R.id.llMyInspection).performClick();
        VBDInspectionReportAmcActivity mine = ModuleScreens.next(menu, VBDInspectionReportAmcActivity.class);
        assertNotNull(rowOf(mine, "M-9", true));
        mine.findViewById(R.id.ibFilter).performClick(); // the filter button opens the panel
        assertTrue(mine.findViewById(R.id.llZone).isShown());
        ModuleScreens.pastDays(mine, mine.findViewById(R.id.lvForm)); // the panel's date rows: early 2020 holds none
        TestSession.waitFor(() -> mine.findViewById(R.id.lNoIssues).isShown());
        ModuleScreens.tap(mine.findViewById(R.id.lNoIssues)); // the empty list's tap shows all again
        ModuleScreens.pull(mine.findViewById(R.id.lvForm));
        assertNotNull(rowOf(mine, "M-9", true));
        assertEquals(null, rowOf(mine, "S-2", false));
        menu.findViewById(R.id.tvVBSInspectionStaffOfReport).performClick();
        assertNotNull(rowOf(ModuleScreens.next(menu, VBDInspectionReportAmcActivity.class), "S-2", true));

        VBDDetailActivity detail = detailOf(mine, "M-9");
        readsRow(detail, R.id.txtBeat, "Beat", BEAT); // the beat, block and house number each in its own row
        readsRow(detail, R.id.txtBlock, "Block", "Block M-9");
        readsRow(detail, R.id.txtHouseNumber, "House number", "M-9");
        readsRow(detail, R.id.txtIsNotice, "Notice issued", "Yes"); // the notice, its challan and amount rows show
        readsRow(detail, R.id.txtIsChallan, "Challan issued", "Yes");
        readsRow(detail, R.id.txtChallanAmount, "Challan amount", "500");
        ModuleScreens.tap(ModuleScreens.onWindow(detail.findViewById(R.id.llInspectionCardSecond))); // the fever section opens from its header
        readsRow(detail, R.id.txtHasFiver, "Fever in the household", "Yes");
        readsRow(detail, R.id.txtFiverPersonsCount, "Number of people with fever", "1");
        ModuleScreens.tap(ModuleScreens.onWindow(detail.findViewById(R.id.llRdtCard))); // the RDT and BS cards list the tests taken
        View rdtRow = ModuleScreens.onWindow(firstRow(detail.findViewById(R.id.rvRdt))); // the page scrolls the case row whole onto the window
        assertTrue(ModuleScreens.reads(rdtRow, "Positive"));
        android.widget.ImageView taken = rdtRow.findViewById(R.id.imgActionTaken);
        TestSession.waitFor(() -> taken.getDrawable() instanceof android.graphics.drawable.BitmapDrawable // the photo loaded, not the placeholder
                && shadowOf(taken.getDrawable()).getCreatedFromResId() != R.drawable.img_place_holder);
        android.graphics.RectF drawn = new android.graphics.RectF(taken.getDrawable().getBounds());
        taken.getImageMatrix().mapRect(drawn);
        assertEquals("action-taken photo drawn " + drawn, 120 * detail.getResources().getDisplayMetrics().density, drawn.height(), 1);
        ModuleScreens.tap(ModuleScreens.onWindow(detail.findViewById(R.id.llBsCard)));
        assertEquals(R.drawable.ic_arrow_up_48, arrow(detail, R.id.imgBs)); // the BS header turns its own arrow, not PF's
        assertEquals(R.drawable.ic_arrow_down_48, arrow(detail, R.id.imgPF));
        assertTrue(ModuleScreens.reads(ModuleScreens.onWindow(firstRow(detail.findViewById(R.id.rvBs))), "Negative"));
        ModuleScreens.tap(ModuleScreens.onWindow(detail.findViewById(R.id.llVectorsBornCard))); // so do the case counts and cards
        readsRow(detail, R.id.txtPV, "PV cases", "1");
        ModuleScreens.tap(ModuleScreens.onWindow(detail.findViewById(R.id.llPvCard)));
        assertTrue(ModuleScreens.reads(ModuleScreens.onWindow(firstRow(detail.findViewById(R.id.rvPv))), "Owner of M-9")); // the PV case recorded: the household head
        ModuleScreens.tap(ModuleScreens.onWindow(detail.findViewById(R.id.llChikungunyaCard)));
        ModuleScreens.onWindow(firstRow(detail.findViewById(R.id.rvChikungunya)));
        ModuleScreens.tap(ModuleScreens.onWindow(detail.findViewById(R.id.llKhotiCaptureImage))); // the breeding site's photos
        SliderImageActivity slider = ModuleScreens.next(detail, SliderImageActivity.class);
        assertTrue(ModuleScreens.find(slider.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class).getAdapter().getCount() == 1); // the breeding-site photo taken
        detail.findViewById(R.id.imgSendMail).performClick();
        Intent pdf = ModuleScreens.started(detail, com.fendevel.smartcity311.roadwork.ViewReportPDFActivity.class);
        assertEquals("show_dcb_inspection_pdf", pdf.getStringExtra(com.fendevel.smartcity311.roadwork.ViewReportPDFActivity.EXTRA_REPORT_TYPE));
        Robolectric.buildActivity(com.fendevel.smartcity311.roadwork.ViewReportPDFActivity.class, pdf).setup();
    }

    /** Follow-up of a dengue case from my list (each case row scrolls wholly into view): fogging photo taken from its add picture, uploaded and sent with the inspection; the detail lists the dengue case once. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone, text measured as drawn: each step's controls fit on it
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void followUpWithPhoto() throws Exception {
        VBDInspectionMenuActivity menu = menuWithFix("vbd7@example.org");
        everyStep(menu, "F-4", "Owner of F-4");
        menu.findViewById(R.id.llMyInspection).performClick();
        VBDInspectionReportAmcActivity mine = ModuleScreens.next(menu, VBDInspectionReportAmcActivity.class);
        ModuleScreens.tap(rowOf(mine, "F-4", true).findViewById(R.id.txtFogging));
        VBDInspectionAmcFollowupActivity followUp = ModuleScreens.next(mine, VBDInspectionAmcFollowupActivity.class);
        assertEquals(0, ModuleScreens.shown(followUp, "Camera") + ModuleScreens.shown(followUp, "Gallery")); // the photo source is asked in its dialog only
        shoot(followUp, () -> {
            ModuleScreens.onWindow(firstRow(followUp.findViewById(R.id.rvDataChikenguniya))); // the last case row scrolls wholly onto the window
            View row = firstRow(followUp.findViewById(R.id.rvDataDengue)); // the fogging photo's add picture shows
            android.widget.ImageView add = ModuleScreens.onWindow(row.findViewById(R.id.imgAdd));
            assertEquals(R.drawable.circlewithplus, shadowOf(add.getDrawable()).getCreatedFromResId());
            AmcRoadCheckingFormsTest.tap(add);
            android.app.Dialog pickSource = ShadowDialog.getLatestDialog();
            ((android.widget.RadioGroup) pickSource.findViewById(R.id.rgSource)).check(R.id.rbCamera);
            pickSource.findViewById(R.id.btnOk).performClick();
        });
        java.lang.reflect.Field rowsOf = VBDInspectionAmcFollowupActivity.class.getDeclaredField("dengueModels");
        rowsOf.setAccessible(true); // the compressed photo lands on the case row from another thread
        TestSession.waitFor(() -> !((java.util.List<com.fendevel.smartcity311.model.VBDPositiveModel>) rowsOf.get(followUp)).get(0).getImagePathFogging().isEmpty());
        com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler.getInstance(followUp);
        followUp.findViewById(R.id.btn_submitFormCLick).performClick();
        TestSession.waitFor(() -> TestServer.get().records("dcb_inspections").stream()
                .anyMatch(r -> r.toString().contains("F-4") && r.toString().contains("fogging_action_taken_images/")));
        VBDDetailActivity detail = detailOf(mine, "F-4"); // the household's answers stay as recorded: its notice and fever
        readsRow(detail, R.id.txtIsNotice, "Notice issued", "Yes");
        ModuleScreens.tap(ModuleScreens.onWindow(detail.findViewById(R.id.llInspectionCardSecond)));
        readsRow(detail, R.id.txtHasFiver, "Fever in the household", "Yes");
        ModuleScreens.tap(ModuleScreens.onWindow(detail.findViewById(R.id.llBsCard))); // and its BS test, which the follow-up does not carry
        assertTrue(ModuleScreens.reads(ModuleScreens.onWindow(firstRow(detail.findViewById(R.id.rvBs))), "Negative"));
        ModuleScreens.tap(ModuleScreens.onWindow(detail.findViewById(R.id.llVectorsBornCard))); // its dengue case listed once
        ModuleScreens.tap(ModuleScreens.onWindow(detail.findViewById(R.id.llDengueCard)));
        ModuleScreens.onWindow(firstRow(detail.findViewById(R.id.rvDengue)));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rvDengue)).getAdapter().getItemCount());
    }

    /** A fogging follow-up whose dengue and chikungunya rows take gallery photos of one file name from two folders: each goes up as its own object, and no wait dialog stays after the submit. */
    @Test
    public void followUpPhotosOfOneNameStayApart() throws Exception {
        VBDInspectionMenuActivity menu = menuWithFix("vbd.fog@example.org");
        CreateVBDInspectionAmcThirdStepActivity cases = casesStep(menu, "N-2", false, R.id.edtDengue, R.id.edtChikenguniya);
        cases.findViewById(R.id.btn_submitFormCLick).performClick();
        CreateVBDInspectionAmcOtherDengueActivity dengue = ModuleScreens.next(cases, CreateVBDInspectionAmcOtherDengueActivity.class);
        pick(dengue.findViewById(R.id.spFamilyMember), 1);
        dengue.findViewById(R.id.btn_submitFormCLick).performClick();
        CreateVBDInspectionAmcOtherChikenguniyaActivity chikungunya = ModuleScreens.next(dengue, CreateVBDInspectionAmcOtherChikenguniyaActivity.class);
        pick(chikungunya.findViewById(R.id.spFamilyMember), 1);
        chikungunya.findViewById(R.id.btn_submitFormCLick).performClick();
        TestSession.waitFor(() -> TestServer.get().records("dcb_inspections").toString().contains("Owner of N-2"));
        menu.findViewById(R.id.llMyInspection).performClick();
        VBDInspectionReportAmcActivity mine = ModuleScreens.next(menu, VBDInspectionReportAmcActivity.class);
        ModuleScreens.tap(rowOf(mine, "N-2", true).findViewById(R.id.txtFogging));
        VBDInspectionAmcFollowupActivity followUp = ModuleScreens.next(mine, VBDInspectionAmcFollowupActivity.class);
        for (int list : new int[]{R.id.rvDataDengue, R.id.rvDataChikenguniya}) { // the same name in two folders (e.g. camera and downloads)
            java.io.File folder = new java.io.File(UMApp.getInstance().getFilesDir(), "gallery" + list);
            folder.mkdirs();
            java.io.File same = new java.io.File(folder, "IMG_0001.jpg");
            java.nio.file.Files.copy(java.nio.file.Paths.get(ModuleScreens.photo()), same.toPath());
            AmcRoadCheckingFormsTest.tap(firstRow(followUp.findViewById(list)).findViewById(R.id.imgAdd));
            android.app.Dialog pickSource = ShadowDialog.getLatestDialog();
            ((android.widget.RadioGroup) pickSource.findViewById(R.id.rgSource)).check(R.id.rbGallery);
            pickSource.findViewById(R.id.btnOk).performClick();
            Intent gallery = shadowOf(followUp).getNextStartedActivityForResult().intent;
            shadowOf(followUp).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(same)));
        }
        com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler.getInstance(followUp);
        followUp.findViewById(R.id.btn_submitFormCLick).performClick();
        java.util.Set<String> keys = new java.util.HashSet<>();
        TestSession.waitFor(() -> {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("fogging_action_taken_images/[^\"\\\\]+")
                    .matcher(TestServer.get().records("dcb_inspections").stream().filter(r -> r.toString().contains("N-2")).findFirst().get().toString());
            while (m.find()) keys.add(m.group());
            return !keys.isEmpty();
        });
        assertEquals(keys.toString(), 2, keys.size());
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertTrue("a wait dialog stays", ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
    }

    /** The detail of HOUSE's row of list MINE, once loaded. */
    private static VBDDetailActivity detailOf(VBDInspectionReportAmcActivity mine, String house) throws Exception {
        ModuleScreens.tap(rowOf(mine, house, true));
        VBDDetailActivity detail = ModuleScreens.next(mine, VBDDetailActivity.class);
        TestSession.waitFor(() -> ((TextView) detail.findViewById(R.id.txtHouseNumber)).getText().toString().equals(house));
        return detail;
    }

    /** Value row ID of DETAIL, scrolled onto its window, reads VALUE under CAPTION. */
    private static void readsRow(Activity detail, int id, String caption, String value) {
        TextView row = ModuleScreens.onWindow(detail.findViewById(id));
        assertEquals(caption, ModuleScreens.caption(row));
        assertEquals(value, row.getText().toString());
    }

    /** The arrow picture header image ID of DETAIL shows. */
    private static int arrow(Activity detail, int id) {
        return shadowOf(((android.widget.ImageView) detail.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** MPHW and superior-officer reports list the month's inspections; a date range without any shows the empty view. */
    @Test
    public void mphwAndSuperiorOfficerReports() throws Exception {
        VBDInspectionMenuActivity menu = menuWithFix("vbd8@example.org");
        feverOnly(menu, "P-1", "Owner of P-1", "9898066662");
        for (boolean superior : new boolean[]{false, true}) {
            if (superior) menu.findViewById(R.id.llVbdSuperiorReport).performClick(); else menu.findViewById(R.id.llMphwReport).performClick();
            MphwReportActivity report = ModuleScreens.next(menu, MphwReportActivity.class);
            ListView rows = report.findViewById(R.id.lvReports);
            TestSession.waitFor(() -> {
                for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                    if ("Owner of P-1".equals(((VBDInspectionReportAmcResult.DCBInspectionsArray) rows.getAdapter().getItem(i)).getOwner_name())) return true;
                }
                return false;
            });
            if (superior) continue;
            LeaveTest.pickDate(report, R.id.tvStartDate, 2020, 0, 1);
            ModuleScreens.settle(); // each change reloads; the list shows the last answer
            LeaveTest.pickDate(report, R.id.tvEndDate, 2020, 0, 31);
            ModuleScreens.settle();
            TestSession.waitFor(() -> report.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE && rows.getAdapter().getCount() == 0);
        }
    }

    /** Two dates picked one right after the other, before the first range's answer came: the report lists the last range only. */
    @Test
    public void mphwReportListsLastRangeOnly() throws Exception {
        VBDInspectionMenuActivity menu = menuWithFix("vbd11@example.org");
        feverOnly(menu, "P-11", "Owner of P-11", "9898066611");
        menu.findViewById(R.id.llMphwReport).performClick();
        MphwReportActivity report = ModuleScreens.next(menu, MphwReportActivity.class);
        ListView rows = report.findViewById(R.id.lvReports);
        TestSession.waitFor(() -> rows.getAdapter().getCount() > 0);
        PausedExecutorService slowNetwork = new PausedExecutorService(); // both answers come after both picks
        ShadowPausedAsyncTask.overrideExecutor(slowNetwork);
        LeaveTest.pickDate(report, R.id.tvStartDate, 2020, 0, 1); // up to today: the inspection
        LeaveTest.pickDate(report, R.id.tvEndDate, 2020, 0, 31); // January 2020: none
        slowNetwork.runAll();
        ModuleScreens.settle();
        assertEquals(0, rows.getAdapter().getCount());
    }

    /** A started no screen of the app (a permission request does not count). */
    private static void assertNoScreen(Activity a) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) assertEquals(null, i.getComponent());
    }

    /** The seeded beat of the officer's ward (the steps pick the first ward and its first beat). */
    private static final String BEAT = "North Ward 1 Beat";

    /** Rules the steps rest on: a missing house number or missing breeding-site photos stop the step; an unknown phone finds no household. */
    @Test
    public void stepRulesAndUnknownPhone() throws Exception {
        CreateVBDInspectionAmcActivity step1 = step1(menuWithFix("vbd9@example.org"), "");
        step1.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        assertTrue(ModuleScreens.dialogText(), ModuleScreens.dialogText().contains("House Number"));
        assertNoScreen(step1);
        ((EditText) step1.findViewById(R.id.edtHouseNumber)).setText("K-1");
        step1.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        CreateVBDInspectionAmcOwnerActivity owner = ModuleScreens.next(step1, CreateVBDInspectionAmcOwnerActivity.class);
        ((EditText) owner.findViewById(R.id.edtHomeMostPersonName)).setText("Kanu Bhai");
        ((EditText) owner.findViewById(R.id.edtHomeMostPersonAge)).setText("60");
        ((EditText) owner.findViewById(R.id.edtPhone)).setText("98980");
        owner.findViewById(R.id.llRadioMale).performClick();
        owner.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        assertTrue(ModuleScreens.dialogText(), ModuleScreens.dialogText().contains("Phone number"));
        ((EditText) owner.findViewById(R.id.edtPhone)).setText("9898055555");
        owner.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        CreateVBDInspectionAmcPartTwoActivity sites = ModuleScreens.next(owner, CreateVBDInspectionAmcPartTwoActivity.class);
        ((EditText) sites.findViewById(R.id.edtPropertyInvestigationTotal)).setText("2");
        ((EditText) sites.findViewById(R.id.edtNegativeTotal)).setText("1");
        sites.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        assertTrue(ModuleScreens.dialogText(), ModuleScreens.dialogText().contains("Kothi"));
        assertNoScreen(sites);

        VBDInspectionMenuActivity menu = menuWithFix("vbd9@example.org");
        menu.findViewById(R.id.llReInspection).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edTask)).setText("9000000001");
        ask.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> ModuleScreens.dialogText().equals("data not found"));
        assertNoScreen(menu);
    }
}
