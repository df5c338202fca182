package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PlasticWasteTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void reportPlasticWasteThenListIt() throws Exception {
        Intent menuIntent = ModuleMenus.open("recycle_plastics",
                "[" + ModuleMenus.section("my_stuff", "My Stuff", "create_new_report", "my_reports") + "]");
        BackendServer server = TestServer.get();
        int before = server.records("plastic_wastes").size();
        PlasticWasteMenuActivity menu = Robolectric.buildActivity(PlasticWasteMenuActivity.class, menuIntent).setup().get();
        menu.onItemClick(0, "My Stuff");
        Intent gps = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).clearNextStartedActivities();
        Location here = new Location("gps");
        here.setLatitude(28.6);
        here.setLongitude(77.2);
        shadowOf(menu).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("extra.location", here));

        CreatePlasticWasteReportActivity form = Robolectric.buildActivity(CreatePlasticWasteReportActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.btnSubmit).performClick(); // no agency: refused
        assertEquals(before, server.records("plastic_wastes").size());
        ((Spinner) form.findViewById(R.id.spAgency)).setSelection(1);
        type(form, R.id.etReportingPerson, "Asha");
        type(form, R.id.etReportingPersonNo, "9876543210");
        type(form, R.id.etTotalWaste, "10");
        type(form, R.id.etTotalDryWasteCollection, "10");
        ((CheckBox) form.findViewById(R.id.cbHouseHold)).setChecked(true);
        type(form, R.id.etHouseHoldeNumber, "5");
        type(form, R.id.etHouseHoldeCount, "10");
        type(form, R.id.etRecycledQty, "4");
        type(form, R.id.etNonRecycledQty, "6");
        ((CheckBox) form.findViewById(R.id.cbSLFDisposed)).setChecked(true);
        type(form, R.id.etSLFDisposedCount, "10");
        form.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> server.records("plastic_wastes").size() == before + 1);

        menu.onItemClick(1, "My Stuff");
        ViewPlasticWasteReportsActivity list = Robolectric.buildActivity(ViewPlasticWasteReportsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.lvReports);
        TestSession.waitFor(() -> rows.getAdapter().getCount() >= 1);
    }
}
