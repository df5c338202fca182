/*
 * Walks the road checking form through its first three steps with helpers shared with
 * StaffRoadCheckingListTest, then saves drafts and reads them back. Buttons on the plant and paver
 * steps are pressed through ModuleScreens.onWindow and tap at the phone size and native graphics
 * the annotations set. The first test checks the draft list holds the saved draft and not a
 * separately submitted form; the second checks a length of "." is stored as typed.
 */
package com.fendevel.smartcity311.roadwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.model.RoadCheckingForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.fendevel.smartcity311.StaffRoadCheckingListTest;

@RunWith(RobolectricTestRunner.class)
public class RoadCheckingDraftTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone: the steps' Next, Submit, Location manual and Draft reached
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void formSavedAsDraftIsListedAndRefusedForSubmitWithoutProjectButSentFormIsNot() throws Exception {
        RCFMenuActivity menu = StaffRoadCheckingListTest.menu("rcf-draft@example.org");
        CheckingOfficerDetailActivity officer = StaffRoadCheckingListTest.officerStep(menu);
        officer.findViewById(R.id.btnNext).performClick();
        // The plant step is built from the intent the officer step's Next started.
        PlantLocationDetailActivity plant = Robolectric.buildActivity(PlantLocationDetailActivity.class,
                shadowOf(officer).getNextStartedActivity()).setup().get();
        ModuleScreens.tap(ModuleScreens.onWindow(plant.findViewById(R.id.btnNext)));
        PevarLocationDetailActivity paver = Robolectric.buildActivity(PevarLocationDetailActivity.class,
                shadowOf(plant).getNextStartedActivity()).setup().get();
        ModuleScreens.tap(ModuleScreens.onWindow(paver.findViewById(R.id.btnSubmit))); // no project code: sent back to the first step
        // Dismissing the dialog with OK starts the first step again, as the next assertion checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(CheckingOfficerDetailActivity.class.getName(), shadowOf(paver).getNextStartedActivity().getComponent().getClassName());
        ModuleScreens.tap(ModuleScreens.onWindow(paver.findViewById(R.id.btnLocationManual))); // the manual picker of both points
        assertEquals(PointLocationActivity.class.getName(), shadowOf(paver).getNextStartedActivity().getComponent().getClassName());
        // Saving a draft writes exactly one RoadCheckingForm to the local database.
        ModuleScreens.tap(ModuleScreens.onWindow(paver.findViewById(R.id.btnDraft)));
        assertEquals(1, UMApp.getInstance().getDatabase().getAll(RoadCheckingForm.class).size());
        // A complete form with project code PC-51 is sent, and the wait holds until its
        // confirmation dialog shows.
        StaffRoadCheckingListTest.submitForm("rcf-draft@example.org", "PC-51", "Draft list road km 2", 80); // a sent form is no draft
        TestSession.waitFor(() -> ModuleScreens.dialogText().equals("Report submitted"));

        menu.findViewById(R.id.llRCFDraft).performClick();
        RoadCheckingFormListActivity list = Robolectric.buildActivity(RoadCheckingFormListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals("Road checking drafts", ((android.widget.TextView) list.findViewById(R.id.tfTitleFull)).getText().toString()); // the draft list's own title
        ListView rows = list.findViewById(R.id.lvForm);
        // One row: the draft, while the submitted form is left out.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("L: None", ((android.widget.TextView) ModuleScreens.row(rows, 0).findViewById(R.id.textFormName)).getText().toString()); // the kept draft
        shadowOf(rows).performItemClick(0); // a draft reopens at the first step
        assertEquals(CheckingOfficerDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void draftWithALoneDecimalPointAsLengthIsSaved() throws Exception {
        CheckingOfficerDetailActivity officer = StaffRoadCheckingListTest.officerStep(StaffRoadCheckingListTest.menu("rcf-length@example.org"));
        officer.findViewById(R.id.btnNext).performClick();
        // Here each next step comes from ModuleScreens.next rather than a built intent.
        PlantLocationDetailActivity plant = ModuleScreens.next(officer, PlantLocationDetailActivity.class);
        ModuleScreens.tap(ModuleScreens.onWindow(plant.findViewById(R.id.btnNext)));
        PevarLocationDetailActivity paver = ModuleScreens.next(plant, PevarLocationDetailActivity.class);
        ((android.widget.EditText) paver.findViewById(R.id.editLengthRoad)).setText(".");
        ModuleScreens.tap(ModuleScreens.onWindow(paver.findViewById(R.id.btnDraft))); // crashed on the length's metres-to-feet
        // The stored length is the raw text, so a lone "." is kept as ".".
        assertEquals(".", UMApp.getInstance().getDatabase().getAll(RoadCheckingForm.class).get(0).getLengthResurfaceDesignedInMeter());
    }
}
