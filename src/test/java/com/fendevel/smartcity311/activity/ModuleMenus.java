package com.fendevel.smartcity311.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Test helper for the municipal modules: taps an entry of a module's menu screen (the stand-in's seeded child menus). */
public final class ModuleMenus {

    private ModuleMenus() {
    }

    /** Taps the entry LABEL (its shown name) in a menu screen's list RV of groups (MenuAdapter). */
    public static void tap(RecyclerView rv, String label) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 100000);
        java.util.ArrayList<View> hits = new java.util.ArrayList<>();
        rv.findViewsWithText(hits, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : hits) {
            for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.getParent() instanceof RecyclerView && row.getParent() != rv) {
                    row.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no menu entry " + label);
    }
}
