/*
 * Shows the ranking survey menu with a fixed title and opens the survey list screen, passing the
 * list entry's label as that screen's title.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;

/**
 * Swachhata ranking survey menu (home menu tag "swachhta_ranking_survey"): opens the survey
 * categories, whose lists lead to the assessment form and the survey PDF.
 */
public class SwachtaSurveyMenuActivity extends AppCompatActivity {

    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swachta_survey_menu);
        Bundle bundle = getIntent().getExtras();
        // Reads "title" only when the extra is present; otherwise the field keeps its empty
        // default.
        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title");
        }
        ((TextView) findViewById(R.id.tfTitle)).setText(R.string.swachhata_ranking_survey);
    }

    public void onSurveyListClick(View view) {
        Intent intent = new Intent(this, SwachhataRankingListActivity.class);
        // Takes the label shown on the menu entry, trims surrounding spaces, and sends it as the
        // list screen's title extra.
        intent.putExtra("title", ((TextView) findViewById(R.id.tfSurveyList)).getText().toString().trim());
        startActivity(intent);
    }

    public void onBackClick(View view) {
        finish();
    }
}
