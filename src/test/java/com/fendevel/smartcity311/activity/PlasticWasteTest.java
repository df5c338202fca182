package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.google.gson.JsonObject;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PlasticWasteTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) ModuleScreens.onWindow(a.findViewById(id))).setText(text);
    }

    /** Taps the menu's create new report, hands it a fix in South Ward 2 and opens the form it starts. */
    private static CreatePlasticWasteReportActivity openForm(PlasticWasteMenuActivity menu) {
        ModuleMenus.tap(menu.findViewById(R.id.rvDigitalToiletMenuList), "create new report");
        Intent gps = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).clearNextStartedActivities();
        Location here = new Location("gps");
        here.setLatitude(28.6);
        here.setLongitude(77.2);
        shadowOf(menu).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("extra.location", here));
        return Robolectric.buildActivity(CreatePlasticWasteReportActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** Fills the form for Asha's agency: 10 kg collected from five households, 4 recycled and 6 not, with the landfill disposal ticked. */
    private static void fillUpToDisposal(CreatePlasticWasteReportActivity form) {
        ((Spinner) form.findViewById(R.id.spAgency)).setSelection(1);
        type(form, R.id.etReportingPerson, "Asha");
        type(form, R.id.etReportingPersonNo, "9876543210");
        type(form, R.id.etTotalWaste, "10");
        type(form, R.id.etTotalDryWasteCollection, "10");
        ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.cbHouseHold)));
        type(form, R.id.etHouseHoldeNumber, "5");
        type(form, R.id.etHouseHoldeCount, "10");
        type(form, R.id.etRecycledQty, "4");
        type(form, R.id.etNonRecycledQty, "6");
        ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.cbSLFDisposed)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone: each field typed or ticked and the Submit below them are reached
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reportPlasticWasteThenListIt() throws Exception {
        PlasticWasteMenuActivity menu = ModuleScreens.openMenu("officer-recycle_plastics@example.org", "recycle_plastics", PlasticWasteMenuActivity.class);
        BackendServer server = TestServer.get();
        int before = server.records("plastic_wastes").size();
        RecyclerView entries = menu.findViewById(R.id.rvDigitalToiletMenuList);
        CreatePlasticWasteReportActivity form = openForm(menu);
        form.findViewById(R.id.btnSubmit).performClick(); // no agency: refused
        assertEquals(before, server.records("plastic_wastes").size());
        fillUpToDisposal(form);
        type(form, R.id.etSLFDisposedCount, ".");
        ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.btnSubmit))); // a lone "." is refused, not a crash
        assertEquals(before, server.records("plastic_wastes").size());
        type(form, R.id.etSLFDisposedCount, "10");
        ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.btnSubmit)));
        TestSession.waitFor(() -> server.records("plastic_wastes").size() == before + 1);

        ModuleMenus.tap(entries, "my reports");
        ViewPlasticWasteReportsActivity list = Robolectric.buildActivity(ViewPlasticWasteReportsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.lvReports);
        TestSession.waitFor(() -> rows.getAdapter().getCount() >= 1);
        assertEquals("South Zone, South Ward 2", ((TextView) ModuleScreens.row(rows, 0)).getText().toString()); // its zone and ward, no "null" area

        // The statistics count the stored reports and their waste.
        ModuleMenus.tap(entries, "statistics");
        PlasticWasteStatisticsActivity stats = Robolectric.buildActivity(PlasticWasteStatisticsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView zones = stats.findViewById(R.id.rvStatistics);
        TestSession.waitFor(() -> zones.getAdapter().getItemCount() > 0);
        zones.measure(0, 0);
        zones.layout(0, 0, 1000, 2000);
        double waste = 0;
        for (JsonObject r : server.records("plastic_wastes")) waste += Double.parseDouble(r.get("totalWeste").getAsString());
        assertEquals("South Zone", ((TextView) zones.getChildAt(0).findViewById(R.id.tvZoneName)).getText().toString()); // the zone of the ward nearest the report's place
        assertEquals(String.valueOf(server.records("plastic_wastes").size()), ((TextView) zones.getChildAt(0).findViewById(R.id.tvTotalReport)).getText().toString());
        assertEquals(String.valueOf(waste), ((TextView) zones.getChildAt(0).findViewById(R.id.tvTotalWaste)).getText().toString());
        RecyclerView agencies = zones.getChildAt(0).findViewById(R.id.rvSubZones); // the zone's rows per agency
        for (String control : new String[]{"Apply filter", "Reset filter"}) assertEquals(control, 0, ModuleScreens.shown(stats, control)); // none beside the list
        stats.findViewById(R.id.ibFilter).performClick(); // the filter button opens the panel with its dates
        assertTrue(stats.findViewById(R.id.llStartDate).isShown());
        assertEquals(server.records("plastic_wastes").get(0).get("agency").getAsString(),
                ((TextView) agencies.getChildAt(0).findViewById(R.id.tvZoneName)).getText().toString());

        // Another officer's my reports leave it out.
        PlasticWasteMenuActivity other = ModuleScreens.openMenu("plastic2@example.org", "recycle_plastics", PlasticWasteMenuActivity.class);
        ModuleMenus.tap(other.findViewById(R.id.rvDigitalToiletMenuList), "my reports");
        ViewPlasticWasteReportsActivity theirs = ModuleScreens.next(other, ViewPlasticWasteReportsActivity.class);
        ListView theirRows = theirs.findViewById(R.id.lvReports);
        TestSession.waitFor(() -> theirs.findViewById(R.id.tvNoData).getVisibility() == android.view.View.VISIBLE || theirRows.getCount() > 0);
        assertEquals(0, theirRows.getCount());
    }

    /** A lone "." typed as the non-recyclable quantity, then back while still in that field: no crash. */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // as above: the fields typed are reached on a common phone
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void decimalPointAsNonRecyclableQuantity() throws Exception {
        CreatePlasticWasteReportActivity form = openForm(ModuleScreens.openMenu("plastic.point@example.org", "recycle_plastics", PlasticWasteMenuActivity.class));
        type(form, R.id.etRecycledQty, "4");
        EditText nonRecycled = form.findViewById(R.id.etNonRecycledQty);
        nonRecycled.requestFocus();
        type(form, R.id.etNonRecycledQty, ".");
        assertEquals(".", nonRecycled.getText().toString());
        form.onBackPressed(); // the device's back key
        assertTrue(form.isFinishing());
    }

    /** On a device whose locale writes decimals with a comma, a quantity with a fraction shows in the total, no crash. */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // as above: the fields typed are reached on a common phone
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fractionalQuantityOnACommaLocale() throws Exception {
        CreatePlasticWasteReportActivity form = openForm(ModuleScreens.openMenu("plastic.comma@example.org", "recycle_plastics", PlasticWasteMenuActivity.class));
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("de", "DE"));
            ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.cbHouseHold)));
            type(form, R.id.etHouseHoldeCount, "2.5");
            assertEquals("2.5", ((EditText) form.findViewById(R.id.etTotalWaste)).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Statistics opened again after an end date was picked ask for the filter's dates: yesterday leaves out today's report. */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // as above: the fields typed are reached on a common phone
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void statisticsOpenedAgainKeepThePickedDates() throws Exception {
        PlasticWasteMenuActivity menu = ModuleScreens.openMenu("plastic.dates@example.org", "recycle_plastics", PlasticWasteMenuActivity.class);
        BackendServer server = TestServer.get();
        int before = server.records("plastic_wastes").size();
        CreatePlasticWasteReportActivity form = openForm(menu);
        fillUpToDisposal(form);
        type(form, R.id.etSLFDisposedCount, "10");
        ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.btnSubmit)));
        TestSession.waitFor(() -> server.records("plastic_wastes").size() == before + 1);

        RecyclerView entries = menu.findViewById(R.id.rvDigitalToiletMenuList);
        ModuleMenus.tap(entries, "statistics");
        PlasticWasteStatisticsActivity stats = ModuleScreens.next(menu, PlasticWasteStatisticsActivity.class);
        stats.findViewById(R.id.ibFilter).performClick();
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        com.fendevel.smartcity311.LeaveTest.pickDate(stats, R.id.llEndDate, yesterday.get(java.util.Calendar.YEAR), yesterday.get(java.util.Calendar.MONTH), yesterday.get(java.util.Calendar.DAY_OF_MONTH));
        stats.findViewById(R.id.btnBack).performClick();

        ModuleMenus.tap(entries, "statistics");
        PlasticWasteStatisticsActivity again = ModuleScreens.next(menu, PlasticWasteStatisticsActivity.class);
        RecyclerView zones = again.findViewById(R.id.rvStatistics);
        TestSession.waitFor(() -> again.findViewById(R.id.tfNoData).getVisibility() == android.view.View.VISIBLE || zones.getAdapter().getItemCount() > 0);
        assertEquals(0, zones.getAdapter().getItemCount());
    }
}
