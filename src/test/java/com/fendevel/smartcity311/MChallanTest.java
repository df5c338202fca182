package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import android.widget.Spinner;
import android.widget.TextView;

import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.NotificationsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.fieldapp.mchallan.activity.*;
import com.fendevel.smartcity311.fieldapp.mchallan.activity.MChallanMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MChallanTest {

    private MChallanMenuActivity menu;
    private int photos = 1; // the photos form1 takes; past the first it removes the oldest shown, one by one
    private final java.util.List<String> taken = new java.util.ArrayList<>();

    /** Signs in, opens the M-challan menu from the field home and fills the create screen and Form1 up to the SWM Form2. */
    private AddChallanSWMRulesForm2Activity fillUpToForm2(String email, String offender) throws Exception {
        menu = ModuleScreens.openMenu(email, "mchallan", MChallanMenuActivity.class);
        return ModuleScreens.next(form1(1, offender), AddChallanSWMRulesForm2Activity.class);
    }

    /** As fillUpToForm2, then Form2 (Littering, pay later) up to a filled Form3. */
    private AddChallanForm3Activity fillUpToForm3(String email, String offender) throws Exception {
        AddChallanSWMRulesForm2Activity form2 = fillUpToForm2(email, offender);
        ((CheckBox) form2.findViewById(R.id.cbLittering)).setChecked(true);
        ModuleScreens.tap(form2.findViewById(R.id.radioPayLater));
        form2.findViewById(R.id.tvNext).performClick();
        AddChallanForm3Activity form3 = ModuleScreens.next(form2, AddChallanForm3Activity.class);
        EditText room = form3.findViewById(R.id.edtRoomNumber); // typed where it shows, once scrolled to
        form3.findViewById(R.id.scrollView).scrollTo(0, form3.findViewById(R.id.llRoomNumber).getTop());
        assertTrue("room number field off the screen", room.getGlobalVisibleRect(new android.graphics.Rect()));
        room.setText("12");
        ((TextView) form3.findViewById(R.id.tfHearingDate)).setText("20-12-2026");
        ((Spinner) form3.findViewById(R.id.spMagistrateOffice)).setSelection(1);
        return form3;
    }

    /** Signs EMAIL up as an officer of CITY with MOBILE. */
    private static void officer(String email, String city, String mobile) throws Exception {
        TestSession.post(TestServer.get().seedReferenceData().getBaseUrl() + "/api/users/sign_up", "email", email, "password", "secret1",
                "user_role", String.valueOf(TestSession.OFFICER), "designation", "Sanitary Inspector", "mobile_number", mobile, "app_id", city);
    }

    /** Outside city 59db0a62 FORM shows neither the Daily/Monthly switch nor the monthly list, which repeats actions of the main one. */
    private static void noMonthlyList(Activity form) {
        assertFalse(form.findViewById(R.id.radMonthly).isShown() || form.findViewById(R.id.llActionMonthly).isShown());
    }

    private AddChallanForm1Activity form1(int department, String offender) throws Exception {
        return form1(department, 1, offender);
    }

    /** From the menu's new challan: a photo, DEPARTMENT (and the AMC city's zone, ward and address), challan type TYPE (the AMC city's first), Form1 of OFFENDER and its Next. */
    private AddChallanForm1Activity form1(int department, int type, String offender) throws Exception {
        menu.findViewById(R.id.llCreateNewChallan).performClick();
        Intent gps = shadowOf(menu).getNextStartedActivityForResult().intent;
        Location fix = new Location("gps");
        fix.setLatitude(28.71);
        fix.setLongitude(77.11);
        shadowOf(menu).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("extra.location", fix));
        CreateNewMChallanActivity form = ModuleScreens.next(menu, CreateNewMChallanActivity.class);
        for (int p = 0; p < photos; p++) {
            ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.flAddPhoto))); // each control lies on the window, below the bar
            taken.add(ModuleScreens.photo());
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("extra.path", taken.get(p)));
        }
        android.view.ViewGroup row = form.findViewById(R.id.llAddImage); // newest first: its last frame shows the oldest photo
        for (int p = 1; p < photos; p++) ModuleScreens.tap(ModuleScreens.onWindow(((android.view.ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(1)));
        AmcRoadCheckingFormsTest.pick(ModuleScreens.onWindow(form.findViewById(R.id.spinnerSelectDepartment)), department);
        boolean amc = form.findViewById(R.id.llAmc).getVisibility() == android.view.View.VISIBLE; // its lists have no prompt
        Spinner challanType = form.findViewById(R.id.spinnerSelectChallan);
        if (challanType.isShown()) AmcRoadCheckingFormsTest.pick(ModuleScreens.onWindow(challanType), amc ? 0 : type); // one city asks no type
        if (amc) {
            AmcRoadCheckingFormsTest.pick(form.findViewById(R.id.spZone), 1);
            AmcRoadCheckingFormsTest.pick(form.findViewById(R.id.spWard), 1);
            assertEquals("Address", ModuleScreens.caption(form.findViewById(R.id.edtAddress))); // the caption the box stands under
            ((EditText) form.findViewById(R.id.edtAddress)).setText("Station Road");
        }
        ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.btn_FillReport)));
        AddChallanForm1Activity form1 = ModuleScreens.next(form, AddChallanForm1Activity.class);
        ((TextView) form1.findViewById(R.id.tvDate)).setText("14-12-2026");
        ((TextView) form1.findViewById(R.id.tvTime)).setText("10:30 AM");
        ((EditText) form1.findViewById(R.id.edOffenderName)).setText(offender);
        ((EditText) form1.findViewById(R.id.edOffenderContact)).setText("9876543210");
        ((EditText) form1.findViewById(R.id.edResidenceOfOffender)).setText("12 Market Road");
        EditText relative = form1.findViewById(R.id.edOffenderFatherName); // asked where it shows
        if (relative.isShown()) relative.setText("Mohan Lal");
        form1.findViewById(R.id.tvNext).performClick();
        return form1;
    }

    /** An AMC officer's Malaria, Public Health and GPMC forms go on by taps: an action, its fine, pay now, Next; the rule book; back. */
    @Test
    public void amcChallanFormsByTaps() throws Exception {
        String email = "challan.amc@example.org";
        TestSession.post(TestServer.get().seedReferenceData().getBaseUrl() + "/api/users/sign_up", "email", email, "password", "secret1",
                "user_role", String.valueOf(TestSession.OFFICER), "mobile_number", "9100000538", "app_id", "53a908d6ed39fc707e8b4567");
        menu = ModuleScreens.openMenu(email, "mchallan", MChallanMenuActivity.class);
        java.util.Map<Integer, Class<? extends Activity>> forms = java.util.Map.of(1, AddChallanMalariaPublicHealthActivity.class,
                2, AddChallanPublicHealthByLowActivity.class, 4, AddChallanGpmcActActivity.class);
        for (int department : forms.keySet()) {
            Activity form2 = ModuleScreens.next(form1(department, "Amit " + department), forms.get(department));
            form2.findViewById(R.id.rdb1).performClick();
            ((EditText) form2.findViewById(R.id.etFine1)).setText("200");
            form2.findViewById(R.id.radioPayNow).performClick();
            form2.findViewById(R.id.tvNext).performClick();
            ModuleScreens.started(form2, MChallanPreviewActivity.class);
            form2.findViewById(R.id.btn_openRuleBook).performClick();
            ModuleScreens.started(form2, RulebookWebActivity.class);
            form2.findViewById(R.id.btn_onBackPressed).performClick();
            assertTrue(form2.isFinishing());
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone: the new challan's controls lie on it
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void issueNewChallan() throws Exception {
        photos = 3; // three photos, the first then the second removed: only the third is stored
        AddChallanForm3Activity form3 = fillUpToForm3("challan1@example.org", "Ravi Kumar");
        form3.findViewById(R.id.btn_showTimePickerDialog).performClick(); // the hearing time: the button shows it, the preview lists it
        ShadowLooper.idleMainLooper();
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(15, 5);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("3:05 PM", ((TextView) form3.findViewById(R.id.btn_showTimePickerDialog)).getText().toString());
        form3.findViewById(R.id.tvNext).performClick();
        MChallanPreviewActivity preview = ModuleScreens.next(form3, MChallanPreviewActivity.class);
        assertTrue(ModuleScreens.reads(preview.findViewById(R.id.llPreviewDetails), "3:05 PM"));
        preview.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("challans").toString().contains("Ravi Kumar"));
        String[] names = taken.stream().map(p -> new java.io.File(p).getName()).toArray(String[]::new);
        assertTrue(TestServer.get().records("challans").toString(), TestServer.get().records("challans").stream().anyMatch(c -> c.toString().contains("Ravi Kumar")
                && c.get("imagePath1").getAsString().contains("/uploads/") && c.get("imagePath1").getAsString().endsWith("-" + names[2])
                && !c.toString().contains(names[0]) && !c.toString().contains(names[1]) && !c.has("imagePath2")));
    }

    /** A challan saved as a draft shows in the drafts list and goes up with the bulk submit. */
    @Test
    public void draftIsListedAndBulkSubmitted() throws Exception {
        AddChallanForm3Activity form3 = fillUpToForm3("challan2@example.org", "Sita Devi");
        menu.findViewById(R.id.llChallanDrafts).performClick(); // no drafts yet, and the list says so
        assertTrue(ModuleScreens.reads(ModuleScreens.next(menu, ViewMChallanDraftActivity.class).findViewById(R.id.lNoIssues), "No drafts"));
        form3.findViewById(R.id.tvSaveDraft).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        menu.findViewById(R.id.llChallanDrafts).performClick();
        ViewMChallanDraftActivity drafts = ModuleScreens.next(menu, ViewMChallanDraftActivity.class);
        ListView list = drafts.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        drafts.findViewById(R.id.btn_onSyncReports).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> TestServer.get().records("challans").toString().contains("Sita Devi"));
    }

    /** A draft saved on Form2 (its Save Draft) with a monthly waste rule ticked and pay later (city 59db0a62) reopens from the drafts list with the tick and its date and time kept; the boxes read apart. */
    @Test
    public void draftReopensWithItsTick() throws Exception {
        officer("challan7@example.org", "59db0a6228ebee59363a332d", "9300000038");
        AddChallanSWMRulesForm2Activity form2 = fillUpToForm2("challan7@example.org", "Kamla Devi");
        assertEquals(6, java.util.stream.IntStream.of(R.id.cbWasteRuleFailure1, R.id.cbWasteRuleFailure2, R.id.cbWasteRuleFailure3, R.id.cbAssociationFailure,
                R.id.cbAssociationFailure1, R.id.cbAssociationFailure2).mapToObj(id -> ((TextView) form2.findViewById(id)).getText()).distinct().count());
        ModuleScreens.tap(form2.findViewById(R.id.radMonthly));
        ModuleScreens.tap(form2.findViewById(R.id.cbWasteRuleFailure2));
        ShadowDialog.getLatestDialog().findViewById(R.id.radioRuleActionTwo).performClick(); // the rule's dialog: its second rule
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(((TextView) form2.findViewById(R.id.radioPayNow)).getText().toString().startsWith("Pay the fine now"));
        ModuleScreens.tap(form2.findViewById(R.id.radioPayLater));
        form2.findViewById(R.id.tvSaveDraft).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        menu.findViewById(R.id.llChallanDrafts).performClick();
        ViewMChallanDraftActivity drafts = ModuleScreens.next(menu, ViewMChallanDraftActivity.class);
        ListView list = drafts.findViewById(R.id.listView);
        ModuleScreens.tap(ModuleScreens.row(list, 0).findViewById(R.id.llItem));
        AddChallanSWMRulesForm2Activity reopened = ModuleScreens.next(drafts, AddChallanSWMRulesForm2Activity.class);
        assertTrue(((CheckBox) reopened.findViewById(R.id.cbWasteRuleFailure2)).isChecked());
        assertEquals("He shall On 14-12-2026 at 10:30 AM appear before MM/ACMM Magistrate Office.", // pay later names Form1's date and time
                ((TextView) reopened.findViewById(R.id.radioPayLater)).getText().toString());

        // An officer of the city whose Form2 lists the GPMC violations ("Type N" challans, which the drafts
        // list doesn't open): a Dumping challan reopens its Form2 from the preview's edit with the tick kept
        officer("challan7.gpmc@example.org", "602611fa28ebee7b095ca377", "9300000039");
        AddChallanSWMRulesForm2Activity gpmc = fillUpToForm2("challan7.gpmc@example.org", "Ravi Kumar");
        noMonthlyList(gpmc);
        gpmc.findViewById(R.id.cbDumping).performClick();
        gpmc.findViewById(R.id.radioPayNow).performClick();
        gpmc.findViewById(R.id.tvNext).performClick();
        MChallanPreviewActivity preview = ModuleScreens.next(gpmc, MChallanPreviewActivity.class);
        preview.findViewById(R.id.btnEdit).performClick();
        MChallanEditPreviewActivity edit = Robolectric.buildActivity(MChallanEditPreviewActivity.class,
                shadowOf(preview).getNextStartedActivityForResult().intent).setup().get();
        edit.findViewById(R.id.btn_openScreen2).performClick();
        assertTrue(((CheckBox) Robolectric.buildActivity(AddChallanSWMRulesForm2Activity.class, shadowOf(edit).getNextStartedActivityForResult().intent)
                .setup().get().findViewById(R.id.cbDumping)).isChecked());
    }

    /** City 59db0a62, whose Form2 labels carry their rules: Segregate's third rule is taken, and the preview's edit reopens Form2 with the box ticked; Save changes goes back. */
    @Test
    public void form2ThirdSegregateRuleKeptOnEdit() throws Exception {
        officer("challan11@example.org", "59db0a6228ebee59363a332d", "9300000041");
        AddChallanSWMRulesForm2Activity form2 = fillUpToForm2("challan11@example.org", "Lata Devi");
        ModuleScreens.tap(form2.findViewById(R.id.cbSegregateswm));
        android.app.Dialog rules = ShadowDialog.getLatestDialog();
        ModuleScreens.tap(rules.findViewById(R.id.radioRuleActionThree));
        rules.findViewById(R.id.btnOk).performClick();
        assertFalse(ModuleScreens.dialogText(), rules.isShowing());
        ModuleScreens.tap(form2.findViewById(R.id.radioPayNow));
        ModuleScreens.tap(form2.findViewById(R.id.tvNext));
        MChallanPreviewActivity preview = ModuleScreens.next(form2, MChallanPreviewActivity.class);
        assertEquals(((TextView) rules.findViewById(R.id.radioRuleActionThree)).getText().toString(),
                ((com.fendevel.smartcity311.model.MChallan) preview.getIntent().getSerializableExtra("PreviewData")).getRule_for_action());
        ModuleScreens.tap(preview.findViewById(R.id.btnEdit));
        MChallanEditPreviewActivity edit = ModuleScreens.next(preview, MChallanEditPreviewActivity.class);
        ModuleScreens.tap(edit.findViewById(R.id.btn_openScreen2));
        AddChallanSWMRulesForm2Activity again = ModuleScreens.next(edit, AddChallanSWMRulesForm2Activity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.cbSegregateswm)).isChecked());
        ModuleScreens.tap(again.findViewById(R.id.tvNext)); // Save changes
        assertTrue(ModuleScreens.dialogText(), again.isFinishing());
    }

    /** SWM Form2: Selling disposable products of the main list is taken; the preview's edit reopens Form2 with that box ticked, not the monthly one. */
    @Test
    public void form2SellingKeptOnEdit() throws Exception {
        AddChallanSWMRulesForm2Activity form2 = fillUpToForm2("challan15@example.org", "Usha Devi");
        ModuleScreens.tap(form2.findViewById(R.id.cbSelling));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick(); // the rule's dialog
        ModuleScreens.tap(form2.findViewById(R.id.radioPayNow));
        ModuleScreens.tap(form2.findViewById(R.id.tvNext));
        MChallanPreviewActivity preview = ModuleScreens.next(form2, MChallanPreviewActivity.class);
        ModuleScreens.tap(preview.findViewById(R.id.btnEdit));
        MChallanEditPreviewActivity edit = ModuleScreens.next(preview, MChallanEditPreviewActivity.class);
        ModuleScreens.tap(edit.findViewById(R.id.btn_openScreen2));
        AddChallanSWMRulesForm2Activity again = ModuleScreens.next(edit, AddChallanSWMRulesForm2Activity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.cbSelling)).isChecked());
        noMonthlyList(again);
    }

    /** SWM Form3 (an officer of city 628e23bb28ebeef740e6e80e) saves a draft from its Save Draft; the user fees form (city 5a52f7cf28ebee4a30f333ce) goes on to the preview from its Next. */
    @Test
    public void swmForm3DraftAndUserFeesNext() throws Exception {
        String[][] officers = {{"challan8.swm@example.org", "628e23bb28ebeef740e6e80e", "9300000048"}, {"challan8.fees@example.org", "5a52f7cf28ebee4a30f333ce", "9300000049"}};
        for (String[] o : officers) officer(o[0], o[1], o[2]);
        menu = ModuleScreens.openMenu(officers[0][0], "mchallan", MChallanMenuActivity.class);
        AddChallanSWMRulesForm3Activity swm = ModuleScreens.next(form1(1, "Suresh Pal"), AddChallanSWMRulesForm3Activity.class);
        noMonthlyList(swm);
        swm.findViewById(R.id.cbLittering).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick(); // the rule's dialog
        swm.findViewById(R.id.radioPayNow).performClick();
        ((EditText) swm.findViewById(R.id.etDescription)).setText("Garbage thrown on the road");
        swm.findViewById(R.id.tvSaveDraft).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        menu.findViewById(R.id.llChallanDrafts).performClick();
        ListView drafts = ModuleScreens.next(menu, ViewMChallanDraftActivity.class).findViewById(R.id.listView);
        assertEquals(1, drafts.getAdapter().getCount());

        menu = ModuleScreens.openMenu(officers[1][0], "mchallan", MChallanMenuActivity.class);
        AddChallanUserFeesActivity fees = ModuleScreens.next(form1(1, 2, "Naresh Pal"), AddChallanUserFeesActivity.class);
        noMonthlyList(fees);
        fees.findViewById(R.id.cbResidentialDwelling).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        fees.findViewById(R.id.radioPayNow).performClick();
        fees.findViewById(R.id.tvNext).performClick();
        ModuleScreens.started(fees, MChallanPreviewActivity.class);
    }

    /** SWM Form3 (city 628e23bb): a draft with the main list's Selling disposable products reopens with that box ticked, not the monthly one. */
    @Test
    public void swmForm3DraftKeepsSellingTick() throws Exception {
        officer("challan14.swm@example.org", "628e23bb28ebeef740e6e80e", "9300000061");
        menu = ModuleScreens.openMenu("challan14.swm@example.org", "mchallan", MChallanMenuActivity.class);
        AddChallanSWMRulesForm3Activity swm = ModuleScreens.next(form1(1, "Vijay Pal"), AddChallanSWMRulesForm3Activity.class);
        ModuleScreens.tap(swm.findViewById(R.id.cbSelling));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick(); // the rule's dialog
        ModuleScreens.tap(swm.findViewById(R.id.radioPayNow));
        ((EditText) swm.findViewById(R.id.etDescription)).setText("Plastic cups sold");
        swm.findViewById(R.id.tvSaveDraft).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        menu.findViewById(R.id.llChallanDrafts).performClick();
        ViewMChallanDraftActivity drafts = ModuleScreens.next(menu, ViewMChallanDraftActivity.class);
        ModuleScreens.tap(ModuleScreens.row(drafts.findViewById(R.id.listView), 0).findViewById(R.id.llItem));
        AddChallanSWMRulesForm3Activity reopened = ModuleScreens.next(drafts, AddChallanSWMRulesForm3Activity.class);
        assertTrue(((CheckBox) reopened.findViewById(R.id.cbSelling)).isChecked());
        noMonthlyList(reopened);
    }

    /** The user fees form (city 5a52f7cf): after Street vendors, Residential Dwelling's rule dialog stays up on back, so the box isn't left ticked with the vendors' fine. */
    @Test
    public void userFeesRuleDialogStaysOnBack() throws Exception {
        officer("challan12.fees@example.org", "5a52f7cf28ebee4a30f333ce", "9300000050");
        menu = ModuleScreens.openMenu("challan12.fees@example.org", "mchallan", MChallanMenuActivity.class);
        AddChallanUserFeesActivity fees = ModuleScreens.next(form1(1, 2, "Mohan Das"), AddChallanUserFeesActivity.class);
        ModuleScreens.tap(fees.findViewById(R.id.cbStreetvendors));
        ModuleScreens.tap(fees.findViewById(R.id.cbResidentialDwelling));
        android.app.Dialog rules = ShadowDialog.getLatestDialog();
        rules.onBackPressed(); // the back key
        assertTrue(rules.isShowing());
    }

    /** SWM Form2: Segregate's rule dialog stays up on back, so the box isn't left ticked without a rule. */
    @Test
    public void form2RuleDialogStaysOnBack() throws Exception {
        AddChallanSWMRulesForm2Activity form2 = fillUpToForm2("challan13@example.org", "Gita Devi");
        ModuleScreens.tap(form2.findViewById(R.id.cbSegregateswm));
        android.app.Dialog rules = ShadowDialog.getLatestDialog();
        rules.onBackPressed(); // the back key
        assertTrue(rules.isShowing());
    }

    /** A Section 376 challan (city 5a52f7cf) with Spitting ticked: edit from the preview reopens the form with it ticked, and Save changes goes back. */
    @Test
    public void section376SpittingKeptOnEdit() throws Exception {
        officer("challan10@example.org", "5a52f7cf28ebee4a30f333ce", "9300000037");
        menu = ModuleScreens.openMenu("challan10@example.org", "mchallan", MChallanMenuActivity.class);
        AddChallanSection376Activity form = ModuleScreens.next(form1(1, 3, "Ramesh Pal"), AddChallanSection376Activity.class);
        noMonthlyList(form);
        ModuleScreens.tap(form.findViewById(R.id.cbSpitting));
        ModuleScreens.tap(form.findViewById(R.id.radioPayNow));
        ModuleScreens.tap(form.findViewById(R.id.tvNext));
        MChallanPreviewActivity preview = ModuleScreens.next(form, MChallanPreviewActivity.class);
        ModuleScreens.tap(preview.findViewById(R.id.btnEdit));
        MChallanEditPreviewActivity edit = ModuleScreens.next(preview, MChallanEditPreviewActivity.class);
        ModuleScreens.tap(edit.findViewById(R.id.btn_openScreen2));
        AddChallanSection376Activity again = ModuleScreens.next(edit, AddChallanSection376Activity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.cbSpitting)).isChecked());
        ModuleScreens.tap(again.findViewById(R.id.tvNext)); // Save changes
        assertTrue(ModuleScreens.dialogText(), again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    /**
     * Officers of the cities the challan types are routed to save a draft on each form from its Save as draft label. The
     * Section 376 draft is listed; that form, like SWM Form2, shows Daily/Monthly only in city 59db0a62.
     */
    @Test
    public void formsSaveDraftsFromTheirLabel() throws Exception {
        String a = "567b757e5659a66e5705b427", e = "59db0a6228ebee59363a332d", s = "628e23bb28ebeef740e6e80e", n = "5a52f7cf28ebee4a30f333ce";
        Object[][] forms = {{a, 1, AddChallan221Form2Activity.class}, {a, 2, AddChallan224Form2Activity.class}, {a, 3, AddChallan225Form2Activity.class},
                {a, 4, AddChallan264And265Form2Activity.class}, {a, 5, AddChallan2673aForm2Activity.class}, {e, 1, AddChallanSWMRulesForm2Activity.class},
                {e, 2, AddChallan357and397Form2Activity.class}, {s, 2, AddChallanAirPollutionActivity.class}, {s, 3, AddChallanOtherSectionActivity.class},
                {n, 3, AddChallanSection376Activity.class}};
        String city = "";
        int officers = 0;
        for (Object[] f : forms) {
            if (!city.equals(f[0])) {
                city = (String) f[0];
                officer("challan9." + city + "@example.org", city, "931000000" + officers++);
                menu = ModuleScreens.openMenu("challan9." + city + "@example.org", "mchallan", MChallanMenuActivity.class);
            }
            String offender = "Offender " + f[1] + city.substring(0, 3);
            AddChallanForm1Activity form1 = form1(1, (Integer) f[1], offender);
            if (city.equals(e) && f[1].equals(1)) { // this city asks the relative's name: left empty, Form1 says so
                ((EditText) form1.findViewById(R.id.edOffenderFatherName)).setText("");
                form1.findViewById(R.id.tvNext).performClick();
                assertEquals(form1.getString(R.string.alert_select_offender_relative_name), ModuleScreens.dialogText());
                ((EditText) form1.findViewById(R.id.edOffenderFatherName)).setText("Mohan Lal");
                form1.findViewById(R.id.tvNext).performClick();
            }
            if (f[2] == AddChallan357and397Form2Activity.class) { // its Form1 in this city asks for owner or occupier, premises and address first
                form1.findViewById(R.id.radioowner264265).performClick();
                ((EditText) form1.findViewById(R.id.edPremisesNumber264265)).setText("14");
                ((EditText) form1.findViewById(R.id.edOccupationorBusinessAddress)).setText("14 Mandi Road");
                form1.findViewById(R.id.tvNext).performClick();
            }
            @SuppressWarnings("unchecked") Activity form = ModuleScreens.next(form1, (Class<? extends Activity>) f[2]);
            if (form.findViewById(R.id.radDaily) != null) {
                assertEquals(city.equals(e) ? View.VISIBLE : View.GONE, form.findViewById(R.id.radDaily).getVisibility());
            }
            if (form instanceof AddChallanSWMRulesForm2Activity) continue; // its Save as draft: draftReopensWithItsTick
            if (form instanceof AddChallanAirPollutionActivity) { // its Next is a relabelled label too: on the empty form it asks for an action
                form.findViewById(R.id.tvNext).performClick();
                assertEquals(form.getString(R.string.alert_select_atleast_one_action_name), ModuleScreens.dialogText());
            }
            if (form instanceof AddChallan2673aForm2Activity) { // Littering alone is named once, with no commas after it
                ModuleScreens.tap(form.findViewById(R.id.cbLittering));
                form.findViewById(R.id.radioPayLater).performClick();
                form.findViewById(R.id.tvNext).performClick();
                assertEquals("Littering", ((com.fendevel.smartcity311.model.MChallan) ModuleScreens.started(form, AddChallanForm3Activity.class)
                        .getSerializableExtra("PreviewData")).getRadioResultActionName());
            }
            Spinner part = form.findViewById(R.id.spinnerSelectiOrii);
            if (form instanceof AddChallan357and397Form2Activity) { // part I answered, then part II chosen and answered: only part II's answer goes on
                part.setSelection(1);
                ShadowLooper.idleMainLooper();
                form.findViewById(R.id.radioReason1OF1).performClick();
                part.setSelection(2);
                ShadowLooper.idleMainLooper();
                form.findViewById(R.id.radioDust).performClick();
                form.findViewById(R.id.tvNext).performClick();
                com.fendevel.smartcity311.model.MChallan sent = (com.fendevel.smartcity311.model.MChallan) ModuleScreens.started(form, AddChallanForm3Activity.class)
                        .getSerializableExtra("PreviewData");
                assertNull(sent.getRadioResultInsanitaryCondition());
                assertEquals(form.getString(R.string.dust), sent.getRadioResultNuisance());
            }
            if (part != null) part.setSelection(1); // where the form asks which part first, its draft label shows once one is picked
            ShadowLooper.idleMainLooper();
            assertTrue(form.getClass().getSimpleName(), form.findViewById(R.id.tvSaveDraft).isShown());
            form.findViewById(R.id.tvSaveDraft).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
            for (Intent i; (i = shadowOf(form).getNextStartedActivity()) != null; ) // a draft goes back to the menu only
                assertFalse(offender + " opened " + i, i.getComponent() != null && i.getComponent().getClassName().matches(".*(Form3Activity|PreviewActivity)"));
            assertTrue(offender, UMApp.getInstance().getDatabaseHelper().queryAll(com.fendevel.smartcity311.model.MChallan.class).stream()
                    .anyMatch(c -> offender.equals(c.getOffenderName())));
        }
        menu.findViewById(R.id.llChallanDrafts).performClick();
        ListView drafts = ModuleScreens.next(menu, ViewMChallanDraftActivity.class).findViewById(R.id.listView);
        assertEquals(1, drafts.getAdapter().getCount());
        assertTrue(ModuleScreens.reads(drafts.getAdapter().getView(0, null, drafts), "Offender 3" + n.substring(0, 3)));
    }

    /** An issued challan: another officer's comment with a photo reaches the issuer as a notification, which opens the challan's detail (number, status, offender, magistrate, room); an SMS to the offender from there. */
    @Test
    public void detailFromNotificationCommentAndSms() throws Exception {
        AddChallanForm3Activity form3 = fillUpToForm3("challan3@example.org", "Hari Om");
        form3.findViewById(R.id.tvNext).performClick();
        ModuleScreens.next(form3, MChallanPreviewActivity.class).findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("challans").toString().contains("Hari Om"));
        String id = null;
        for (com.google.gson.JsonObject c : TestServer.get().records("challans")) {
            if (c.toString().contains("Hari Om")) id = c.get("_id").getAsString();
        }
        // Another officer comments on it (only a notification opens a challan's detail: the test opens it for them).
        ModuleScreens.openMenu("challan3.other@example.org", "mchallan", MChallanMenuActivity.class);
        Intent open = new Intent().putExtra("extra.issue.id", id).putExtra("extra.issue.notification.id", "n1");
        MChallanDetailActivity seen = Robolectric.buildActivity(MChallanDetailActivity.class, open).setup().get();
        TestSession.waitFor(() -> ((TextView) seen.findViewById(R.id.tvComments)).getText().toString().contains("("));
        seen.findViewById(R.id.tvComments).performClick();
        MChallanCommentListActivity comments = ModuleScreens.next(seen, MChallanCommentListActivity.class);
        ((EditText) comments.findViewById(R.id.edComment)).setText("Offender informed");
        comments.findViewById(R.id.btn_onAddPhotoClick).performClick();
        Intent cam = shadowOf(comments).getNextStartedActivityForResult().intent;
        shadowOf(comments).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("extra.path", ModuleScreens.photo()));
        comments.findViewById(R.id.btn_onCommentSend).performClick();
        TestSession.waitFor(() -> TestServer.get().records("comments").toString().contains("Offender informed"));
        TestSession.waitFor(() -> ((ListView) comments.findViewById(R.id.lvComments)).getAdapter().getCount() == 1);
        ListView commentRows = comments.findViewById(R.id.lvComments);
        View commentRow = commentRows.getAdapter().getView(0, null, commentRows);
        assertNull(commentRow.findViewById(R.id.toolbar)); // the row holds no view of the comment screen
        assertEquals(View.GONE, commentRow.findViewById(R.id.llDocumentLyt).getVisibility()); // no document, no download link
        comments.findViewById(R.id.btn_btnBackClick).performClick(); // back to the detail with the comment added
        assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());
        ModuleScreens.back(comments, seen);
        assertTrue(((TextView) seen.findViewById(R.id.tvComments)).getText().toString(), ((TextView) seen.findViewById(R.id.tvComments)).getText().toString().endsWith("(1)"));

        // The issuer's notifications: the comment opens the challan's detail.
        FieldAppHomeScreenActivity home = Robolectric.buildActivity(FieldAppHomeScreenActivity.class,
                TestSession.signIn("challan3@example.org", TestSession.OFFICER)).setup().get();
        home.findViewById(R.id.btnNotifications).performClick();
        NotificationsActivity notes = ModuleScreens.next(home, NotificationsActivity.class);
        ListView list = ((PullToRefreshListView) notes.findViewById(R.id.lvNotifications)).getRefreshableView();
        TestSession.waitFor(() -> list.getAdapter().getCount() >= 2); // header + the row
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        list.performItemClick(null, 1, 1);
        Intent opened = ModuleScreens.started(notes, MChallanDetailActivity.class);
        assertEquals(id, opened.getStringExtra("extra.issue.id"));
        MChallanDetailActivity detail = Robolectric.buildActivity(MChallanDetailActivity.class, opened).setup().get();
        TestSession.waitFor(() -> ((TextView) detail.findViewById(R.id.tvComments)).getText().toString().contains("(1)"));
        detail.findViewById(R.id.tvComments).performClick(); // the comment list reopens with the comment
        assertEquals(1, ((ListView) ModuleScreens.next(detail, MChallanCommentListActivity.class).findViewById(R.id.lvComments)).getAdapter().getCount());
        android.view.ViewGroup rows = detail.findViewById(R.id.llChallanDetails);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) shown.append(((TextView) rows.getChildAt(i).findViewById(R.id.tvValue)).getText()).append('|');
        for (String value : new String[]{"MC" + id, "Pending", "Hari Om", "14-12-2026", "Executive Magistrate Court", "12"}) {
            assertTrue(shown.toString(), shown.toString().contains("|" + value + "|") || shown.toString().startsWith(value + "|"));
        }

        detail.findViewById(R.id.btnSendSms).performClick();
        SendSMSActivity sms = ModuleScreens.next(detail, SendSMSActivity.class);
        ((EditText) sms.findViewById(R.id.editSms)).setText("9876543210");
        sms.findViewById(R.id.btnSend).performClick();
        String challanId = id;
        TestSession.waitFor(() -> TestServer.get().records("sms").stream().anyMatch(m -> challanId.equals(m.get("challan_id").getAsString())
                && "9876543210".equals(m.get("mobile_number").getAsString())));
    }

    /** Edit from the preview: the notice text shows the challan, page 1 reopens for result and the change comes back to the preview. */
    @Test
    public void editFromPreview() throws Exception {
        AddChallanForm3Activity form3 = fillUpToForm3("challan4@example.org", "Gopal Das");
        form3.findViewById(R.id.tvNext).performClick();
        MChallanPreviewActivity preview = ModuleScreens.next(form3, MChallanPreviewActivity.class);
        preview.findViewById(R.id.btnEdit).performClick();
        Intent editIntent = shadowOf(preview).getNextStartedActivityForResult().intent;
        MChallanEditPreviewActivity edit = Robolectric.buildActivity(MChallanEditPreviewActivity.class, editIntent).setup().get();
        String notice = ((TextView) edit.findViewById(R.id.textView2)).getText().toString()
                + ((TextView) edit.findViewById(R.id.textView3)).getText() + ((TextView) edit.findViewById(R.id.textView4)).getText();
        assertTrue(notice, notice.contains("Gopal Das") && notice.contains("20-12-2026"));
        edit.findViewById(R.id.btn_openScreen1).performClick();
        Intent page1 = shadowOf(edit).getNextStartedActivityForResult().intent;
        AddChallanForm1Activity cancelled = Robolectric.buildActivity(AddChallanForm1Activity.class, page1).setup().get();
        cancelled.findViewById(R.id.tvSaveDraft).performClick(); // reads Cancel while editing
        assertTrue(cancelled.isFinishing());
        AddChallanForm1Activity form1 = Robolectric.buildActivity(AddChallanForm1Activity.class, page1).setup().get();
        ((EditText) form1.findViewById(R.id.edOffenderName)).setText("Gopal Dass");
        form1.findViewById(R.id.tvNext).performClick();
        shadowOf(edit).receiveResult(page1, Activity.RESULT_OK, shadowOf(form1).getResultIntent());
        edit.findViewById(R.id.btn_saveChanges).performClick();
        shadowOf(preview).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        preview.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("challans").toString().contains("Gopal Dass"));
    }

    /** The rule book opens from a challan form on the bundled rule-book pages. */
    @Test
    public void ruleBookFromForm() throws Exception {
        AddChallanForm3Activity form3 = fillUpToForm3("challan5@example.org", "Asha Rani");
        form3.findViewById(R.id.btn_openRuleBook).performClick();
        RulebookWebActivity book = ModuleScreens.next(form3, RulebookWebActivity.class);
        String url = shadowOf((android.webkit.WebView) book.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        assertNotNull(book.getAssets().open(url.substring("file:///android_asset/".length())));
    }

    /** A draft deleted from the drafts list (edit mode, its delete button, confirm) leaves the list and the device. */
    @Test
    public void draftDeleted() throws Exception {
        AddChallanForm3Activity form3 = fillUpToForm3("challan6@example.org", "Mohan Lal");
        form3.findViewById(R.id.tvSaveDraft).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        menu.findViewById(R.id.llChallanDrafts).performClick();
        ViewMChallanDraftActivity drafts = ModuleScreens.next(menu, ViewMChallanDraftActivity.class);
        ListView list = drafts.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        drafts.findViewById(R.id.btn_onEditClicked).performClick();
        ModuleScreens.tap(ModuleScreens.row(list, 0).findViewById(R.id.ivDelete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // after the slide-out animation
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(UMApp.getInstance().getDatabaseHelper().queryAll(com.fendevel.smartcity311.model.MChallan.class).isEmpty());
    }

    /** INTENT as a device hands it to a screen: a parcelled copy, so each screen has its own challan. */
    private static Intent parcelled(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** The screen CLS that FROM started, set up on a parcelled copy of its intent. */
    private static <T extends Activity> org.robolectric.android.controller.ActivityController<T> open(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, parcelled(ModuleScreens.started(from, cls))).setup();
    }

    /** The result CHILD finished with, parcelled, handed back to PARENT. */
    private static void back(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), parcelled(shadowOf(child).getResultIntent()));
    }

    /** An AMC officer's Malaria form goes on to the preview, whose edit opens the form again; once that one is saved and closed, the first still adds a fine to its total. */
    @Test
    public void malariaFormAfterItsEditCloses() throws Exception {
        formAfterItsEditCloses("challan.amc2@example.org", "9100000539", 1, AddChallanMalariaPublicHealthActivity.class);
    }

    /** As malariaFormAfterItsEditCloses, for the AMC GPMC form. */
    @Test
    public void gpmcFormAfterItsEditCloses() throws Exception {
        formAfterItsEditCloses("challan.amc4@example.org", "9100000541", 4, AddChallanGpmcActActivity.class);
    }

    /** As malariaFormAfterItsEditCloses, for the AMC Public Health form. */
    @Test
    public void publicHealthFormAfterItsEditCloses() throws Exception {
        formAfterItsEditCloses("challan.amc5@example.org", "9100000542", 2, AddChallanPublicHealthByLowActivity.class);
    }

    /** An AMC officer (EMAIL, MOBILE) fills DEPARTMENT's form CLS, goes to the preview, whose edit opens CLS again and saves; then the first form adds a fine to its total. */
    private <T extends Activity> void formAfterItsEditCloses(String email, String mobile, int department, Class<T> cls) throws Exception {
        TestSession.post(TestServer.get().seedReferenceData().getBaseUrl() + "/api/users/sign_up", "email", email, "password", "secret1",
                "user_role", String.valueOf(TestSession.OFFICER), "mobile_number", mobile, "app_id", "53a908d6ed39fc707e8b4567");
        menu = ModuleScreens.openMenu(email, "mchallan", MChallanMenuActivity.class);
        AddChallanForm1Activity f1 = form1(department, "Amit T");
        org.robolectric.android.controller.ActivityController<T> c1 = open(f1, cls);
        T first = c1.get();
        first.findViewById(R.id.rdb1).performClick();
        ((EditText) first.findViewById(R.id.etFine1)).setText("200");
        first.findViewById(R.id.radioPayNow).performClick();
        first.findViewById(R.id.tvNext).performClick();
        MChallanPreviewActivity preview = open(first, MChallanPreviewActivity.class).get();
        c1.pause().stop();
        preview.findViewById(R.id.btnEdit).performClick();
        MChallanEditPreviewActivity edit = open(preview, MChallanEditPreviewActivity.class).get();
        edit.findViewById(R.id.btn_openScreen2).performClick();
        org.robolectric.android.controller.ActivityController<T> c2 = open(edit, cls); // the edit's form, Save changes
        c2.get().findViewById(R.id.tvNext).performClick();
        assertTrue(c2.get().isFinishing());
        c2.pause().stop().destroy();
        back(c2.get(), edit);
        edit.findViewById(R.id.btn_saveChanges).performClick();
        back(edit, preview);
        preview.onBackPressed(); // back to the first form
        c1.restart();
        back(preview, first);
        c1.resume();
        first.findViewById(R.id.rdb2).performClick();
        ((EditText) first.findViewById(R.id.etFine2)).setText("100");
        assertEquals("300", ((EditText) first.findViewById(R.id.etFine)).getText().toString());
    }

    /** An AMC officer's GPMC form keeps its ticked action with its fine when the device turns, so Next goes on to the preview. */
    @Test
    public void gpmcFormKeepsItsActionWhenTheDeviceTurns() throws Exception {
        keepsItsActionWhenTheDeviceTurns("challan.amc3@example.org", "9100000540", 4, AddChallanGpmcActActivity.class);
    }

    /** As gpmcFormKeepsItsActionWhenTheDeviceTurns, for the AMC Public Health form. */
    @Test
    public void publicHealthFormKeepsItsActionWhenTheDeviceTurns() throws Exception {
        keepsItsActionWhenTheDeviceTurns("challan.amc6@example.org", "9100000543", 2, AddChallanPublicHealthByLowActivity.class);
    }

    /** As gpmcFormKeepsItsActionWhenTheDeviceTurns, for the AMC Malaria form. */
    @Test
    public void malariaFormKeepsItsActionWhenTheDeviceTurns() throws Exception {
        keepsItsActionWhenTheDeviceTurns("challan.amc7@example.org", "9100000544", 1, AddChallanMalariaPublicHealthActivity.class);
    }

    /** An AMC officer (EMAIL, MOBILE) ticks an action of DEPARTMENT's form CLS with its fine, turns the device and goes on to the preview. */
    private <T extends Activity> void keepsItsActionWhenTheDeviceTurns(String email, String mobile, int department, Class<T> cls) throws Exception {
        officer(email, "53a908d6ed39fc707e8b4567", mobile);
        menu = ModuleScreens.openMenu(email, "mchallan", MChallanMenuActivity.class);
        org.robolectric.android.controller.ActivityController<T> c = open(form1(department, "Amit R"), cls);
        c.get().findViewById(R.id.rdb1).performClick();
        ((EditText) c.get().findViewById(R.id.etFine1)).setText("200");
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        c.get().findViewById(R.id.radioPayNow).performClick();
        c.get().findViewById(R.id.tvNext).performClick();
        ModuleScreens.started(c.get(), MChallanPreviewActivity.class);
    }
}
