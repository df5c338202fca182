/*
 * Drives the hawker inspection screens end to end under Robolectric against the test server,
 * covering both direct submission and the draft path. Each test seeds reference data and opens the
 * hawker menu as its own user. It then chains newInspection, which returns a create screen already
 * holding a GPS fix, with fill, which picks a vendor, answers the form, goes through people at
 * site and delivers a photo result. Outcomes are checked by counting server records per site
 * number through sites and by querying the local database for saved HawkInspectionModel drafts.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.HawkInspectionModel;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.HawkInspectionMenuActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A hawker inspection is created from the hawker menu and submitted. */
@RunWith(RobolectricTestRunner.class)
public class HawkInspectionTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the hawk form's Submit and the create screen's steps, Save and Submit are checked on the window
    public void createHawkerInspectionReadRfidAndSubmit() throws Exception {
        // Reference data is seeded first because fill depends on it: the vendor search for Ramu,
        // the type-of-space list and the relation list all read from it.
        TestServer.get().seedReferenceData();
        HawkInspectionMenuActivity menu = ModuleScreens.openMenu("hawk1@example.org", "hawker_inspection", HawkInspectionMenuActivity.class);
        CreateHawkInspectionActivity create = newInspection(menu);

        // RFID: the reader stand-in has no card, and the screen says so.
        create.findViewById(R.id.btn_onVerifyRFIDClick).performClick();
        // The RFID screen is reached from the create screen's verify button, and the test keeps
        // the create screen to return to.
        NDMCRFIDActivity rfid = ModuleScreens.next(create, NDMCRFIDActivity.class);
        rfid.findViewById(R.id.btnRead).performClick();
        TextView message = rfid.findViewById(R.id.tvMessage);
        // The message is filled in later rather than on the tap, so the test waits for any text
        // before comparing it with reading_fail.
        TestSession.waitFor(() -> message.getText().length() > 0);
        assertEquals(rfid.getString(R.string.reading_fail), message.getText().toString());

        // Submitting before fill has run is refused with a dialog about the missing site photo, so
        // no record for S-12 reaches the server at this step.
        create.findViewById(R.id.btn_onSubmitClick).performClick(); // no site photo yet
        assertTrue(ModuleScreens.dialogText().contains("site photo"));
        assertFalse("X on the empty photo place", ModuleScreens.onWindow(create.findViewById(R.id.AddPhotoItem)).findViewById(R.id.llCancleImage).isShown());

        // After fill has picked a vendor, the card detail button is tapped further down, so the
        // vendor pick is what makes it available.
        assertFalse("card detail offered before a card is found", create.findViewById(R.id.btn_onCardDetailClick).isShown());
        fill(create, "S-12");
        assertTrue("no X on the photo taken", ModuleScreens.onWindow(create.findViewById(R.id.llCancleImage)).isShown());
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btn_onInspectionFormClick))); // reopened, the form shows the rent answer N/A picked
        HawkFormActivity form = ModuleScreens.next(create, HawkFormActivity.class);
        // The colour of the already picked N/A is taken before tapping it again; it must be
        // unchanged afterwards, so a repeated tap keeps the answer instead of clearing it.
        int shown = ModuleScreens.colour(form.findViewById(R.id.imgRentPaidNA));
        form.findViewById(R.id.imgRentPaidNA).performClick();
        assertEquals("N/A not shown as picked", shown, ModuleScreens.colour(form.findViewById(R.id.imgRentPaidNA)));
        ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.btn_onSubmitClick)));
        ModuleScreens.back(form, create);
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btn_onCardDetailClick))); // the card found is shown
        HawkBarcodeDetailActivity card = ModuleScreens.next(create, HawkBarcodeDetailActivity.class);
        ModuleScreens.tap(ModuleScreens.onWindow(card.findViewById(R.id.btn_onViolationsClick))); // below the scrolled details on a phone
        ModuleScreens.started(card, PreviousviolationsActivity.class);
        ModuleScreens.tap(ModuleScreens.onWindow(card.findViewById(R.id.btn_btnBackClick)));
        ModuleScreens.back(card, create);
        // HK-101 is the code of the vendor fill picked, shown on the create screen once the search
        // returns.
        assertEquals("HK-101", ((TextView) create.findViewById(R.id.tvCodeText)).getText().toString());
        // fill answered No for the smart card, so this switches it to Yes; the server record
        // checked below must then carry "true".
        create.findViewById(R.id.imgHasSmartCardYes).performClick(); // he does carry his card
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btn_onSaveClick))); // kept as a draft first
        assertTrue(ModuleScreens.dialogText().contains("draft"));
        // Save leaves exactly one HawkInspectionModel row in the local database, the draft that
        // the draft list syncs later.
        assertEquals(1, UMApp.getInstance().getDatabaseHelper().queryAll(HawkInspectionModel.class).size());
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btn_onSubmitClick))); // below the scrolled form on a phone
        // The direct submit sends one S-12 record. The draft saved above is still local, so the
        // count here is 1, not 2.
        TestSession.waitFor(() -> sites("S-12") == 1);
        // The matching record must carry an image_path containing /uploads/, the type of space
        // picked in the form and the changed smart card answer.
        assertTrue(TestServer.get().records("hawk_inspections").stream().anyMatch(r -> r.toString().contains("S-12")
                && r.get("image_path").getAsString().contains("/uploads/") && "Vending zone".equals(r.get("typeOfSpace").getAsString()) && "true".equals(r.get("hawker_has_smartcard").getAsString())));

        // The draft kept above is reviewed in the draft list and submitted from there.
        menu.findViewById(R.id.llMyReportDraft).performClick();
        ViewHawkDraftInspections drafts = ModuleScreens.next(menu, ViewHawkDraftInspections.class);
        // The draft list shows one row, the draft saved before the submit.
        assertEquals(1, ((ListView) drafts.findViewById(R.id.lvForm)).getAdapter().getCount());
        drafts.findViewById(R.id.btn_onSyncReports).performClick();
        // The sync asks for confirmation; its right-hand button accepts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // Syncing sends the draft as a second S-12 record (1 from the submit plus 1 from the draft
        // makes 2) and empties the local draft table.
        TestSession.waitFor(() -> sites("S-12") == 2
                && UMApp.getInstance().getDatabaseHelper().queryAll(HawkInspectionModel.class).isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void threeDraftsSyncToOneSummary() throws Exception {
        TestServer.get().seedReferenceData();
        HawkInspectionMenuActivity menu = ModuleScreens.openMenu("hawk3@example.org", "hawker_inspection", HawkInspectionMenuActivity.class);
        // Each pass builds a fresh create screen and saves with a distinct site number, so every
        // draft can be counted on its own on the server.
        for (String site : new String[]{"S-31", "S-32", "S-33"}) {
            CreateHawkInspectionActivity create = newInspection(menu);
            fill(create, site);
            ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btn_onSaveClick)));
        }
        menu.findViewById(R.id.llMyReportDraft).performClick();
        ViewHawkDraftInspections drafts = ModuleScreens.next(menu, ViewHawkDraftInspections.class);
        drafts.findViewById(R.id.btn_onSyncReports).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // Each site must arrive exactly once, 1 + 1 + 1 = 3, and the local table must be empty,
        // before the summary is read.
        TestSession.waitFor(() -> sites("S-31") + sites("S-32") + sites("S-33") == 3
                && UMApp.getInstance().getDatabaseHelper().queryAll(HawkInspectionModel.class).isEmpty());
        // Pending work is settled so that the dialog read next is the summary shown after the
        // whole sync.
        ModuleScreens.settle();
        // The summary reports the number of drafts synced and failed: here 3 and 0.
        assertEquals("3 Report successfully synced with server. 0 Report failed in syncing", ModuleScreens.dialogText());
    }

    /** Starts a new inspection from the menu; the GPS step's fix comes back with the create screen. */
    static CreateHawkInspectionActivity newInspection(HawkInspectionMenuActivity menu) throws Exception {
        // The create button does not open the create screen directly; it starts the GPS step,
        // which the next lines check.
        menu.findViewById(R.id.llCreateFieldReports).performClick();
        Intent gps = shadowOf(menu).getNextStartedActivity();
        assertEquals(AcquiringGPSLocationActivity.class.getName(), gps.getComponent().getClassName());
        // The GPS step is told which module it serves through the "type" extra.
        assertEquals("hawk_inspection", gps.getStringExtra("type"));
        // A fix is built by hand in place of a real GPS reading, with fixed coordinates.
        Location fix = new Location("gps");
        fix.setLatitude(28.61);
        fix.setLongitude(77.21);
        // The create screen is built directly with the fix under "extra.location", as the GPS step
        // would hand it over.
        CreateHawkInspectionActivity create = Robolectric.buildActivity(CreateHawkInspectionActivity.class,
                new Intent(menu, CreateHawkInspectionActivity.class).putExtra("extra.location", fix)).setup().get();
        // The activity-for-result request that the create screen starts during setup is removed
        // from the shadow's queue, so the next started activity read from create is one a test
        // triggers.
        shadowOf(create).getNextStartedActivityForResult();
        return create;
    }

    /** Finds the city's hawker Ramu by name, fills the form with SITE, confirms the people at site, marks him authorized and adds the site photo. */
    static void fill(CreateHawkInspectionActivity create, String site) throws Exception {
        // Answering No for the smart card makes the vendor look-up go by name, through the search
        // screen.
        create.findViewById(R.id.imgHasSmartCardNo).performClick(); // no card: he is looked up by name
        create.findViewById(R.id.llSearchVendor).performClick();
        AskVendorScanActivity ask = ModuleScreens.next(create, AskVendorScanActivity.class);
        ((EditText) ask.findViewById(R.id.editName)).setText("Ramu");
        ask.findViewById(R.id.btn_onSearchClick).performClick();
        VendorListingActivity list = ModuleScreens.next(ask, VendorListingActivity.class);
        ListView vendors = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.lvVendors)).getRefreshableView();
        // The list loads asynchronously; at least two entries are awaited because the row at
        // position 1 is the one clicked.
        TestSession.waitFor(() -> vendors.getAdapter() != null && vendors.getAdapter().getCount() > 1);
        vendors.performItemClick(null, 1, 1);
        list.findViewById(R.id.btn_onSubmitClick).performClick();
        ModuleScreens.back(list, ask);
        ModuleScreens.back(ask, create);

        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btn_onInspectionFormClick)));
        HawkFormActivity form = ModuleScreens.next(create, HawkFormActivity.class);
        ((EditText) form.findViewById(R.id.editSiteNo)).setText(site);
        // Picking position 1 of the type-of-space list must yield "Vending zone", one of the
        // seeded entries.
        assertEquals("Vending zone", pick(form.findViewById(R.id.spTypeOfSpace), 1)); // a seeded type of space
        StringBuilder summary = new StringBuilder(); // the vendor summary reads Ramu's licence, nothing blank or "null"
        // The four vendor summary fields are joined with '|' into one string, so a blank field or
        // a literal "null" breaks the comparison below.
        for (int id : new int[]{R.id.tvVendorDimension, R.id.tvVendorTypeSpace, R.id.tvVendorValidityPeriod, R.id.tvVendorStatusOfPayments})
            summary.append(((TextView) ModuleScreens.onWindow(form.findViewById(id))).getText()).append('|');
        assertEquals("Location: Market Road, permitted area: 2 x 3 m|Type Of Space: Footpath|Issued: 2023-04-01, valid for: 5 years|Payment Status: Paid|", summary.toString());
        assertEquals("Rent paid last month?", ModuleScreens.answer(form.findViewById(R.id.imgRentPaidNA), "N/A"));
        ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.btn_onSubmitClick))); // on a phone, below the scrolled form
        ModuleScreens.back(form, create);
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btn_onPeopleAtSite)));
        PeopleatsiteActivity people = ModuleScreens.next(create, PeopleatsiteActivity.class);
        ListView present = people.findViewById(R.id.lvPeopleAtSite);
        StringBuilder rows = new StringBuilder(); // the owner and member M101 each read their own name, an age and a relation, no "null"
        // The first two rows of the people list, owner then member, are read field by field into
        // one '|'-joined string.
        for (int i = 0; i < 2; i++) for (int id : new int[]{R.id.tvMemberName, R.id.tvMemberAge, R.id.tvMemberRelation})
            rows.append(((TextView) ModuleScreens.row(present, i).findViewById(id)).getText()).append('|');
        assertEquals("Ramu Yadav|42 Years old|Relation: Owner|Sita Yadav|42 Years old|Relation: Wife|", rows.toString());
        ModuleScreens.tap(people.findViewById(R.id.btn_btnAddclick)); // the allottee form's birth date shows the date picked; a seeded relation is offered
        AddhawkerdetailsActivity allottee = ModuleScreens.next(people, AddhawkerdetailsActivity.class);
        // The month is zero-based as in Android's date picker, so 1990, 2, 5 must read back as
        // "Mar 05, 1990".
        com.fendevel.smartcity311.LeaveTest.pickDate(allottee, ModuleScreens.onWindow(allottee.findViewById(R.id.tvBirthDate)).getId(), 1990, 2, 5);
        assertEquals("Mar 05, 1990", ((TextView) allottee.findViewById(R.id.tvBirthDate)).getText().toString());
        assertEquals("Wife", pick(allottee.findViewById(R.id.spVendorRelation), 1));
        assertEquals("Gender|Relation", ModuleScreens.caption(ModuleScreens.onWindow(allottee.findViewById(R.id.tvGenderMale)))
                + "|" + ModuleScreens.caption(ModuleScreens.onWindow(allottee.findViewById(R.id.spVendorRelation)))); // the Male/Female choice and the relation picker have captions
        people.findViewById(R.id.btn_onSubmitClick).performClick();
        ModuleScreens.back(people, create);
        assertEquals("Authorised vendor?", ModuleScreens.answer(create.findViewById(R.id.imgValidVendorYes), "Yes"));
        // The site photo is handed to the create screen directly as the result for request code
        // 87, with its file path under "extra.path".
        create.onActivityResult(87, Activity.RESULT_OK, new Intent().putExtra("extra.path", ModuleScreens.photo()));
    }

    /** Taps SPINNER on the window and the item at POSITION of the list it opens; returns the item it then shows. */
    static Object pick(android.view.View spinner, int position) {
        // The spinner is tapped on the window, so its list opens as a popup window instead of
        // being set through the adapter.
        ModuleScreens.tap(ModuleScreens.onWindow(spinner));
        ListView items = ModuleScreens.find(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // The row view at POSITION is passed along with the position, so the click is the same one
        // a tap on that row would make.
        items.performItemClick(ModuleScreens.row(items, position), position, position);
        // The value returned is the spinner's own selection after the click, not the text of the
        // list row, so it shows what the spinner accepted.
        return ((android.widget.AdapterView<?>) spinner).getSelectedItem();
    }

    /**
     * Counts the server's hawk_inspections records whose site_no equals SITE; records without
     * site_no are skipped. After the S-12 submit and the later draft sync it returns 2.
     */
    static int sites(String site) throws Exception {
        int n = 0;
        for (com.google.gson.JsonObject r : TestServer.get().records("hawk_inspections")) if (r.has("site_no") && site.equals(r.get("site_no").getAsString())) n++;
        return n;
    }
}
