/*
 * Shows the details of one land request passed in the launch intent. For the user's own requests
 * it offers a reply button that opens ReplyLandRequestActivity with the request's id. onCreate
 * reads the extras after setContentView, which is when RoboGuice fills the injected views, and
 * then bindData copies the request's fields into those views.
 */
package com.fendevel.smartcity311.fieldapp.landrequestinformation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerLandRequest;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.Date;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class LandRequestDetailActivity extends RoboActivity {

    @InjectView(R.id.tvRequestnumber)
    private TypefaceTextView requestNumberView;

    @InjectView(R.id.tvAddress)
    private TypefaceTextView addressView;

    @InjectView(R.id.tvName)
    private TypefaceTextView nameView;

    @InjectView(R.id.tvMobile)
    private TypefaceTextView mobileView;

    @InjectView(R.id.tvSubmittedat)
    private TypefaceTextView submittedAtView;

    @InjectView(R.id.tvRemarks)
    private TypefaceTextView remarksView;

    @InjectView(R.id.tvWard)
    private TypefaceTextView wardView;

    @InjectView(R.id.tvZone)
    private TypefaceTextView zoneView;

    @InjectView(R.id.ivPhoto)
    private ImageView photoView;

    @InjectView(R.id.btnReply)
    private TypefaceTextView replyButton;

    @InjectView(R.id.tfTitle)
    private TypefaceTextView titleView;

    private InnerLandRequest request;
    private boolean isMyReport = false;
    private String title = "";

    private void bindData() {
        // Without a request nothing is bound, not even the title, so the layout's defaults remain.
        if (request == null) return;

        titleView.setText(title);

        addressView.setText(request.getAddress());
        nameView.setText(request.getName());
        mobileView.setText(request.getMobile_no());
        remarksView.setText(request.getRemark());
        wardView.setText(request.getWard_name());
        zoneView.setText(request.getZone_name());
        requestNumberView.setText(request.getRequest_number());

        // created_at is in seconds, and 0 means no timestamp. Otherwise it is multiplied by 1000
        // to get the milliseconds Date expects, for example 1500 becomes 1,500,000. The long
        // literal keeps that multiplication in long arithmetic.
        if (request.getCreated_at() == 0) {
            submittedAtView.setText("Not Available");
        } else {
            Date date = new Date(request.getCreated_at() * 1000L);
            String dateStr = UMApp.getInstance().formatDate(date, false);
            submittedAtView.setText(dateStr);
        }

        if (request.getCitizen_document() != null) {
            String imageurl = request.getCitizen_document();
            // Picasso loads the document image asynchronously. When there is no document URL the
            // photo view is left as it is.
            Picasso.get().load(imageurl).into(photoView);
        }
        // Replying is offered only when the caller marked this as the user's own report.
        replyButton.setVisibility(isMyReport? View.VISIBLE : View.GONE);

    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landrequest_detail);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("extra.issue.detail")) {
                request = (InnerLandRequest) extras.getSerializable("extra.issue.detail");
            }
            if (extras.containsKey("extra.type_myreport")) {
                isMyReport = extras.getBoolean("extra.type_myreport");
            }

            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }

        }

        bindData();
    }

    public void onReplyClick(View view) {
        Intent intent = new Intent(this, ReplyLandRequestActivity.class);
        // This key matches the one ReplyLandRequestActivity reads its issue id from.
        intent.putExtra("extra.issue.id", request.get_id());
        startActivity(intent);
    }
}
