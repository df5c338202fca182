/*
 * Lists the logged-in user's saved road inspection drafts with a checkbox on each row, lets the
 * user delete single drafts in edit mode, and uploads the selected drafts one at a time.
 * onSyncReports fills the selectedDrafts queue, and syncReport sends its head through
 * RoadInspectionSubmitTask. A success goes through animateRemoval, PostRemovalRunnable and
 * RemoveItemRunnable, and a failure goes through markSyncFailed. Both drop the head and, while the
 * network is up, call syncReport(0) again until syncedCount plus failedCount equals totalToSync.
 * Deletes take the same animated path with the byDelete flag set. drafts, selectedDrafts, the
 * counters, adapter and progressDialog are package-visible because RemoveItemRunnable reads and
 * changes them on the UI thread.
 */
package com.fendevel.smartcity311.fieldapp.roadinspection;

import app.util.NetworkUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.RoadInspection;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.RoadInspectionSubmitTask;

public class ViewRoadInspectionDraftActivity extends AppCompatActivity implements OnClickListener {

	private String 							defaultTitle = "";
	/**
	 * Every draft of the logged-in user loaded from the database; list rows map to it by position,
	 * and its entries carry the selection flag and error message shown on each row.
	 */
	List<RoadInspection>                    drafts;
	DraftListAdapter 						adapter;
	private ListView 						listView;
	private TextView 						selectAllText,
			totalText, deleteText, titleText;
	LinearLayout footerLayout;

	/**
	 * Queue of drafts picked for the current upload run; entries leave from the front as results
	 * arrive, and every shown syncReport call passes index 0, so the head is the draft being
	 * uploaded.
	 */
	List<RoadInspection>                    selectedDrafts;
	ViewGroup noIssuesView;
	private boolean 						editMode;

	/**
	 * Starts true to match initViews marking every draft selected.
	 */
	private boolean 						allSelected = true;

	private int selectedCount = 0;

	ProgressDialog progressDialog;
	/**
	 * totalToSync is the queue size when a run starts; a run ends when syncedCount plus
	 * failedCount reaches it.
	 */
	int totalToSync = 0;
	int syncedCount = 0, failedCount = 0;

	/**
	 * Kept in a field because the result listener reads getSubmitResult from it; each syncReport
	 * call replaces it.
	 */
	RoadInspectionSubmitTask syncTask;

