/*
 * Builds the assessment form for one survey from locally stored questions and submits the chosen
 * answers. onCreate reads the survey id and type, loads the questions for that type, and adds a
 * title and a radio group for each question, so questions and answerGroups share the same indexes.
 * onSubmitClick walks both lists together, writes each choice back into its question object and
 * hands the whole list to SwachtaSurveyTask. Its listener then shows the server's message and
 * closes the screen on success.
 */
package com.fendevel.smartcity311.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.SwachtaSurveyQuestions;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialog;
import app.task2.ApiTask;
import app.task2.SwachtaSurveyTask;
import app.util.ActivityUtils;
import app.util.Logger;

/**
 * Assessment form of one Swachhata survey ("id"): the questions stored for the survey's "type"
 * (from the reference data sync), one choice each, sent with SwachtaSurveyTask.
 */
public class SwachtaQuestionsFormActivity extends AppCompatActivity {

    private String surveyId;
    private String surveyType;
    /**
     * Starts as an empty list, so if the database query throws, the form still builds and shows
     * only the no-data text.
     */
    private List<SwachtaSurveyQuestions> questions = new ArrayList<>();
    /**
     * Holds one group per question, in the same order as questions; onSubmitClick reads index i of
     * both lists together.
     */
    private final List<RadioGroup> answerGroups = new ArrayList<>();
    private SwachtaSurveyTask submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swachta_questions_form);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            surveyId = bundle.getString("id");
            surveyType = bundle.getString("type");
        }
        try {
            questions = UMApp.getInstance().getDbHelper().queryWhereEq(SwachtaSurveyQuestions.class, "surveyType", surveyType);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        LinearLayout container = (LinearLayout) findViewById(R.id.llQuestions);
        for (SwachtaSurveyQuestions question : questions) {
            TextView titleView = new TextView(this);
            titleView.setText(question.getTitle());
            container.addView(titleView);
            RadioGroup group = new RadioGroup(this);
            for (int i = 0; i < question.getAnswers().size(); i++) {
                RadioButton button = new RadioButton(this);
                // Button ids start at 1, one above the answer's index, because a radio group
                // reports -1 when nothing is checked. With three answers the ids are 1, 2 and 3.
                // The ids repeat in each group, since they are only looked up inside their own
                // group.
                button.setId(i + 1);
                button.setText(question.getAnswers().get(i).getTitle());
                group.addView(button);
            }
            answerGroups.add(group);
            container.addView(group);
        }
        findViewById(R.id.tvNoData).setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void onSubmitClick(View view) {
        for (int i = 0; i < questions.size(); i++) {
            int checked = answerGroups.get(i).getCheckedRadioButtonId();
            // Any unanswered question stops the submission, but the questions checked before it
            // already hold their new answer.
            if (checked <= 0) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage(getString(R.string.please_answer_all_questions));
                dialog.show();
                return;
            }
            SwachtaSurveyQuestions question = questions.get(i);
            // Turns the id back into an answer index: a checked id of 2 picks answers.get(1), the
            // second answer.
            SwachtaSurveyQuestions.AnswersBean answer = question.getAnswers().get(checked - 1);
            question.setCheckedId(checked);
            question.setFinalanswer(answer.getTitle());
            question.setFinalmarks(answer.getMark());
        }
        // Runs after every answer is recorded, so an offline user keeps the choices on screen and
        // can submit again.
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return;
        }
        submitTask = new SwachtaSurveyTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // A finished screen or a cancelled task gets no dialog.
                if (isFinishing() || cancelled) {
                    return;
                }
                SimpleResult result = submitTask.getResult();
                final MessageDialog dialog = new MessageDialog(SwachtaQuestionsFormActivity.this);
                if (success) {
                    dialog.setMessage(result.getMessage());
                    // Only the success dialog closes the form, and only after OK is tapped.
                    dialog.setOkClickListener(v -> {
                        dialog.dismiss();
                        finish();
                    });
                } else {
                    // Falls back to the no-internet text when the server sent no error.
                    dialog.setMessage(result != null && result.getError() != null ? result.getError().getMessage()
                            : getString(R.string.msg_no_internet));
                }
                dialog.show();
            }
        }, getString(R.string.progress_dialog_please_wait));
        submitTask.setId(surveyId);
        submitTask.setQuestions(questions);
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onBackClick(View view) {
        finish();
    }
}
