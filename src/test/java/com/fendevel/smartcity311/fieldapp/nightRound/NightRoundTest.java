package com.fendevel.smartcity311.fieldapp.nightRound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightRoundCategoryActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightRoundMenuActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightRoundSubCategoryActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.SelectZoneSingleActivity;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

/** Issue 13 job 4: a night-round trip is recorded: zone and ward, category, a sub-category answered, submitted. */
@RunWith(RobolectricTestRunner.class)
public class NightRoundTest {

    static void serveNightCategory() throws Exception {
        TestServer.get().seedReferenceData();
        for (JsonObject c : TestServer.get().records("categories")) if ("Night Patrol".equals(c.get("name").getAsString())) return;
        TestServer.get().insert("categories", JsonParser.parseString("{\"name\":\"Night Patrol\",\"cat_id\":90,\"module\":2,\"subcategories\":"
                + "[{\"_id\":\"9001\",\"name\":\"Street lights off\",\"cat_id\":9001,\"parent_cat_id\":90,\"channel_id\":\"1\",\"options\":[\"Yes\",\"No\"]}]}").getAsJsonObject());
    }

    /** Picks the first category, answers its first sub-category (yes), gives a fix and an address, and submits. */
    static NightRoundSubCategoryActivity answerAndSubmit(NightRoundCategoryActivity category) throws Exception {
        RecyclerView categories = ModuleScreens.find(category.getWindow().getDecorView(), RecyclerView.class);
        categories.measure(0, 0);
        categories.layout(0, 0, 1000, 3000);
        categories.getChildAt(0).performClick();
        NightRoundSubCategoryActivity sub = ModuleScreens.next(category, NightRoundSubCategoryActivity.class);
        sub.onDoneClick(new android.view.View(sub));
        assertEquals(sub.getString(R.string.alert_please_select_category), ModuleScreens.dialogText());

        RecyclerView items = ModuleScreens.find(sub.getWindow().getDecorView(), RecyclerView.class);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 3000);
        items.getChildAt(0).findViewById(R.id.lytCategory).performClick();
        items.measure(0, 0);
        items.layout(0, 0, 1000, 3000);
        RadioGroup answers = items.getChildAt(0).findViewById(R.id.rbgAns);
        answers.setPressed(true); // a tap, as the user makes it
        ((RadioButton) answers.getChildAt(0)).setChecked(true);

        Location fix = new Location("fused");
        fix.setLatitude(26.91);
        fix.setLongitude(75.79);
        Field callback = NightRoundSubCategoryActivity.class.getDeclaredField("locationCallback");
        callback.setAccessible(true);
        ((LocationCallback) callback.get(sub)).onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        Field address = NightRoundSubCategoryActivity.class.getDeclaredField("address"); // Robolectric's geocoder finds no street
        address.setAccessible(true);
        address.set(sub, "Ring Road, Ward 1");
        sub.onDoneClick(new android.view.View(sub));
        return sub;
    }

    @Test
    public void recordANightRoundTrip() throws Exception {
        serveNightCategory();
        NightRoundMenuActivity menu = ModuleScreens.openMenu("night1@example.org", "night_round_parent", NightRoundMenuActivity.class);
        menu.onNewNightRoundReport(null);
        SelectZoneSingleActivity zone = ModuleScreens.next(menu, SelectZoneSingleActivity.class);
        zone.onDoneClick(null);
        assertEquals(zone.getString(R.string.alert_please_select_zone), ModuleScreens.dialogText());
        ((android.widget.Spinner) zone.findViewById(R.id.spZone)).setSelection(1);
        ModuleScreens.settle();
        ((android.widget.Spinner) zone.findViewById(R.id.spWard)).setSelection(1);
        ModuleScreens.settle();
        zone.onDoneClick(null);
        NightRoundCategoryActivity category = ModuleScreens.next(zone, NightRoundCategoryActivity.class);
        answerAndSubmit(category);
        TestSession.waitFor(() -> TestServer.get().records("night_inspections").stream()
                .anyMatch(t -> t.toString().contains("Ring Road") && t.toString().contains("night1@example.org")));
    }
}
