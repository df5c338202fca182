/*
 * Lists the signed-in user's saved dustbin inspection drafts, lets the user tick which to send or
 * delete single drafts in edit mode, and uploads the ticked ones one at a time. onSyncReports
 * copies ticked drafts into syncQueue and, after confirmation and a network check, calls
 * syncNext(0), which submits the queue head in a background task. A success slides the row out and
 * hands over to AnimationEndTask; a failure goes through markSyncFailed. Each removes the queue
 * head and calls syncNext(0) again until syncedCount plus failedCount reaches syncTotal, or stops
 * when the network is gone. drafts, syncQueue, the counters, adapter and progressDialog are shared
 * with AnimationEndTask.
 */
package com.fendevel.smartcity311.fieldapp.dustbininspection;

import app.task2.ApiTask;
import app.task2.DustbinInspectionSubmitTask;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.fendevel.smartcity311.model.DustbinInspection;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

public class ViewDustbinInspectionDraftActivity extends AppCompatActivity {
	private TextView titleView, deleteButton;
	private String title = "";
	LinearLayout draftFooter;

	private TextView totalView;

	ViewGroup noIssuesView;

	/**
	 * Drafts shown by the adapter, loaded in initViews; stays null if that load throws.
	 */
	List<DustbinInspection> drafts;
	/**
	 * Reports picked for the current sync run; its head is always the one being submitted, and it
	 * leaves the queue when that report succeeds or fails.
	 */
	List<DustbinInspection> syncQueue;

	private TextView selectAllView;

	/**
	 * Tracks the Select All toggle; starts true because initViews ticks every loaded draft.
	 */
	private boolean allSelected = true;

	/**
	 * Ticked drafts shown in the footer, kept by the checkbox listener and onSelectClick, and
	 * recounted by updateSelectedCount.
	 */
	private int selectedCount = 0;

	DraftAdapter adapter;
	private boolean editMode;

	private ListView listView;

	private DustbinInspectionSubmitTask submitTask;

	/**
	 * syncTotal is fixed when a run starts; the run is over when syncedCount plus failedCount
	 * equals it.
	 */
	int syncTotal = 0;
	int syncedCount = 0;
	int failedCount = 0;

	/**
	 * Horizontal progress for a sync run, advanced by one per finished submission.
	 */
	ProgressDialog progressDialog;

	private void showError(String error) {
		MessageDialog messageDialog = new MessageDialog(this);
		messageDialog.setMessageText(error);
		messageDialog.show();
	}

	/**
	 * Returns true when no network is available, after showing the no-internet message, so callers
	 * treat true as the signal to stop.
	 */
	final boolean checkInternet() {
		if (!NetworkUtils.isNetworkAvailable()) {
			MessageDialog messageDialog = new MessageDialog(this);
			messageDialog.setMessageRes(R.string.msg_no_internet);
			messageDialog.show();
			return true;
		}

		return false;
	}

