/*
 * Adds, edits and deletes one project code through the officer's project button, the lookup list
 * screen and the add screen, each built from the intent the screen before it started. It watches
 * two stores: the local Lookup table through its ORM DAO, and the server's "lookups" records,
 * whose count is taken before the first save.
 */
package com.fendevel.smartcity311.roadwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Lookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LookupManageTest {

    /**
     * Counts the rows in the local Lookup table; the waits below use it to see saves and deletes
     * land.
     */
    private static long lookups() throws Exception {
        return UMApp.getInstance().getDatabaseHelper().getDao(Lookup.class).countOf();
    }

    @Test
    public void addUpdateDeleteProjectCode() throws Exception {
        TestSession.signIn("rcf-lookups@example.org", TestSession.OFFICER);
        BackendServer server = TestServer.get();
        CheckingOfficerDetailActivity officer = Robolectric.buildActivity(CheckingOfficerDetailActivity.class).setup().get();
        officer.findViewById(R.id.btnProject).performClick();
        ActivityController<SelectLookupActivity> select = Robolectric.buildActivity(SelectLookupActivity.class,
                shadowOf(officer).getNextStartedActivityForResult().intent).setup();
        select.get().findViewById(R.id.btnAddProject).performClick();

        AddLookupActivity add = Robolectric.buildActivity(AddLookupActivity.class,
                shadowOf(select.get()).getNextStartedActivity()).setup().get();
        int before = server.records("lookups").size();
        add.findViewById(R.id.btnSave).performClick(); // empty: refused
        assertEquals(before, server.records("lookups").size());
        ((EditText) add.findViewById(R.id.editLookupValue1)).setText("PRJ-101");
        add.findViewById(R.id.btnSave).performClick();
        // The save finishes in the background, so this waits until the local table holds exactly
        // one row.
        TestSession.waitFor(() -> lookups() == 1);

        // Pausing and resuming the list screen lets it show the new row before its adapter is
        // read.
        select.pause().resume();
        ListView list = select.get().findViewById(R.id.lvLookup);
        assertEquals(1, list.getAdapter().getCount());
        select.get().findViewById(R.id.textDone).performClick(); // Edit: the rows show their edit buttons
        // Row 0 is built afresh with no view to reuse, and its edit button starts the add screen
        // for that lookup.
        list.getAdapter().getView(0, null, list).findViewById(R.id.textEdit).performClick();
        AddLookupActivity edit = Robolectric.buildActivity(AddLookupActivity.class,
                shadowOf(select.get()).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.editLookupValue1)).setText("PRJ-102");
        edit.findViewById(R.id.btnSave).performClick();
        // The edit replaces the code in place: the first row now reads PRJ-102 instead of a second
        // row being added.
        TestSession.waitFor(() -> "PRJ-102".equals(UMApp.getInstance().getDatabaseHelper().getDao(Lookup.class).queryForAll().get(0).getProjectCode()));

        list.getAdapter().getView(0, null, list).findViewById(R.id.textEdit).performClick();
        AddLookupActivity delete = Robolectric.buildActivity(AddLookupActivity.class,
                shadowOf(select.get()).getNextStartedActivity()).setup().get();
        // Deleting from the edit screen empties the local table, and the server count ends where
        // it began.
        delete.findViewById(R.id.flDelete).performClick();
        TestSession.waitFor(() -> lookups() == 0);
        assertEquals(before, server.records("lookups").size());
    }
}
