/*
 * Drives the settings screen under Robolectric: it flips the rating display option by clicking its
 * row, leaves through the back button, then checks the stored settings row against the flipped
 * value.
 */
package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.SettingsFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Display settings toggled on the screen are saved when leaving it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void toggledSettingsAreSavedOnBack() throws Exception {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Reads the current flag first, so the test expects the opposite value whichever way the
        // setting starts.
        boolean rating = UMApp.getInstance().getSettingsFilter().isDisplayRating();
        ((android.view.View) screen.findViewById(R.id.cbDisplayRatingissue).getParent()).performClick();
        assertEquals(!rating, ((CheckBox) screen.findViewById(R.id.cbDisplayRatingissue)).isChecked());
        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
        // Reads row 1 back through the database helper rather than the in-memory filter, so the
        // assert proves the value was written and not just held.
        SettingsFilter saved = UMApp.getInstance().getDatabaseHelper().queryById(SettingsFilter.class, 1);
        assertEquals(!rating, saved.isDisplayRating());
    }
}