	/**
	 * Records a failed submission: stores the error on the matching draft so its row shows the
	 * error icon, drops the queue head and then continues or ends the run. Example: syncTotal 2
	 * and the first fails, so 0 + 1 < 2 and syncNext(0) submits the former second entry, now at
	 * index 0.
	 */
	private void markSyncFailed(int index, String errorMessage) {
		DustbinInspection dustbinInspection;
		int syncIndex;

		failedCount++;

		dustbinInspection = syncQueue.get(index);
		// The queue and drafts hold the same objects, so the draft is found by id; findIndexById
		// gives 0 when none matches.
		syncIndex = findIndexById(dustbinInspection.getId(), drafts);
		drafts.get(syncIndex).setErrorMessage(errorMessage);
		syncQueue.remove(index);

		if ((syncedCount + failedCount) < syncTotal) {
			// Offline: the progress dialog is closed and no further report is submitted.
			if (checkInternet()) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				adapter.notifyDataSetChanged();
				return;
			}

			syncNext(0);
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				if (syncedCount + failedCount == syncTotal) {
					progressDialog.dismiss();
					MessageDialog messageDialog = new MessageDialog(this);
					messageDialog
							.setMessageText(String
									.format("%d Report successfully synced with server. %d Report failed in syncing",
											syncedCount, failedCount));
					messageDialog.show();
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Submits syncQueue.get(index) in a background DustbinInspectionSubmitTask; every caller
	 * passes 0 because finished entries are removed from the head. The listener sends success to
	 * removeWithAnimation and anything else to markSyncFailed. Some error codes then open a link,
	 * show a dialog, or navigate away.
	 */
	final void syncNext(int index) {
		// The progress dialog is created for the first item, or again when a previous one was dismissed
		if (syncQueue != null
				&& (syncedCount + failedCount == 0
				|| progressDialog != null && !progressDialog.isShowing())) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog
					.setMessage(getString(R.string.progress_draft_dialog_message));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setProgress(0);
			// The maximum is the queue size when the dialog is created; for example, 3 ticked
			// reports give a bar of 3 steps.
			progressDialog.setMax(syncQueue.size());
			progressDialog.show();
		}

		final DustbinInspection dustbinInspection = syncQueue.get(index);

		submitTask = new DustbinInspectionSubmitTask(this,
				new ApiTask.ResultListener() {

					@Override
					public void onResult(boolean success, boolean cancelled) {
						// The result is held in a local because markSyncFailed may start the next
						// submission and replace submitTask before the error codes are checked.
						SimpleResult result = submitTask.getResult();
						progressDialog.incrementProgressBy(1);

						if (result != null && result.isSuccess()) {
							removeWithAnimation(index, false);
						} else {
							// The error message, or "Unknown Error" when the result or its message
							// is missing, is stored on the draft.
							markSyncFailed(
									index,
									result != null
											&& result.getError() != null
											&& result.getError().getMessage() != null ? result
											.getError().getMessage()
											: "Unknown Error");
							if (result != null && result.getError() != null
									&& result.getError().getCode() == 104) {
								String link = result.getError().getMessage();
								if (!link.startsWith("http://")
										&& !link.startsWith("https://")) {
									link = "http://" + link;
								}
								Intent i = new Intent(Intent.ACTION_VIEW,
										Uri.parse(link));
								startActivity(i);
							} else if (result != null
									&& result.getError() != null
									&& result.getError().getCode() == 404) {
								// No dialog is shown once the activity is finishing.
								if (isFinishing())
									return;
								final MessageDialog dialog = new MessageDialog(
										ViewDustbinInspectionDraftActivity.this);
								dialog.setTitle(R.string.app_name);
								dialog.setMessageText(result.getError().getMessage());
								dialog.setButtonText(R.string.re_enter);
								dialog.setOnButtonClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.show();
							} else if (result != null
									&& result.getError() != null
									&& result.getError().getCode() == 406) {
								if (isFinishing())
									return;
								final MessageDialog dialog = new MessageDialog(
										ViewDustbinInspectionDraftActivity.this);
								dialog.setTitle(R.string.app_name);
								dialog.setMessageText(result.getError().getMessage());
								dialog.setButtonText(R.string.ok);
								dialog.setOnButtonClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
										// User types 6 and above go to HomeActivity, others to the
										// field app home screen; both start with CLEAR_TOP and
										// NEW_TASK and then this screen finishes.
										if (UMApp.getInstance().getSettings()
												.getUserType() >= 6) {
											Intent intent = new Intent(
													ViewDustbinInspectionDraftActivity.this,
													HomeActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
													| Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										} else {
											Intent intent = new Intent(
													ViewDustbinInspectionDraftActivity.this,
													FieldAppHomeScreenActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
													| Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}
										finish();
									}
								});
								dialog.show();
							} else if (result != null
									&& result.getError() != null
									&& result.getError().getCode() == 302) {
								if (isFinishing())
									return;
								MessageDialog messageDialog = new MessageDialog(
										ViewDustbinInspectionDraftActivity.this);
								messageDialog.setMessageText(result.getError().getMessage());
								messageDialog
										.setTitleText(getString(R.string.app_name));
								messageDialog.setOnButtonClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Code 302 marks the user logged out when the dialog
										// button is pressed and returns to the start screen.
										UMApp.getInstance().getSettings().setLoggedIn(false);
										Intent intent = new Intent(
												ViewDustbinInspectionDraftActivity.this,
												StartActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
										finish();
									}
								});
								messageDialog.show();
							}
						}
					}
				},

