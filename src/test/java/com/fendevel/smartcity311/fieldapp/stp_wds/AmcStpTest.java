/*
 * Drives the AMC STP data-collection flow end to end under Robolectric against the test server.
 * The plant step picks an STP and a ward and attaches photos, and the inlet and outlet steps take
 * lab readings. The test then finds the single submitted record in the server's stp_inspections,
 * locates its row in the report list by the record's _id, opens its PDF, and exercises the list's
 * filter panel. The fill and edit helpers read each step activity's binding field by reflection
 * and set its EditText fields by name, so they depend on those field names being a READINGS stem
 * plus the step's suffix. The submitted helper finds the record by its outlet lab name, which the
 * test keeps unique.
 */
package com.fendevel.smartcity311.fieldapp.stp_wds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.NewAMCSTFInspectionActivity;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.NewAMCSTFInspectionInletActivity;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.NewAMCSTFInspectionOutletActivity;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.StpWdsMenuActivity;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.ViewAMCStpReportsActivity;
import com.fendevel.smartcity311.model.StpInspection;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

/** AMC STP data collection in three steps (plant, inlet, outlet) is submitted and shows in my AMC STP data list. */
@RunWith(RobolectricTestRunner.class)
public class AmcStpTest {

    /**
     * Reading stems shared by the inlet and outlet bindings; fill appends the step's suffix, so
     * "bod" with "Edit" reaches bodEdit. A stem added here needs a matching field in both
     * bindings, or getField throws NoSuchFieldException.
     */
    private static final String[] READINGS = {"bod", "cod", "tsd", "tss", "ph", "fecalChloroform", "chlorine", "phosphorous", "nitrogen"};

    /** Fills a step's readings through its binding (fields NAME + suffix); the remark is left for the caller. */
    private static Object fill(Activity step, String suffix, String lab) throws Exception {
        // getDeclaredField searches only the step's own class, not its superclasses; setAccessible
        // lets the test read the field from outside that class.
        java.lang.reflect.Field f = step.getClass().getDeclaredField("binding");
        f.setAccessible(true);
        Object binding = f.get(step);
        edit(binding, "labName" + suffix).setText(lab);
        edit(binding, "labAddress" + suffix).setText("Lab Road");
        // Every reading gets 12.5, which lies inside the 0.0 to 9999.99 range the inlet enforces,
        // so only a field the test overwrites afterwards can fail validation.
        for (String r : READINGS) edit(binding, r + suffix).setText("12.5");
        return binding;
    }

    /**
     * getField finds only public fields, inherited ones included; an unknown name throws instead
     * of returning null, and a non-EditText field fails the cast.
     */
    private static EditText edit(Object binding, String name) throws Exception {
        return (EditText) binding.getClass().getField(name).get(binding);
    }

