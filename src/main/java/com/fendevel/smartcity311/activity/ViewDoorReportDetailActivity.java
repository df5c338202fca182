/*
 * Shows one pensioner record received as a serialized extra. Each text field falls back to the
 * "not available" string when its value is null. The photo and signature images are loaded with
 * Picasso only when they are present.
 */
package com.fendevel.smartcity311.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.InnerPensionerData;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class ViewDoorReportDetailActivity extends RoboActivity{

	@InjectView(R.id.tfTitle) private TypefaceTextView titleView;
	@InjectView(R.id.tvName) private TypefaceTextView nameView;
	@InjectView(R.id.tvStatus) private TypefaceTextView statusView;
    @InjectView(R.id.tvAddress) private TypefaceTextView addressView;
    @InjectView(R.id.tvMobile) private TypefaceTextView mobileView;
    @InjectView(R.id.tvAccountNo) private TypefaceTextView accountNoView;
    @InjectView(R.id.tvAdharNo) private TypefaceTextView aadharNoView;
    @InjectView(R.id.tvSssmId) private TypefaceTextView memberIdView;
    @InjectView(R.id.imgPensionerPhoto) private ImageView photoView;
    @InjectView(R.id.imgPensionerSignature) private ImageView signatureView;

    private String title;
    /**
     * Set from the "extra_data" extra, which ViewDoorReportsActivity fills when a list item is
     * tapped; populateDetails reads it without a null check.
     */
    private InnerPensionerData pensioner;
    
    /**
     * Sets the title and then fills the detail fields, so calling this one method draws the whole
     * screen.
     */
    private void showTitle() {
		titleView.setText(title);
		populateDetails();
	}
    
    private void populateDetails() {
    	nameView.setText(pensioner.getName() != null ? pensioner.getName() : getString(R.string.not_available));
    	statusView.setText(pensioner.getStatus() != null ? pensioner.getStatus() : getString(R.string.not_available));
		addressView.setText(pensioner.getAddress() != null ? pensioner.getAddress() : getString(R.string.not_available));
		mobileView.setText(pensioner.getMobileNo() != null ? pensioner.getMobileNo() : getString(R.string.not_available));
		aadharNoView.setText(pensioner.getAadharNo() != null ? pensioner.getAadharNo() : getString(R.string.not_available));
		accountNoView.setText(pensioner.getAccountNo() != null ? pensioner.getAccountNo() : getString(R.string.not_available));
		memberIdView.setText(pensioner.getMemberId() != null ? pensioner.getMemberId() : getString(R.string.not_available));
		
		// Each image loads its original-size URL and shows the placeholder until it arrives; when
		// the image object is null, the view keeps its layout default.
		if(pensioner.getPensionerPhoto() != null){
			Picasso.get().load(pensioner.getPensionerPhoto().getOriginal()).
    		placeholder(R.drawable.img_place_holder).into(photoView);
		}
		
		if(pensioner.getPensionerSignature() != null){
			Picasso.get().load(pensioner.getPensionerSignature().getOriginal()).
    		placeholder(R.drawable.img_place_holder).into(signatureView);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_door_report_detail);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("title")) {
				title = extras.getString("title");
			}
            if(extras.containsKey("extra_data")) {
                pensioner = (InnerPensionerData) extras.getSerializable("extra_data");
            }
		}
		showTitle();
	}
	
	public void onBackClick(View view) {
		onBackPressed();
	}		
}
