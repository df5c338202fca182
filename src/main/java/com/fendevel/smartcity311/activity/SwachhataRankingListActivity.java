/*
 * Shows six category entries and opens the survey list screen for whichever one is tapped, passing
 * the category label as "type" and this screen's title along. onCreate reads the title from the
 * launching intent before initViews, which writes it into the header and attaches the click
 * handler to each entry.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;

public class SwachhataRankingListActivity extends AppCompatActivity implements View.OnClickListener {
    private String title;
    private TextView welfareTextView;
    private LinearLayout welfareLayout, governmentLayout, hospitalLayout, schoolLayout, marketLayout, hotelsLayout;
    private TextView titleView;

    /**
     * Init Views
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tfTitle);
        welfareLayout = (LinearLayout) findViewById(R.id.llWelfareView);
        schoolLayout = (LinearLayout) findViewById(R.id.llSchoolView);
        governmentLayout = (LinearLayout) findViewById(R.id.llGovernmentOfficesView);
        hospitalLayout = (LinearLayout) findViewById(R.id.llHospitalView);
        marketLayout = (LinearLayout) findViewById(R.id.llMarketAssociationsView);
        hotelsLayout = (LinearLayout) findViewById(R.id.llHotelsView);
        // The welfare label depends on the stored client id, and onClick sends that label's text
        // as the type, so the list screen's title and requested type follow it.
        welfareTextView = (TextView) findViewById(R.id.tvWalefare);
        // One client shows its own label for the welfare entry
        if (UMApp.getInstance().getPreferences().getClientId().equals("5f1e7a1f28ebeede018b4567"))
            welfareTextView.setText(R.string.rwa_title);
        else
            welfareTextView.setText(R.string.resident_welfare_association);
        welfareLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        governmentLayout.setOnClickListener(this);
        hospitalLayout.setOnClickListener(this);
        marketLayout.setOnClickListener(this);
        hotelsLayout.setOnClickListener(this);
        titleView.setText(title);
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each case starts SwachhataRankingIssueListActivity with the same two extras, and only
        // the type string differs; the list screen uses that string as its toolbar title and as
        // the survey type it requests. The labels come from string resources, so a translated
        // resource changes the type that is sent.
        switch (v.getId()) {
            case R.id.llWelfareView: {
                Intent intent = new Intent(this, SwachhataRankingIssueListActivity.class);
                // trim removes whitespace around the on-screen label before it is sent.
                intent.putExtra("type", welfareTextView.getText().toString().trim());
                intent.putExtra("title", title);
                startActivity(intent);
                break;
            }

            case R.id.llSchoolView: {
                Intent intent = new Intent(this, SwachhataRankingIssueListActivity.class);
                intent.putExtra("type", getString(R.string.school));
                intent.putExtra("title", title);
                startActivity(intent);
                break;
            }

            case R.id.llGovernmentOfficesView: {
                Intent intent = new Intent(this, SwachhataRankingIssueListActivity.class);
                intent.putExtra("type", getString(R.string.government_offices));
                intent.putExtra("title", title);
                startActivity(intent);
                break;
            }

            case R.id.llHospitalView: {
                Intent intent = new Intent(this, SwachhataRankingIssueListActivity.class);
                intent.putExtra("type", getString(R.string.hospital_title));
                intent.putExtra("title", title);
                startActivity(intent);
                break;
            }

            case R.id.llMarketAssociationsView: {
                Intent intent = new Intent(this, SwachhataRankingIssueListActivity.class);
                intent.putExtra("type", getString(R.string.market_associations));
                intent.putExtra("title", title);
                startActivity(intent);
                break;
            }

            case R.id.llHotelsView: {
                Intent intent = new Intent(this, SwachhataRankingIssueListActivity.class);
                intent.putExtra("type", getString(R.string.hotels_title));
                intent.putExtra("title", title);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swachhata_ranking_list);

        // Without a title extra, title is still null when initViews writes it into the header.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
        }
        initViews();
    }
}
