/*
 * Shows survey records in a RecyclerView and opens follow-up screens from each row.
 * SurveyViewHolder looks up its text views once. onBindViewHolder fills them from the survey at
 * the bound position and attaches two click handlers: one opens SwachtaQuestionsFormActivity to
 * submit an assessment, the other opens SwachtaSurveyViewPDFActivity to view the survey's PDF. The
 * same context inflates rows and starts both activities.
 */
package app.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.SwachtaQuestionsFormActivity;
import com.fendevel.smartcity311.activity.SwachtaSurveyViewPDFActivity;
import com.fendevel.smartcity311.network.result.SwachhataSurveyResult;

import java.util.Date;
import java.util.List;

public class SurveyListAdapter extends RecyclerView.Adapter<SurveyListAdapter.SurveyViewHolder> {

    private Context context;
    private List<SwachhataSurveyResult.SwachtaSurveysBean> surveys;
    public SurveyListAdapter(Context context, List<SwachhataSurveyResult.SwachtaSurveysBean> surveys) {
        this.context = context;
        this.surveys = surveys;
    }

    @Override
    public SurveyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SurveyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.swachta_survey_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SurveyViewHolder surveyViewHolder, final int position) {
        // A holder marked not recyclable is kept out of the pool, so its listeners and submit
        // visibility stay with the row it was bound to.
        surveyViewHolder.setIsRecyclable(false);
        surveyViewHolder.nameView.setText(this.surveys.get(position).getName());
        surveyViewHolder.representativeView.setText(this.surveys.get(position).getRepresentativeName());

        // The reporter line repeats the survey's name and shows its creation time, which is
        // multiplied by 1000 as a long so that seconds become milliseconds before formatDate gets
        // it.
        surveyViewHolder.reporterNameView.setText(this.surveys.get(position).getName());
        surveyViewHolder.reporterDateView.setText(UMApp.getInstance().formatDate(new Date(this.surveys.get(position).getCreatedAt() * (long)1000),false));

        surveyViewHolder.mobileView.setText(this.surveys.get(position).getMobileNumber());
        surveyViewHolder.zoneView.setText(this.surveys.get(position).getZoneName());
        surveyViewHolder.wardView.setText(this.surveys.get(position).getWardName());
        surveyViewHolder.mobileView.setText(this.surveys.get(position).getMobileNumber());

        // Submit shows only while the assessment is not done, and both branches set visibility, so
        // no state carries over from an earlier bind.
        if (this.surveys.get(position).isIs_assessment_done()) {
            surveyViewHolder.submitView.setVisibility(View.GONE);
        } else {
            surveyViewHolder.submitView.setVisibility(View.VISIBLE);
        }

        surveyViewHolder.submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form screen gets the survey type under "type" and the survey id under "id".
                // The survey is read from the list at click time, using the position captured at
                // bind.
                Intent intent = new Intent(SurveyListAdapter.this.context, SwachtaQuestionsFormActivity.class);
                intent.putExtra("type", SurveyListAdapter.this.surveys.get(position).getSurveyType());
                intent.putExtra("id", SurveyListAdapter.this.surveys.get(position).getId());
                SurveyListAdapter.this.context.startActivity(intent);
            }
        });

        surveyViewHolder.viewPdfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The PDF screen receives only the id, under the key "survey_id".
                Intent intent = new Intent(SurveyListAdapter.this.context, SwachtaSurveyViewPDFActivity.class);
                intent.putExtra("survey_id", SurveyListAdapter.this.surveys.get(position).getId());
                SurveyListAdapter.this.context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.surveys.size();
    }


    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class SurveyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView representativeView;
        private TextView reporterNameView;
        private TextView reporterDateView;
        private TextView mobileView;
        private TextView viewPdfView;
        private TextView submitView;
        private TextView wardView;
        private TextView zoneView;

        /**
         * All nine views are found once here, so binding only sets text, visibility and listeners.
         */
        public SurveyViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvNameValue);
            representativeView = view.findViewById(R.id.tvrepresentativeValue);
            reporterNameView = view.findViewById(R.id.tvReporterName);
            reporterDateView = view.findViewById(R.id.tvReporterDate);
            mobileView = view.findViewById(R.id.tvMobileNumber);
            viewPdfView = view.findViewById(R.id.tvViewPdf);
            submitView = view.findViewById(R.id.tvSubmitAssestment);
            wardView = view.findViewById(R.id.tvWard);
            zoneView = view.findViewById(R.id.tvZone);
        }

    }
}
