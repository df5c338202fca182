/*
 * Walks an officer through the Swachhata survey screens against the test backend: open the module
 * menu, wait for questions to sync, step from the menu to the school list, exercise the date
 * filter, then submit one assessment. Each screen is built by Robolectric from the intent its
 * predecessor started, so the steps must run in this order. The backend's first survey record is
 * the school expected in the list and in the form's id extra.
 */
package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.model.SwachtaSurveyQuestions;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SwachhataSurveyTest {

    @Test
    public void assessSchoolWithSyncedQuestions() throws Exception {
        SwachtaSurveyMenuActivity menu = ModuleScreens.openMenu("officer-swachhta_ranking_survey@example.org", "swachhta_ranking_survey",
                SwachtaSurveyMenuActivity.class);
        BackendServer server = TestServer.get();
        JsonObject school = server.records("swachta_surveys").get(0);
        // Questions reach the local database in the background and the form further on renders
        // them, so navigation waits until at least one question row exists.
        TestSession.waitFor(() -> UMApp.getInstance().getDbHelper().getDao(SwachtaSurveyQuestions.class).countOf() > 0);

        menu.findViewById(R.id.tfSurveyList).performClick();
        SwachhataRankingListActivity kinds = Robolectric.buildActivity(SwachhataRankingListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        kinds.findViewById(R.id.llSchoolView).performClick();
        SwachhataRankingIssueListActivity list = Robolectric.buildActivity(SwachhataRankingIssueListActivity.class,
                shadowOf(kinds).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvSwachtaSurvey);
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // Robolectric does not lay views out by itself, so measuring and laying out the list gives
        // it child views; getChildAt further down depends on this.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertTrue(rows.isShown()); // the list sits on the screen, not in its closed filter panel
        // The filter's date rows pick the range: early 2020 holds none; the empty list says so and its tap shows all again.
        assertEquals(0, ModuleScreens.shown(list, "Apply filter")); // it sits in the closed filter panel
        shadowOf(list).clickMenuItem(R.id.action_filter);
        shadowOf(list).clickMenuItem(R.id.action_filter); // a second tap closes the panel
        // Two taps leave the panel closed, so the apply button still counts as not shown.
        assertEquals(0, ModuleScreens.shown(list, "Apply filter"));
        shadowOf(list).clickMenuItem(R.id.action_filter);
        com.fendevel.smartcity311.LeaveTest.pickDate(list, R.id.llStartDate, 2020, 0, 1);
        com.fendevel.smartcity311.LeaveTest.pickDate(list, R.id.llEndDate, 2020, 0, 2);
        list.findViewById(R.id.btnApplyFilter).performClick();
        // The filter is applied asynchronously, so the test waits for the empty-list view instead
        // of checking it at once.
        TestSession.waitFor(() -> list.findViewById(R.id.lNoIssues).isShown());
        assertTrue(ModuleScreens.reads(list.findViewById(R.id.lNoIssues), "No surveys. Tap to show all"));
        list.findViewById(R.id.lNoIssues).performClick();
        TestSession.waitFor(() -> rows.getAdapter().getItemCount() == 1 && !list.findViewById(R.id.lNoIssues).isShown());
        // The rows were rebuilt after showing all again, so the list is laid out once more before
        // its first child is taken.
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).findViewById(R.id.tvSubmitAssestment).performClick();

        // Tapping the row's assessment button must start the form for the backend's first survey
        // record.
        Intent formIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(school.get("_id").getAsString(), formIntent.getStringExtra("id"));
        SwachtaQuestionsFormActivity form = Robolectric.buildActivity(SwachtaQuestionsFormActivity.class, formIntent).setup().get();
        // Counting before either submit lets the wait below prove that the refused submit added
        // nothing and the answered one added exactly one record, found at index before.
        int before = server.records("swachta_surveys").size();
        form.findViewById(R.id.btnSubmit).performClick(); // unanswered: refused
        // Child 1 of the question container is taken as the first question's radio group; checking
        // its first button gives the form an answer.
        RadioGroup answers = (RadioGroup) ((LinearLayout) form.findViewById(R.id.llQuestions)).getChildAt(1);
        ((RadioButton) answers.getChildAt(0)).setChecked(true);
        form.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> server.records("swachta_surveys").size() == before + 1);
        assertTrue(server.records("swachta_surveys").get(before).toString().contains("Yes"));
    }
}
