/*
 * Shows a message passed as the "message" extra and offers back, OK and cancel actions whose
 * effect depends on two boolean extras. onCreate loads the text into both a TextView and a WebView
 * but makes only one of them visible: the scrolling TextView when "is_from_signup" is true,
 * otherwise the WebView rendering it as HTML.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class MessageActivity extends RoboActivity {

	@InjectView(R.id.tvRightButton)
	private TextView rightButton;

	@InjectView(R.id.tfMessage)
	private TextView messageText;

	@InjectView(R.id.scrollView)
	private ScrollView scrollView;
	@InjectView(R.id.tfWebMessage)
	private WebView webMessage;

	boolean fromSignup = false;
	boolean forMockLocation = false;

	/**
	 * Back leads to StartActivity only when the screen was opened from signup.
	 */
	public void btnBackClick(View v) {
		if (fromSignup) {
			Intent intent = new Intent(MessageActivity.this, StartActivity.class);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * With the mock-location flag set, OK first opens the system developer settings; with the
	 * signup flag it returns to StartActivity; in every case the screen then finishes.
	 */
	public void okClick(View view) {
		if(forMockLocation){
			startActivity(new Intent(android.provider.Settings
					.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
		}
		if (fromSignup) {
			Intent intent = new Intent(MessageActivity.this, StartActivity.class);
			startActivity(intent);
		}
		finish();
	}

	public void onCancelClick(View view){
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("message")) {
				messageText.setText(extras.getString("message"));
				webMessage.loadData(extras.getString("message"), "text/html", "UTF-8");
			}

			if(extras.containsKey("is_from_signup")){
				this.fromSignup = extras.getBoolean("is_from_signup");
			}

			if(extras.containsKey("is_for_mocklocation")){
				this.forMockLocation = extras.getBoolean("is_for_mocklocation");
			}
		}

		if (fromSignup) {
			scrollView.setVisibility(View.VISIBLE);
			webMessage.setVisibility(View.GONE);
		} else {
			scrollView.setVisibility(View.GONE);
			webMessage.setVisibility(View.VISIBLE);
		}

		// The right button is relabelled so that OK reads as turning the developer setting off.
		if(forMockLocation){
			rightButton.setText("Turn Off");
		}
	}
}