				false);

		submitTask.setInspection(dustbinInspection);

		// From Honeycomb on, AsyncTask.execute runs tasks serially, so the thread pool executor is
		// requested explicitly there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			submitTask.execute();
		} else {
			submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Plays a 500 ms slide-out and posts AnimationEndTask to run after the animation's duration.
	 * For a sync, the draft leaves drafts at once through removeDraft, but its queue entry and
	 * database row go only in AnimationEndTask. For a delete, the row at that position is animated
	 * in place and all removal waits for AnimationEndTask.
	 */
	private void removeWithAnimation(final int index, final boolean isDelete) {
		Animation anim = AnimationUtils
				.loadAnimation(this, android.R.anim.slide_out_right);
		anim.setDuration(500);

		if (!isDelete) {
			DustbinInspection toysInspection;
			toysInspection = syncQueue.get(index);
			removeDraft(toysInspection.getId(), anim);
		} else {
			View view = UMApp.getInstance().getViewByPosition(index,
					listView);

			if (view != null)
				view.startAnimation(anim);
		}

		new Handler().postDelayed(new AnimationEndTask(this, isDelete, index),
				anim.getDuration());
	}

	/**
	 * Removes the draft with the given id from drafts and animates the list child at its former
	 * index; the return value is always 0.
	 */
	private int removeDraft(int id, Animation anim) {
		int i = findIndexById(id, drafts);
		drafts.remove(i);
		// Recounting at once keeps the footer total from including the draft just removed.
		updateSelectedCount();

		/** Animation **/
		View view = UMApp.getInstance().getViewByPosition(i, listView);

		if (view != null)
			view.startAnimation(anim);

		return 0;
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_toilet_inspection_drafts);

		Bundle bundle = getIntent().getExtras();

		// check intent for any extras
		if (bundle != null) {
			if (bundle.containsKey("title")) {
				bundle.getString("title");
			}
		}

		initViews();
	}

	/**
	 * Flips every draft's tick; selectedCount is set straight to 0 or drafts.size() rather than
	 * recounted.
	 */
	public void onSelectClick(View v) {
		if (allSelected) {
			allSelected = false;
			selectAllView.setText(getString(R.string.select_all));

			for (DustbinInspection toilet : drafts) {
				toilet.setIsSelected(false);
			}

			selectedCount = 0;
			totalView.setText("Total Selected Reports: " + selectedCount);
		} else {
			allSelected = true;

			for (DustbinInspection toilet : drafts) {
				toilet.setIsSelected(true);
			}

			selectAllView.setText(getString(R.string.unselect_all));
			selectedCount = drafts.size();
			totalView.setText("Total Selected Reports: " + selectedCount);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Binds the views, attaches the adapter, and loads the current user's drafts with an ORMLite
	 * query filtered on userId. Every loaded draft starts ticked, matching allSelected's initial
	 * true, and the footer and delete button appear only when there are drafts.
	 */
	void initViews() {
		titleView = (TextView) findViewById(R.id.tfTitle);
		deleteButton = (TextView) findViewById(R.id.tvDelete);
		titleView.setText(getString(R.string.draft_reports));

		totalView = (TypefaceTextView) findViewById(R.id.tfTotalReports);
		selectAllView = (TypefaceTextView) findViewById(R.id.btnSelectAll);

		draftFooter = (LinearLayout) findViewById(R.id.llDraftFooter);
		noIssuesView = (ViewGroup) findViewById(R.id.lNoIssues);

		listView = (ListView) findViewById(R.id.listView);
		listView.setItemsCanFocus(false);
		listView.setVisibility(View.VISIBLE);

		adapter = new DraftAdapter();
		listView.setAdapter(adapter);

		try {

			Dao<DustbinInspection, Integer> dustbinInspectionDao = UMApp.getInstance()
					.getDatabaseHelper().getDao(DustbinInspection.class);
			QueryBuilder<DustbinInspection, Integer> dustbinInspectionQueryBuilder = dustbinInspectionDao
					.queryBuilder();
			Where<DustbinInspection, Integer> where = dustbinInspectionQueryBuilder
					.where();

			where.eq("userId", UMApp.getInstance().getSettings().getUserId());
			// A failing query or cast is caught below and leaves drafts null, which the adapter
			// reports as zero rows.
			drafts = (ArrayList<DustbinInspection>) dustbinInspectionQueryBuilder.query();

			noIssuesView
					.setVisibility((drafts != null && drafts.size() > 0) ? View.GONE
							: View.VISIBLE);

			if (drafts != null && drafts.size() != 0) {
				draftFooter.setVisibility(View.VISIBLE);
				for (DustbinInspection dustbinInspection : drafts) {
					dustbinInspection.setIsSelected(true);
				}

				selectedCount = drafts.size();
				totalView.setText("Total Selected Reports: " + selectedCount);
			} else {
				draftFooter.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		deleteButton.setText(getString(editMode ? R.string.done : R.string.delete));

		if (drafts == null || drafts.size() <= 0)
			deleteButton.setVisibility(View.GONE);
		else
			deleteButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Edit mode shows each row's delete icon and hides the sync footer; invalidateOptionsMenu
	 * makes onPrepareOptionsMenu retitle the menu item.
	 */
	public void onEditClicked(View v) {
		editMode = !editMode;
		draftFooter.setVisibility(editMode ? View.GONE : View.VISIBLE);
		deleteButton.setText(getString(editMode ? R.string.done : R.string.delete));

		if (adapter != null)
			adapter.notifyDataSetChanged();

		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.view_draft_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Takes the first menu item as the delete action and hides it when there are no drafts.
		MenuItem editMenuButton = menu.getItem(0);
		editMenuButton.setTitle(getString(editMode ? R.string.done : R.string.delete));
		editMenuButton
				.setVisible(drafts == null || drafts.size() <= 0 ? false : true);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Handle the options menu items click
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.action_delete) {
			onEditClicked(null);
			return true;
		} else if (itemId == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public void backClick(View v) {
		finish();
	}

	/**
	 * Linear search by id; returns 0 when no draft has that id, so callers get the first position
	 * rather than a not-found value. Example: ids [7, 9] give 1 for id 9 and 0 for id 4.
	 */
	public int findIndexById(int localDraftId, List<DustbinInspection> draftList) {
		for (int i = 0; i < draftList.size(); i++) {
			if (draftList.get(i).getId() == localDraftId)
				return i;
		}
		return 0;
	}

	/**
	 * Shows one row per draft; getItem returns null and getItemId 0, so row data is read straight
	 * from drafts by position.
	 */
	public class DraftAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (drafts == null) {
				return 0;
			}

			return drafts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();

				convertView = vi.inflate(R.layout.item_view_report_draft, null);
				holder.photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
				holder.postedView = (TypefaceTextView) convertView
						.findViewById(R.id.tvPosted);
				holder.titleView = (TypefaceTextView) convertView
						.findViewById(R.id.tfIssueTitle);
				holder.descriptionView = (TypefaceTextView) convertView
						.findViewById(R.id.tfDescription);
				holder.videoIcon = (ImageView) convertView.findViewById(R.id.imgVideoIcon);
				holder.deleteIcon = (ImageView) convertView.findViewById(R.id.imgDelete);
				holder.errorIcon = (ImageView) convertView.findViewById(R.id.imgError);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbIssue);
				holder.photoFrame = (FrameLayout) convertView.findViewById(R.id.flPhoto);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.photoFrame.setBackgroundResource(UMApp.getInstance()
					.getPhotoBackground());

			final DustbinInspection draft = drafts.get(position);

			final String imagePath = draft.getImagePath();
			holder.descriptionView.setMaxLines(2);
			holder.descriptionView.setMinLines(2);

			// The old listener is cleared before setChecked, so binding a recycled row does not
			// fire it and change selectedCount.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(draft.isSelected());
			final ViewHolder finalHolder = holder;
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean isChecked) {
							// Each user tick moves selectedCount by one; for example, 3 selected
							// becomes 2 when a row is unticked.
							if (isChecked) {
								selectedCount++;
							} else {
								selectedCount--;
							}

							totalView.setText("Total Selected Reports: "
									+ selectedCount);

							draft.setIsSelected(isChecked);
							finalHolder.checkBox.setChecked(draft.isSelected());
							notifyDataSetChanged();
						}
					});

			if (draft.getDescription() == null
					|| draft.getDescription().trim().equals("")) {
				holder.descriptionView.setText("No Remarks");
				holder.descriptionView.setAssetFromString("OpenSans-Italic");
			} else {
				holder.descriptionView.setText(draft.getDescription());
				holder.descriptionView.setAssetFromString("OpenSans-Regular");
			}

			if (imagePath != null) {
				holder.photoView.setImageURI(Uri.parse(imagePath));
			} else {
				holder.photoView.setImageDrawable(null);
			}

			holder.videoIcon.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.deleteIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);

			// A draft holding a sync error shows the error icon; tapping it shows that message.
			if (draft.getErrorMessage() != null) {
				holder.errorIcon.setVisibility(View.VISIBLE);
			} else {
				holder.errorIcon.setVisibility(View.GONE);
			}

			holder.titleView.setText(draft.getDustbinName());
			holder.postedView.setText(UMApp.getInstance().formatDate(
					draft.getOfflineCreatedAt(), false));

			// The click listener captures this bind's position, so it is set again on every bind
			// of a recycled view.
			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete(position, title);
				}
			});

			holder.errorIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showError(draft.getErrorMessage());
				}
			});

			return convertView;
		}

		private class ViewHolder {
			private TypefaceTextView titleView;
			private TypefaceTextView descriptionView;
			private TypefaceTextView postedView;
			private ImageView photoView;
			private ImageView videoIcon;
			private ImageView deleteIcon;
			private ImageView errorIcon;
			private CheckBox checkBox;
			private FrameLayout photoFrame;
		}
	}

	/**
	 * Recounts ticked drafts from scratch after a draft leaves the list; does nothing before
	 * drafts is loaded.
	 */
	void updateSelectedCount() {
		if (drafts == null)
			return;

		selectedCount = 0;
		for (DustbinInspection toilet : drafts) {
			if (toilet.isSelected())
				selectedCount++;
		}

		totalView.setText("Total Selected Reports: " + selectedCount);
	}

	/**
	 * Builds syncQueue from the ticked drafts in list order and clears their old error messages,
	 * then asks for confirmation. Counters are reset and the first report is submitted only after
	 * the user agrees and the network check passes.
	 */
	public void onSyncReports(View view) {
		syncQueue = new ArrayList<DustbinInspection>();
		for (int i = 0; i < drafts.size(); i++) {
			if (drafts.get(i).isSelected()) {
				DustbinInspection dustbinInspection;
				dustbinInspection = drafts.get(i);
				drafts.get(i).setErrorMessage(null);
				syncQueue.add(dustbinInspection);
			}
			adapter.notifyDataSetChanged();
		}

		// With nothing ticked, a message is shown and no run starts.
		if (syncQueue != null && syncQueue.size() == 0) {
			MessageDialog messageDialog = new MessageDialog(this);
			messageDialog.setMessageText("Please select atleast ONE Report");
			messageDialog.show();
			return;
		}

		final ConfirmDialog2 dialog = new ConfirmDialog2(this);
		dialog.setTitle(R.string.sync_form);
		dialog.setMessageRes(R.string.msg_sync_this_report);
		dialog.setNegativeText(R.string.no);
		dialog.setPositiveText(R.string.yes);

		dialog.setOnPositiveClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (checkInternet())
					return;

				// syncTotal is fixed here; later removals shrink syncQueue but not this total.
				syncTotal = syncQueue.size();
				syncedCount = 0;
				failedCount = 0;
				syncNext(0);
			}
		});

		dialog.setOnNegativeClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Asks before deleting. The position is the row's adapter position at bind time, and
	 * AnimationEndTask takes the draft at that position when it is created on confirmation.
	 */
	private void confirmDelete(final int position, String title) {
		final ConfirmDialog2 dialog = new ConfirmDialog2(this);
		dialog.setTitle(R.string.app_name);
		dialog.setMessageRes(R.string.delete_inspection_message);
		dialog.setNegativeText(R.string.no);
		dialog.setPositiveText(R.string.yes);

		dialog.setOnPositiveClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				removeWithAnimation(position, true);
			}
		});

		dialog.setOnNegativeClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

}
