package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeathCertificateTest {

    /** The death list holds only death certificates; one approved by the supervisor gets its final approval; one assigned to the officer gets the supervisor's status update, then its final approval with the phone turned while it is sent. */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone: Approve below the details is reached
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void finalApprovalOfSupervisorApprovedRequest() throws Exception {
        DeathRegistrationMenuActivity menu = approveListed("officer-death_certificate@example.org", "death_certificate",
                DeathRegistrationMenuActivity.class, "Death Certificates", "2", "Hari Prasad (Approved By Supervisor)", DeathCertificateDetailActivity.class);
        ModuleMenus.tap(menu.findViewById(R.id.rvMenu), "Death Certificates"); // the list shows the new status
        ListView again = ((BirthListActivity) Robolectric.buildActivity(BirthListActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get())
                .findViewById(R.id.lvCertificates);
        TestSession.waitFor(() -> again.getAdapter().getCount() > 0);
        assertEquals("Hari Prasad (Approved)", again.getAdapter().getItem(0));

        // A request the city's back office assigned to this officer (no screen creates or assigns one)
        // is under "Assigned to Me"; its status update goes with only the required witness photo.
        JsonObject assigned = new JsonObject();
        assigned.addProperty("name", "Sita Devi");
        assigned.addProperty("certificate_type", 2);
        assigned.addProperty("status_name", "Assigned");
        assigned.addProperty("user_id", UMApp.getInstance().getPreferences().getUserId());
        TestServer.get().insert("certificates", assigned);
        ModuleMenus.tap(menu.findViewById(R.id.rvMenu), "Assigned to Me");
        BirthListActivity assignedList = Robolectric.buildActivity(BirthListActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView mine = assignedList.findViewById(R.id.lvCertificates);
        TestSession.waitFor(() -> mine.getAdapter().getCount() > 0);
        assertEquals("Sita Devi (Assigned)", mine.getAdapter().getItem(0));
        shadowOf(mine).performItemClick(0);
        DeathCertificateDetailActivity assignedDetail = ModuleScreens.next(assignedList, DeathCertificateDetailActivity.class);
        ModuleScreens.tap(ModuleScreens.onWindow(assignedDetail.findViewById(R.id.btnApprove)));
        UpdateStatusCertificateActivity update = ModuleScreens.next(assignedDetail, UpdateStatusCertificateActivity.class);
        update.findViewById(R.id.btnAddPhoto).performClick();
        shadowOf(update).receiveResult(shadowOf(update).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("extra.path", ReportIssueTest.cameraPhoto(ModuleScreens.photo())));
        ModuleScreens.tap(ModuleScreens.onWindow(update.findViewById(R.id.btnUpdate))); // the four buttons stay below a camera's photo
        TestSession.waitFor(() -> "Approved By Supervisor".equals(assigned.has("status") ? assigned.get("status").getAsString() : null)
                && assigned.has("witness_photo_url"));

        // Its final approval, with the phone turned while it is sent: the turned-away screen leaves no dialog of its own up.
        ModuleMenus.tap(menu.findViewById(R.id.rvMenu), "Death Certificates");
        BirthListActivity staff = ModuleScreens.next(menu, BirthListActivity.class);
        ListView all = staff.findViewById(R.id.lvCertificates);
        TestSession.waitFor(() -> all.getAdapter().getCount() > 1);
        int row = 0;
        while (!"Sita Devi (Approved By Supervisor)".equals(all.getAdapter().getItem(row))) row++;
        shadowOf(all).performItemClick(row);
        ActivityController<DeathCertificateDetailActivity> turning = Robolectric.buildActivity(DeathCertificateDetailActivity.class,
                ModuleScreens.started(staff, DeathCertificateDetailActivity.class)).setup();
        DeathCertificateDetailActivity turned = turning.get();
        ModuleScreens.tap(ModuleScreens.onWindow(turned.findViewById(R.id.btnApprove)));
        turning.recreate();
        ModuleScreens.settle();
        assertEquals("Approved", assigned.get("status").getAsString());
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            android.content.Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && c != turned) c = ((android.content.ContextWrapper) c).getBaseContext();
            assertFalse(d.getClass().getSimpleName(), d.isShowing() && c == turned);
        }
    }

    /** A birth certificate approved by the supervisor gets its final approval from its detail, whose Approve lies below the details. */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void finalApprovalOfABirthCertificate() throws Exception {
        approveListed("officer-birth_certificates@example.org", "birth_certificates", BirthRegistrationMenuActivity.class,
                "Birth Certificates", "1", "Baby of Asha (Approved By Supervisor)", BirthCertificateDetailActivity.class);
    }

    /** As EMAIL, opens ENTRY of the TAG menu: its one request of certificate TYPE reads ROW and gets its final approval from its DETAIL screen, where Approve lies on the window; returns the menu. */
    private static <M extends Activity> M approveListed(String email, String tag, Class<M> menuCls, String entry, String type, String row,
            Class<? extends Activity> detailCls) throws Exception {
        M menu = ModuleScreens.openMenu(email, tag, menuCls);
        for (int id : new int[]{R.id.tvTitle, R.id.btnBack, R.id.rvMenu}) assertTrue(menu.findViewById(id).isShown()); // its own title, back arrow and list
        for (int id : new int[]{R.id.titleText, R.id.backButton, R.id.boringMachineMenuList}) assertFalse(menu.findViewById(id).isShown()); // not the drilling menu's blank title, dead Back and empty list
        JsonObject request = null;
        for (JsonObject c : TestServer.get().records("certificates")) if (type.equals(c.get("certificate_type").getAsString())) request = c;
        JsonObject approved = request;
        ModuleMenus.tap(menu.findViewById(R.id.rvMenu), entry);
        BirthListActivity list = ModuleScreens.next(menu, BirthListActivity.class);
        ListView rows = list.findViewById(R.id.lvCertificates);
        TestSession.waitFor(() -> rows.getAdapter().getCount() > 0);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(row, rows.getAdapter().getItem(0));
        shadowOf(rows).performItemClick(0);
        ModuleScreens.tap(ModuleScreens.onWindow(ModuleScreens.next(list, detailCls).findViewById(R.id.btnApprove)));
        TestSession.waitFor(() -> approved.has("status") && "Approved".equals(approved.get("status").getAsString()));
        return menu;
    }
}
