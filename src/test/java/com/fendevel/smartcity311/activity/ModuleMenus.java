package com.fendevel.smartcity311.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import server.BackendServer;

/**
 * Test helper for the municipal modules: serves a field-home menu entry (with its child menus) from the
 * stand-in, signs an officer in through the app, and taps that entry on the field home's menu.
 */
public final class ModuleMenus {

    private ModuleMenus() {
    }

    /** CHILDREN is the JSON list of the entry's child_menu, e.g. [{"name":"my_stuff",...}]. */
    public static Intent open(String tag, String children) throws Exception {
        BackendServer server = TestServer.get();
        if (server.records("zones").isEmpty()) server.seedReferenceData();
        JsonObject menu = JsonParser.parseString("{\"name\":\"" + tag + "\",\"nav_name\":\"" + tag
                + "\",\"is_visible\":1,\"roles\":\"1,2,3,4,5,6\",\"child_menu\":" + children + "}").getAsJsonObject();
        JsonObject stored = null;
        for (JsonObject m : server.records("menus")) if (tag.equals(m.get("name").getAsString())) stored = m;
        if (stored == null) server.insert("menus", menu);
        else stored.add("child_menu", menu.get("child_menu"));
        Intent home = TestSession.signIn("officer-" + tag.replace(' ', '_') + "@example.org", TestSession.OFFICER);
        FieldAppHomeScreenActivity fah = Robolectric.buildActivity(FieldAppHomeScreenActivity.class, home).setup().get();
        RecyclerView rv = fah.findViewById(R.id.rvMenu);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 100000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewWithTag(tag) != null) {
                rv.getChildAt(i).findViewById(R.id.llMenu).performClick();
                return shadowOf(fah).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu row " + tag);
    }

    /** A child menu entry "section" holding sub-entries NAMES (all visible). */
    public static String section(String name, String navName, String... names) {
        StringBuilder s = new StringBuilder("{\"name\":\"" + name + "\",\"nav_name\":\"" + navName + "\",\"is_visible\":1,\"sub_child_menu\":[");
        for (int i = 0; i < names.length; i++) {
            s.append(i == 0 ? "" : ",").append("{\"name\":\"").append(names[i]).append("\",\"nav_name\":\"").append(names[i]).append("\",\"is_visible\":1}");
        }
        return s.append("]}").toString();
    }
}
