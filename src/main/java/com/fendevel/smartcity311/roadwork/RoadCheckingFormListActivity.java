/*
 * Shows road-checking forms in one of three modes, chosen by the "extra.type" intent extra: local
 * draft forms read from the database, or forms fetched from the server as issues, either the
 * user's own or all of them. onCreate reads the mode and title, then populateList fills either
 * draftForms or issues, creates the FormAdapter and wires row clicks. FormAdapter reads listType
 * on every call to decide which list backs the rows, and reads deleteMode to show either a delete
 * or a "more" icon on each row. btnDoneClick flips deleteMode and redraws. deleteForm confirms a
 * row's deletion, plays a slide-out animation and then removes the row from the database or the
 * server and from the in-memory list.
 */
package com.fendevel.smartcity311.roadwork;

import app.database.DbHelper;
import app.task2.ApiTask;
import app.task2.IssueDetailsTask5;
import app.task2.MyIssuesTask;
import app.util.ActivityUtils;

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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.PlayVideoActivity;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.model.Lookup;
import com.fendevel.smartcity311.model.RoadCheckingForm;
import com.fendevel.smartcity311.network.result.InnerLookup;
import com.fendevel.smartcity311.network.result.IssueDetailsResult;
import com.fendevel.smartcity311.network.result.IssuesResult;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

public class RoadCheckingFormListActivity extends RoboActivity {
	@InjectView(R.id.tfTitle)
	private TextView titleView;
	@InjectView(R.id.textDone)
	private TextView doneText;
	@InjectView(R.id.tfTitleFull)
	private TextView subtitleView;
	@InjectView(R.id.lvForm)
	private ListView formListView;
	@InjectView(R.id.lNoIssues)
	private ViewGroup emptyView;

	/**
	 * Rows for draft mode, newest checking date first; stays null in the server modes.
	 */
	private List<RoadCheckingForm> draftForms;
	
	private FormAdapter adapter;
	public String formExtraKey = "extra.road.form";
	public String videoPostExtraKey = "extra.is.video.post";
	
	//Type can get these values.
	//draft: Draft roadwork forms
	//mineroadcheckingforms: Roadwork forms submitted by logged in user.
	//roadcheckingforms: All the roadwork forms submitted.
	private String listType = "";
	public String typeExtraKey = "extra.type";
	/**
	 * Rows for both server modes, replaced wholesale when the fetch succeeds; starts empty so
	 * getCount returns 0 until then.
	 */
	private List<Issue> issues = new ArrayList<Issue>();
	private ProgressDialog progressDialog;
	/**
	 * Read by getView on every redraw, so any change must be followed by notifyDataSetChanged to
	 * take effect on screen.
	 */
	boolean deleteMode = false;
	String pageTitle = "";

