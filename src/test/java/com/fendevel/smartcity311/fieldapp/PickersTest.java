/*
 * Drives the shared priority and designation pickers and checks what each hands back to its
 * caller; the other method is a search helper that other screens' tests call. Both pickers read
 * lists that the logged-in session has stored in the app's database. So `openHome` must run first,
 * and the test waits until the priorities have arrived before opening the priority screen.
 */
package com.fendevel.smartcity311.fieldapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.model.IssuePriority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The shared pickers return the choice to their caller, and refuse to finish with none picked. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Test
    public void pickersReturnTheChosenItem() throws Exception {
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome("field.pickers@example.org");
        // The priority list is built from this table, so opening the screen before all three rows
        // are stored would give a shorter list, and position 2 would not be "High".
        TestSession.waitFor(() -> UMApp.getInstance().getDatabaseHelper().queryAll(IssuePriority.class).size() == 3);

        SelectPriorityActivity priority = Robolectric.buildActivity(SelectPriorityActivity.class).setup().get();
        ListView priorities = priority.findViewById(R.id.lvPriority);
        // The view argument is null and the position and id are both 2, so the listener gets the
        // third priority. The screen sets `RESULT_OK` with that priority as the serializable extra
        // "issue_priority".
        priorities.performItemClick(null, 2, 2);
        ShadowActivity shadow = shadowOf(priority);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("High", ((IssuePriority) shadow.getResultIntent().getSerializableExtra("issue_priority")).getName());

        // The stored rows are copied into an `ArrayList` so they can travel as the Serializable
        // "data" extra. The expected name is read back from this same list at index 1.
        ArrayList<Designation> designations = new ArrayList<>(UMApp.getInstance().getDatabaseHelper().queryAll(Designation.class));
        SelectDesignationActivity designation = Robolectric.buildActivity(SelectDesignationActivity.class,
                new Intent(home, SelectDesignationActivity.class).putExtra("data", designations).putExtra("isSingleSelection", true)).setup().get();
        designation.findViewById(R.id.btn_onDoneClick).performClick();
        // Done with nothing ticked must leave the screen open.
        assertFalse(designation.isFinishing());
        ListView rows = designation.findViewById(R.id.lvProject);
        // A fresh row view for position 1 is built and its checkbox clicked. The later assertion
        // relies on that checkbox's listener marking the item, not on the row being on screen.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.cbChecked).performClick();
        designation.findViewById(R.id.btn_onDoneClick).performClick();
        assertTrue(designation.isFinishing());
        assertEquals(designations.get(1).getName(), shadowOf(designation).getResultIntent().getStringExtra("designation_name"));
    }

    /** Types TEXT in SCREEN's search box, which leaves fewer of its ROWS; the close mark then shown clears the text and every row is back. */
    public static void searchIsCleared(Activity screen, java.util.function.IntSupplier rows, String text) {
        // The unfiltered count is taken first, because both later checks compare against it.
        int all = rows.getAsInt();
        assertEquals(0, ModuleScreens.shown(screen, "Clear")); // no clear button of its own
        android.widget.EditText search = screen.findViewById(R.id.edName);
        search.setText(text);
        // The comparison is strict, so TEXT must match fewer rows than all; a text that matches
        // every row fails here.
        assertTrue(rows.getAsInt() < all);
        ModuleScreens.tap(screen.findViewById(R.id.ivClose));
        assertEquals("", search.getText().toString());
        // Clearing must restore the full count, not just empty the box.
        assertEquals(all, rows.getAsInt());
    }
}
