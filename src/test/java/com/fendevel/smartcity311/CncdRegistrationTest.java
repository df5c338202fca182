package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.cndcRegistration.CncdMenuActivity;
import com.fendevel.smartcity311.fieldapp.cndcRegistration.CncdPreviewActivity;
import com.fendevel.smartcity311.fieldapp.cndcRegistration.CncdReportActivity;
import com.fendevel.smartcity311.fieldapp.cndcRegistration.CndcChallanActivity;
import com.fendevel.smartcity311.fieldapp.cndcRegistration.CndcRegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C&D waste: look a registration up by its tag, issue its challan with a photo, preview and submit; then the reports. */
@RunWith(RobolectricTestRunner.class)
public class CncdRegistrationTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone: the preview's Submit lies on it
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void registerAndIssueChallan() throws Exception {
        CncdMenuActivity menu = ModuleScreens.openMenu("cncd1@example.org", "cncd_reg", CncdMenuActivity.class);
        menu.findViewById(R.id.llCreateNewReport).performClick();
        CndcRegistrationActivity lookup = ModuleScreens.next(menu, CndcRegistrationActivity.class);
        ((EditText) lookup.findViewById(R.id.edtVisual)).setText("VT-101"); // a registered site's visual tag
        lookup.findViewById(R.id.btn_submitFirstFormCLick).performClick();
        TestSession.waitFor(() -> lookup.findViewById(R.id.cardDetail).getVisibility() == View.VISIBLE);
        lookup.findViewById(R.id.tvCreateChallan).performClick();
        CndcChallanActivity challan = ModuleScreens.next(lookup, CndcChallanActivity.class);
        ((EditText) challan.findViewById(R.id.edtAmount)).setText("500");
        challan.findViewById(R.id.flAddPhoto).performClick();
        Intent cam = shadowOf(challan).getNextStartedActivityForResult().intent;
        shadowOf(challan).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("extra.path", ModuleScreens.photo()));
        challan.findViewById(R.id.btn_onPreview).performClick();
        CncdPreviewActivity preview = ModuleScreens.next(challan, CncdPreviewActivity.class);
        ModuleScreens.tap(ModuleScreens.onWindow(preview.findViewById(R.id.btn_onSubmitClick))); // below the bar, on the window
        TestSession.waitFor(() -> TestServer.get().records("cncd_registrations").toString().contains("\"500\""));
        org.junit.Assert.assertTrue(TestServer.get().records("cncd_registrations").stream().anyMatch(r -> r.toString().contains("\"500\"")
                && String.valueOf(r.get("imagePaths")).contains("/uploads/")));

        // my registrations list this officer's challan only; the staff list also the others (the registered site itself)
        menu.findViewById(R.id.llMyReports).performClick();
        CncdReportActivity my = ModuleScreens.next(menu, CncdReportActivity.class);
        android.widget.ListView mine = rows(my);
        TestSession.waitFor(() -> shown(mine) == 1);
        String no = TestServer.get().records("cncd_registrations").stream().filter(r -> r.toString().contains("\"500\"")).findFirst().get().get("challan_no").getAsString();
        View row = ModuleScreens.row(mine, mine.getHeaderViewsCount()); // its row reads the challan's number and amount
        org.junit.Assert.assertTrue(ModuleScreens.reads(row, no) && ModuleScreens.reads(row, "500"));
        android.widget.ImageView photo = ModuleScreens.firstRowOnScreen(my.findViewById(R.id.lvForm)).findViewById(R.id.ivPhoto);
        TestSession.waitFor(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable && photo.getDrawable().getIntrinsicWidth() > 0); // and shows its photo, drawn
        menu.findViewById(R.id.llMechanicalRoadSweeperReport).performClick();
        CncdReportActivity all = ModuleScreens.next(menu, CncdReportActivity.class);
        assertEquals(0, ModuleScreens.shown(all, "Select")); // no button that does nothing
        android.widget.ListView staff = rows(all);
        TestSession.waitFor(() -> shown(staff) >= 2);
        // the registered site's row (the oldest, last) reads the number and amount of its stored challan
        com.google.gson.JsonObject site = TestServer.get().records("cncd_registrations").get(0);
        View siteRow = ModuleScreens.row(staff, staff.getHeaderViewsCount() + shown(staff) - 1);
        org.junit.Assert.assertTrue(site.toString(), site.has("challan_no") && ModuleScreens.reads(siteRow, site.get("challan_no").getAsString())
                && ModuleScreens.reads(siteRow, site.get("charged_amt").getAsString()));
        // the filter button opens the panel: a past range in its date rows leaves the list empty
        all.findViewById(R.id.ibFilter).performClick();
        ModuleScreens.pastDays(all, all.findViewById(R.id.lvForm));
        assertEquals(0, shown(staff));
        // the shown "No reports" offers to show all: a tap on it clears the filter and the rows come back
        assertEquals(1, ModuleScreens.shown(all, "Show all reports"));
        ModuleScreens.tap(all.findViewById(R.id.lNoIssues));
        ModuleScreens.pull(all.findViewById(R.id.lvForm));
        TestSession.waitFor(() -> shown(staff) >= 2);
    }

    /** A tag typed in one field clears the other field, and is kept. */
    @Test
    public void tagTypedBesideTheOtherFieldIsKept() throws Exception {
        CncdMenuActivity menu = ModuleScreens.openMenu("cncd2@example.org", "cncd_reg", CncdMenuActivity.class);
        menu.findViewById(R.id.llCreateNewReport).performClick();
        CndcRegistrationActivity lookup = ModuleScreens.next(menu, CndcRegistrationActivity.class);
        ((EditText) lookup.findViewById(R.id.edtRFID)).setText("RF-9");
        ((EditText) lookup.findViewById(R.id.edtVisual)).setText("VT-101");
        assertEquals("VT-101", ((EditText) lookup.findViewById(R.id.edtVisual)).getText().toString());
        assertEquals("", ((EditText) lookup.findViewById(R.id.edtRFID)).getText().toString());
    }

    private static android.widget.ListView rows(CncdReportActivity reports) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) reports.findViewById(R.id.lvForm)).getRefreshableView();
    }

    private static int shown(android.widget.ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
