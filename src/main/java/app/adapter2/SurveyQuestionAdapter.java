/*
 * Shows survey questions as rows, each with a title and a radio group built from the question's
 * answers, and reports picks through AnswerSelectedListener. The chosen radio id is written back
 * into the question model through setCheckedId, and a later bind reads getCheckedId to check the
 * same button again. setAnswerListener must be called before any answer is tapped, because the
 * change handler calls answerListener directly.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.SwachtaSurveyQuestions;

import java.util.List;

public class SurveyQuestionAdapter extends RecyclerView.Adapter<SurveyQuestionAdapter.QuestionViewHolder> {

    private List<SwachtaSurveyQuestions> questions;
    private Context context;
    private SurveyQuestionAdapter.AnswerSelectedListener answerListener;


    public SurveyQuestionAdapter(List<SwachtaSurveyQuestions> questions, Context context) {
        this.questions = questions;
        this.context = context;
    }

    @Override
    public SurveyQuestionAdapter.QuestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_swachhsurveskan, viewGroup, false);
        return new SurveyQuestionAdapter.QuestionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder viewHolder, final int position) {
        final SwachtaSurveyQuestions question = questions.get(position);
        // With one view type per position, keeping holders out of recycling means each question's
        // radio buttons stay with their own row.
        viewHolder.setIsRecyclable(false);
        viewHolder.titleView.setText(question.getTitle());
        // Clearing the group first stops a rebind from adding a second set of answer buttons.
        viewHolder.answersGroup.removeAllViews();
        RadioButton radioButton;
        for (int i = 0; i < question.getAnswers().size(); i++) {
            radioButton = new RadioButton(context);
            // ids start at 1; a checked id of 0 means no answer is selected
            radioButton.setId(i + 1);
            radioButton.setText(question.getAnswers().get(i).getTitle());
            // The answer's mark is stored on the button as its tag and reaches the listener as
            // that tag's toString().
            radioButton.setTag(question.getAnswers().get(i).getMark());
            viewHolder.answersGroup.addView(radioButton);

            // This check runs after every added button, so it succeeds once the button with the
            // saved id exists. For example, a saved id of 2 is found on the second pass, when the
            // second answer has been added.
            if (question.getCheckedId() != 0) {
                RadioButton checkedRadioButton = viewHolder.answersGroup.findViewById(question.getCheckedId());
                if (checkedRadioButton != null) {
                    checkedRadioButton.setChecked(true);
                }
            }
        }

        viewHolder.answersGroup.setTag(position);

        viewHolder.answersGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                answerListener.onAnswerSelected(position, checkedRadioButton.getText().toString(), checkedRadioButton.getTag().toString());

                // The listener hears of the pick before the model is updated. An unchecked result
                // stores 0, which the bind loop reads as no answer chosen.
                if (checkedRadioButton.isChecked()) {
                    question.setCheckedId(checkedRadioButton.getId());
                } else {
                    question.setCheckedId(0);
                }
            }
        });
    }

    // Every row has its own view type, so rows never share a holder
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public void setAnswerListener(SurveyQuestionAdapter.AnswerSelectedListener listener) {
        this.answerListener = listener;
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RadioGroup answersGroup;

        private QuestionViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.tvName);
            answersGroup = view.findViewById(R.id.radioAnswer);

        }
    }

    public interface AnswerSelectedListener {
        void onAnswerSelected(int position, String answer, String mark);
    }
}