    /**
     * Returns the first record whose o_lab_name equals lab and skips records without that key;
     * null means none is stored yet, which lets waitFor poll this until the submit lands.
     */
    private static JsonObject submitted(String lab) throws Exception {
        for (JsonObject r : TestServer.get().records("stp_inspections")) {
            if (r.has("o_lab_name") && lab.equals(r.get("o_lab_name").getAsString())) return r;
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the inlet and outlet steps' remark and Submit are checked on the window
    public void threeStepsSubmitAndMyListOpensThePdf() throws Exception {
        // Seeding comes before the menu opens, so the STP and ward spinners have entries to load.
        TestServer.get().seedReferenceData();
        StpWdsMenuActivity menu = ModuleScreens.openMenu("amcstp1@example.org", "stp_wds", StpWdsMenuActivity.class);
        menu.findViewById(R.id.llAMCSTFDataCollection).performClick();
        NewAMCSTFInspectionActivity plant = ModuleScreens.next(menu, NewAMCSTFInspectionActivity.class);
        Spinner stps = plant.findViewById(R.id.spinnerSelectDepartment);
        // The spinner fills asynchronously; more than one entry is needed because the test selects
        // position 1, and a submit while position 0 is selected is refused with the STP prompt.
        TestSession.waitFor(() -> stps.getAdapter() != null && stps.getAdapter().getCount() > 1);
        assertTrue(stps.getAdapter().getItem(1).toString().contains(" STP")); // the city's plants
        // Validation runs in order: the STP is checked first, and the ward only once an STP is
        // chosen.
        plant.findViewById(R.id.btn_onSubmitClick).performClick();
        assertEquals("Please select STP Name", ModuleScreens.dialogText());
        stps.setSelection(1);
        ModuleScreens.settle();
        plant.findViewById(R.id.btn_onSubmitClick).performClick();
        assertEquals("Please select Ward", ModuleScreens.dialogText());
        ((Spinner) plant.findViewById(R.id.spinnerWard)).setSelection(1);
        ModuleScreens.settle();
        // Three photos (three taps on the add place before the camera answers), then the first's frame and the
        // second's removed (the frames run newest first): only the third is submitted.
        android.widget.LinearLayout frames = plant.findViewById(R.id.llAddImage);
        // All three taps come before any camera result, so three CamActivity starts are pending;
        // each pass of the next loop answers one of them with the next shot, in order.
        for (int i = 0; i < 3; i++) ModuleScreens.tap(ModuleScreens.onWindow(plant.findViewById(R.id.flAddPhoto)));
        String[] shots = {ModuleScreens.photo(), ModuleScreens.photo(), ModuleScreens.photo()};
        for (String shot : shots) org.robolectric.Shadows.shadowOf(plant).receiveResult(ModuleScreens.started(plant, CamActivity.class),
                Activity.RESULT_OK, new android.content.Intent().putExtra("extra.path", shot));
        // Each pass deletes whatever frame is last. With frames newest first, the last one is the
        // oldest: the first pass removes shots[0]'s frame and the second removes shots[1]'s. Only
        // shots[2] is left, which the listImagePaths assertion checks.
        for (int i = 0; i < 2; i++) ModuleScreens.tap(ModuleScreens.onWindow(frames.getChildAt(frames.getChildCount() - 1).findViewById(R.id.imageButton)));
        plant.findViewById(R.id.btn_onSubmitClick).performClick();

        NewAMCSTFInspectionInletActivity inlet = ModuleScreens.next(plant, NewAMCSTFInspectionInletActivity.class);
        inlet.findViewById(R.id.flSubmit).performClick();
        // With every field empty, the inlet's first complaint is the BOD reading.
        assertEquals("Please enter BOD", ModuleScreens.dialogText()); // date and time start at now, the lab is the plant's
        Object in = fill(inlet, "Edit", "Inlet Lab");
        // 10000 exceeds the 9999.99 upper bound, so this submit is refused by the range check
        // rather than the number check.
        edit(in, "bodEdit").setText("10000");
        inlet.findViewById(R.id.flSubmit).performClick();
        assertEquals("BOD value should be between 0.0 to 9999.99", ModuleScreens.dialogText());
        edit(in, "bodEdit").setText("12,5"); // a decimal comma is told, not a crash
        inlet.findViewById(R.id.flSubmit).performClick();
        assertEquals("Please enter valid numeric values", ModuleScreens.dialogText());
        // 40 is the BOD value that later reads back as 40.0 in the submitted record.
        edit(in, "bodEdit").setText("40");
        ((EditText) ModuleScreens.onWindow(inlet.findViewById(R.id.edtObervation))).setText("Inlet clear");
        // This submit goes through a tap on the window rather than performClick, so the button
        // must actually be reachable in the 360x640 layout.
        ModuleScreens.tap(ModuleScreens.onWindow(inlet.findViewById(R.id.flSubmit)));

        NewAMCSTFInspectionOutletActivity outlet = ModuleScreens.next(inlet, NewAMCSTFInspectionOutletActivity.class);
        // The outlet binding's suffix is "Input", and its lab name is the key that submitted
        // searches for.
        Object out = fill(outlet, "Input", "Amc Outlet Lab");
        outlet.findViewById(R.id.btn_onSubmitClick).performClick();
        // The outlet checks the remark before its readings; the readings are already valid here.
        assertEquals("Please enter other observation / remark", ModuleScreens.dialogText());
        ((EditText) ModuleScreens.onWindow(outlet.findViewById(R.id.edtObervation))).setText("Outlet clear");
        // A decimal comma in an outlet field is refused with the same message the inlet gives.
        edit(out, "tsdInput").setText("12,5");
        outlet.findViewById(R.id.btn_onSubmitClick).performClick();
        assertEquals("Please enter valid numeric values", ModuleScreens.dialogText());
        edit(out, "tsdInput").setText("12.5");
        ModuleScreens.tap(ModuleScreens.onWindow(outlet.findViewById(R.id.btn_onSubmitClick)));
        // Submission is asynchronous, so the test polls the server until the record appears.
        TestSession.waitFor(() -> submitted("Amc Outlet Lab") != null);
        JsonObject rec = submitted("Amc Outlet Lab");
        // One record carries all three steps: lab_name holds the inlet's lab, while o_lab_name
        // holds the outlet's.
        assertEquals("Inlet Lab", rec.get("lab_name").getAsString());
        assertEquals(40.0, rec.get("bod").getAsDouble(), 0.001);
        assertEquals(1, rec.getAsJsonArray("listImagePaths").size()); // the third photo only
        assertTrue(rec.getAsJsonArray("listImagePaths").get(0).getAsString().endsWith(new java.io.File(shots[2]).getName()));
        ModuleScreens.settle();
        // settle lets the result dialog show before its OK button is read from the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick(); // the server's message, then home
        ModuleScreens.started(outlet, FieldAppHomeScreenActivity.class);

        // The menu activity is still alive under the home screen, so its list entry can be clicked
        // directly.
        menu.findViewById(R.id.llAMCSTFDataCollectionList).performClick();
        ViewAMCStpReportsActivity list = ModuleScreens.next(menu, ViewAMCStpReportsActivity.class);
        ExpandableListView rows = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvReports)).getRefreshableView();
        // Group and child of the record's row, stored in an array because the waitFor lambda
        // cannot assign local variables.
        int[] at = new int[2];
        TestSession.waitFor(() -> {
            ExpandableListAdapter a = rows.getExpandableListAdapter();
            // A null adapter ends the loop, and the lambda returns false, so waitFor retries until
            // the list loads.
            for (int g = 0; a != null && g < a.getGroupCount(); g++) {
                for (int c = 0; c < a.getChildrenCount(g); c++) {
                    if (rec.get("_id").getAsString().equals(((StpInspection) a.getChild(g, c)).get_id())) {
                        at[0] = g;
                        at[1] = c;
                        return true;
                    }
                }
            }
            return false;
        });
        ExpandableListAdapter mine = rows.getExpandableListAdapter();
        // Every row in this list must belong to the submitting user, which makes it the user's own
        // list.
        for (int g = 0; g < mine.getGroupCount(); g++) {
            for (int c = 0; c < mine.getChildrenCount(g); c++) {
                assertEquals(rec.get("user_id").getAsString(), ((StpInspection) mine.getChild(g, c)).getUser_id());
            }
        }
        ModuleScreens.tap(ModuleScreens.row(rows, at[0], at[1]).findViewById(R.id.llMain));
        ViewReportPDFActivity pdf = ModuleScreens.next(list, ViewReportPDFActivity.class);
        String url = org.robolectric.Shadows.shadowOf((WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL loaded in the WebView is fetched directly. ISO-8859-1 maps each byte to one
        // char, so the PDF's bytes can be searched for plain text without decoding errors.
        try (InputStream stream = new URL(url).openStream()) {
            assertTrue(new String(stream.readAllBytes(), "ISO-8859-1").contains("Amc Outlet Lab"));
        }

        // No copy of the filter panel's controls on the list: the toolbar's filter opens the panel, a past range there
        // empties the list, and the empty list's tap shows all again.
        for (String copy : new String[]{"Filter Done", "Apply filter", "Select Zone", "Show All"}) assertEquals(copy, 0, ModuleScreens.shown(list, copy));
        org.robolectric.Shadows.shadowOf(list).clickMenuItem(R.id.action_filter);
        PullToRefreshExpandableListView pull = list.findViewById(R.id.elvReports);
        rows.measure(0, 0); // the rows laid out on a tall screen: the refilter below changes them as the window lays the list out again
        rows.layout(0, 0, 1000, 10000);
        ModuleScreens.pastDays(list, pull);
        // Exactly one view carries this text once the past range has emptied the list.
        assertEquals(1, ModuleScreens.shown(list, "Show all reports")); // the empty list says a tap shows all
        ModuleScreens.tap(list.findViewById(R.id.lNoIssues));
        // The tap resets the filter, and the pull reloads the list; waiting for any group shows
        // the reset range brings rows back.
        ModuleScreens.pull(pull);
        TestSession.waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > 0);
    }
}
