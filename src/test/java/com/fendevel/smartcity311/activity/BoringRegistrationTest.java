/*
 * Runs staff approval of two kinds of boring registration through the screens, one test per kind.
 * Each test opens a module menu for an officer, then builds each next activity (list, detail,
 * status) from the intent the previous one started. It checks the values, captions and card images
 * shown on the detail screen. It then picks an action, enters a comment and waits for the
 * backend's "boring_approvals" collection to grow by one record that names the registration's _id
 * and the chosen status. The registration helper reads the server records, and the action helper
 * drives the detail screen's action panel.
 */
package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.allaren.ChangeStatusActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BoringRegistrationTest {

    /** The colour of the stand-in's seeded document and photo scans (a solid blue). */
    static final int SCAN = 0xFF7A9CC6;

    /** The stand-in's registration NUMBER in COLLECTION. */
    private static JsonObject registration(String collection, String number) throws Exception {
        // Scans the collection in order and returns the first record whose reg_number equals
        // NUMBER, so with duplicates the earliest wins.
        for (JsonObject r : TestServer.get().records(collection)) if (number.equals(r.get("reg_number").getAsString())) return r;
        // Reached only when no record matches; the message carries the number that was sought.
        throw new AssertionError(number);
    }

    /** Opens DETAIL's actions with its action button and taps the shown action NAME of the list ACTIONS. */
    private static void action(android.app.Activity detail, int actions, String name) {
        // The panel must start hidden, so that it is the fab tap below that reveals it.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.flAction).getVisibility()); // the actions open from the button
        ModuleScreens.tap(detail.findViewById(R.id.fab));
        // Advances the main looper by one second of virtual time so the reveal finishes before the
        // rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the actions' reveal
        RecyclerView rows = detail.findViewById(actions);
        // A RecyclerView creates and binds child views only on layout, so it is measured and laid
        // out in a 1000x2000 box; rows falling below 2000px get no child and cannot be matched.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // contentEquals compares by characters, so styled or spanned row text still matches
            // NAME.
            if (name.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.menuText)).getText())) {
                ModuleScreens.tap(rows.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no action " + name);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone, in the default graphics mode, where the actions' reveal ends as on a phone: the detail's card images are reached
    public void staffApprovesTubewellRegistrationWithComment() throws Exception {
        // The officer address and module key are passed to openMenu, which returns the menu
        // activity of the given class.
        BoringRegistrationMenuActivity menu = ModuleScreens.openMenu("officer-boring_machine_registration@example.org", "boring_machine_registration",
                BoringRegistrationMenuActivity.class);
        BackendServer server = TestServer.get();
        // Read before any action so its _id can be compared with the approval's record_id at the
        // end.
        JsonObject reg = registration("boring_registrations", "TW-1");

        ModuleMenus.tap(menu.findViewById(R.id.boringMenuList), "staff boring machine reports");
        // getNextStartedActivity consumes the intent the menu tap started, so the list gets the
        // same extras the app sent.
        BoringRequestListActivity list = Robolectric.buildActivity(BoringRequestListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view_list);
        // The list fills asynchronously; exactly one row must exist before layout, otherwise there
        // is no child 0 to click.
        TestSession.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).performClick();

        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(BoringRequestDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        BoringRequestDetailActivity detail = Robolectric.buildActivity(BoringRequestDetailActivity.class, detailIntent).setup().get();
        assertEquals("Aadhaar card", ModuleScreens.caption(ModuleScreens.onWindow(detail.findViewById(R.id.ivAadhar))));
        assertEquals("Property card", ModuleScreens.caption(ModuleScreens.onWindow(detail.findViewById(R.id.ivProperty))));
        android.view.ViewGroup values = (android.view.ViewGroup) detail.findViewById(R.id.tvStatus).getParent(); // no value under its caption is blank
        // Children of the values container alternate caption and value, so odd indexes 1, 3, 5…
        // are the value views; any value view that is not a TextView is cast to ImageView.
        for (int i = 1; i < values.getChildCount(); i += 2) {
            View v = values.getChildAt(i);
            assertTrue(ModuleScreens.caption(v), v instanceof TextView ? ((TextView) v).length() > 0 : ((android.widget.ImageView) v).getDrawable() != null);
        }
        for (int id : new int[]{R.id.ivAadhar, R.id.ivProperty}) { // each card drawn from its scan at least 100dp high, not a 24px strip
            android.widget.ImageView card = detail.findViewById(id);
            // The scan loads asynchronously, so the test polls until the card shows the SCAN
            // colour before it measures the card.
            TestSession.waitFor(() -> ModuleScreens.colour(card) == SCAN);
            // The drawable's bounds mapped through the image matrix give the rectangle actually
            // drawn; at density 2.0 it must be at least 200px high.
            android.graphics.RectF drawn = new android.graphics.RectF(card.getDrawable().getBounds());
            card.getImageMatrix().mapRect(drawn);
            assertTrue("card drawn " + drawn, drawn.height() >= 100 * detail.getResources().getDisplayMetrics().density);
        }
        action(detail, R.id.rvActions, "Approve");
        Intent statusIntent = shadowOf(detail).getNextStartedActivity();
        // The detail passes this flag so the status screen handles a boring registration.
        assertTrue(statusIntent.getBooleanExtra("extra_for_boring", false));

        ChangeStatusActivity status = Robolectric.buildActivity(ChangeStatusActivity.class, statusIntent).setup().get();
        assertEquals("Approve", ((TextView) status.findViewById(R.id.tfTitle)).getText().toString()); // the action names the screen
        // Taking the count first lets the new approval be read at index before, the next slot in
        // the collection.
        int before = server.records("boring_approvals").size();
        // The count is checked with no wait, so the refusal must leave the collection unchanged.
        status.findViewById(R.id.tfDone).performClick(); // empty comment: refused
        assertEquals(before, server.records("boring_approvals").size());
        ((EditText) status.findViewById(R.id.edContent)).setText("Site checked");
        status.findViewById(R.id.tfDone).performClick();
        TestSession.waitFor(() -> server.records("boring_approvals").size() == before + 1);
        JsonObject approval = server.records("boring_approvals").get(before);
        assertEquals(reg.get("_id").getAsString(), approval.get("record_id").getAsString());
        assertEquals("Approved", approval.get("status").getAsString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the photos drawn as on a phone (cropped to their views)
    public void staffApprovesDrillingMachineRegistration() throws Exception {
        BoringMachineRegistrationMenuActivity menu = ModuleScreens.openMenu("officer-boring_Driling_registration@example.org", "boring_Driling_registration",
                BoringMachineRegistrationMenuActivity.class);
        BackendServer server = TestServer.get();
        JsonObject reg = registration("boring_machine_requests", "DM-77");
        // isShown needs the view and every ancestor visible, so each of these must really appear.
        for (int id : new int[]{R.id.titleText, R.id.backButton, R.id.boringMachineMenuList}) assertTrue(menu.findViewById(id).isShown()); // its own title, Back and list
        // The same screen also holds the title, back arrow and list of the birth and death menus,
        // and these must stay hidden here.
        for (int id : new int[]{R.id.tvTitle, R.id.btnBack, R.id.rvMenu}) assertFalse(menu.findViewById(id).isShown()); // not the birth and death menus' title, back arrow and list

        ModuleMenus.tap(menu.findViewById(R.id.boringMachineMenuList), "staff boring drilling reports");
        BoringMachineListActivity list = Robolectric.buildActivity(BoringMachineListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.boringMachineList);
        TestSession.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        // The list may hold several requests, so the 5000px box lets more rows bind while the loop
        // looks for DM-77.
        rows.layout(0, 0, 1000, 5000);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            java.util.ArrayList<View> hits = new java.util.ArrayList<>();
            rows.getChildAt(i).findViewsWithText(hits, "DM-77", View.FIND_VIEWS_WITH_TEXT);
            // findViewsWithText matches views whose text contains "DM-77"; when several rows
            // match, the last one is kept.
            if (!hits.isEmpty()) row = rows.getChildAt(i);
        }
        row.performClick();

        BoringMachineReqDetailActivity detail = Robolectric.buildActivity(BoringMachineReqDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Ravi Drillers", ((TextView) detail.findViewById(R.id.tvFirmName)).getText().toString());
        android.view.ViewGroup values = (android.view.ViewGroup) detail.findViewById(R.id.tvRegNumber).getParent(); // each value shown under its caption, none blank, the photos drawn
        for (int i = 1; i < values.getChildCount(); i += 2) {
            View v = values.getChildAt(i);
            // Each TextView value is first placed on a window and must then be non-empty; image
            // values are polled until they show the scan colour.
            if (v instanceof TextView) assertTrue(ModuleScreens.caption(v), ModuleScreens.onWindow((TextView) v).length() > 0);
            else if (v instanceof android.widget.ImageView) TestSession.waitFor(() -> ModuleScreens.colour(ModuleScreens.onWindow((android.widget.ImageView) v)) == SCAN);
        }
        View vehicle = ((RecyclerView) detail.findViewById(R.id.rvVehicleDetails)).getChildAt(0); // the vehicle's values, each under its caption
        String vehicleValues = "";
        // Joining each caption with whether its value is non-empty gives one string, so a failure
        // reports all four fields together.
        for (int id : new int[]{R.id.tvRtoNumber, R.id.tvPolicyNumber, R.id.tvRoadTax, R.id.tvRemark}) {
            TextView value = ModuleScreens.onWindow(vehicle.findViewById(id));
            vehicleValues += ModuleScreens.caption(value) + "=" + (value.length() > 0) + ";";
        }
        assertEquals("RTO number=true;Policy number=true;Road tax=true;Remark=true;", vehicleValues);
        detail.findViewById(R.id.ivDetails).performClick(); // the detail page
        Intent page = shadowOf(detail).getNextStartedActivity();
        BoringDetailActivity pageScreen = Robolectric.buildActivity(BoringDetailActivity.class, page).setup().get();
        // The page's URL must contain the boring_machine_requests path followed by this
        // registration's _id.
        assertTrue(shadowOf((android.webkit.WebView) pageScreen.findViewById(R.id.webViewBoring)).getLastLoadedUrl().contains("/pages/boring_machine_requests/" + reg.get("_id").getAsString()));

        // This detail screen keeps its actions in rvActionList rather than rvActions.
        action(detail, R.id.rvActionList, "Reject");
        ChangeStatusActivity status = Robolectric.buildActivity(ChangeStatusActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Reject", ((TextView) status.findViewById(R.id.tfTitle)).getText().toString()); // the action names the screen
        int before = server.records("boring_approvals").size();
        ((EditText) status.findViewById(R.id.edContent)).setText("No licence");
        status.findViewById(R.id.tfDone).performClick();
        TestSession.waitFor(() -> server.records("boring_approvals").size() == before + 1);
        JsonObject approval = server.records("boring_approvals").get(before);
        assertEquals(reg.get("_id").getAsString(), approval.get("record_id").getAsString());
        // The approval's record_type must be "boring_machine_registration", as well as its
        // record_id and status.
        assertEquals("boring_machine_registration", approval.get("record_type").getAsString());
        assertEquals("Reject", approval.get("status").getAsString());
    }
}
