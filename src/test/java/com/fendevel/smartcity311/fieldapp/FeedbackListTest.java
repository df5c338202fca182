/*
 * Drives a suggestion from the side menu to the suggestions list: openHome signs an officer in,
 * the side menu's row at position 1 starts the feedback form, and the test fills and submits it.
 * It then polls the server's feedbacks records for the comment before it builds the list, so the
 * list's first load can include it.
 */
package com.fendevel.smartcity311.fieldapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.activity.FeedbackActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A suggestion sent from the side menu's feedback form appears in the suggestions list. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackListTest {

    @Test
    public void sentSuggestionIsListed() throws Exception {
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome("field.suggest@example.org");
        ((ListView) home.getWindow().getDecorView().findViewById(R.id.lvMenu)).performItemClick(null, 1, 1);
        // The menu click only records a started intent without building the form, so the form is
        // built here from that intent.
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.edComment)).setText("More benches in the park");
        ((EditText) form.findViewById(R.id.editEmail)).setText("field.suggest@example.org");
        ((EditText) form.findViewById(R.id.editPhoneNumber)).setText("9876543210");
        form.findViewById(R.id.btnSubmit).performClick();
        // Polls until a stored feedback has this content; str yields null for a missing key, and
        // keeping the literal on the left stops equals from failing on that null.
        TestSession.waitFor(() -> TestServer.get().records("feedbacks").stream()
                .anyMatch(f -> "More benches in the park".equals(FieldReportTest.str(f, "content"))));

        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class,
                new Intent(home, FeedbackListActivity.class).putExtra("title", "Suggestions")).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lvFeedback)).getRefreshableView();
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1); // header + the suggestion
        list.findViewById(R.id.ibFilter).performClick(); // its filter panel opens
        org.junit.Assert.assertEquals(1, ModuleScreens.shown(list, "Start Date")); // the panel's date row only
    }
}
