/*
 * Renders checklist questions that are answered either by picking one of several choices or by
 * typing free text, and reports every answer change through an AnswerListener. For a question with
 * choices, binding rebuilds a RadioGroup of generated buttons and dividers and restores the saved
 * choice from the Checklist model. A question without choices gets a text field instead. The
 * chosen button ID is written back to the model, so the choice survives rebinding.
 * setAnswerListener must be called before the user answers, because both answer paths call the
 * listener without a null check.
 */
package app.adapter2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.Checklist;

import java.util.List;

public class ChecklistAdapter extends RecyclerView.Adapter<ChecklistAdapter.ChecklistHolder> {
    private Context context;
    private List<Checklist> checklists;
    private AnswerListener answerListener;

    public ChecklistAdapter(List<Checklist> checklists, Context context) {
        this.context = context;
        this.checklists = checklists;
    }

    @Override
    public void onBindViewHolder(final ChecklistHolder holder, final int position) {
        // Marks this holder as not recyclable, so the generated buttons and the text watcher added
        // below stay with this row instead of being handed to another position.
        holder.setIsRecyclable(false);
        final Checklist checklist = checklists.get(position);
        holder.title.setText(checklist.getTitle());
        // Clears buttons and dividers left from an earlier bind before they are rebuilt.
        holder.answers.removeAllViews();
        if (checklist.getAnswers() != null && checklist.getAnswers().size() > 0) {
            for (int j = 0; j < checklist.getAnswers().size(); j++) {
                RadioButton radioButton = new RadioButton(context);
                // IDs start at 1 so that a saved checked ID of 0 can mean no answer; with three
                // answers the buttons get IDs 1, 2 and 3, and a saved ID of 2 re-checks the second
                // button.
                radioButton.setId(j + 1);
                radioButton.setText(checklist.getAnswers().get(j));
                radioButton.setTag(checklist.getAnswers().get(j));
                radioButton.setButtonDrawable(context.getResources().getDrawable(R.drawable.check_box_selector_request_type));
                // These sizes are raw pixels: full width, 70 px tall, and 15 px margins on every
                // side.
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 70);
                params.setMargins(15, 15, 15, 15);
                radioButton.setPadding(15, 0, 0, 0);
                radioButton.setLayoutParams(params);
                // The tag is reported as the answer id: it is the display text by default, or the
                // send_answers entry at the same index when that list is non-empty.
                if (!checklist.getSend_answers().isEmpty()) {
                    radioButton.setTag(checklist.getSend_answers().get(j));
                }
                holder.answers.addView(radioButton);

                // A divider goes only between buttons, so three answers get two dividers.
                if (j != checklist.getAnswers().size() - 1) {
                    View divider = new View(context);
                    divider.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            5));
                    divider.setBackgroundColor(context.getResources().getColor(R.color.gray_d9));
                    holder.answers.addView(divider);
                }

                if (checklist.getCheckedId() != 0) {
                    RadioButton checkedRadioButton = holder.answers.findViewById(checklist.getCheckedId());
                    if (checkedRadioButton != null) {
                        checkedRadioButton.setChecked(true);
                    }
                }
            }
            holder.answers.setTag(position);
            holder.answers.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton radioButton = group.findViewById(checkedId);
                    // Reports the row position, the button's display text and its tag as the id.
                    answerListener.onAnswerChanged(position, radioButton.getText().toString(), radioButton.getTag().toString());
                    // Stores the 1-based button ID on the model, or 0 when nothing is checked, so
                    // the next bind can restore the choice.
                    if (radioButton.isChecked()) {
                        checklist.setCheckedId(radioButton.getId());
                    } else {
                        checklist.setCheckedId(0);
                    }
                }
            });
        } else {
            holder.textAnswer.setVisibility(View.VISIBLE);
            holder.textAnswer.setId(position);
            if (!checklist.getSend_answers().isEmpty()) {
                holder.textAnswer.setTag(checklist.getSend_answers());
            }
            // Restores a previously typed answer into the field.
            if (!checklist.getFinalanswer().isEmpty()) {
                holder.textAnswer.setText(checklist.getFinalanswer());
            }
            holder.textAnswer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Free text has no separate id, so the typed text is sent as both the answer
                    // and the id on every edit.
                    answerListener.onAnswerChanged(position, holder.textAnswer.getText().toString(), holder.textAnswer.getText().toString());
                }
            });
        }
    }

    @Override
    public ChecklistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swachhsurveskan,
                parent, false);

        return new ChecklistHolder(v);
    }

    public void setAnswerListener(AnswerListener answerListener) {
        this.answerListener = answerListener;
    }

    @Override
    public int getItemCount() {
        return checklists.size();
    }

    /**
     * Receives the row position, the chosen or typed answer text, and the value to send as its id.
     */
    public interface AnswerListener {
        void onAnswerChanged(int position, String answer, String id);
    }

    public class ChecklistHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private RadioGroup answers;
        private EditText textAnswer;


        private ChecklistHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvName);
            answers = view.findViewById(R.id.radioAnswer);
            textAnswer = view.findViewById(R.id.etTextualAnswer);
        }
    }
}
