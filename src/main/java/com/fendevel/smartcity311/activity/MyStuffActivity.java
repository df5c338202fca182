/*
 * Shows the user's issue counts and opens StuffGridActivity for a tapped category. Each onResume
 * calls fetchStats, which shows a blocking progress dialog, starts a MyStuffsLoadTask and wires
 * the row click listeners. The task's listener dismisses the dialog, stores the result in
 * statsResult, fills each row through setStatRow and reveals mainLayout, which onCreate hid. On a
 * failed load carrying an error code, it either shows a dialog that marks the user logged out and
 * restarts StartActivity, or opens the error message as a web address. stuffClickListener reads
 * statsResult, so the counts it checks come from the latest successful load.
 */
package com.fendevel.smartcity311.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.MyStuffsResult;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.MyStuffsLoadTask;

public class MyStuffActivity extends RoboActivity {

	@InjectView(R.id.notifications)
	private ViewGroup notificationsGroup;

	@InjectView(R.id.reported)
	private ViewGroup reportedGroup;

	@InjectView(R.id.closed)
	private ViewGroup closedGroup;

	@InjectView(R.id.following)
	private ViewGroup followingGroup;

	@InjectView(R.id.commented)
	private ViewGroup commentedGroup;

	@InjectView(R.id.voted)
	private ViewGroup votedGroup;

	@InjectView(R.id.llMain)
	private LinearLayout mainLayout;

	private MyStuffsLoadTask statsTask;
	private MyStuffsResult statsResult;
	private ProgressDialog progressDialog;

	/**
	 * Each stat row has its own tvTitle and tvCounter, so the lookup is scoped to the group rather
	 * than the whole activity.
	 */
	private void setStatRow(ViewGroup group, int titleResourceId, int value) {
		TextView title = (TextView)group.findViewById(R.id.tvTitle);
		TextView counter = (TextView)group.findViewById(R.id.tvCounter);

		title.setText(titleResourceId);
		counter.setText(Integer.toString(value));
	}

	@SuppressLint("NewApi")
	private void fetchStats() {
		// onResume runs this on every return to the screen; dismissing the old dialog first keeps
		// a single dialog on screen.
		if( progressDialog != null && progressDialog.isShowing() ){
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(this.getString(R.string.progress_dialog_message));
		progressDialog.show();

		// The listener is created inside the task's constructor call, so it cannot refer to the
		// task variable directly. The one-slot array gives it an effectively final handle, which
		// is filled once the constructor returns and read when onResult fires.
		final MyStuffsLoadTask[] taskHolder = new MyStuffsLoadTask[1];
		taskHolder[0] = statsTask = new MyStuffsLoadTask(this, new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean hasResult, boolean cancelled) {
				if( progressDialog != null && progressDialog.isShowing() ){
					progressDialog.dismiss();
				}

				if( hasResult ){
					statsResult = taskHolder[0].getResult();

					setStatRow(notificationsGroup, R.string.notifications, 99999);
					setStatRow(reportedGroup, R.string.i_reported,
							statsResult.getStuffs().getReported());
					setStatRow(closedGroup, R.string.i_closed,
							statsResult.getStuffs().getClosed());
					setStatRow(followingGroup, R.string.i_following,
							statsResult.getStuffs().getFollowing());
					setStatRow(commentedGroup, R.string.i_commented,
							statsResult.getStuffs().getCommented());
					setStatRow(votedGroup, R.string.i_voted,
							statsResult.getStuffs().getRated());

					mainLayout.setVisibility(View.VISIBLE);
				}
				// Cancelled loads are ignored; a failed load with no result or no error object
				// leaves the layout hidden and shows no message.
				if( !hasResult && !cancelled ){
					MyStuffsResult statsResult = taskHolder[0].getResult();
					if( statsResult != null && statsResult.getError() != null ){
						// Code 302 clears the stored flag via setLogged(false) and returns to
						// StartActivity with a cleared back stack.
						if( statsResult.getError().getCode() == 302 ){
							MessageDialog messageDialog = new MessageDialog(MyStuffActivity.this);
							messageDialog.setMessage(statsResult.getError().getMessage());
							messageDialog.setButtonClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									UMApp.getInstance().getPreferences().setLogged(false);
									Intent intent = new Intent(MyStuffActivity.this, StartActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									finish();
								}
							});
							messageDialog.show();
						}else if( statsResult.getError().getCode() == 104 ){ // go to web
							String webUrl;
							if( statsResult.getError().getMessage().startsWith("http://") || statsResult.getError().getMessage().startsWith("https://") ){
								webUrl = statsResult.getError().getMessage();
							}else{
								webUrl = "http://" + statsResult.getError().getMessage();
							}

							Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(webUrl));
							startActivity(intent);
							finish();
						}
					}
				}
			}
		});
		// executeOnExecutor exists only from Honeycomb on, hence the NewApi suppression. The
		// thread pool lets this task run alongside other AsyncTasks instead of queuing on the
		// serial default executor.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ){  // old android
			statsTask.execute();
		}else{
			statsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		// Each tag names its category; stuffClickListener passes the tag to StuffGridActivity as
		// "extra.type".
		notificationsGroup.setTag("notifications");
		reportedGroup.setTag("reported");
		closedGroup.setTag("closed");
		followingGroup.setTag("following");
		commentedGroup.setTag("commented");
		votedGroup.setTag("voted");

		notificationsGroup.setOnClickListener(stuffClickListener);
		reportedGroup.setOnClickListener(stuffClickListener);
		closedGroup.setOnClickListener(stuffClickListener);
		followingGroup.setOnClickListener(stuffClickListener);
		commentedGroup.setOnClickListener(stuffClickListener);
		votedGroup.setOnClickListener(stuffClickListener);

	}

	/**
	 * Tapping a category with a zero count shows a toast and stops; any other tag, including
	 * "notifications", opens the grid.
	 */
	View.OnClickListener stuffClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			String type = (String)v.getTag();

			if( type.equals("reported") ){
				if( statsResult.getStuffs().getReported() == 0 ){
					Toast.makeText(MyStuffActivity.this, "You haven't reported issue yet.", Toast.LENGTH_SHORT).show();
					return;
				}
			}else if( type.equals("closed") ){
				if( statsResult.getStuffs().getClosed() == 0 ){
					Toast.makeText(MyStuffActivity.this, "You haven't closed issue.", Toast.LENGTH_SHORT).show();
					return;
				}
			}else if( type.equals("following") ){
				if( statsResult.getStuffs().getFollowing() == 0 ){
					Toast.makeText(MyStuffActivity.this, "You haven't followed any issue yet.", Toast.LENGTH_SHORT).show();
					return;
				}
			}else if( type.equals("commented") ){
				if( statsResult.getStuffs().getCommented() == 0 ){
					Toast.makeText(MyStuffActivity.this, "You haven't commented any issue yet.", Toast.LENGTH_SHORT).show();
					return;
				}
			}else if( type.equals("voted") ){
				if( statsResult.getStuffs().getRated() == 0 ){
					Toast.makeText(MyStuffActivity.this, "You haven't voted any issue yet.", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			Intent intent = new Intent(MyStuffActivity.this, StuffGridActivity.class);
			intent.putExtra("extra.type", type);
			startActivity(intent);
		}
	};

	public void btnBackClicked(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mystuff);

		// Hidden until the first successful load fills the rows.
		mainLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		fetchStats();
	}
}