	public class DraftListAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// drafts is still null before the query in initViews, or after that query fails, so
			// the list then shows no rows.
			if(drafts == null)
			{
				return 0;
			}
			return drafts.size();
		}


		@Override
		public Object getItem(int position)
		{
			return null;
		}


		@Override
		public long getItemId(int position)
		{
			return 0;
		}


		@Override
		public View getView(final int position, View v, ViewGroup parent)
		{
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag, so the findViewById lookups
			// run only when a row is first inflated.
			if(v == null)
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				v = vi.inflate(R.layout.item_view_report_draft, null);

				holder.photoView = (ImageView) v.findViewById(R.id.ivPhoto);
				holder.postedView = (TypefaceTextView) v.findViewById(R.id.tvPosted);
				holder.issueTitle = (TypefaceTextView) v.findViewById(R.id.tfIssueTitle);
				holder.description = (TypefaceTextView) v.findViewById(R.id.tfDescription);

				holder.videoIconView = (ImageView) v.findViewById(R.id.imgVideoIcon);
				holder.deleteIcon = (ImageView) v.findViewById(R.id.imgDelete);
				holder.errorIcon = (ImageView) v.findViewById(R.id.imgError);
				holder.selectCheckBox = (CheckBox) v.findViewById(R.id.cbIssue);
				holder.photoFrame = (FrameLayout) v.findViewById(R.id.flPhoto);
				
				v.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) v.getTag();
			}
			holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoFrameBackground());

			final RoadInspection item = drafts.get(position);
			String draftImagePath = item.getImagePath();

			holder.description.setMaxLines(2);
			holder.description.setMinLines(2);
			// The old listener is cleared before setChecked; otherwise binding a recycled row
			// would fire the previous item's listener and shift selectedCount by one.
			holder.selectCheckBox.setOnCheckedChangeListener(null);
			holder.selectCheckBox.setChecked(item.isSelected());

			final ViewHolder holderRef = holder;

			holder.selectCheckBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton arg0,
													 boolean isChecked) {
							// selectedCount moves by one per change here, unlike
							// updateSelectedCount, which recounts the whole list.
							if (isChecked) {
								selectedCount++;
							} else {
								selectedCount--;
							}
							totalText.setText("Total Selected Reports: "
									+ selectedCount);
							item.setIsSelected(isChecked);
							holderRef.selectCheckBox.setChecked(item.isSelected());
							adapter.notifyDataSetChanged();
						}
					});

			if (item.getDescription() != null && !item.getDescription().trim().equals(""))
				{
				holder.description.setText(item.getDescription());
				holder.description.setAssetFromString("OpenSans-Regular");

			}
			else
			{
				holder.description.setText("No Remarks");
				holder.description.setAssetFromString("OpenSans-Italic");
			}

			if(draftImagePath != null)
			{
				holder.photoView.setImageURI(Uri.parse(draftImagePath));
			}
			else
			{
				holder.photoView.setImageDrawable(null);
			}

			holder.videoIconView.setVisibility(View.GONE);

			holder.selectCheckBox
                    .setVisibility(View.VISIBLE);

			// Delete icons appear only in edit mode, which onEditClicked toggles.
			holder.deleteIcon.setVisibility(editMode ? View.VISIBLE
					: View.GONE);
			// markSyncFailed stores the upload error on the draft, and onSyncReports clears it
			// when the draft is picked again.
			if (item.getErrorMessage() != null) {
				holder.errorIcon.setVisibility(View.VISIBLE);
			} else {
				holder.errorIcon.setVisibility(View.GONE);
			}

			holder.issueTitle.setText(item.getRoadname());

			holder.postedView.setText(UMApp.getInstance().formatDate(
					item.getOfflineCreatedAt(),
					false));

			holder.deleteIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured when the row is bound; PostRemovalRunnable takes the
					// draft at that position as soon as the delete is confirmed.
					confirmDelete(position, defaultTitle);
				}
			});

			holder.errorIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showMessage(item.getErrorMessage());
				}
			});

			return v;
		}


		private class ViewHolder
		{
			private ImageView photoView;
			private TypefaceTextView postedView;
			private TypefaceTextView issueTitle;
			private TypefaceTextView description;
			private ImageView videoIconView;
			private ImageView deleteIcon;
			private ImageView errorIcon;
			private CheckBox selectCheckBox;
			private FrameLayout photoFrame;
		}
		
	}

	/**
	 * Only the Yes button starts the slide-out and the delayed removal; No just closes the dialog.
	 */
	private void confirmDelete(final int position, final String title)
	{
		final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
		confirmDialog.setTitle(R.string.app_name);
		confirmDialog.setMessageResource(R.string.delete_inspection_message);

		confirmDialog.setNegativeButtonText(R.string.no);
		confirmDialog.setPositiveButtonText(R.string.yes);

		confirmDialog.setPositiveListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					confirmDialog.dismiss();
					animateRemoval(position, true);
				}
			}
		);

		confirmDialog.setNegativeListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					confirmDialog.dismiss();
				}
			}
		);

		confirmDialog.show();
	}

	/**
	 * Used on upload success: removes the draft from drafts at once and slides out the row at its
	 * old position. No adapter refresh is triggered here; RemoveItemRunnable refreshes the list
	 * later. updateSelectedCount then lowers the footer total by one for the removed selected
	 * draft.
	 */
	private int removeItem(int id, Animation a)
	{
		int pos = indexOfId(id, drafts);
		drafts.remove(pos);
		updateSelectedCount();

		View view = UMApp.getViewByPosition(pos, listView);
		if(view != null) view.startAnimation(a);
		return 0;
	}

	/**
	 * An upload success removes the draft from drafts before animating, while a delete only
	 * animates and leaves the list change to RemoveItemRunnable. Both then wait the 500 ms
	 * animation before PostRemovalRunnable runs.
	 */
	private void animateRemoval(final int index, final boolean byDelete)
	{
		final Animation a = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
		a.setDuration(500);

		int id = -1;

		if(!byDelete)
		{
			final RoadInspection f = selectedDrafts.get(index);
			id = f.getId();
			removeItem(id, a);
		}
		else
		{
			View view = UMApp.getViewByPosition(index, listView);
			if (view != null) view.startAnimation(a);
		}

		// the actual removal runs once the slide-out animation has finished
		new Handler().postDelayed(new PostRemovalRunnable(this, byDelete, index), a.getDuration());
	}

	/**
	 * Records a failed upload: the draft is found in drafts by id, because positions differ
	 * between the two lists. The error is stored there so its row shows the error icon, and the
	 * draft then leaves the queue. The rest mirrors the sync branch of RemoveItemRunnable: stop
	 * when offline, start the next upload, or show the summary at the end.
	 */
	private void markSyncFailed(int index, String errorMessage)
	{
		failedCount++;

		final RoadInspection f = selectedDrafts.get(index);

		final int id = f.getId();
		int idx = indexOfId(id, drafts);
		RoadInspection issue = drafts.get(idx);
		issue.setErrorMessage(errorMessage);

		selectedDrafts.remove(index);

		if (syncedCount + failedCount < totalToSync)
		{
			if(checkInternet())
			{
				if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
				adapter.notifyDataSetChanged();
				return;
			}
			else syncReport(0);
		}
		else if ((progressDialog != null) && progressDialog.isShowing())
		{
			// Example: with 3 queued, a success, a failure and a success end at 2 + 1 == 3, and
			// the summary reports 2 synced and 1 failed.
			if ((syncedCount + failedCount) == totalToSync)
			{
				progressDialog.dismiss();

				final MessageDialog messageDialog = new MessageDialog(ViewRoadInspectionDraftActivity.this);

				messageDialog.setMessageText(String.format("%d Report successfully synced with server. %d Report failed in syncing", syncedCount, failedCount));

				messageDialog.show();

			}
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Returns true when the network is not available, after showing the no-internet message;
	 * callers stop or pause the run on true.
	 */
	final boolean checkInternet()
	{
		if(! NetworkUtils.isNetworkAvailable())
		{
			final MessageDialog messageDialog = new MessageDialog(ViewRoadInspectionDraftActivity.this);
			messageDialog.setMessageResource(R.string.msg_no_internet);
			messageDialog.show();
			return true;
		}
		return false;
	}

	private void showMessage(String msg)
	{
		final MessageDialog messageDialog = new MessageDialog(ViewRoadInspectionDraftActivity.this);
		messageDialog.setMessageText(msg);
		messageDialog.show();
	}

	// uploads the selected draft at the given index; each result triggers the next upload
	final void syncReport(final int index)
	{

		// A new progress dialog is made at the start of a run, when nothing has been counted yet,
		// or when the previous one is no longer showing. Its maximum is the queue length at that
		// moment, and each result adds one step.
		if(selectedDrafts != null && (syncedCount+failedCount == 0 || (progressDialog != null && !progressDialog.isShowing())))
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.progress_draft_dialog_message));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setProgress(0);
			progressDialog.setMax(selectedDrafts.size());
			progressDialog.show();
		}


		RoadInspection issue = selectedDrafts.get(index);

		syncTask = new RoadInspectionSubmitTask(ViewRoadInspectionDraftActivity.this, new ApiTask.ResultListener()
		{
			@Override
			public void onResult(boolean cancelled, boolean result)
			{
				// Runs once per upload. A success leaves the queue update to the animation path,
				// while a failure updates the queue at once through markSyncFailed.
				SimpleResult sync = syncTask.getSubmitResult();
				progressDialog.incrementProgressBy(1);
				if(sync != null && sync.isSuccess())
				{
					animateRemoval(index, false);
				}
				else 
				{
					// The message falls back to "Unknown Error" when the result, its error or the
					// message is null. markSyncFailed runs before the code-specific handling
					// below, so the next upload may already have started when these dialogs open.
					markSyncFailed(index, sync != null && sync.getError() != null && sync.getError().getMessage() != null ? sync.getError().getMessage() : "Unknown Error");
					if (sync != null && sync.getError() != null && sync.getError().getCode() == 104)
					{
						String url = sync.getError().getMessage();
						if (!url.startsWith("http://") && !url.startsWith("https://"))
							url = "http://" + url;

						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(i);
					}
					else if (sync != null && sync.getError() != null && sync.getError().getCode() == 404) {
						// Skips the dialog when the activity is already finishing.
						if(isFinishing()) return;
						final MessageDialog messageDialog = new MessageDialog(ViewRoadInspectionDraftActivity.this);
						messageDialog.setTitle(R.string.app_name);
						messageDialog.setMessageText(sync.getError().getMessage());

						messageDialog
								.setButtonText(R.string.re_enter);
						messageDialog.setButtonListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								messageDialog.dismiss();
							}
						});
						messageDialog.show();
					}
					else if (sync != null && sync.getError() != null && sync.getError().getCode() == 406) {

						if(isFinishing()) return;

						final MessageDialog messageDialog = new MessageDialog(ViewRoadInspectionDraftActivity.this);
						messageDialog.setTitle(R.string.app_name);
						messageDialog.setMessageText(sync.getError().getMessage());

						messageDialog
								.setButtonText(R.string.ok);
						messageDialog.setButtonListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								messageDialog.dismiss();

								// User types 6 and above go to HomeActivity and lower ones to
								// FieldAppHomeScreenActivity; both intents clear any activities
								// above the target, and this screen finishes.
								if(UMApp.getInstance().getPreferences().getUserType() >= 6) {
									Intent intent = new Intent(ViewRoadInspectionDraftActivity.this, HomeActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
								else {
									Intent intent = new Intent(ViewRoadInspectionDraftActivity.this, FieldAppHomeScreenActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}

								finish();

							}
						});
						messageDialog.show();

					}
					else if (sync != null && sync.getError() != null && sync.getError().getCode() == 302)
					{

						// Code 302 marks the user as logged out once the dialog button is pressed,
						// then returns to StartActivity.
						if(isFinishing()) return;
						final MessageDialog messageDialog = new MessageDialog(
								ViewRoadInspectionDraftActivity.this);
						messageDialog.setMessageText(sync.getError().getMessage());

						messageDialog
								.setTitleText(getString(R.string.app_name));
						messageDialog
								.setButtonListener(new OnClickListener() {
									@Override
									public void onClick(View v)
									{
										UMApp.getInstance().getPreferences()
												.setLoggedIn(false);
										Intent intent = new Intent(
												ViewRoadInspectionDraftActivity.this,
												StartActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									}
								});
						messageDialog.show();
					}
				}
			}}
			, false);

		syncTask.setInspection(issue);

		// From Honeycomb on, the thread pool executor is chosen explicitly so this upload does not
		// queue behind other AsyncTasks on the default serial executor.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			syncTask.execute();
		else
			syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	/**
	 * The adapter is attached before the query, which is why getCount tolerates a null list. Only
	 * drafts whose userId equals the logged-in user's id are loaded, and each one starts selected.
	 * A query failure is only printed, which leaves drafts null and the delete label hidden.
	 */
	void initViews()
	{
		titleText = (TextView) findViewById(R.id.tfTitle);
		deleteText = (TextView) findViewById(R.id.tvDelete);
		titleText.setText(getString(R.string.draft_reports));
		totalText = (TypefaceTextView) findViewById(R.id.tfTotalReports);
		selectAllText = (TypefaceTextView) findViewById(R.id.btnSelectAll);

		footerLayout = (LinearLayout) findViewById(R.id.llDraftFooter);

		noIssuesView = (ViewGroup) findViewById(R.id.lNoIssues);

		listView = (ListView) findViewById(R.id.listView);
		listView.setItemsCanFocus(false);
		listView.setVisibility(View.VISIBLE);

		adapter = new DraftListAdapter();
		listView.setAdapter(adapter);

		// database

		try
		{
			QueryBuilder<RoadInspection, ?> queryBuilder = UMApp.getInstance().getDatabaseHelper().getDao(RoadInspection.class).queryBuilder();

			queryBuilder.where().eq("userId", UMApp.getInstance().getPreferences().getUserId());
			drafts = (ArrayList<RoadInspection>) queryBuilder.query();

			noIssuesView.setVisibility((drafts != null && drafts.size() > 0)? View.GONE : View.VISIBLE);

			if (drafts == null || drafts.size() == 0)
			{
				footerLayout.setVisibility(View.GONE);
			}
			else
			{
				footerLayout.setVisibility(View.VISIBLE);
				for (RoadInspection draft : drafts) {
					draft.setIsSelected(true);
				}
				selectedCount = drafts.size();
				totalText.setText("Total Selected Reports: " + selectedCount);

			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		deleteText.setText(getString(editMode ? R.string.done : R.string.delete));
		if(drafts != null && drafts.size() > 0)
			deleteText.setVisibility(View.VISIBLE);
		else
		{
			deleteText.setVisibility(View.GONE);
		}
		deleteText.setOnClickListener(this);
	}



	public void backClick(View v)
	{
		finish();
	}

	/**
	 * Linear search by id; returns 0 when no draft matches, which is the same value as a match at
	 * the first position.
	 */
	public int indexOfId(int id, List<RoadInspection>  drafts)
	{
		for (int i=0; i< drafts.size(); ++i)
		{
			if (drafts.get(i).getId() == id)
				return i;
		}
		return 0;
	}

	/**
	 * Recounts from the selection flags rather than adjusting by one, so the total stays right
	 * after a draft is removed.
	 */
	void updateSelectedCount()
	{
		if(drafts == null)
			return;
		int count = 0;
		for (RoadInspection issue : drafts)
		{
			if (issue.isSelected())
				++count;
		}

		selectedCount = count;
		totalText.setText("Total Selected Reports: " + selectedCount);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tvDelete:
				onEditClicked(null);
				break;

			default:
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_toilet_inspection_drafts);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		if(bundle != null && bundle.containsKey("title"))
		{
			bundle.getString("title");
		}
		initViews();
	}


	/**
	 * Edit mode hides the footer and, through the adapter refresh, shows a delete icon on every
	 * row; the label switches between Done and Delete.
	 */
	public void onEditClicked(View v)
	{
		editMode = !editMode;
		footerLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);

		deleteText.setText(getString(editMode ? R.string.done : R.string.delete));

		if(adapter != null) adapter.notifyDataSetChanged();
		invalidateOptionsMenu();
	}



	/**
	 * allSelected records the last bulk action, not the live state, so after single checkbox
	 * changes a tap can still select or clear every draft.
	 */
	public void onSelectClick(View v) {
		if (allSelected) {
			allSelected = false;
			selectAllText.setText(getString(R.string.select_all));
			for (RoadInspection draft : drafts) {
				draft.setIsSelected(false);
			}
			selectedCount = 0;
			totalText.setText("Total Selected Reports: " + selectedCount);

		} else {
			allSelected = true;
			for (RoadInspection draft : drafts) {
				draft.setIsSelected(true);
			}
			selectAllText.setText(getString(R.string.unselect_all));
			selectedCount = drafts.size();

			totalText.setText("Total Selected Reports: "
					+ (selectedCount));

		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the queue from the current selection in list order and clears earlier error
	 * messages on the picked drafts. The counters are reset and the first upload started only
	 * after Yes, and only when the network is available.
	 */
	public void onSyncReports(View v)
	{

		selectedDrafts = new ArrayList<RoadInspection>();
		for(int i = 0; i < drafts.size(); i++)
		{
			if(drafts.get(i).isSelected())
			{
				RoadInspection issue = drafts.get(i);
				drafts.get(i).setErrorMessage(null);
				selectedDrafts.add(issue);
			}
			adapter.notifyDataSetChanged();
		}
		if (selectedDrafts != null && selectedDrafts.size() == 0)
		{
			final MessageDialog messageDialog = new MessageDialog(
					this);
			messageDialog.setMessageText("Please select atleast ONE Report");
			messageDialog.show();
			return;
		}
		else
		{
			final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);

			confirmDialog.setTitle(R.string.sync_form);
			confirmDialog.setMessageResource(R.string.msg_sync_this_report);
			confirmDialog.setNegativeButtonText(R.string.no);
			confirmDialog.setPositiveButtonText(R.string.yes);
			confirmDialog.setPositiveListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					confirmDialog.dismiss();

					if(checkInternet()) return;

					// totalToSync is fixed here from the queue size, because the queue shrinks as
					// results arrive.
					totalToSync = selectedDrafts.size();
					syncedCount = 0;
					failedCount = 0;
					syncReport(0);
				}
			});
			confirmDialog.setNegativeListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
			confirmDialog.show();
		}
	}
}