	/**
	 * True means the device is offline, and the callee has already shown the offline notice.
	 */
	protected boolean checkNoInternet() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}
	
	public void backClick(View v) {
		finish();
	}
	
	/**
	 * doneText names the action the next tap will do, so it reads "done" while delete mode is on
	 * and "delete" while it is off.
	 */
	public void btnDoneClick(View v) {
		if (deleteMode) {
			deleteMode = false;
			doneText.setText(R.string.delete);
		} else {
			deleteMode = true;
			doneText.setText(R.string.done);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_road_checking_form_list);
		
		// Both extras are optional; without a type, listType stays "", no data is loaded and the
		// adapter reports zero rows.
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			if (extras.containsKey(typeExtraKey)) {
				listType = extras.getString(typeExtraKey);
			}
			if (extras.containsKey("title")) {
				pageTitle = extras.getString("title");
			}
		}
		populateList();
	}
	
	void populateList() {
		// Hides doneText, the label btnDoneClick toggles, so delete mode is not offered when
		// viewing every user's forms.
		if (listType.equals("roadcheckingforms"))
		{
			doneText.setVisibility(View.GONE);
		}
		titleView.setText(pageTitle);
		
		if (listType.equals("draft")) {
			subtitleView.setText(R.string.i_roadCheckingDraft);
			try {
				draftForms = UMApp.getInstance().getDatabase().getAllOrderedBy(RoadCheckingForm.class, "checking_date", false);
				// A null or empty result shows the empty view; if the query throws, the empty view
				// keeps its layout default.
				emptyView.setVisibility((draftForms == null || draftForms.size() <= 0) ? View.VISIBLE : View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (listType.equals("mineroadcheckingforms") || listType.equals("roadcheckingforms")) {
			subtitleView.setText(R.string.i_roadCheckingSubmit);
			// When offline this returns before the adapter and the item click listener below are
			// created, so the list stays blank and rows cannot be clicked.
			if (checkNoInternet()) return;
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.progress_dialog_message));
			progressDialog.show();
			
			// listType goes to the task as given, so one task class serves both server modes.
			final MyIssuesTask task = new MyIssuesTask(this, listType);
			task.setListener(new ApiTask.ResultListener() {
				@Override
				public void onResult(boolean success, boolean isSessionExpired) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// A successful call whose session has expired takes the error branch.
					if (success && !isSessionExpired) {
						issues = task.getIssues();
						adapter.notifyDataSetChanged();
						emptyView.setVisibility((issues != null && issues.size() > 0) ? View.GONE : View.VISIBLE);
					} else {
						IssuesResult result = task.getResult();
						if (result != null && result.getError() != null) {
							// Error code 104 carries a URL in its message; the page opens in a
							// browser and this activity closes without a dialog.
							if (result.getError().getCode() == 104 && result.getError().getMessage() != null) {
								String url = result.getError().getMessage();
								if (!url.startsWith("http://") && !url.startsWith("https://"))
								{
									url = "http://"+url;
								}
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(browserIntent);
								finish();
							} else if (result.getError().getCode() == 409) {
								UMApp.getInstance().getPreferences().setProfileComplete(false);
								final MessageDialog dialog = new MessageDialog(RoadCheckingFormListActivity.this);
								dialog.setMessage(result.getError().getMessage());
								dialog.setOkClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										Intent intent = new Intent(RoadCheckingFormListActivity.this, EditProfileActivity.class);
										startActivity(intent);
										finish();
									}
								});
								dialog.show();	
							}
							else {
								final MessageDialog errorDialog = new MessageDialog(RoadCheckingFormListActivity.this);
								errorDialog.setMessage(result.getError().getMessage());
								errorDialog.setOkClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										errorDialog.dismiss();
										finish();
									}
								});
								errorDialog.show();
							}
							// Every server error finishes this activity, once its dialog is
							// confirmed where one is shown. A failed result with no error object
							// leaves the activity open with an empty list.
						}
					}
				}
			});
			
			// Before Honeycomb the platform default is used; from Honeycomb on, the thread pool
			// executor lets this task run alongside other AsyncTasks instead of queuing behind
			// them.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				task.execute();
			} else {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		
		// Built in every mode; getCount returns 0 until a data list is filled.
		adapter = new FormAdapter();
		formListView.setAdapter(adapter);
		formListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listType.equals("draft")) {
					Intent intent = new Intent(RoadCheckingFormListActivity.this, CheckingOfficerDetailActivity.class);
					
					// A draft passes the whole form object plus its video flag, while a server row
					// passes only the form's ID.
					intent.putExtra(formExtraKey, (Serializable) draftForms.get(position));
					intent.putExtra(videoPostExtraKey, (boolean) draftForms.get(position).isVideoPost());
					startActivity(intent);
				} else if (listType.equals("mineroadcheckingforms") || listType.equals("roadcheckingforms")) {
					Intent intent = new Intent(RoadCheckingFormListActivity.this, ViewReportPDFActivity.class);
					intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, issues.get(position).getRoadcheckingform().getID());
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * position and type are captured when the delete icon is clicked and used only after the user
	 * confirms and the 500 ms animation ends.
	 */
	private void deleteForm(final int position, final String type) {
		
		final ConfirmDialog2 dialog = new ConfirmDialog2(RoadCheckingFormListActivity.this);
		dialog.setTitle(R.string.delete_form);
		dialog.setMessage(R.string.delete_this_form_message);
		dialog.setNegativeText(R.string.no);
		dialog.setPositiveText(R.string.yes);
		dialog.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				Animation animation = AnimationUtils.loadAnimation(RoadCheckingFormListActivity.this, android.R.anim.slide_out_right);
				animation.setDuration(500);
				
				// No animation plays if no view is returned for this position; the delete still
				// runs after the delay.
				View view = UMApp.getViewByPosition(position, formListView);
				if (view != null) {
					view.startAnimation(animation);
				}

				// Wait for animation to finish, then delete the item
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
								// Type is compared again here, so a type other than these three
								// deletes nothing but still shows the success toast.
								if (type.equals("draft")) {
									try {
										// A failed database delete is only logged; the row is
										// still removed from the list below.
										UMApp.getInstance().getDatabase().deleteById(RoadCheckingForm.class, draftForms.get(position).getId());
									} catch (SQLException e) {
										e.printStackTrace();
									}
									draftForms.remove(position);
									adapter.notifyDataSetChanged();
								} else if (type.equals("mineroadcheckingforms") || type.equals("roadcheckingforms")) {
									final IssueDetailsTask5 issueDetailsTask = new IssueDetailsTask5(RoadCheckingFormListActivity.this);
									issueDetailsTask.setListener(new ApiTask.ResultListener() {
										@Override
										public void onResult(boolean success, boolean sessionExpired) {
											IssueDetailsResult details = issueDetailsTask.getIssueDetailsResult();
											// details is null when no answer came back.
											if (!success && details != null && details.getError() != null && details.getError().getCode() == 104 && details.getError().getMessage() != null) {

												String url = details.getError().getMessage();
												if (!url.startsWith("http://") && !url.startsWith("https://"))
												{
													url = "http://"+url;
												}
												Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
												startActivity(browserIntent);
											}
										}
									});
									
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
										// The issue ID is sent as a string; the row is removed
										// right after the task starts, without waiting for its
										// result.
										issueDetailsTask.execute("" + issues.get(position).getIssueId());
									} else {
										issueDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + issues.get(position).getIssueId());
									}
									
									issues.remove(position);
									adapter.notifyDataSetChanged();
								}
								Toast.makeText(RoadCheckingFormListActivity.this, "Form has been deleted successfully.", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}, animation.getDuration());
			}
		});
		dialog.setNegativeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	
	}

	/**
	 * Inner class, so it reads the activity's listType, draftForms, issues and deleteMode
	 * directly; the item click listener indexes those lists by position itself.
	 */
	public class FormAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// An unknown listType gives an empty list.
			if (listType.equals("draft")) {
				return draftForms == null ? 0 : draftForms.size();
			} else if (listType.equals("mineroadcheckingforms") || listType.equals("roadcheckingforms")) {
				return issues == null ? 0 : issues.size();
			}
			return 0;
		}

		/**
		 * Nothing in this activity calls getItem or getItemId, so they return fixed values.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Cached child views of one row, stored as the row's tag so recycled rows skip
		 * findViewById.
		 */
		private class ViewHolder {
			TextView nameText;
			TextView refIdText;
			TextView dateText;
			TextView projectCodeText;
			TextView indexText;
			ImageView deleteImage;
			ImageView photoImage;
			ImageView moreImage;
			ImageView videoIcon;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			// Rows are recycled. Every field that differs by mode or by item is set again below,
			// except indexText.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_road_checking_form, null);
				holder = new ViewHolder();
				holder.refIdText = (TextView) convertView.findViewById(R.id.textFormRefID);
				holder.projectCodeText = (TextView) convertView.findViewById(R.id.textFormProjectCode);
				holder.nameText = (TextView) convertView.findViewById(R.id.textFormName);
				holder.dateText = (TextView) convertView.findViewById(R.id.textCheckingDate);
				holder.indexText = (TextView) convertView.findViewById(R.id.tvIssueIndex);
				holder.deleteImage = (ImageView) convertView.findViewById(R.id.imgDelete);
				holder.photoImage = (ImageView) convertView.findViewById(R.id.ivPhoto);
				holder.moreImage = (ImageView) convertView.findViewById(R.id.imgMore);
				holder.videoIcon = (ImageView) convertView.findViewById(R.id.imgVideoIcon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Draft rows have no file number, so refIdText is hidden; the "None" placeholders stay
			// unless the lookups below find a value.
			if (listType.equals("draft")) {
				final RoadCheckingForm form = draftForms.get(position);
				holder.refIdText.setVisibility(View.INVISIBLE);
				holder.nameText.setText("L: None");
				holder.projectCodeText.setText("PC: None");
				String imgPath = form.getImagePath();
				
				// For a video draft the image path holds the video, so it goes to the player and
				// no thumbnail is shown.
				if (form.isVideoPost()) {
					holder.videoIcon.setVisibility(View.VISIBLE);
					holder.photoImage.setImageDrawable(null);
					holder.videoIcon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(RoadCheckingFormListActivity.this, PlayVideoActivity.class);
							intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_URL, form.getImagePath());
							startActivity(intent);
						}
					});
				} else {
					holder.videoIcon.setVisibility(View.GONE);
					if (imgPath != null) {
						holder.photoImage.setImageURI(Uri.parse(imgPath));
					} else {
						holder.photoImage.setImageDrawable(null);
					}	
				}
				
				try {
					// Finds the first Lookup whose sync_id equals the form's stored location
					// value; a missing or empty name leaves "L: None".
					Lookup lookupLoc = UMApp.getInstance().getDatabase().queryFirst(Lookup.class, DbHelper.singleEntryMap("sync_id", form.getCheckingLocation()));
					if ((lookupLoc != null) && (lookupLoc.getCheckingLocation() != null) && !lookupLoc.getCheckingLocation().equals(""))
					{
						holder.nameText.setText("L: " + lookupLoc.getCheckingLocation());
					}

					Lookup lookupProjC = UMApp.getInstance().getDatabase().queryFirst(Lookup.class, DbHelper.singleEntryMap("sync_id", form.getProjectcode()));
					if ((lookupProjC != null) && (lookupProjC.getProjectCode() != null) && !lookupProjC.getProjectCode().equals(""))
					{
						holder.projectCodeText.setText("PC: " + lookupProjC.getProjectCode());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Every draft row gets its date, whatever the lookups did.
				holder.dateText.setText("Dt: " + form.getFormatedDate());
			} else if (listType.equals("mineroadcheckingforms") || listType.equals("roadcheckingforms")) {
				final Issue issue = issues.get(position);
				String url = "";
				// Video issues show their thumbnail, others their picture; the icon tap plays the
				// original video URL.
				if (issue.isVideoPost()) {
					url = issue.getVideoThumb();
				} else {
					url = issue.getPicture();	
				}
				if (issue.isVideoPost()) {
					holder.videoIcon.setVisibility(View.VISIBLE);
					holder.videoIcon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(RoadCheckingFormListActivity.this, PlayVideoActivity.class);
							intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_URL, issue.getVideoOriginalUrl());
							startActivity(intent);
						}
					});
				} else {
					holder.videoIcon.setVisibility(View.GONE);
				}
				holder.refIdText.setVisibility(View.VISIBLE);
				
				holder.refIdText.setText("No.: " + issue.getRoadcheckingform().getRcffilenumber());
				// Only the first location and the first project-code lookup of each form are
				// shown.
				holder.nameText.setText("L: " + issue.getRoadcheckingform().getLookupValues().getCheckingLocationLookups().get(0).getLookupValue().getCheckingLocation());
				holder.projectCodeText.setText("PC: " + issue.getRoadcheckingform().getLookupValues().getProjectCodeLookups().get(0).getLookupValue().getProjectCode());
				holder.dateText.setText("Dt: " + issue.getRoadcheckingform().getCheckingDate());
				// Picasso loads the image only when a non-empty URL is present.
				if (url != null && !url.equals("")) {
					Picasso.get().load(url).into(holder.photoImage);
				}
				holder.indexText.setVisibility(View.VISIBLE);
				// Shown 1-based: position 0 displays "1".
				holder.indexText.setText(""+(position+1));
			}
			// Delete and "more" icons swap places, so each row shows exactly one of them.
			if (deleteMode) {
				holder.deleteImage.setVisibility(View.VISIBLE);
				holder.moreImage.setVisibility(View.GONE);
			} else {
				holder.deleteImage.setVisibility(View.GONE);
				holder.moreImage.setVisibility(View.VISIBLE);
			}
			// Rebound on every getView so a recycled row deletes its current position, not the one
			// it was first built for.
			holder.deleteImage.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					deleteForm(position, listType);
				}
			});
			
			return convertView;
		}
	}
}
