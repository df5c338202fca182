/*
 * Shows the answers recorded for one night inspection. onCreate reads the title and inspection id
 * from the launching intent, and initViews then binds the views, shows the title, wires the PDF
 * button and starts loading. loadReportDetails runs a NightInspectionDetailTask in the background.
 * Its listener hides the progress bar, sends known error codes to the browser, the home screen or
 * profile editing, and on success fills the list or shows the empty-state view. Extras must be
 * read before initViews, because the title and id are used there.
 */
package com.fendevel.smartcity311.fieldapp.nightRound.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.adapter.NightInspectionAnswerAdapter;
import app.task2.ApiTask;
import app.task2.NightInspectionDetailTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.NightInspectionReportResult;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

import app.dialog.MessageDialog;

public class NightReportDetailActivity extends Activity {
	/**
	 * Filled from the "data" extra in onCreate, then replaced by the task's answers when loading
	 * succeeds.
	 */
	List<NightInspectionReportResult.NightInspectionsArray.AnswersObj> answers;
	private TypefaceTextView titleView, noDataView;

	/**
	 * Both start as empty strings, but when extras exist and lack a key, Bundle.getString returns
	 * null and overwrites the default.
	 */
	private String title 			= "", nightInspectionId = "";
	NightInspectionAnswerAdapter adapter;
	private ImageView sendMailButton;


	private ListView listView;
	private ProgressBar progressBar;

	@SuppressLint("NewApi")
	private void loadReportDetails() {
		// The listener reads this same task object after it finishes, through getError and
		// getDetails.
		NightInspectionDetailTask task = new NightInspectionDetailTask(this);
		// Shown before the request starts and hidden first thing in the listener, whatever the
		// outcome.
		progressBar.setVisibility(View.VISIBLE);
		task.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean canceled) {
				progressBar.setVisibility(View.GONE);
				// Only a failed task that carries an error gets special handling; any other code
				// leaves the screen as it was.
				if(!success && task.getError() != null){
					// 104: the message carries an address to open in the browser
					if(task.getError().getCode() == 104) {
						String url = task.getError().getMessage();
						if (!url.startsWith("http://") && !url.startsWith("https://"))
							url = "http://" + url;
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					}
					// 302: back to the home screen
					else if (task.getError().getCode()== 302){

						MessageDialog dialog = new MessageDialog(NightReportDetailActivity.this);
						dialog.setMessage(task.getError().getMessage());
						dialog.setOkClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// The logged-in flag is cleared before going home, and finish
								// removes this screen from the back stack.
								UMApp.getApp().getPreferences().setLoggedIn(false);
								Intent i = new Intent(NightReportDetailActivity.this, FieldAppHomeScreenActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								finish();
							}
						});
						dialog.show();


					// 409: the profile has to be edited first
					}else if (task.getError().getCode()== 409){
						// The profile is marked incomplete at once, before the user taps OK.
						UMApp.getApp().getPreferences().setProfileComplete(false);
						MessageDialog dialog = new MessageDialog(NightReportDetailActivity.this);
						dialog.setMessage(task.getError().getMessage());
						dialog.setOkClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent i = new Intent(NightReportDetailActivity.this, EditProfileActivity.class);
								startActivity(i);
								finish();
							}
						});
						dialog.show();

					}
				}

				// A canceled result is ignored even when it reports success.
				if(success && canceled == false){
					answers = task.getDetails().getAnswers();
					adapter = new NightInspectionAnswerAdapter(NightReportDetailActivity.this, answers);
					// With zero answers the empty-state view shows, the list hides and no adapter
					// is attached; with one or more, the reverse.
					noDataView.setVisibility(answers.size() > 0 ? View.GONE : View.VISIBLE);
					listView.setVisibility(answers.size() > 0 ? View.VISIBLE :  View.GONE);
					if(answers.size() > 0)
						listView.setAdapter(adapter);
				}
			}
		});
		// The id must be set before the task executes.
		task.setInspectionId(nightInspectionId);
		// From Honeycomb on, the task uses the thread pool so it is not queued behind other
		// AsyncTasks on the default serial executor.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			task.execute();
		else
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	void initViews()
	{
		sendMailButton = (ImageView) findViewById(R.id.imgSendMail);
		listView = (ListView) this.findViewById(R.id.listView);
		titleView = (TypefaceTextView) this.findViewById(R.id.tfTitle);
		noDataView = (TypefaceTextView) this.findViewById(R.id.tfNoData);
		progressBar = (ProgressBar) this.findViewById(R.id.issuesProgressBar);

		// Relies on onCreate having read the "title" extra before calling this method.
		titleView.setText(title);

		sendMailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent viewReport = new Intent(NightReportDetailActivity.this, ViewReportPDFActivity.class);
				// The PDF screen receives a fixed report-type string and this inspection's id.
				viewReport.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "show_night_inspection_pdf");
				viewReport.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, nightInspectionId);
				startActivity(viewReport);

			}
		});

		// Called last because loadReportDetails needs progressBar, listView and noDataView already
		// bound.
		loadReportDetails();
	}

	public void btnBackClick(View v)
	{
		finish();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_night_report_detail);

       // With no extras, the title and id stay empty strings.
       Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            answers = (List<NightInspectionReportResult.NightInspectionsArray.AnswersObj>) extras.getSerializable("data");
            title = extras.getString("title");
            nightInspectionId = extras.getString("night_inspection_id");
        }

        initViews();
    }
}
